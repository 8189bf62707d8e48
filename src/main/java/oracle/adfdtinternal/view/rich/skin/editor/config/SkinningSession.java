package oracle.adfdtinternal.view.rich.skin.editor.config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.adf.view.rich.skin.editor.framework.SkinningSessionConfiguration;
import oracle.adf.view.rich.skin.editor.framework.generation.SkinCreationContext;
import oracle.adf.view.rich.skin.repository.CreateOptions;
import oracle.adf.view.rich.skin.repository.SaveOptions;
import oracle.adf.view.rich.skin.repository.SkinGuid;
import oracle.adf.view.rich.skin.repository.SkinMatcher;
import oracle.adf.view.rich.skin.repository.SkinReference;
import oracle.adf.view.rich.skin.repository.SkinRepository;
import oracle.adf.view.rich.skin.repository.exception.CreateException;
import oracle.adf.view.rich.skin.repository.exception.UpdateException;
import oracle.adf.view.rich.skin.repository.utils.ResourceUtils;
import oracle.adf.view.rich.skin.repository.utils.TransferUtils;
import oracle.adfdtinternal.view.rich.skin.editor.SkinningEditorInternalUtils;
import oracle.adfdtinternal.view.rich.skin.editor.framework.PlatformServices;
import oracle.adfdtinternal.view.rich.skin.editor.framework.PluginRegistry;
import oracle.adfdtinternal.view.rich.skin.editor.generation.SaveModule;
import oracle.adfdtinternal.view.rich.skin.editor.generation.SkinCssGenerator;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.OverviewKey;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.OverviewMetadata;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.Variant;
import oracle.adfdtinternal.view.rich.skin.editor.model.SelectorData;
import oracle.adfdtinternal.view.rich.skin.editor.model.SkinModel;
import oracle.javatools.util.Tuple;

/**
 * This object is a page flow scope object which can only be used server side. It maintains state
 * for the current editing session for a skin. Each editing session is given a unique identifier {@link #getId()}.
 */
public final class SkinningSession implements Serializable
{
  /**
   * @return The skinning configuration object used with the current editor configuration. This is
   *         a page flow scope object available in the current ADFc view id.
   */
  public static SkinningSession getCurrent()
  {
    // Returns null when there is no page flow scope or when "skinningSession" is absent or is not
    // a SkinningSession.
    Map<String, Object> pageFlowScope = PlatformServices.getInstance().getPageFlowScope();
    if (pageFlowScope != null)
    {
      Object sedObj = pageFlowScope.get("skinningSession");
      if (sedObj instanceof SkinningSession)
        return (SkinningSession) sedObj;
    }
    return null;
  }
  
  /**
   * @return A unique identifier for this session.
   */
  public String getId()
  {
    return _sessionId;
  }
  
  /**
   * @return The skin model object which represents the skin which is being edited in this session.
   */
  public SkinModel getCurrentSkin()
  {
    return _currentSkin;
  }
  
  /**
   * @return The skin GUID associated with this skinning session.
   */
  public SkinGuid getSkinGuid()
  {
    return _skinGuid;
  }
  
  /**
   * @return The skin id associated with this skinning session.
   */
  public String getSkinId()
  {
    return _skinId;
  }

  /**
   * @return The skin family associated with this skinning session.
   */
  public String getSkinFamily()
  {
   return _skinFamily;
  }

  /**
   * @return False if the skin being edited is not enabled for editing.
   */
  public boolean isSessionEnabled()
  {
    return _sessionEnabled;
  }
  
  /**
   * @return The skin that the skin being edited extends.
   */
  public String getSkinExtends()
  {
    return _skinExtends;
  }
  
