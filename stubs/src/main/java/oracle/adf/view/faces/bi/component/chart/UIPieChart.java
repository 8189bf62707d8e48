// Stand-in for the DVT faces runtime (not served by any registry): the pieChart component.
package oracle.adf.view.faces.bi.component.chart;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

/** The pieChart component. */
public class UIPieChart extends UIChartBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIChartBase.TYPE);
  public static final PropertyKey OTHER_COLOR_KEY = TYPE.registerKey("otherColor", Object.class);
  public static final PropertyKey OTHER_THRESHOLD_KEY = TYPE.registerKey("otherThreshold", Object.class);
  public static final PropertyKey SLICE_LABEL_POSITION_KEY = TYPE.registerKey("sliceLabelPosition", Object.class);
  public static final PropertyKey SLICE_LABEL_STYLE_KEY = TYPE.registerKey("sliceLabelStyle", Object.class);
  public static final PropertyKey SORTING_KEY = TYPE.registerKey("sorting", Object.class);
  public static final PropertyKey THREE_DEFFECT_KEY = TYPE.registerKey("threeDEffect", Object.class);
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.chart.PieChart";
  public static final String COMPONENT_TYPE = "oracle.dss.adf.chart.PieChart";
  public static final String RENDERER_TYPE = "oracle.dss.adf.chart.PieChart";

  static
  {
    TYPE.lockAndRegister(COMPONENT_FAMILY, RENDERER_TYPE);
  }

  public UIPieChart()
  {
    super(RENDERER_TYPE);
  }

  protected UIPieChart(String rendererType)
  {
    super(rendererType);
  }

  public Object getOtherColor()
  {
    return getProperty(OTHER_COLOR_KEY);
  }

  public void setOtherColor(Object value)
  {
    setProperty(OTHER_COLOR_KEY, value);
  }

  public Object getOtherThreshold()
  {
    return getProperty(OTHER_THRESHOLD_KEY);
  }

  public void setOtherThreshold(Object value)
  {
    setProperty(OTHER_THRESHOLD_KEY, value);
  }

  public Object getSliceLabelPosition()
  {
    return getProperty(SLICE_LABEL_POSITION_KEY);
  }

  public void setSliceLabelPosition(Object value)
  {
    setProperty(SLICE_LABEL_POSITION_KEY, value);
  }

  public Object getSliceLabelStyle()
  {
    return getProperty(SLICE_LABEL_STYLE_KEY);
  }

  public void setSliceLabelStyle(Object value)
  {
    setProperty(SLICE_LABEL_STYLE_KEY, value);
  }

  public Object getSorting()
  {
    return getProperty(SORTING_KEY);
  }

  public void setSorting(Object value)
  {
    setProperty(SORTING_KEY, value);
  }

  public Object getThreeDEffect()
  {
    return getProperty(THREE_DEFFECT_KEY);
  }

  public void setThreeDEffect(Object value)
  {
    setProperty(THREE_DEFFECT_KEY, value);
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
