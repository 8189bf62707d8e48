// Stand-in for the DVT faces runtime (not served by any registry): the areaChart component.
package oracle.adf.view.faces.bi.component.chart;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

/** The areaChart component. */
public class UIAreaChart extends UIChartBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIChartBase.TYPE);
  public static final PropertyKey ANIMATION_INDICATORS_KEY = TYPE.registerKey("animationIndicators", Object.class);
  public static final PropertyKey DATA_CURSOR_BEHAVIOR_KEY = TYPE.registerKey("dataCursorBehavior", Object.class);
  public static final PropertyKey DATA_CURSOR_KEY = TYPE.registerKey("dataCursor", Object.class);
  public static final PropertyKey STACK_KEY = TYPE.registerKey("stack", Object.class);
  public static final PropertyKey TIME_AXIS_TYPE_KEY = TYPE.registerKey("timeAxisType", Object.class);
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.chart.AreaChart";
  public static final String COMPONENT_TYPE = "oracle.dss.adf.chart.AreaChart";
  public static final String RENDERER_TYPE = "oracle.dss.adf.chart.AreaChart";

  static
  {
    TYPE.lockAndRegister(COMPONENT_FAMILY, RENDERER_TYPE);
  }

  public UIAreaChart()
  {
    super(RENDERER_TYPE);
  }

  protected UIAreaChart(String rendererType)
  {
    super(rendererType);
  }

  public Object getAnimationIndicators()
  {
    return getProperty(ANIMATION_INDICATORS_KEY);
  }

  public void setAnimationIndicators(Object value)
  {
    setProperty(ANIMATION_INDICATORS_KEY, value);
  }

  public Object getDataCursorBehavior()
  {
    return getProperty(DATA_CURSOR_BEHAVIOR_KEY);
  }

  public void setDataCursorBehavior(Object value)
  {
    setProperty(DATA_CURSOR_BEHAVIOR_KEY, value);
  }

  public Object getDataCursor()
  {
    return getProperty(DATA_CURSOR_KEY);
  }

  public void setDataCursor(Object value)
  {
    setProperty(DATA_CURSOR_KEY, value);
  }

  public Object getStack()
  {
    return getProperty(STACK_KEY);
  }

  public void setStack(Object value)
  {
    setProperty(STACK_KEY, value);
  }

  public Object getTimeAxisType()
  {
    return getProperty(TIME_AXIS_TYPE_KEY);
  }

  public void setTimeAxisType(Object value)
  {
    setProperty(TIME_AXIS_TYPE_KEY, value);
  }

  @Override
  public String getFamily()
  {
    return COMPONENT_FAMILY;
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
}
