package oracle.adf.view.rich.skin.editor.selection;

import oracle.adf.view.rich.skin.editor.SkinSelection;

/**
 * This class denotes the default skin to be the Skyros skin family.
 */
public class DefaultSkyrosSkinSelection
  extends SkinSelection
{

  @Override
  protected String getDefaultSkinFamily()
  {
    // Family and version are fixed literals; subclass SkinSelection to choose another default.
    return "skyros";
  }

  @Override
  protected String getDefaultSkinVersion()
  {
    return "default";
  }
}
