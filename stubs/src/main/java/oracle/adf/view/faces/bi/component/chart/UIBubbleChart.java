// Stand-in for the DVT faces runtime (not served by any registry): the bubbleChart component.
package oracle.adf.view.faces.bi.component.chart;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

/** The bubbleChart component. */
public class UIBubbleChart extends UIChartBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIChartBase.TYPE);
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.chart.BubbleChart";
  public static final String COMPONENT_TYPE = "oracle.dss.adf.chart.BubbleChart";
  public static final String RENDERER_TYPE = "oracle.dss.adf.chart.BubbleChart";

  static
  {
    TYPE.lockAndRegister(COMPONENT_FAMILY, RENDERER_TYPE);
  }

  public UIBubbleChart()
  {
    super(RENDERER_TYPE);
  }

  protected UIBubbleChart(String rendererType)
  {
    super(rendererType);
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
