// Stand-in for the DVT faces runtime (not served by any registry): JSP tag of the LowerLabelFrame of a gauge.
package oracle.adfinternal.view.faces.bi.taglib.gauge;

import oracle.adf.view.faces.bi.component.gauge.BaseFrame;
import oracle.adf.view.faces.bi.component.gauge.UIGauge;

/** The tag of the LowerLabelFrame of the enclosing gauge. */
public class LowerLabelFrameTag extends BaseFrameTag
{
  @Override
  public BaseFrame getBaseFrame(UIGauge uiGauge)
  {
    return uiGauge.getLowerLabelFrame();
  }

  private static final long serialVersionUID = 1L;
}
