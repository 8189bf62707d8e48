/*
 * Gives the skin manager a fixed Alta sample page as its preview URI; no other SkinningViewContext
 * behavior is changed here.
 */
package oracle.adfdtinternal.view.rich.skin.editor.config.alta;

import oracle.adf.view.rich.skin.editor.framework.SkinningViewContext;

/**
 * Alta skin manager context
 */
public class AltaSkinningViewContext
  extends SkinningViewContext
{
  public AltaSkinningViewContext()
  {
    super();
  }

  @Override
  public String getPreviewUri()
  {
    return "/faces/oracle/adfdt/view/rich/skined/samplePages/alta/SkinManagerPreviewPage1.jspx";
  }
  
}
