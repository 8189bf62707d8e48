// Stand-in for the DVT faces runtime (not served by any registry): base of the spark chart: a small chart of the values of its spark item children, with thresholds and reference objects.
package oracle.adf.view.faces.bi.component.graph;

import javax.el.MethodExpression;
import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;

/** Base of the spark chart: a small chart of the values of its spark item children, with thresholds and reference objects. */
public abstract class UISparkChart extends UIXComponentBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
  public static final PropertyKey SUB_TYPE_KEY = TYPE.registerKey("subType", String.class, "line");
  public static final PropertyKey COLOR_KEY = TYPE.registerKey("color", Object.class);
  public static final PropertyKey AREA_COLOR_KEY = TYPE.registerKey("areaColor", Object.class);
  public static final PropertyKey LINE_STYLE_KEY = TYPE.registerKey("lineStyle", String.class);
  public static final PropertyKey LINE_TYPE_KEY = TYPE.registerKey("lineType", String.class);
  public static final PropertyKey LINE_WIDTH_KEY = TYPE.registerKey("lineWidth", Object.class);
  public static final PropertyKey MARKERS_KEY = TYPE.registerKey("markers", String.class);
  public static final PropertyKey FIRST_MARKER_COLOR_KEY = TYPE.registerKey("firstMarkerColor", Object.class);
  public static final PropertyKey LAST_MARKER_COLOR_KEY = TYPE.registerKey("lastMarkerColor", Object.class);
  public static final PropertyKey HIGH_MARKER_COLOR_KEY = TYPE.registerKey("highMarkerColor", Object.class);
  public static final PropertyKey LOW_MARKER_COLOR_KEY = TYPE.registerKey("lowMarkerColor", Object.class);
  public static final PropertyKey AXIS_SCALED_FROM_BASELINE_KEY = TYPE.registerKey("axisScaledFromBaseline", String.class);
  public static final PropertyKey NO_DATA_ERROR_TEXT_KEY = TYPE.registerKey("noDataErrorText", String.class);
  public static final PropertyKey TOOLTIP_KEY = TYPE.registerKey("tooltip", String.class);
  public static final PropertyKey SHORT_DESC_KEY = TYPE.registerKey("shortDesc", String.class);
  public static final PropertyKey INLINE_STYLE_KEY = TYPE.registerKey("inlineStyle", String.class);
  public static final PropertyKey STYLE_CLASS_KEY = TYPE.registerKey("styleClass", String.class);
  public static final PropertyKey CONTENT_DELIVERY_KEY = TYPE.registerKey("contentDelivery", String.class);
  public static final PropertyKey CLICK_ACTION_KEY = TYPE.registerKey("clickAction", javax.el.MethodExpression.class, PropertyKey.CAP_NOT_BOUND);
  public static final PropertyKey CLICK_LISTENER_KEY = TYPE.registerKey("clickListener", javax.el.MethodExpression.class, PropertyKey.CAP_NOT_BOUND);
  public static final PropertyKey THRESHOLD_SET_KEY = TYPE.registerKey("thresholdSet", ThresholdSet.class, PropertyKey.CAP_NOT_BOUND | PropertyKey.CAP_STATE_HOLDER);
  public static final PropertyKey REFERENCE_OBJECT_SET_KEY = TYPE.registerKey("referenceObjectSet", ReferenceObjectSet.class, PropertyKey.CAP_NOT_BOUND | PropertyKey.CAP_STATE_HOLDER);

  protected UISparkChart(String rendererType)
  {
    super(rendererType);
  }

  public String getSubType()
  {
    return (String) getProperty(SUB_TYPE_KEY);
  }

  public void setSubType(String value)
  {
    setProperty(SUB_TYPE_KEY, value);
  }

  public Object getColor()
  {
    return getProperty(COLOR_KEY);
  }

  public void setColor(Object value)
  {
    setProperty(COLOR_KEY, value);
  }

  public Object getAreaColor()
  {
    return getProperty(AREA_COLOR_KEY);
  }

  public void setAreaColor(Object value)
  {
    setProperty(AREA_COLOR_KEY, value);
  }

  public String getLineStyle()
  {
    return (String) getProperty(LINE_STYLE_KEY);
  }

  public void setLineStyle(String value)
  {
    setProperty(LINE_STYLE_KEY, value);
  }

  public String getLineType()
  {
    return (String) getProperty(LINE_TYPE_KEY);
  }

  public void setLineType(String value)
  {
    setProperty(LINE_TYPE_KEY, value);
  }

  public Object getLineWidth()
  {
    return getProperty(LINE_WIDTH_KEY);
  }

  public void setLineWidth(Object value)
  {
    setProperty(LINE_WIDTH_KEY, value);
  }

  public String getMarkers()
  {
    return (String) getProperty(MARKERS_KEY);
  }

  public void setMarkers(String value)
  {
    setProperty(MARKERS_KEY, value);
  }

  public Object getFirstMarkerColor()
  {
    return getProperty(FIRST_MARKER_COLOR_KEY);
  }

  public void setFirstMarkerColor(Object value)
  {
    setProperty(FIRST_MARKER_COLOR_KEY, value);
  }

  public Object getLastMarkerColor()
  {
    return getProperty(LAST_MARKER_COLOR_KEY);
  }

  public void setLastMarkerColor(Object value)
  {
    setProperty(LAST_MARKER_COLOR_KEY, value);
  }

  public Object getHighMarkerColor()
  {
    return getProperty(HIGH_MARKER_COLOR_KEY);
  }

  public void setHighMarkerColor(Object value)
  {
    setProperty(HIGH_MARKER_COLOR_KEY, value);
  }

  public Object getLowMarkerColor()
  {
    return getProperty(LOW_MARKER_COLOR_KEY);
  }

  public void setLowMarkerColor(Object value)
  {
    setProperty(LOW_MARKER_COLOR_KEY, value);
  }

  public String getAxisScaledFromBaseline()
  {
    return (String) getProperty(AXIS_SCALED_FROM_BASELINE_KEY);
  }

  public void setAxisScaledFromBaseline(String value)
  {
    setProperty(AXIS_SCALED_FROM_BASELINE_KEY, value);
  }

  public String getNoDataErrorText()
  {
    return (String) getProperty(NO_DATA_ERROR_TEXT_KEY);
  }

  public void setNoDataErrorText(String value)
  {
    setProperty(NO_DATA_ERROR_TEXT_KEY, value);
  }

  public String getTooltip()
  {
    return (String) getProperty(TOOLTIP_KEY);
  }

  public void setTooltip(String value)
  {
    setProperty(TOOLTIP_KEY, value);
  }

  public String getShortDesc()
  {
    return (String) getProperty(SHORT_DESC_KEY);
  }

  public void setShortDesc(String value)
  {
    setProperty(SHORT_DESC_KEY, value);
  }

  public String getInlineStyle()
  {
    return (String) getProperty(INLINE_STYLE_KEY);
  }

  public void setInlineStyle(String value)
  {
    setProperty(INLINE_STYLE_KEY, value);
  }

  public String getStyleClass()
  {
    return (String) getProperty(STYLE_CLASS_KEY);
  }

  public void setStyleClass(String value)
  {
    setProperty(STYLE_CLASS_KEY, value);
  }

  public String getContentDelivery()
  {
    return (String) getProperty(CONTENT_DELIVERY_KEY);
  }

  public void setContentDelivery(String value)
  {
    setProperty(CONTENT_DELIVERY_KEY, value);
  }

  public javax.el.MethodExpression getClickAction()
  {
    return (javax.el.MethodExpression) getProperty(CLICK_ACTION_KEY);
  }

  public void setClickAction(javax.el.MethodExpression value)
  {
    setProperty(CLICK_ACTION_KEY, value);
  }

  public javax.el.MethodExpression getClickListener()
  {
    return (javax.el.MethodExpression) getProperty(CLICK_LISTENER_KEY);
  }

  public void setClickListener(javax.el.MethodExpression value)
  {
    setProperty(CLICK_LISTENER_KEY, value);
  }

  public ThresholdSet getThresholdSet()
  {
    return (ThresholdSet) getProperty(THRESHOLD_SET_KEY);
  }

  public void setThresholdSet(ThresholdSet value)
  {
    setProperty(THRESHOLD_SET_KEY, value);
  }

  public ReferenceObjectSet getReferenceObjectSet()
  {
    return (ReferenceObjectSet) getProperty(REFERENCE_OBJECT_SET_KEY);
  }

  public void setReferenceObjectSet(ReferenceObjectSet value)
  {
    setProperty(REFERENCE_OBJECT_SET_KEY, value);
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
}
