/*
 * Backs a form that creates a new skin extending a chosen base skin. The constructor fixes the
 * candidate base skins (two built-ins, then every repository skin) and a parallel list of their
 * families. It then preselects the family of the skin whose id is in the page flow scope, or the
 * first family. setSkinFamily derives the version list and default version from the candidates.
 * createSkin maps the chosen family and version back to a skin id, creates the skin and saves its
 * metadata.
 */
package oracle.adfdtinternal.view.rich.skin.editor.bean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.adf.view.rich.skin.repository.CreateOptions;
import oracle.adf.view.rich.skin.repository.SaveOptions;
import oracle.adf.view.rich.skin.repository.SkinMatcher;
import oracle.adf.view.rich.skin.repository.SkinReference;
import oracle.adf.view.rich.skin.repository.SkinRepository;
import oracle.adf.view.rich.skin.repository.exception.CreateException;
import oracle.adf.view.rich.skin.repository.exception.UpdateException;
import oracle.adfdtinternal.view.rich.skin.editor.SkinningEditorInternalUtils;
import oracle.adfdtinternal.view.rich.skin.editor.bean.Skins.SkinDescriptor;
import oracle.adfdtinternal.view.rich.skin.editor.framework.PlatformServices;

/**
 * This class represents a new skin that will be created by the framework
 */
public class NewSkin
{
  /**
   * The two built-in descriptors come first, so index 0 of the family list is always "alta" and
   * the fallback at the end of the constructor always has an element.
   */
  public NewSkin()
  {
    SkinningEditorInternalUtils.checkEditorPermissions();
    
    List<SkinDescriptor> availableSkins = new ArrayList<SkinDescriptor>();
    // add builtins:
    SkinDescriptor[] builtInSkins = {new SkinDescriptor("alta-v1.desktop", "alta", "v1"),
                                     new SkinDescriptor("skyros-v1.desktop", "skyros", "v1")};
    for (SkinDescriptor skinDesc : builtInSkins)
      availableSkins.add(skinDesc);
    
    // add those available in skin repository
    SkinRepository  skinRepos       = SkinRepository.getCurrentInstance();
    Collection<SkinReference> skinReposSkins = skinRepos.getSkins();
    for (SkinReference sr : skinReposSkins)
      availableSkins.add(new SkinDescriptor(sr.getId(), sr.getFamily(), sr.getVersion()));
    
    // Make list unmodifiable
    _availableSkins = Collections.unmodifiableList(availableSkins);
    
    // populate the available families
    List<String> availableSkinFamilies = new ArrayList<String>(_availableSkins.size());    
    // One entry is added per descriptor, so a family with several versions appears several times,
    // in the same order as _availableSkins.
    for (SkinDescriptor skinDesc : _availableSkins)
    {
      availableSkinFamilies.add(skinDesc.getSkinFamily()); 
    }
    
    // flip into an unmodifiable list
    _availableSkinFamilies = Collections.unmodifiableList(availableSkinFamilies);
    
    // try and locate the current Skin ID so the proper skin-family/version can be set:
    PlatformServices pf = PlatformServices.getInstance();
    String skinFamily = null;
    String skinId = (String)pf.getPageFlowScope().get("skinId");

    // Built-in ids are matched against the fixed array first; the repository is queried only when
    // none matches. Example: id "skyros-v1.desktop" yields family "skyros" with no repository
    // lookup.
    if (skinId != null)
    {
      for (SkinDescriptor skinDesc : builtInSkins)
      {
        if (skinId.equals(skinDesc.getSkinId()))
        {
          skinFamily = skinDesc.getSkinFamily();
          break;
        }            
      }
      
      if (skinFamily == null)
      {
        // look in the host application and try and find the existing skin
        SkinMatcher skinMatcher = SkinMatcher.builder().id(skinId).build();        
        SkinReference skinRef = skinRepos.getSkin(skinMatcher);
        // An unknown id is only logged; skinFamily stays null and the first family is used.
        if (skinRef == null)
        {
          _LOGGER.log(Level.SEVERE, "The skin ID for the current skin does not exist.");
        }
        else
        {
          skinFamily = skinRef.getFamily();
        }
      }
    }
    
    // Going through the setter also fills the version list and current version.
    setSkinFamily(skinFamily != null ? skinFamily : _availableSkinFamilies.get(0));
  }
  
  public void setName(String name)
  {
    this._name = name;
  }

  public String getName()
  {
    return _name;
  }
  
  public void setDescription(String description)
  {
    this._description = description;
  }

  public String getDescription()
  {
    return _description;
  }
  
  public List<String> getSkinFamilies()
  {
    return _availableSkinFamilies;
  }
  
  public List<String> getSkinVersions()
  {
    return _availableSkinVersions;
  }

  public String getSkinFamily()
  {
    return _currentSkinFamily;
  }

