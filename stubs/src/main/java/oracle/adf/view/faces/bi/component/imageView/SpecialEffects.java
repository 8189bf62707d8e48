// Stand-in for the DVT faces runtime (not served by any registry): the special effects of a graph or gauge part: its fill type and gradient.
package oracle.adf.view.faces.bi.component.imageView;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/** The special effects of a graph or gauge part: its fill type and gradient. */
public class SpecialEffects extends BIComplexAttributeBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(BIComplexAttributeBase.TYPE);
  public static final PropertyKey FILL_TYPE_KEY = TYPE.registerKey("fillType", Integer.class);
  public static final PropertyKey GRADIENT_DIRECTION_KEY = TYPE.registerKey("gradientDirection", Integer.class);
  public static final PropertyKey GRADIENT_NUM_STOPS_KEY = TYPE.registerKey("gradientNumStops", Integer.class);

  public SpecialEffects()
  {
    super();
  }

  public int getFillType()
  {
    return ComponentUtils.resolveInteger(getProperty(FILL_TYPE_KEY), 0);
  }

  public void setFillType(int value)
  {
    setProperty(FILL_TYPE_KEY, Integer.valueOf(value));
  }

  public int getGradientDirection()
  {
    return ComponentUtils.resolveInteger(getProperty(GRADIENT_DIRECTION_KEY), 0);
  }

  public void setGradientDirection(int value)
  {
    setProperty(GRADIENT_DIRECTION_KEY, Integer.valueOf(value));
  }

  public int getGradientNumStops()
  {
    return ComponentUtils.resolveInteger(getProperty(GRADIENT_NUM_STOPS_KEY), 0);
  }

  public void setGradientNumStops(int value)
  {
    setProperty(GRADIENT_NUM_STOPS_KEY, Integer.valueOf(value));
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
}