  private Tuple<SkinReference, Map<String, String>> _fetchSkinReference()
  {
    SkinGuid skinGuid = getSkinGuid();
    SkinRepository skinRepos = _platform.getCurrentSkinRepository();
    SkinReference sr = skinRepos.getSkin(skinGuid);
    Map<String, String> metadata = null;
    
    // The skin was removed from the repository after the session started. It is re-created with
    // version "1.0" and the session's family and parent, and only then is metadata (display name
    // and creator mark) returned; otherwise the metadata element is null.
    if (sr == null)
    {
      // Skin can no longer be found.  Re-create it
      String displayName = getSkinDisplayName();
     
      try
      {
        CreateOptions co = CreateOptions.builder()
            .family(_skinFamily)
            .version("1.0")
            .extendsSkin(_skinExtends)
            .build();
        
        sr = skinRepos.createSkin(co);
        metadata = new HashMap<String, String>();
        metadata.put("displayName", displayName);
        
        SkinningEditorInternalUtils.markAsCreatedByEditor(metadata);
      }
      catch (CreateException ce)
      {
        // Something bad has happened here - this shouldn't ever arise.  The skin used to exist
        throw new IllegalStateException("Skin could no longer be found, and could not be re-created.");
      }
    }
    
    return new Tuple<SkinReference, Map<String, String>>(sr, metadata);
  }

  /**
   * @return The skin currently being edited's display name.  Note that this may not exist in the skin metadata, in this
   *         case the skin family is used.
   */
  public String getSkinDisplayName()
  {
    return _skinDisplayName;
  }
  
  /**
   * @return The context root for the application.
   */
  public String getContextRoot()
  {
    return _contextRoot;
  }
  
  /**
   * @return The overview metadata being used by this session.
   */
  public OverviewMetadata getOverviewMetadata()
  {
    return _overviewMetadata;
  }
  
  /**
   * @return The skinning session configuration being used.
   */
  public SkinningSessionConfiguration getConfiguration()
  {
    return _skinEdConfiguration;
  }
  
  /**
   * Saves the current skin to the underlying skin repository.
   * @return True if the save worked, otherwise false.
   */
  public boolean save()
  {
    List<SaveModule> toSave = _generateSaveModules();
        
    try
    {
      // Fetch skin reference, create one if possible
      Tuple<SkinReference, Map<String, String>> skinRefAndMd = _fetchSkinReference();
      SkinReference skin = skinRefAndMd.object1();
      
      Tuple<String, File> pathAndFile = SkinningEditorInternalUtils.getNewFile(this, "output/META-INF/skin/" + skin.getId() + ".css");
      
      // A null result means nothing has to be written, and this counts as a successful save.
      if (pathAndFile == null) return true; // No need to save
      
      File cssFile = pathAndFile.object2();
      
      SkinCreationContext skinCreationContext = _createSkinCreationContext(false);

      // Generate the CSS for the current skin model
      SkinCssGenerator cssGen = new SkinCssGenerator(skinCreationContext, toSave);
      cssGen.generate(new FileOutputStream(cssFile));
      
      // First, get the resources
      File storage = SkinningEditorInternalUtils.getTempDirectory(this);
      
      // This is the same "files/" directory that _copySkinResourcesLocally fills, so resources
      // copied when the session started are saved back with the skin.
      File rootOfFiles = new File(storage, "files/");
      rootOfFiles.mkdir();
            
      Map<String, String> metadata = new HashMap<String, String>();
      
      if (skinRefAndMd.object2() != null)
        metadata.putAll(skinRefAndMd.object2());
      
      for (SaveModule sm : toSave)
      {
        String variantPrefix = "";
        Variant variant = sm.getVariant();
        if (variant != null) variantPrefix = _VARIANT_PREFIX + variant.getName() + "_";
        OverviewKey key = sm.getOverviewKey();
        
        // A value whose encoding yields null is not stored in the metadata at all.
        String decodedValue = key.getCssEncoder().encodeValue(null, sm.getValue());
        
        if (decodedValue != null)
        {
          if (sm.isDefault())
          {
            // Keys are built as prefix, optional default marker, optional variant part, then the
            // key name. For example, a default override of "color" for variant "dark" is stored as
            // "__temd__default-value_adf-skin-variant_dark_color". _applySavedMetadataToModel
            // strips these parts in the same order, so the two must change together.
            metadata.put(_TEMD_PREFIX + _DEFAULT_VALUE_PREFIX + variantPrefix + key.getName(), decodedValue);
          }
          else
          {
            metadata.put(_TEMD_PREFIX + variantPrefix + key.getName(), decodedValue);
          }
        }
      }
      
      // Overwrite any other metadata for this skin
      Map<String, String> skinMd = skin.getMetadata();

      // Do not bother retaining on-disk metadata associated with the editor,
      // this is associated with the model and is already processed
      for (String mdKey : skinMd.keySet())
      {
        // Editor-prefixed keys on disk are dropped because they are regenerated from the model
        // above. All other on-disk keys are copied in and take precedence over entries taken from
        // a re-created skin.
        if (!mdKey.startsWith(_TEMD_PREFIX))
        {
          metadata.put(mdKey, skinMd.get(mdKey));
        }
      }
      
      // Marked after all merging, so the edited mark is not replaced by a value copied from the
      // stored metadata.
      SkinningEditorInternalUtils.markAsEditedByEditor(metadata);
      
      // Save the skin out
      
      try
      {
        URI css = cssFile.toURI();
        URI resources = rootOfFiles.toURI();
        
        SaveOptions so = SaveOptions.builder()
            .cssUri(css).resourcesUri(resources)
            .metadata(metadata, false)
            .build();
        
        skin.save(so);
      }
      catch (UpdateException ue)
      {
        _LOGGER.log(Level.SEVERE, ue.getLocalizedMessage(), ue);
        return false;
      }
      finally
      {
        // Runs whether skin.save succeeds or throws UpdateException, so the generated CSS file is
        // not left behind.
        cssFile.delete(); // Remove the temporary CSS file
      }
    }
    catch (IOException ioe)
    {
      _LOGGER.log(Level.SEVERE, ioe.getMessage(), ioe);
      
      return false;
    }

    return true;
  }

