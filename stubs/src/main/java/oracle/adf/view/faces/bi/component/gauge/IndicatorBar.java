// Stand-in for the DVT faces runtime (not served by any registry): the indicator bar of a gauge.
package oracle.adf.view.faces.bi.component.gauge;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

/** The indicator bar of a gauge. */
public class IndicatorBar extends BaseElement
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(BaseElement.TYPE);

  public IndicatorBar()
  {
    super();
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
}
