// Stand-in for the DVT faces runtime (not served by any registry): base of the (image view) gauge: its gauge view and its parts (frames, backgrounds, plot area, indicator...), made on first use and saved with its state.
package oracle.adf.view.faces.bi.component.gauge;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adf.view.faces.bi.component.imageView.UIImageView;
import oracle.dss.dataView.ImageView;
import oracle.dss.gauge.CommonGauge;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

/** Base of the image view gauge. */
public abstract class CoreGauge extends UIImageView
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIImageView.TYPE);
  public static final PropertyKey PLOT_AREA_KEY = _part("plotArea", PlotArea.class);
  public static final PropertyKey GAUGE_BACKGROUND_KEY = _part("gaugeBackground", GaugeBackground.class);
  public static final PropertyKey GAUGE_SET_BACKGROUND_KEY = _part("gaugeSetBackground", GaugeSetBackground.class);
  public static final PropertyKey GAUGE_FRAME_KEY = _part("gaugeFrame", GaugeFrame.class);
  public static final PropertyKey LOWER_LABEL_FRAME_KEY = _part("lowerLabelFrame", LowerLabelFrame.class);
  public static final PropertyKey UPPER_LABEL_FRAME_KEY = _part("upperLabelFrame", UpperLabelFrame.class);
  public static final PropertyKey INDICATOR_KEY = _part("indicator", Indicator.class);
  public static final PropertyKey INDICATOR_BAR_KEY = _part("indicatorBar", IndicatorBar.class);
  public static final PropertyKey INDICATOR_BASE_KEY = _part("indicatorBase", IndicatorBase.class);
  public static final PropertyKey LEGEND_AREA_KEY = _part("legendArea", LegendArea.class);
  public static final PropertyKey METRIC_LABEL_KEY = _part("metricLabel", MetricLabel.class);

  protected CoreGauge(String rendererType)
  {
    super(rendererType);
  }

  @Override
  public ImageView getImageView()
  {
    return m_commonGauge;
  }

  public PlotArea getPlotArea()
  {
    return _get(PLOT_AREA_KEY, PlotArea.class);
  }

  public GaugeBackground getGaugeBackground()
  {
    return _get(GAUGE_BACKGROUND_KEY, GaugeBackground.class);
  }

  public GaugeSetBackground getGaugeSetBackground()
  {
    return _get(GAUGE_SET_BACKGROUND_KEY, GaugeSetBackground.class);
  }

  public GaugeFrame getGaugeFrame()
  {
    return _get(GAUGE_FRAME_KEY, GaugeFrame.class);
  }

  public LowerLabelFrame getLowerLabelFrame()
  {
    return _get(LOWER_LABEL_FRAME_KEY, LowerLabelFrame.class);
  }

  public UpperLabelFrame getUpperLabelFrame()
  {
    return _get(UPPER_LABEL_FRAME_KEY, UpperLabelFrame.class);
  }

  public Indicator getIndicator()
  {
    return _get(INDICATOR_KEY, Indicator.class);
  }

  public IndicatorBar getIndicatorBar()
  {
    return _get(INDICATOR_BAR_KEY, IndicatorBar.class);
  }

  public IndicatorBase getIndicatorBase()
  {
    return _get(INDICATOR_BASE_KEY, IndicatorBase.class);
  }

  public LegendArea getLegendArea()
  {
    return _get(LEGEND_AREA_KEY, LegendArea.class);
  }

  public MetricLabel getMetricLabel()
  {
    return _get(METRIC_LABEL_KEY, MetricLabel.class);
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }

  private <T extends BIComplexAttributeBase> T _get(PropertyKey key, Class<T> type)
  {
    Object part = getProperty(key);
    if (part == null)
    {
      try
      {
        part = type.newInstance();
      }
      catch (ReflectiveOperationException e)
      {
        throw new IllegalStateException(e);
      }
      setProperty(key, part);
    }
    return type.cast(part);
  }

  private static PropertyKey _part(String name, Class<?> type)
  {
    return TYPE.registerKey(name, type, PropertyKey.CAP_NOT_BOUND | PropertyKey.CAP_STATE_HOLDER);
  }

  /** The gauge view that draws this component. */
  protected final CommonGauge m_commonGauge = new CommonGauge();
}
