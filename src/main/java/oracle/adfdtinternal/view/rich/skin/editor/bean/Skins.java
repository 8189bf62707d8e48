package oracle.adfdtinternal.view.rich.skin.editor.bean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.data.RichListView;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.output.RichInlineFrame;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.adf.view.rich.skin.editor.SkinningEditorUtils;
import oracle.adf.view.rich.skin.editor.framework.SkinningViewContext;
import oracle.adf.view.rich.skin.editor.framework.plugin.SkinActivationFeature;
import oracle.adf.view.rich.skin.editor.framework.plugin.SkinEditorEnablementFeature;
import oracle.adf.view.rich.skin.repository.SkinMatcher;
import oracle.adf.view.rich.skin.repository.SkinReference;
import oracle.adf.view.rich.skin.repository.SkinRepository;
import oracle.adf.view.rich.skin.repository.exception.UpdateException;
import oracle.adf.view.rich.skin.repository.utils.ResourceUtils;
import oracle.adf.view.rich.skin.repository.utils.TransferUtils;
import oracle.adfdtinternal.view.rich.skin.editor.SkinningEditorInternalUtils;
import oracle.adfdtinternal.view.rich.skin.editor.framework.PlatformServices;
import oracle.adfdtinternal.view.rich.skin.editor.framework.PluginRegistry;
import oracle.adfdtinternal.view.rich.skin.editor.resource.OverviewResources;
import oracle.adfinternal.view.rich.skin.repository.RepositoryUtils;

import org.apache.myfaces.trinidad.event.ReturnEvent;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.render.ExtendedRenderKitService;
import org.apache.myfaces.trinidad.share.io.InputStreamProvider;
import org.apache.myfaces.trinidad.skin.SkinMetadata;
import org.apache.myfaces.trinidad.skin.SkinProvider;
import org.apache.myfaces.trinidad.util.ComponentReference;
import org.apache.myfaces.trinidad.util.Service;

/**
 * Backing bean for the skin browser page.
 */
public class Skins implements Serializable
{
  public List<SkinWrapper> getAvailableSkins()
  {
    if (_skins == null)
      _refetchSkins();
    return _skins;
  }

  public boolean isEntryAllowed()
  {
    return SkinningEditorInternalUtils.isEditorEnabled();
  }

  public String getDefaultPermissionErrorMsg()
  {
    return OverviewResources.get(
      "BROWSER_SKIN_EDITOR_NO_PERMISSION_ERROR_MSG");
  }

  public String getDefaultEditingSessionEndedMsg()
  {
    return OverviewResources.get(
      "BROWSER_SKIN_EDITOR_EDITING_SESSION_ENDED_MSG");
  }

  public boolean isStandAloneMode()
  {
    return _standAloneMode;
  }

  public SkinActivationFeature getSkinActivationFeature()
  {
    return _activationFeature;
  }

  public SkinEditorEnablementFeature getSkinEditorEnablementFeature()
  {
    return _enablementFeature;
  }

  /**
   * Refetching also clears the active skin and ends the preview.
   */
  public void refreshAfterPopup(ReturnEvent re)
  {
    _refetchSkins();
    _refreshSkinTable();
  }

  /**
   * The list is rebuilt on the next getAvailableSkins() call; the preview ends now.
   */
  public void refreshAfterSkinEditSession()
  {
    // Drop the _skins list so #getAvailableSkins() will reparse skins
    // from the skin repository
    _skins = null;
    // Clearing the active skin also tells the client to end its preview.
    _clearActiveSkin();
  }

  public void skinRowSelected(SelectionEvent sEvent)
  {
    RichListView table = (RichListView)sEvent.getComponent();
    // Expects a non-empty selection whose row keys are Integer indexes into the list; an empty
    // selection makes next() throw.
    Integer keyIdx = (Integer)table.getSelectedRowKeys().iterator().next();
    SkinWrapper skinWrap = (SkinWrapper)table.getRowData(keyIdx);

    // Active --> this skin is now the "active" one for previewing
    _activeSkin = skinWrap;

    // Dispatch start-preview event to client...
    _sendStartPreviewEventToClient();
  }

  public String getCurrentSkinId()
  {
    return _currentSkin != null ? _currentSkin.getSkinId() : null;
  }

  public String getActiveSkinId()
  {
    return _activeSkin != null ? _activeSkin.getSkinId() : null;
  }

