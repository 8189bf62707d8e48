// Stand-in for the DVT faces runtime (not served by any registry): JSP tag of the UpperLabelFrame of a gauge.
package oracle.adfinternal.view.faces.bi.taglib.gauge;

import oracle.adf.view.faces.bi.component.gauge.BaseFrame;
import oracle.adf.view.faces.bi.component.gauge.UIGauge;

/** The tag of the UpperLabelFrame of the enclosing gauge. */
public class UpperLabelFrameTag extends BaseFrameTag
{
  @Override
  public BaseFrame getBaseFrame(UIGauge uiGauge)
  {
    return uiGauge.getUpperLabelFrame();
  }

  private static final long serialVersionUID = 1L;
}
