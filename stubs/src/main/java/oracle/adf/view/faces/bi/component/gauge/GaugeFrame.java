// Stand-in for the DVT faces runtime (not served by any registry): the frame around a gauge.
package oracle.adf.view.faces.bi.component.gauge;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

/** The frame around a gauge. */
public class GaugeFrame extends BaseFrame
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(BaseFrame.TYPE);

  public GaugeFrame()
  {
    super();
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
}
