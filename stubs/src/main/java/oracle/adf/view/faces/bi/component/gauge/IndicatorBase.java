// Stand-in for the DVT faces runtime (not served by any registry): the base of the indicator of a gauge.
package oracle.adf.view.faces.bi.component.gauge;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

/** The base of the indicator of a gauge. */
public class IndicatorBase extends BaseElement
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(BaseElement.TYPE);

  public IndicatorBase()
  {
    super();
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
}