  /**
   * Updates the existing session based on the current in-memory state. This needs to be called so that the latest
   * skin state is reflected whenever we refresh the preview window.
   * @return True if success, false otherwise
   */
  public boolean updatePreviewSession()
  {
    List<SaveModule> toSave = _generateSaveModules();

    try
    {
      SkinCreationContext skinCreationContext = _createSkinCreationContext(true);

      // Generate the preview CSS for the current skin model
      SkinCssGenerator cssGen = new SkinCssGenerator(skinCreationContext, toSave);

      File cssFile = SkinningEditorInternalUtils.getWorkCssFile(this);

      // Only the preview CSS goes through the filter that rewrites image references to files
      // servlet paths. The saved CSS keeps the relative values.
      cssGen.withValueMutateFilter(_cssValueFilter).generate(new FileOutputStream(cssFile));
    }
    catch (IOException ioe)
    {
      _LOGGER.log(Level.SEVERE, ioe.getMessage(), ioe);

      return false;
    }

    return true;
  }

  /**
   * Removes and cleans up all resources associated with this session.  Currently it removes
   * any temporary resources generated during this editing session.  It is expected that
   * this method will be called by the caller when the session is no longer required.
   */
  public void destroy()
  {
    try
    {
      File storage = SkinningEditorInternalUtils.getTempDirectory(this);
      // Failures are logged and not rethrown, so destroy never fails the caller.
      ResourceUtils.deleteSubdirectory(storage);
    }
    catch (IOException ioe)
    {
      _LOGGER.log(Level.SEVERE, ioe.getMessage(), ioe);
    }
  }
  
  /**
   * Two SkinningSession objects are equal if they share the same original session id.
   */
  @Override
  public boolean equals(Object o)
  {
    // Equality depends only on the session id, not on the skin being edited.
    if (o == null || !(o instanceof SkinningSession)) return false;  
    SkinningSession other = (SkinningSession) o;
    
    return other.getId().equals(getId());
  }
  
  /**
   * Calculates the hashcode of this skinning session based on the session id.
   */
  @Override
  public int hashCode()
  {
    return getId().hashCode();
  }
  
