// Stand-in for the DVT faces runtime (not served by any registry): the funnelChart component.
package oracle.adf.view.faces.bi.component.chart;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

/** The funnelChart component. */
public class UIFunnelChart extends UIChartBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIChartBase.TYPE);
  public static final PropertyKey ORIENTATION_KEY = TYPE.registerKey("orientation", Object.class);
  public static final PropertyKey SLICE_GAPS_KEY = TYPE.registerKey("sliceGaps", Object.class);
  public static final PropertyKey THREE_DEFFECT_KEY = TYPE.registerKey("threeDEffect", Object.class);
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.chart.FunnelChart";
  public static final String COMPONENT_TYPE = "oracle.dss.adf.chart.FunnelChart";
  public static final String RENDERER_TYPE = "oracle.dss.adf.chart.FunnelChart";

  static
  {
    TYPE.lockAndRegister(COMPONENT_FAMILY, RENDERER_TYPE);
  }

  public UIFunnelChart()
  {
    super(RENDERER_TYPE);
  }

  protected UIFunnelChart(String rendererType)
  {
    super(rendererType);
  }

  public Object getOrientation()
  {
    return getProperty(ORIENTATION_KEY);
  }

  public void setOrientation(Object value)
  {
    setProperty(ORIENTATION_KEY, value);
  }

  public Object getSliceGaps()
  {
    return getProperty(SLICE_GAPS_KEY);
  }

  public void setSliceGaps(Object value)
  {
    setProperty(SLICE_GAPS_KEY, value);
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