  public void showDeletePopup(ClientEvent event)
  {
    boolean disallowed = false;

    Map<String, Object> params = event.getParameters();
    String skinId = (String)params.get("skinId");

    // Iterate over the available skins looking for the one to delete, and
    // see if any of them extend it.  If any of them extend it, show the
    // disallowed delete dialog.
    _currentSkin = null;
    // Finds the skin to delete and checks whether any other skin extends it. The loop stops once
    // both answers are known. _currentSkin is reset first, so an unknown id leaves it null, and
    // handleDeleteSkinDialog then does nothing.
    for (SkinWrapper sw : getAvailableSkins())
    {
      if (_currentSkin == null && sw.getSkinId().equals(skinId))
        _currentSkin = sw;
      if (!disallowed && sw.extendsSkin(skinId))
        disallowed = true;
      if (_currentSkin != null && disallowed)
        break;
    }

    // Show the chosen popup...
    RichPopup popup = disallowed ?
      getDeleteDisallowedPopup() :  getDeleteConfirmPopup();
    RichPopup.PopupHints hints    = new RichPopup.PopupHints();
    popup.show(hints);
  }

  @SuppressWarnings("deprecation")
  public void handleDeleteSkinDialog(DialogEvent event)
  {
    // Null when showDeletePopup found no skin with the requested id.
    if (_currentSkin == null)
      return;

    // Only a yes outcome deletes; any other outcome leaves the repository untouched.
    if (event.getOutcome().equals(DialogEvent.Outcome.yes))
    {
      // Delete the current skin
      SkinRepository skinRepos = SkinRepository.getCurrentInstance();

      SkinReference sr =
        skinRepos.getSkin(SkinMatcher.builder().id(_currentSkin.getSkinId()).build());

      // A failed delete is only logged. The list is still refetched so it shows whatever the
      // repository now holds.
      try
      {
        sr.delete();
      }
      catch (UpdateException e)
      {
        _LOGGER.log(Level.SEVERE,e.getMessage(),e);
      }

      // Now refetch the list of skins
      _refetchSkins();

      // And refresh the table
      _refreshSkinTable();

      // And clear the preview
      _sendEndPreviewEventToClient();
    }
  }

  //
  // Returns the set of parameters that needs to be passed
  // from the master skin browser page to the editor page
  //
  public Map<String, Object> getParams()
  {
    Map<String, Object> ret = new HashMap<String, Object>(3);
    ret.put("previewUri", _previewUri);
    // Requires a current skin; with none this throws NullPointerException.
    ret.put("skinId", _currentSkin.getSkinId());
    if (_standAloneMode)
      ret.put("editMode", "STAND_ALONE");
    return ret;
  }

  //
  // Returns the set of parameters for the skin being activated/deactivated
  //
  public Map<String, Object> getSkinActivationParams()
  {
    Map<String, Object> ret = new HashMap<String, Object>(2);
    // Requires a current skin, as getParams does.
    ret.put("skinId", _currentSkin.getSkinId());
    ret.put("skinFamily", _currentSkin.getSkinFamily());
    ret.put("skinVersion", _currentSkin.getSkinVersion());
    return ret;
  }

  public void setSortBy(String sortBy)
  {
    _sortBy = sortBy;
  }

  public String getSortBy()
  {
    return _sortBy;
  }

  public void sortByChanged(ValueChangeEvent e)
  {
    setSortBy((String)e.getNewValue());
    _sortSkins();
    _refreshSkinTable();
  }

  public void setResultList(RichListView resultList)
  {
    _resultList = ComponentReference.newUIComponentReference(resultList);
  }

  public RichListView getResultList()
  {
    return _resultList != null ? _resultList.getComponent() : null;
  }

  public void setPreviewFrame(RichInlineFrame frame)
  {
    _previewFrame = ComponentReference.newUIComponentReference(frame);
  }

  public RichInlineFrame getPreviewFrame()
  {
    return _previewFrame != null ?
      _previewFrame.getComponent() : null;
  }

  public void setPreviewText(RichPanelGroupLayout text)
  {
    _previewText = ComponentReference.newUIComponentReference(text);
  }

  public RichPanelGroupLayout getPreviewText()
  {
    return _previewText != null ?
      _previewText.getComponent() : null;
  }