  /**
   * Null is rejected because the loop below calls equals on the stored family.
   */
  public void setSkinFamily(String skinFamily)
  {
    if (skinFamily == null)
      throw new NullPointerException("skinFamily was passed in null");
    
    this._currentSkinFamily = skinFamily;
    
    List<String> versions = new ArrayList<String>();
    String currentVersion = null;
    // Versions are collected in candidate order and the first match becomes current. For example,
    // family "skyros" with only the built-in gives ["v1"] and current "v1". A family with no
    // candidates leaves an empty list and a null version.
    for (SkinDescriptor sd : _availableSkins)
    {
      if (_currentSkinFamily.equals(sd.getSkinFamily()))
      {
        String version = sd.getSkinVersion();
        currentVersion = (currentVersion == null) ? version : currentVersion;
        versions.add(version);
      }
    }
    
    // set the available versions
    _availableSkinVersions = Collections.unmodifiableList(versions);
    
    // set the current value to the first one in the list
    _currentVersion = currentVersion;
  }

  public String getSkinVersion()
  {
    return _currentVersion;
  }

  /**
   * The value is not checked against getSkinVersions; createSkin throws a NullPointerException if
   * no candidate has this family and version.
   */
  public void setSkinVersion(String currentVersion)
  {
    this._currentVersion = currentVersion;
  }
  
  /**
   * The chosen family and version only select which skin is extended; the new skin's own family
   * comes from the display name, with version 1.0.
   */
  public String createSkin()
  {
    SkinRepository skinRepository = SkinRepository.getCurrentInstance();
    String displayName = getName();
    String skinFamily  = SkinningEditorInternalUtils.convertToSkinFamily(displayName); 
    String extendsSkinFamily = getSkinFamily();
    String extendsSkinVersion = getSkinVersion();
    // The family must be non-null here, since equals is called on it. The family
    // cannot be null because setSkinFamily rejects null, but the version can be.
    String extendsSkinId = null;    

    // look up the skin id:
    for (SkinDescriptor sd : _availableSkins)
    {
      // The first candidate matching both family and version wins. Versions are compared
      // null-safely because setSkinFamily can leave the version null.
      if (extendsSkinFamily.equals(sd.getSkinFamily()))
      {
        if (extendsSkinVersion == null ? sd.getSkinVersion() == null
                                       : extendsSkinVersion.equals(sd.getSkinVersion()))
        {
          // found it:
          extendsSkinId = sd.getSkinId();
          break;  
        }
      }
    }
    // Thrown for a family and version pair absent from the candidates, before anything is created
    // in the repository.
    if (extendsSkinId == null)
    {
      throw new NullPointerException("Attempted to extend skin " + extendsSkinFamily + "/" +
                                     extendsSkinVersion + " but could not locate it");
      
    }
    try
    {
      String CUR_SKIN_VERSION = "1.0";
      CreateOptions co = CreateOptions.builder().family(skinFamily).version(CUR_SKIN_VERSION).extendsSkin(extendsSkinId).build();         
      SkinReference newSkinRef  = skinRepository.createSkin(co);

      // Add in the displayName:
      Map<String, String> metadata = new HashMap<String, String>(7); // avoid resizing
      metadata.put("displayName", displayName);

      if (_description != null)
        metadata.put("description", _description);
      
      SkinningEditorInternalUtils.markAsCreatedByEditor(metadata);
      // Unlike CurrentSkin.saveAs, nothing is transferred from the base skin; only the metadata is
      // saved on the new reference.
      newSkinRef.save(SaveOptions.builder().metadata(metadata, false).build());
    }
    catch (CreateException e)
    {
      if (CreateException.Reason.DUPLICATE_SKIN.equals(e.getReason()))
        SkinningEditorInternalUtils.addComponentValidationMessage("skinName", 
                                                        "bbse_ui_duplicateSkinNameSummary",
                                                        "bbse_ui_duplicateSkinNameDetail");
      else
      {
        _LOGGER.log(Level.SEVERE,
                    e.getLocalizedMessage(),
                    e);
      }

      // Any create failure returns an empty string, whether reported on skinName or only logged.
      // An UpdateException from the save is logged and still ends in "close".
      return "";
    }
    catch (UpdateException e)
    {
      _LOGGER.log(Level.SEVERE,
                  e.getLocalizedMessage(),
                  e);
    }
    
    return "close";
  }

  private volatile String _name;
  private volatile String _description;
  /**
   * Fixed at construction: the built-ins followed by the repository skins present when the bean
   * was made.
   */
  private final List<SkinDescriptor> _availableSkins;
  private final List<String> _availableSkinFamilies;
  private volatile String _currentSkinFamily;
  /**
   * Replaced with a new unmodifiable list each time setSkinFamily runs.
   */
  private volatile List<String> _availableSkinVersions;
  private volatile String _currentVersion;
  
  private static final Logger _LOGGER = Logger.getLogger(NewSkin.class.getName());
}