  /**
   * Calculates the values which should be inherited by the current skin.  This is only possible
   * for skins generated through this editor.
   */
  private Map<String, String> _calculateDefaultValueInheritance(SkinReference skin)
  {
    String extendsFromId = skin.getExtends();
    
    SkinRepository skinRepos = _platform.getCurrentSkinRepository();
    SkinReference extendsFrom = skinRepos.getSkin(SkinMatcher.builder().id(extendsFromId).build());
    // Inheritance is only computed when the direct parent exists and was created by the editor;
    // otherwise an empty map is returned and nothing is applied.
    if ((extendsFrom == null) ||
        !SkinningEditorInternalUtils.isCreatedByEditor(extendsFrom.getMetadata()))
    {
      return Collections.emptyMap();
    }
    
    Map<String, String> metadata = new HashMap<String, String>();
    
    _calculateDefaultValueInheritanceHelper(skinRepos, metadata, extendsFrom);
    
    return Collections.unmodifiableMap(metadata);
  }
  
  private void _calculateDefaultValueInheritanceHelper(SkinRepository skinRepos,
      Map<String, String> md, SkinReference skin)
  {
    Map<String, String> skinMd = skin.getMetadata();
    
    if (!SkinningEditorInternalUtils.isCreatedByEditor(skinMd))
    {
      // start processing from first skin created in editor
      return;
    }
    
    String extendsFromId = skin.getExtends();
    SkinReference fromSkin = skinRepos.getSkin(SkinMatcher.builder().id(extendsFromId).build());
    if (fromSkin != null)
    {
      // The walk recurses to the farthest ancestor first and stops at the first skin not created
      // by the editor. Nearer ancestors' metadata is then put last and overwrites farther ones.
      // For a chain A <- B <- current, A's entries are applied first and B's win on the same key.
      _calculateDefaultValueInheritanceHelper(skinRepos, md, fromSkin);
    }
    
    // Only ancestors marked as edited contribute. An ancestor that was created by the editor but
    // never edited is still walked through.
    if (SkinningEditorInternalUtils.isEditedByEditor(skinMd))
    {
      // Only if the skin has been edited since last created needs to have its metadata applied
      md.putAll(skin.getMetadata());
    }
  }
  