  public void setDeleteConfirmPopup(RichPopup popup)
  {
    _deleteConfirmPopup = ComponentReference.newUIComponentReference(popup);
  }

  public RichPopup getDeleteConfirmPopup()
  {
    return _deleteConfirmPopup != null ?
      _deleteConfirmPopup.getComponent() : null;
  }

  public void setDeleteDisallowedPopup(RichPopup popup)
  {
    _deleteDisallowedPopup = ComponentReference.newUIComponentReference(popup);
  }

  public RichPopup getDeleteDisallowedPopup()
  {
    return _deleteDisallowedPopup != null ?
      _deleteDisallowedPopup.getComponent() : null;
  }

  public String getPreviewSource()
  {
    if (_activeSkin != null)
    {
      String id = _activeSkin.getSkinId();
      SkinningViewContext viewContext = _getSkinningViewContext(_activeSkin);
      if (viewContext != null)
      {
        try
        {
          // The id is form-encoded, so "my skin" becomes "my+skin".
          return viewContext.getPreviewUri() +
            "?adf.skin.editor.preview=" + URLEncoder.encode(id, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
          _LOGGER.log(Level.SEVERE,e.getMessage(),e);
        }
      }
    }

    // No active skin or no viewer for skin
    return "about:blank";
  }

  /**
   * Creates a new instance.
   */
  public Skins()
  {
    // Do a couple of global init operations...
    AdfFacesContext afc = AdfFacesContext.getCurrentInstance();
    Map<String, Object> pageFlowScope = afc.getPageFlowScope();

    //
    // First, take the preview uri from the pageFlow's uri entry
    //
    _previewUri =
      (String)pageFlowScope.get("uri");

    //
    // Second, if the pageFlow contains a skinId entry it means
    // this request came from the skin browser page (after entering
    // the _standAloneMode mode). Select the current skin entry
    // in this case
    //
    String skinId = (String)pageFlowScope.get("skinId");
    // Only an editable skin can become current. A null skinId never matches, because equals(null)
    // is false.
    for (SkinWrapper sw : getAvailableSkins())
    {
      if ((sw.getSkinId().equals(skinId) && sw.isEditable()))
      {
        _currentSkin = sw;
        break;
      }
    }

    // Define stand alone value. Default will be true when a skin
    // has already been chosen
    _standAloneMode = _currentSkin != null;

    SkinningEditorInternalUtils.getServletContext(null);

    // Retrieve the activation feature. Defer to default one if
    // one was not registered by the platform plugin
    SkinActivationFeature activationFeature =
      _plugins.getFeature(SkinActivationFeature.class);
    // Falls back to the no-op default when no plugin registered the feature.
    _activationFeature = (activationFeature != null) ?
      activationFeature :
      new DefaultSkinActivationFeature();

    // Retrieve the enablement feature. Defer to default one if
    // one was not registered by the platform plugin
    SkinEditorEnablementFeature enablementFeature =
      _plugins.getFeature(SkinEditorEnablementFeature.class);
    _enablementFeature = (enablementFeature != null) ?
      enablementFeature :
      new DefaultSkinEditorEnablementFeature();
  }

  private void _clearActiveSkin()
  {
    _activeSkin = null;
    _sendEndPreviewEventToClient();
  }

  private void _refetchSkins()
  {
    // We cache a single List<SkinWrapper> on the expectation
    // that the number of statically-registered skins is "small",
    // and therefore each skin in the list will need to be accessed
    // anyway by the iterator.
    List<SkinWrapper> skins = new ArrayList<SkinWrapper>();

    // Get the set of "all" registered skins.  First, any skins
    // registered when the skin editor jar was added to the app.
    SkinRepository skinRepos = SkinRepository.getCurrentInstance();

    // Then, get the set of global skins (usually 'alta'). We can't just call
    // skinProvider.getSkins() as it returns the set of skin selectors
    FacesContext fc = FacesContext.getCurrentInstance();
    SkinProvider globalSkinProvider =
      SkinProvider.getCurrentInstance(fc.getExternalContext());
    Collection<SkinMetadata> skinMds =
      globalSkinProvider.getSkinMetadata(fc.getExternalContext());
    for (SkinMetadata sm : skinMds)
    {
      // Only skins the platform plugins can view are listed.
      if (_plugins.supportsViewing(
            sm.getId(), sm.getFamily(), sm.getVersion().getName()))
      {
        SkinWrapper sw = null;

        // Check for skin stored in skin repository first as it will give more
        // information about the skin
        SkinReference sr =
          (SkinReference)sm.getMetadata().getMetadata(SkinReference.class.getName());
        // A skin that carries a repository reference is wrapped from the repository and may be
        // editable; otherwise it is treated as built-in.
        if (sr != null)
          sw = new SkinWrapper(sr, skinRepos);
        else
          sw = new SkinWrapper(sm);

        skins.add(sw);
      }
    }

    // Assigned before sorting because _sortSkins sorts _skins in place.
    _skins = skins;
    _sortSkins();

    // Clear the active skin and end any running preview
    _clearActiveSkin();
  }

  /**
   * Does nothing until the preview frame is bound. Otherwise it queues the client script and
   * re-renders the frame and its text in the partial response.
   */
  private void _sendStartPreviewEventToClient()
  {
    RichInlineFrame previewFrame = getPreviewFrame();
    if (previewFrame == null)
      return;

    FacesContext fc = FacesContext.getCurrentInstance();

    ExtendedRenderKitService service =
          Service.getRenderKitService(
                  fc, ExtendedRenderKitService.class);
    service.addScript(fc, "startPreview()");

    AdfFacesContext adfFacesContext = AdfFacesContext.getCurrentInstance();
    adfFacesContext.addPartialTarget(previewFrame);
    adfFacesContext.addPartialTarget(getPreviewText());
  }

  /**
   * Same guard and re-render as the start event. During construction no frame is bound yet, so the
   * first fetch sends nothing.
   */
  private void _sendEndPreviewEventToClient()
  {
    RichInlineFrame previewFrame = getPreviewFrame();
    if (previewFrame == null)
      return;

    FacesContext fc = FacesContext.getCurrentInstance();

    ExtendedRenderKitService service =
          Service.getRenderKitService(
                  fc, ExtendedRenderKitService.class);
    service.addScript(fc, "endPreview()");

    AdfFacesContext adfFacesContext = AdfFacesContext.getCurrentInstance();
    adfFacesContext.addPartialTarget(previewFrame);
    adfFacesContext.addPartialTarget(getPreviewText());
  }

  /**
   * Any value other than "created", null included, sorts by last-modified time.
   */
  private void _sortSkins()
  {
    String s = getSortBy();
    boolean created = "created".equals(s);
    _comparator.setSortByCreated(created);
    Collections.sort(_skins, _comparator);
  }

  private void _refreshSkinTable()
  {
    RichListView listView = getResultList();
    // Row keys are list indexes, so after a refetch or re-sort the old selection could point at a
    // different skin. It is cleared.
    RowKeySet selectedRows = listView.getSelectedRowKeys();
    if (selectedRows != null)
      selectedRows.clear();
    AdfFacesContext adfFacesContext = AdfFacesContext.getCurrentInstance();
    adfFacesContext.addPartialTarget(listView);
  }

  private SkinningViewContext _getSkinningViewContext(SkinWrapper skinWrapper)
  {
    return _plugins.getViewingContext(
      skinWrapper.getSkinId(), skinWrapper.getSkinFamily(),
      skinWrapper.getSkinVersion());
  }

  /**
   * Really, just a simple struct to transmit the skin id, family, and
   * version together.
   */
  static public final class SkinDescriptor implements Serializable
  {
    public String getSkinId()
    {
      return _id;
    }

    public String getSkinFamily()
    {
      return _family;
    }

    public String getSkinVersion()
    {
      return _version;
    }

    public SkinDescriptor(
      String skinId,
      String family,
      String version)
    {
      // All three parts are required; any null is rejected.
      if ((skinId == null) || (family == null) || (version == null))
        throw new IllegalArgumentException(
          "The skin id, family, and version must all be specified.");
      _id      = skinId;
      _family  = family;
      _version = version;
    }

    private final String _id;
    private final String _family;
    private final String _version;
  }

  public class SkinWrapper implements Serializable
  {
    public String getSkinId()
    {
      return _skinId;
    }

    public String getSkinFamily()
    {
      return _family;
    }

    public String getSkinVersion()
    {
      return _version;
    }

    public String getDisplayName()
    {
      return _displayName;
    }

    public String getDescription()
    {
      return _description;
    }

    public long getLastModified()
    {
      return _lastModified;
    }

    public String getLastModifiedDescription()
    {
      return _lastModifiedDesc;
    }

    public long getCreated()
    {
      return _created;
    }

    public String getCreatedDescription()
    {
      return _createdDesc;
    }

    public String getExtendedSkinName()
    {
      return _extendedSkinName;
    }

    /**
     * Compares raw times. Built-in skins have 0 for both and never count as modified.
     */
    public boolean isModified()
    {
      return _created != _lastModified;
    }

    /**
     * The plugin answer is computed once per wrapper and cached. Built-in skins answer false
     * without asking the plugins.
     */
    public boolean isEditable()
    {
      // Built-in skins are readonly
      if (!_fromSkinRepos)
        return false;

      if (_supportsEditing == null)
      {
        _supportsEditing =
          _plugins.supportsEditing(_getSkinReference());
      }

      return _supportsEditing;
    }

    public boolean extendsSkin(String skinId)
    {
      SkinReference skinRef = _getSkinReference();
      // skinId must be non-null. A skin with no repository reference extends nothing.
      if ((skinRef != null) && skinId.equals(skinRef.getExtends()))
        return true;
      else
        return false;
    }

    /**
     * The platform-wide flag is cached first. When it is true and a viewing context exists, the
     * context's per-skin answer replaces it; with no context the platform value stands.
     */
    public boolean isActivatable()
    {
      // Is activation supported at all on this platform?
      if (_supportsActivating == null)
      {
        _supportsActivating = getSkinActivationFeature().isActivationEnabled();

        // Yes, so now check whether the skin is activatable
        if (_supportsActivating)
        {
          SkinningViewContext viewContext = _getSkinningViewContext(this);
          if (viewContext != null)
            _supportsActivating = viewContext.isActivationEnabled();
        }
      }
      return _supportsActivating;
    }

    public boolean isActive()
    {
      SkinRepository.ActiveSkinDescriptor activeSkin =
        getSkinActivationFeature().getActiveSkin();
      // Only the skin id is compared, not family or version.
      if ((activeSkin != null) && activeSkin.getSkinId().equals(_skinId))
        return true;
      else
        return false;
    }

    public void makeCurrent(ActionEvent event)
    {
      _currentSkin = this;
    }

    @SuppressWarnings("deprecation")
    public void makeActive(ActionEvent event)
    {
      try
      {
        SkinActivationFeature saf = getSkinActivationFeature();
        // Refused when activation is off or when the feature works through a dialog. The early
        // return skips the table refresh.
        if (!saf.isActivationEnabled() || saf.isUsingDialog())
        {
          _LOGGER.log(Level.SEVERE,
            "Cannot activate skin as this is not supported in this environment.");
          return;
        }

        saf.activateSkin(_skinId, _family, _version);
      }
      catch (UpdateException ue)
      {
        _LOGGER.log(Level.SEVERE,ue.getLocalizedMessage(),ue);
      }

      // And refresh the table
      _refreshSkinTable();
    }

    /**
     * IOExceptions reach the caller. Other failures are only logged, and the response may then be
     * empty or partial. The temp jar is removed in every case.
     */
    public void handleSkinDownloadRequest(
      FacesContext fc,
      OutputStream out) throws IOException
    {
      File exportFile = null;
      try
      {
        exportFile = _buildSkinJar(fc);
        // Copy the exported skin to the response and delete the temporary
        // file
        InputStream exportFileIn = new FileInputStream(exportFile);
        ResourceUtils.copy(exportFileIn, out, false);
      }
      catch (IOException ioe)
      {
        throw ioe;
      }
      catch (Exception e)
      {
        _LOGGER.log(Level.SEVERE,e.getMessage(),e);
      }
      finally
      {
        if (exportFile != null)
          ResourceUtils.deleteSubdirectory(exportFile);
      }
    }

    public String getExportFileName()
    {
      // This string needs to be valid as a filepath string. Use the pattern
      // adflib1234.jar (using a 4-digit integer); an alternative possibility
      // would be to require the user to specify the file name

      Random rand = new Random();
      // nextInt(8999) yields 0 to 8998, so n is 1000 to 9998 and always four digits. Names are not
      // unique across calls.
      int n = rand.nextInt(8999) + 1000;

      return "adflib" + n + ".jar";
    }

    private File _buildSkinJar(FacesContext fc)
      throws ServletException, IOException
    {
      // Create the jar file in the temporary directory
      ServletContext sc = SkinningEditorInternalUtils.getServletContext(fc);

      File tmpDir = SkinningEditorInternalUtils.getTempDirectory(sc);
      // The name has the form "adflib-" plus four random characters plus ".jar".
      File tmpJarFile = new File(
        tmpDir,
        "adflib-" + SkinningEditorInternalUtils.createRandomString(4) + ".jar");

      JarOutputStream jos = null;
      try
      {
        jos = new JarOutputStream(new FileOutputStream(tmpJarFile));
        _populateSkinJar(jos);
      }
      finally
      {
        // Closing the stream finishes the jar and releases the file handle, even when populating
        // fails part way.
        if (jos != null)
          jos.close();
      }
      return tmpJarFile;
    }

    private void _populateSkinJar(JarOutputStream out)
    throws IOException
    {
      // Create resource directory for skin (that will be zipped up later)
      File resourceTmpDir = RepositoryUtils.generateRandomTempFile();
      try
      {

      // Add a manifest entry
      Manifest m = new Manifest();
      m.getMainAttributes().putValue("Manifest-Version", "1.0");
      // The manifest is written as the first entry, because JarInputStream only finds a manifest
      // stored at the start of the archive.
      out.putNextEntry(new ZipEntry(_META_INF + "MANIFEST.MF"));
      m.write(out);
      out.closeEntry();

      // For trinidad-skins.xml
      StringBuffer trSkinEntries = new StringBuffer();

      SkinReference skinRef = _getSkinReference();
      // Walks the extends chain from this skin upward, so the jar carries every repository
      // ancestor it depends on. The loop ends once getSkin finds no skin for the parent id, as it
      // does for a skin outside the repository. For "a" extends "b" extends "alta", with only "a"
      // and "b" in the repository, "a" and "b" are exported.
      while (skinRef != null)
      {
        InputStreamProvider isp = skinRef.getCss();
        InputStream cssResource = isp.openInputStream();

        // Add css resource
        // Make filePath be of the form id/family.css
        String filePath = skinRef.getId() + "/" + skinRef.getFamily() + ".css";
        out.putNextEntry(new ZipEntry(_META_INF + filePath));
        try
        {
          // Rewrite resource references to /adf/<id> while copying css

          SkinningEditorInternalUtils.copyCssForExport(cssResource, out,
                                  "/" + _RESOURCE_PREFIX + skinRef.getId());
        }
        finally
        {
          // The entry is closed even when the css copy throws, so the stream is not left inside an
          // open entry.
          cssResource.close();
          out.closeEntry();
        }

        // Copy images that are directly in skin directory into
        // temp directory META-INF/adf/<skinId>, before zipping this directory up
        TransferUtils.copyResources(skinRef,
          new File(resourceTmpDir, "META-INF/" + _RESOURCE_PREFIX + skinRef.getId()));

        // Add the skin entry to the trinidad-skins.xml entry
        String skinEntry = String.format(_TRINIDAD_SKINS_CONTENT_ENTRY,
                   skinRef.getId(), skinRef.getFamily(), skinRef.getExtends(), filePath);
        trSkinEntries.append(skinEntry);

        // Get the parent skin, if there is one
        skinRef = _skinRepos.getSkin(
          SkinMatcher.builder().id(skinRef.getExtends()).build());
      }

      // Add trinidad-skins.xml
      out.putNextEntry(new ZipEntry(_META_INF + _TRINIDAD_SKINS_XML));
      out.write(_TRINIDAD_SKINS_CONTENT_TOP.getBytes());
      out.write(trSkinEntries.toString().getBytes());
      out.write(_TRINIDAD_SKINS_CONTENT_END.getBytes());
      out.closeEntry();

      // Add the Skin Service Strategy to the sva file -- as soon as this
      // SkinServiceStrategy appears on the classpath, the skins in this
      // JAR will be discovered
      out.putNextEntry(new ZipEntry(_META_INF + _SVA_FILE));
      out.write(_SVA_FILE_CONTENT.getBytes());
      out.closeEntry();

      // Matches the resources.skinBundle bundle-name written into every skin entry.
      out.putNextEntry(new ZipEntry(_RESOURCES + _SKINBUNDLE_PROPERTIES));
      out.write(_DEFAULT_RESOURCE_BUNDLE_COMMENT.getBytes());
      out.closeEntry();

      // Copy the resources (images, etc.) from the resource temporary dir
      // onto the Jar we're currently creating. These files are located
      // under the META-INF/adf/<skinId> directory
      ResourceUtils.zipDirectory(resourceTmpDir, out);
      }
      finally
      {
        ResourceUtils.deleteSubdirectory(resourceTmpDir);
      }
    }

    /**
     * Built-in skin: zero times, no repository, never editable.
     */
    public SkinWrapper(SkinMetadata skinMd)
    {
      _skinId          = skinMd.getId();
      _family          = skinMd.getFamily();
      _version         = skinMd.getVersion().getName();
      _displayName     = SkinningEditorInternalUtils.capitalize(_family);
      _description     = OverviewResources.get(
        "BROWSER_SKIN_EDITOR_BUILT_IN_SKIN");
      _created         = 0;
      _createdDesc     = "";
      _lastModified    = 0;
      _lastModifiedDesc = "";
      _extendedSkinName = null;
      _skinRepos       = null;
      _skinRef         = null;
      _fromSkinRepos   = false;
    }

    public SkinWrapper(
      SkinReference    skin,
      SkinRepository   skinRepos)
    {
      // Read the skin's metadata
      _skinRepos = skinRepos;
      _skinId    = skin.getId();
      _family    = skin.getFamily();
      _version   = skin.getVersion();
      _skinRef   = skin;

      Map<String, String> metadata = skin.getMetadata();

      // If the skin script didn't define its display name, use the
      // skin family as a reasonable default
      String displayName = metadata.get("displayName");
      // An empty or missing display name falls back to the family.
      if ((displayName == null) || "".equals(displayName))
        displayName = skin.getFamily();
      _displayName = displayName;

      // Define a skin description; if one wasn't provided, make
      // it clear that it's null
      String description = metadata.get("description");
      if ((description == null) || "".equals(description))
      {
        description = OverviewResources.get(
          "BROWSER_SKIN_EDITOR_NO_DESC");
      }
      _description = description;

      // Define a skin created/last modified date...
      SimpleDateFormat dt = new SimpleDateFormat("EEE, MMM d y, hh:mm a");
      Calendar cal = Calendar.getInstance();

      _created = skin.getCreatedTime();
      cal.setTimeInMillis(_created);
      _createdDesc =  dt.format(cal.getTime());

      _lastModified = skin.getLastModifiedTime();
      cal.setTimeInMillis(_lastModified);
      _lastModifiedDesc = dt.format(cal.getTime());

      // A parent found in the repository supplies its displayName metadata, which may be null.
      // Otherwise built-in parents are checked, "skyros" before "alta".
      SkinReference extendedSkin =
        _skinRepos.getSkin(SkinMatcher.builder().id(skin.getExtends()).build());
      if (extendedSkin != null)
      {
        metadata = extendedSkin.getMetadata();
        _extendedSkinName = metadata.get("displayName");
      }
      else
      {
        // Might extend out to a built-in skin
        if (SkinningEditorUtils.extendsFrom(skin, "skyros"))
          _extendedSkinName = "skyros";
        else if (SkinningEditorUtils.extendsFrom(skin, "alta"))
          _extendedSkinName = "alta";
        else  // just null
          _extendedSkinName = null;
      }

      // This is a skin that was not built-in
      _fromSkinRepos = true;
    }

    /**
     * The repository and reference fields are transient, so they are null after deserialization
     * and for built-in wrappers. These getters resolve them again by id on demand.
     */
    private SkinRepository _getSkinRepository()
    {
      if (_skinRepos == null)
        _skinRepos = SkinRepository.getCurrentInstance();
      return _skinRepos;
    }

    private SkinReference _getSkinReference()
    {
      if (_skinRef == null)
      {
        _skinRef = _getSkinRepository().getSkin(SkinMatcher.builder().id(_skinId).build());
      }
      return _skinRef;
    }

    private final String _skinId;
    private final String _family;
    private final String _version;
    private final String _displayName;
    private final long   _lastModified;
    private final String _lastModifiedDesc;
    private final long   _created;
    private final String _createdDesc;
    private final String _description;
    private final String _extendedSkinName;
    private final boolean _fromSkinRepos;
    private transient volatile SkinReference  _skinRef;
    private transient volatile SkinRepository _skinRepos;
    private volatile Boolean  _supportsEditing;
    private volatile Boolean  _supportsActivating;
  }

  // The default skin activation feature implementation.
  // NOop version, but may be overridden by platform-specific plugin
  private class DefaultSkinActivationFeature extends SkinActivationFeature
    implements Serializable
  {
  }

  // The default skin editor enablement feature implementation.
  // NOop version, but may be overridden by platform-specific plugin
  private class DefaultSkinEditorEnablementFeature
    extends SkinEditorEnablementFeature implements Serializable
  {
  }

  private static class SkinWrapComparator
    implements Comparator<SkinWrapper>, Serializable
  {
     /**
      * Newest first: compare(100, 200) returns 1, so the skin with time 200 comes first. Built-in
      * skins have time 0 and sort last.
      */
     public int compare(SkinWrapper s1, SkinWrapper s2)
     {
       long c1 = _sortByCreated ? s1.getCreated() : s1.getLastModified();
       long c2 = _sortByCreated ? s2.getCreated() : s2.getLastModified();

       // Newest first
       if (c1 == c2)
         return 0;
       else
         return (c2 - c1) > 0 ? 1 : -1;
     }

    public void setSortByCreated(boolean yes)
    {
      _sortByCreated = yes;
    }

    private boolean _sortByCreated = true;
  }

  private volatile String _sortBy = "created";
  private ComponentReference<RichListView> _resultList;
  private ComponentReference<RichInlineFrame> _previewFrame;
  private ComponentReference<RichPanelGroupLayout> _previewText;
  private ComponentReference<RichPopup> _deleteConfirmPopup;
  private ComponentReference<RichPopup> _deleteDisallowedPopup;
  private final boolean _standAloneMode;
  private final String _previewUri;
  private final SkinActivationFeature _activationFeature;
  private final SkinEditorEnablementFeature _enablementFeature;

  private volatile SkinWrapper _activeSkin;
  private volatile List<SkinWrapper> _skins;
  private volatile SkinWrapper _currentSkin;
  private final SkinWrapComparator _comparator = new SkinWrapComparator();
  /**
   * Field initializers run before the constructor body, so _plugins and _comparator already exist
   * when the constructor calls getAvailableSkins(), which filters with _plugins and sorts with
   * _comparator.
   */
  private final PluginRegistry _plugins =
    PlatformServices.getInstance().createPluginRegistry();

  private final static String _META_INF               = "META-INF/";
  private final static String _RESOURCES              = "resources/";
  private final static String _RESOURCE_PREFIX        = "adf/";
  private final static String _TRINIDAD_SKINS_XML     = "trinidad-skins.xml";
  private final static String _SVA_FILE               = "oracle.adf.common.services.ResourceService.sva";
  private final static String _SKINBUNDLE_PROPERTIES  = "skinBundle.properties";
  private final static String _SVA_FILE_CONTENT       = "oracle.adfdtinternal.view.rich.skins.discovery.SkinServiceStrategy oracle.adf.view.Skin\n";
  private final static String _TRINIDAD_SKINS_CONTENT_TOP =
    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
      "<skins xmlns=\"http://myfaces.apache.org/trinidad/skin\">\n";
  private final static String _TRINIDAD_SKINS_CONTENT_ENTRY =
    "  <skin>\n" +
      "    <id>%s</id>\n" +
      "    <family>%s</family>\n" +
      "    <extends>%s</extends>\n" +
      "    <render-kit-id>org.apache.myfaces.trinidad.desktop</render-kit-id>\n" +
      "    <style-sheet-name>%s</style-sheet-name>\n" +
    "    <bundle-name>resources.skinBundle</bundle-name>\n" +
    "  </skin>\n";
  private final static String _TRINIDAD_SKINS_CONTENT_END = "</skins>\n";
  private final static String _DEFAULT_RESOURCE_BUNDLE_COMMENT =
    "# This file may be used to define alternative text for resource\n" +
      "# strings that appear in the user interface of ADF Components.\n" +
      "# Example: To change the text that appears on the buttons of the\n" +
      "# af:dialog component from Ok and Cancel to Continue and Go Back,\n" +
      "# add the following to this file:\n" +
      "#  af_dialog.LABEL_OK = Continue\n" +
    "#  af_dialog.LABEL_CANCEL = Go Back\n";

  private static final Logger _LOGGER = Logger.getLogger(Skins.class.getName());
}
