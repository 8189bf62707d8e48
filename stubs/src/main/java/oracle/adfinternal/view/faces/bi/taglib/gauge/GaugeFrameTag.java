// Stand-in for the DVT faces runtime (not served by any registry): JSP tag of the GaugeFrame of a gauge.
package oracle.adfinternal.view.faces.bi.taglib.gauge;

import oracle.adf.view.faces.bi.component.gauge.BaseFrame;
import oracle.adf.view.faces.bi.component.gauge.UIGauge;

/** The tag of the GaugeFrame of the enclosing gauge. */
public class GaugeFrameTag extends BaseFrameTag
{
  @Override
  public BaseFrame getBaseFrame(UIGauge uiGauge)
  {
    return uiGauge.getGaugeFrame();
  }

  private static final long serialVersionUID = 1L;
}