  /**
   * Given a specified metadata value, apply the value to the currently constructed
   * skin model.  All values are assumed to come from the map prefixed by the standard prefix.
   * @param om The OverviewMetadata currently in use
   * @param metadata The map containing metadata to apply
   * @param isInheritedDefaultMetadata Whether the metadata is inherited from an extended skin
   */
  private void _applySavedMetadataToModel(OverviewMetadata om, Map<String, String> metadata,
      boolean isInheritedDefaultMetadata)
  {
    List<String> mdKeys = new ArrayList<String>(metadata.size());
    mdKeys.addAll(metadata.keySet());
    // Collections.sort is stable, so this moves only the default-value keys to the front and
    // leaves all other keys in map iteration order. Default overrides are therefore applied before
    // the base and variant values read from the same map.
    Collections.sort(mdKeys, new Comparator<String>() {
      public int compare(String s1, String s2)
      {
        boolean first = s1.startsWith(_TEMD_PREFIX + _DEFAULT_VALUE_PREFIX);
        boolean second = s2.startsWith(_TEMD_PREFIX + _DEFAULT_VALUE_PREFIX);
        
        // Place default values at the start of any processing queues
        if (first && !second) return -1;
        if (second && !first) return 1;
        return 0;
      }
    });
    
    for (String mdKey : mdKeys)
    {
      String key = mdKey;
      
      if (!key.startsWith(_TEMD_PREFIX)) continue;
      
      key = key.substring(_TEMD_PREFIX.length());
      
      boolean isDefaultMetadata = false;
      if (key.startsWith(_DEFAULT_VALUE_PREFIX))
      {
        isDefaultMetadata = true;
        key = key.substring(_DEFAULT_VALUE_PREFIX.length());
      }
      
      String variantName = null;
      if (key.startsWith(_VARIANT_PREFIX))
      {
        // Once the prefixes are stripped, a variant key must split into exactly three parts. For
        // example, "adf-skin-variant_dark_color" gives the variant "dark" and the key "color". A
        // variant name or key name that itself contains "_" gives more than three parts, so it is
        // logged and skipped.
        String[] variantSplits = key.split("_");
        if (variantSplits.length != 3)
        {
          _LOGGER.severe("Skin editor cannot decode variant: " + key + ", skipping...");
          continue;
        }
        key = variantSplits[2];
        variantName = variantSplits[1];
      }
      
      OverviewKey ok = om.getKey(key);
      
      // Keys unknown to the overview metadata are skipped silently, while known keys with no
      // selector data are logged.
      if (ok != null) // Keys that cannot be found are not applied
      {
        SelectorData sd = _currentSkin.get(key);
        
        if (sd == null)
        {
          _LOGGER.severe("Skin editor cannot decode key: " + key + ", skipping...");
          continue;
        }
        
        Object decodedValue = ok.getCssEncoder().decodeValue(metadata.get(mdKey));
        
        if (variantName != null)
        {
          if (!sd.getVariantNames().contains(variantName))
          {
            _LOGGER.severe("Skin editor cannot find variant: " + key + ", skipping...");
            continue;
          }
        
          // Any key coming from an ancestor, whether it carries the default marker or not, is
          // applied as an inherited default override and never as this skin's own value.
          if (isInheritedDefaultMetadata)
          {
            sd.setInheritedDefaultValueOverride(variantName, decodedValue);
          }
          else
          {
            if (isDefaultMetadata)
            {
              sd.setDefaultValueOverride(variantName, decodedValue);
            }
            else
            {
              sd.setVariantValue(variantName, decodedValue);
            }
          }
        }
        else
        {
          if (isInheritedDefaultMetadata)
          {
            sd.setInheritedDefaultValueOverride(null, decodedValue);
          }
          else
          {
            if (isDefaultMetadata)
            {
              sd.setDefaultValueOverride(null, decodedValue);
            }
            else
            {
              sd.setBaseValue(decodedValue);
            }
          }
        }
        
        sd.resetState();
      }
    }
  }
  
  /**
   * Copies skin resources into the session's temporary directory, currently /files/ level of resources
   * only supported.  This method does not synchronize on the skin, so behaviour is undefined if
   * the skin is modified in another thread.
   */
  private void _copySkinResourcesLocally(SkinReference sr)
  {     
    try
    {
      File storage = SkinningEditorInternalUtils.getTempDirectory(this);
      
      File rootOfFiles = new File(storage, "files/");
      rootOfFiles.mkdir();
      
      TransferUtils.copyResources(sr, rootOfFiles);
    }
    catch (IOException ioe)
    {
      _LOGGER.log(Level.SEVERE, ioe.getMessage(), ioe);
    }
  }
  
  private SkinCreationContext _createSkinCreationContext(boolean isPreview)
  {
    SkinCreationContext scContext = new SkinCreationContextImpl(getCurrentSkin(), isPreview);
    
    // Pass in a reference to the skin creation context to the configuration
    getConfiguration().configureSkinCreation(scContext);
    
    return scContext;
  }
  
