package oracle.adf.view.rich.skin.editor.framework.plugin;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.view.rich.skin.repository.SkinRepository;
import oracle.adf.view.rich.skin.repository.exception.UpdateException;

public abstract class SkinActivationFeature
  extends SkinConfigurationFeature
{

  /**
   * @return false if you want to hide
   */
  public boolean isActivationEnabled()
  {
    return true;
  }

  /**
   * @return the active skin of the current skin repository
   */
  public SkinRepository.ActiveSkinDescriptor getActiveSkin()
  {
    // The current repository is looked up on every call rather than cached, so the result follows
    // whichever repository is current.
    SkinRepository sr = SkinRepository.getCurrentInstance();
    return sr.getActiveSkin();
  }

  /**
   * Sets the given skin as the active skin of the current skin repository.
   */
  public void activateSkin(String skinId, String skinFamily, String skinVersion) throws UpdateException
  {
    SkinRepository sr = SkinRepository.getCurrentInstance();
    // An UpdateException from the repository reaches the caller unchanged.
    sr.setActiveSkin(skinId, skinFamily, skinVersion);
  }

  /**
   * @return true if dialog editor is used
   */
  public boolean isUsingDialog()
  {
    // Subclasses that return true should also override getDialogTaskFlowId, which otherwise
    // returns null.
    return false;
  }

  /**
   * @return the Id of the taskflow that handles the dialog editor.
   */
  public TaskFlowId getDialogTaskFlowId()
  {
    return null;
  }

}
