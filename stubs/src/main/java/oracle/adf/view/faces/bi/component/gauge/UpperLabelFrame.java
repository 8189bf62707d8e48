// Stand-in for the DVT faces runtime (not served by any registry): the frame of the upper label of a gauge.
package oracle.adf.view.faces.bi.component.gauge;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

/** The frame of the upper label of a gauge. */
public class UpperLabelFrame extends BaseFrame
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(BaseFrame.TYPE);

  public UpperLabelFrame()
  {
    super();
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
}