  /**
   * Generates the save module list to be used in a save operation.  This method will
   * correctly create a save module list based on the current in-memory state.
   * @return The save modules, sorted by overview key position
   */
  private List<SaveModule> _generateSaveModules()
  {
    OverviewMetadata om = getOverviewMetadata();
    SkinModel currentSkin = getCurrentSkin();
    
    List<SaveModule> toSave = new ArrayList<SaveModule>();
    
    Set<Map.Entry<String, SelectorData>> entrySet = currentSkin.entrySet();
    
    for (Map.Entry<String, SelectorData> entry : entrySet)
    {
      String key = entry.getKey();
      OverviewKey ok = om.getKey(key);
      
      SelectorData selData = entry.getValue();
      Object value = selData.getBaseValue();
      Object defaultValue = selData.getDefaultBaseValue();
      // Base and variant values are saved only when they are non-null and differ from the model
      // default by equals(). Default overrides are saved whenever they are non-null.
      if ((value != null) && (!value.equals(defaultValue)))
        toSave.add(new SaveModule(ok, null, value));
      
      if (selData.getDefaultOverrideValue(null) != null)
        toSave.add(new SaveModule(ok, null, selData.getDefaultOverrideValue(null), true));
      
      Collection<Variant> variants = ok.getVariants();

      for (Variant variant : variants)
      {
        String variantName = variant.getName();
        Object variantValue = selData.getVariantValue(variantName);
        Object variantDefaultValue = selData.getDefaultVariantValue(variantName);
        
        if ((variantValue != null) && (!variantValue.equals(variantDefaultValue)))
          toSave.add(new SaveModule(ok, variant, variantValue));
        
        if (selData.getDefaultOverrideValue(variantName) != null)
          toSave.add(new SaveModule(ok, variant, selData.getDefaultOverrideValue(variantName), true));
      }
    }

    // Sorted by ascending overview key position, so the generator receives modules in that order
    // regardless of map iteration order.
    Collections.sort(toSave, SaveModuleComparator.INSTANCE);

    return toSave;
  }
  
  /**
   * This replaces the references of an image which require the files servlet with the fully qualified equivalent.
   */
  private class UpdateInSessionResourcesFilter implements SkinCssGenerator.ValueMutateFilter, Serializable
  {
    public Object changeValue(OverviewKey key, Object value)
    {
      // Only values of keys with image metadata are rewritten; such values are expected to be
      // strings. The "files/" prefix matches the directory resources are copied into.
      if ((key.getImageMetadata() != null) &&
          SkinningEditorInternalUtils.requiresFileServletPath((String) value))
      {
        return SkinningEditorInternalUtils.constructFilesServletPath(SkinningSession.this, "files/" + value, false, true);
      }

      return value;
    }
  }
  
  private Future<OverviewMetadata> _createOverviewMetadata(List<URL> urls)
  {
    Object container = _platform.getContextContainer();
    String key = OverviewMetadata.class.getName();
    
    Map<Integer, WeakReference<Future<OverviewMetadata>>> overviewMetadata;
    overviewMetadata = (Map<Integer, WeakReference<Future<OverviewMetadata>>>)_platform.getFromContextContainer(container, key);
    
    if (overviewMetadata == null)
    {
      // Force synchronization in the case where current is null
      // to ensure only one map is created inside the context container
      _SC_LOCK.lock();
      try
      {
        overviewMetadata = (Map<Integer, WeakReference<Future<OverviewMetadata>>>)_platform.getFromContextContainer(container, key);
        if (overviewMetadata == null)
        {
          overviewMetadata =  new HashMap<Integer, WeakReference<Future<OverviewMetadata>>>(7, 0.75f);
          _platform.putToContextContainer(container, key, overviewMetadata);
        }
      }
      finally
      {
        _SC_LOCK.unlock();
      }
    }
    
    // Build the current overview metadata key for this set of metadata
    int _TRI_FIX = 1;
    
    int omHash = _TRI_FIX;
    for (URL u : urls)
    {
      // The cache key depends only on the URL strings and their order, wrapping on int overflow.
      // With one URL whose external form hashes to h, the key is 31 + h; with two URLs it is (31 +
      // h1) * 31 + h2.
      omHash = omHash * 31 + u.toExternalForm().hashCode();
    }

    int overviewMetadataKey = omHash; 

    Future<OverviewMetadata> omFuture = null;
    
    // Retrieve the current OverviewMetadata from the map
    WeakReference<Future<OverviewMetadata>> omReference;
    synchronized (overviewMetadata)
    {
      omReference = overviewMetadata.get(overviewMetadataKey);
    }

    if (omReference != null)
    {
      omFuture = omReference.get(); // if state has been cleared that is ok
    }
    
    if (omFuture == null)
    {
      // Need to re-check because state could have changed since last check
      synchronized (overviewMetadata)
      {
        omReference = overviewMetadata.get(overviewMetadataKey);
        if (omReference != null)
          omFuture = omReference.get();
        
        if (omFuture == null)
        {
          omFuture = new FutureTask<OverviewMetadata>(new BuildMetadataTask(urls));
          // The future is held only weakly, so once nothing else references it the entry can be
          // cleared and a later session builds a new task.
          overviewMetadata.put(overviewMetadataKey, new WeakReference(omFuture));
        }
      }
    }
    
    // Run the FutureTask; if it has already run this does nothing
    ((FutureTask<OverviewMetadata>)omFuture).run();
    
    return omFuture;
  }
  
