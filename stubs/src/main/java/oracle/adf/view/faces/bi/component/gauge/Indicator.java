// Stand-in for the DVT faces runtime (not served by any registry): the indicator (needle) of a gauge.
package oracle.adf.view.faces.bi.component.gauge;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

/** The indicator (needle) of a gauge. */
public class Indicator extends BaseElement
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(BaseElement.TYPE);

  public Indicator()
  {
    super();
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
}
