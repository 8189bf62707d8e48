package oracle.adf.view.rich.skin.editor.framework.plugin;

import oracle.adfdtinternal.view.rich.skin.editor.resource.OverviewResources;

public abstract class SkinEditorEnablementFeature
  extends SkinConfigurationFeature
{
  /**
   * Disable the skinning editor by overriding this methods with returning false.
   * @return false if you want to disable the SkinEditor in this context
   */
  public boolean isEditorEnabled()
  {
    return true;
  }

  /**
   * @return the error message to be shown when the skin editor is called from a browser
   */
  public String getErrorMessage()
  {
    // Text is looked up by key from OverviewResources; override to supply another message.
    return OverviewResources.get("BROWSER_SKIN_EDITOR_NOT_ENABLED_ERROR_MSG");
  }

}