  private static class BuildMetadataTask implements Callable<OverviewMetadata>
  {
    public BuildMetadataTask(List<URL> metadataUrls)
    {
      _urls = metadataUrls;
    }
    
    public OverviewMetadata call()
    {
      return new OverviewMetadata(_urls);
    }
    
    private final List<URL> _urls;
  }
  
  private static final ReentrantLock _SC_LOCK = new ReentrantLock();
  
  /**
   * Creates a new skinning session, the skin is constructed from the current repository, using the skin id from
   * the page flow scope. If the skin does not exist, the session is disabled.
   */
  public SkinningSession()
  {
    Map<String, Object> pageFlowScope = _platform.getPageFlowScope();
    
    _skinId = (String) pageFlowScope.get("skinId");
    
    // Fetch the skin to work with    
    SkinRepository sr = _platform.getCurrentSkinRepository();
    SkinReference skin = sr.getSkin(SkinMatcher.builder().id(_skinId).build());
    
    // The skin id from the page flow scope matched no skin. Every final field still has to be
    // assigned, so all of them are null and the getters return null for a disabled session.
    if (skin == null)
    {
      _sessionEnabled = false;
      _overviewMetadata = null;
      _skinEdConfiguration = null;
      _skinGuid = null;
      _skinDisplayName = null;
      _skinFamily = null;
      _skinExtends = null;
      _contextRoot = null;
      _currentSkin = null;
      
      return;
    }
    
    _sessionEnabled = true;
    
    PluginRegistry pluginRegistry = _platform.createPluginRegistry();
    
    _skinEdConfiguration = pluginRegistry.getProxiedConfiguration(skin);
    List<URL> metadataUrls = new ArrayList<URL>(3);
    _skinEdConfiguration.configureMetadataUrls(metadataUrls);

    // Share the overview metadata through the context container so it is not rebuilt for every session
    Future<OverviewMetadata> omFuture = _createOverviewMetadata(metadataUrls);
    OverviewMetadata overviewMetadata = null;
    
    try
    {
      // A RuntimeException thrown while the metadata is built is rethrown as is, and any other
      // cause is wrapped. On interruption the session continues with null overview metadata.
      overviewMetadata = omFuture.get();
    }
    catch (ExecutionException ee)
    {
      Throwable cause = ee.getCause();
      if (cause instanceof RuntimeException)
      {
        throw (RuntimeException) cause;
      }

      throw new IllegalStateException("Overview metadata could not be created", cause);
    }
    catch (InterruptedException e)
    {
      // The overview metadata stays null
    }
    
    _overviewMetadata = overviewMetadata;
    
    _skinGuid = skin.getGuid();
    
    String displayName = skin.getMetadata().get("displayName");
    // An empty or missing display name falls back to the skin family.
    if ((displayName == null) || "".equals(displayName))
      displayName = skin.getFamily();
    
    _skinDisplayName = displayName;
    _skinFamily = skin.getFamily();
    _skinExtends = skin.getExtends();
    
    OverviewMetadata om = getOverviewMetadata();
    _currentSkin = new SkinModel(om);

    // Inherited defaults are applied before this skin's own metadata. Values saved on this skin
    // are therefore set after those taken from editor-created ancestors.
    Map<String, String> baseDefaultMetadata = _calculateDefaultValueInheritance(skin);
    if (!baseDefaultMetadata.isEmpty())
    {
      _applySavedMetadataToModel(om, baseDefaultMetadata, true);
    }
    
    // Fetch the current skins metadata and apply it to the current skin model
    Map<String, String> metadata = skin.getMetadata();
    _applySavedMetadataToModel(om, metadata, false);
    
    _copySkinResourcesLocally(skin);
    
    _currentSkin.startEventListeners();
    
    // Get the context root
    _contextRoot = _platform.getContextRoot();
  }
  
