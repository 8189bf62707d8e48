/*
 * Backs an editor form for the skin whose id is stored under "skinId" in the page flow scope, and
 * saves a copy of that skin under a new display name. The constructor checks editor permissions,
 * reads the id once into a final field, and preloads the skin's displayName and description
 * metadata, which the form then edits through the setters. saveAs looks the skin up again by that
 * id, creates a new skin with the same extends value, and transfers the old skin's contents with
 * fresh metadata into it. It returns an empty string when a create problem is reported and "close"
 * otherwise.
 */
package oracle.adfdtinternal.view.rich.skin.editor.bean;

import java.io.IOException;
import java.util.HashMap;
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
import oracle.adf.view.rich.skin.repository.utils.TransferUtils;
import oracle.adfdtinternal.view.rich.skin.editor.SkinningEditorInternalUtils;
import oracle.adfdtinternal.view.rich.skin.editor.framework.PlatformServices;

/**
 * This class represents the current skin, if one exists.
 */
public class CurrentSkin
{
  /**
   * Runs the permission check before any scope or repository access. When no skin matches the id,
   * name and description stay null, so the form starts empty.
   */
  public CurrentSkin()
  {
    SkinningEditorInternalUtils.checkEditorPermissions();
    
    PlatformServices pf = PlatformServices.getInstance();
    _skinId = (String)pf.getPageFlowScope().get("skinId");
    
    SkinMatcher skinMatcher = SkinMatcher.builder().id(_skinId).build();
    SkinReference currSkin = pf.getCurrentSkinRepository().getSkin(skinMatcher);
    if (currSkin != null)
    {
      _name = (String)currSkin.getMetadata().get("displayName");
      _description = (String)currSkin.getMetadata().get("description");
    }
  }
  
  public String getName()
  {
    return _name;
  }

  public void setName(String name)
  {
    this._name = name;
  }

  public String getDescription()
  {
    return _description;
  }

  public void setDescription(String description)
  {
    this._description = description;
  }
  
  public String saveAs()
  {
    // Looks the skin up again instead of reusing constructor state; if the id no longer matches a
    // skin, the skinName field gets a validation message and nothing is created.
    SkinRepository skinRepository = SkinRepository.getCurrentInstance();
    
    SkinMatcher skinMatcher = SkinMatcher.builder().id(_skinId).build();
    SkinReference currSkinRef = skinRepository.getSkin(skinMatcher);
    
    if (currSkinRef == null)
    {
      SkinningEditorInternalUtils.addComponentValidationMessage("skinName", 
                                                      "bbse_ui_skinNoLongerExistsSummary",
                                                      "bbse_ui_skinNoLongerExistsDetail");
      
      return "";
    }
    
    String displayName = getName();
    // The new skin's family is derived from the edited display name, and its version is fixed at
    // 1.0, independent of the current skin's own family and version.
    String skinFamily  = SkinningEditorInternalUtils.convertToSkinFamily(displayName); 
    try
    {      
      // the new skin extends the same parent as the current skin
      String           baseVersion = "1.0";
      CreateOptions    co          = CreateOptions.builder().family(skinFamily)
                                                            .version(baseVersion)
                                                            .extendsSkin(currSkinRef.getExtends())
                                                            .build();
      SkinReference    newSkinRef  = skinRepository.createSkin(co);
      
      // Add in the displayName:
      Map<String, String> metadata = new HashMap<String, String>(7); // avoid resizing
      metadata.put("displayName", displayName);

      if (_description != null)
        metadata.put("description", _description);
      
      // The editor marker goes into the same map as displayName and description, so it becomes
      // part of the new skin's metadata.
      SkinningEditorInternalUtils.markAsCreatedByEditor(metadata);
      SaveOptions       so          = SaveOptions.builder().metadata(metadata, true)
                                                           .build();
      
      // copy the current skin's contents into the new skin
      TransferUtils.transfer(so, currSkinRef, newSkinRef);      
    }
    catch (CreateException e)
    {
      // Only a duplicate skin is reported as a duplicate name. Other create failures are logged.
      if (CreateException.Reason.DUPLICATE_SKIN.equals(e.getReason()))
        SkinningEditorInternalUtils.addComponentValidationMessage("skinName", 
                                                        "bbse_ui_duplicateSkinNameSummary",
                                                        "bbse_ui_duplicateSkinNameDetail");
      else
        _LOGGER.log(Level.SEVERE, e.getLocalizedMessage(), e);
      return "";
    }
    catch (UpdateException e)
    {
      _LOGGER.log(Level.SEVERE, e.getLocalizedMessage(), e);
    }
    catch (IOException e)
    {
      _LOGGER.log(Level.SEVERE, e.getLocalizedMessage(), e);
    }
    
    return "close";
  }
  
  /**
   * Read once at construction; saveAs depends on it to find the source skin again.
   */
  private final String _skinId;
  
  /**
   * Volatile, so values set by the form are visible to whichever thread later runs saveAs.
   */
  private volatile String _name;
  private volatile String _description;
  
  private static final Logger _LOGGER = Logger.getLogger(CurrentSkin.class.getName());
}
