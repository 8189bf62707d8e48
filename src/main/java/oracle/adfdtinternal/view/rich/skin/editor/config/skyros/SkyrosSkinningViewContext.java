/*
 * Gives the skin manager a fixed Skyros sample page as its preview URI; no other
 * SkinningViewContext behavior is changed here.
 */
package oracle.adfdtinternal.view.rich.skin.editor.config.skyros;

import oracle.adf.view.rich.skin.editor.framework.SkinningViewContext;

/**
 * Skyros skin manager context
 */
public class SkyrosSkinningViewContext
  extends SkinningViewContext
{
  public SkyrosSkinningViewContext()
  {
    super();
  }

  @Override
  public String getPreviewUri()
  {
    return "/faces/oracle/adfdt/view/rich/skined/samplePages/skyros/SkinManagerPreviewPage1.jspx";
  }

}