  private final UpdateInSessionResourcesFilter _cssValueFilter = new UpdateInSessionResourcesFilter();
  private final OverviewMetadata _overviewMetadata;
  private final SkinningSessionConfiguration _skinEdConfiguration;
  private final PlatformServices _platform = PlatformServices.getInstance();
  /**
   * The id is six random characters followed by the construction time in milliseconds.
   */
  private final String _sessionId = SkinningEditorInternalUtils.createRandomString(6) + System.currentTimeMillis();
  private final SkinGuid _skinGuid;
  private final String _skinDisplayName;
  private final String _skinFamily;
  private final String _skinExtends;
  private final String _skinId;
  private final boolean _sessionEnabled;
  private final String _contextRoot;
  private final SkinModel _currentSkin;
  
  private static final String _VARIANT_PREFIX = "adf-skin-variant_";
  
  private static final String _TEMD_PREFIX = "__temd_";
  private static final String _DEFAULT_VALUE_PREFIX = "_default-value_";
  private static final Logger _LOGGER = Logger.getLogger(SkinningSession.class.getName());
  
  private static final class SkinCreationContextImpl extends SkinCreationContext
  {
    /**
     * @see oracle.adf.view.rich.skin.editor.framework.generation.SkinCreationContext#getCurrentValue(java.lang.String, java.lang.String)
     */
    @Override
    public String getCurrentValue(String overviewKey, String variant)
    {
      SelectorData data = _model.get(overviewKey);
      
      if (data == null) return null;
      
      Object val = data.getVariantValue(variant);
      if (val == null) return null;
      
      return data.getOverviewKey().getCssEncoder().encodeValue(null, val);
    }
    
    
    /**
     * @see oracle.adf.view.rich.skin.editor.framework.generation.SkinCreationContext#getDefaultValue(java.lang.String, java.lang.String)
     */
    @Override
    public String getDefaultValue(String overviewKey, String variant)
    {
      SelectorData data = _model.get(overviewKey);
      
      if (data == null) return null;
      
      Object val = data.getDefaultVariantValue(variant);
      if (val == null) return null;
      
      return data.getOverviewKey().getCssEncoder().encodeValue(null, val);
    }

    /**
     * @see oracle.adf.view.rich.skin.editor.framework.generation.SkinCreationContext#getPreStringBuilder()
     */
    @Override
    public StringBuilder getPreStringBuilder()
    {
      return _preStringBuilder;
    }

    /**
     * @see oracle.adf.view.rich.skin.editor.framework.generation.SkinCreationContext#getPostStringBuilder()
     */
    @Override
    public StringBuilder getPostStringBuilder()
    {
      return _postStringBuilder;
    }

    protected SkinCreationContextImpl(SkinModel skinModel, boolean isPreview)
    {
      super(isPreview);
      _model = skinModel;
    }
    
    private final StringBuilder _preStringBuilder = new StringBuilder();
    private final StringBuilder _postStringBuilder = new StringBuilder();
    private final SkinModel _model;
  }

  /**
   * Compares SaveModule objects, using their position attribute to determine which occurs first.
   */
  private static final class SaveModuleComparator implements Comparator<SaveModule>, Serializable
  {
    public int compare(SaveModule one, SaveModule two)
    {
      return one.getOverviewKey().getPosition() - two.getOverviewKey().getPosition();
    }
    
    private static final SaveModuleComparator INSTANCE = new SaveModuleComparator();
  }
}
