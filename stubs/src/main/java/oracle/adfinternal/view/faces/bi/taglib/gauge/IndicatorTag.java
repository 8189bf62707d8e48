// Stand-in for the DVT faces runtime (not served by any registry): JSP tag of the Indicator of a gauge.
package oracle.adfinternal.view.faces.bi.taglib.gauge;

import oracle.adf.view.faces.bi.component.gauge.BaseElement;
import oracle.adf.view.faces.bi.component.gauge.UIGauge;

/** The tag of the Indicator of the enclosing gauge. */
public class IndicatorTag extends BaseElementTag
{
  @Override
  public BaseElement getBaseElement(UIGauge uiGauge)
  {
    return uiGauge.getIndicator();
  }

  private static final long serialVersionUID = 1L;
}
