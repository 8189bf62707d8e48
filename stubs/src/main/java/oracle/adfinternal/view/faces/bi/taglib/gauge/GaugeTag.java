// Stand-in for the DVT faces runtime (not served by any registry): JSP tag of the (image view) gauge component.
package oracle.adfinternal.view.faces.bi.taglib.gauge;

import oracle.adf.view.faces.bi.component.gauge.UIGauge;

import org.apache.myfaces.trinidad.webapp.UIXComponentELTag;

/** The tag of the gauge component; its part tags find the gauge through it. */
public class GaugeTag extends UIXComponentELTag
{
  @Override
  public String getComponentType()
  {
    return UIGauge.COMPONENT_TYPE;
  }

  @Override
  public String getRendererType()
  {
    return UIGauge.COMPONENT_TYPE;
  }
}
