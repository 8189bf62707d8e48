// Stand-in for the DVT faces runtime (not served by any registry): the label of a gauge that shows the metric value.
package oracle.adf.view.faces.bi.component.gauge;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/** The label of a gauge that shows the metric value. */
public class MetricLabel extends BaseLabel
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(BaseLabel.TYPE);
  public static final PropertyKey POSITION_KEY = TYPE.registerKey("position", Integer.class);

  public MetricLabel()
  {
    super();
  }

  public int getPosition()
  {
    return ComponentUtils.resolveInteger(getProperty(POSITION_KEY), 0);
  }

  public void setPosition(int value)
  {
    setProperty(POSITION_KEY, Integer.valueOf(value));
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
}
