// Stand-in for the DVT faces runtime (not served by any registry): a value of a spark chart.
package oracle.adf.view.faces.bi.component.graph;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/** A value of a spark chart. */
public class UISparkItem extends UIXComponentBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
  public static final PropertyKey VALUE_KEY = TYPE.registerKey("value", Number.class);
  public static final PropertyKey FLOAT_VALUE_KEY = TYPE.registerKey("floatValue", Number.class);
  public static final PropertyKey DATE_KEY = TYPE.registerKey("date", java.util.Date.class);
  public static final PropertyKey COLOR_KEY = TYPE.registerKey("color", Object.class);
  public static final PropertyKey BORDER_COLOR_KEY = TYPE.registerKey("borderColor", Object.class);
  public static final PropertyKey MARKER_SHAPE_KEY = TYPE.registerKey("markerShape", String.class);
  public static final PropertyKey MARKER_SIZE_KEY = TYPE.registerKey("markerSize", String.class);
  public static final PropertyKey MARKER_DISPLAYED_KEY = TYPE.registerKey("markerDisplayed", Boolean.class);
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.graph.SparkItem";
  public static final String COMPONENT_TYPE = "oracle.dss.adf.graph.SparkItem";
  public static final String RENDERER_TYPE = "oracle.dss.adf.graph.SparkItem";

  static
  {
    TYPE.lockAndRegister(COMPONENT_FAMILY, RENDERER_TYPE);
  }

  public UISparkItem()
  {
    super(RENDERER_TYPE);
  }

  protected UISparkItem(String rendererType)
  {
    super(rendererType);
  }

  public Number getValue()
  {
    return (Number) getProperty(VALUE_KEY);
  }

  public void setValue(Number value)
  {
    setProperty(VALUE_KEY, value);
  }

  public Number getFloatValue()
  {
    return (Number) getProperty(FLOAT_VALUE_KEY);
  }

  public void setFloatValue(Number value)
  {
    setProperty(FLOAT_VALUE_KEY, value);
  }

  public java.util.Date getDate()
  {
    return (java.util.Date) getProperty(DATE_KEY);
  }

  public void setDate(java.util.Date value)
  {
    setProperty(DATE_KEY, value);
  }

  public Object getColor()
  {
    return getProperty(COLOR_KEY);
  }

  public void setColor(Object value)
  {
    setProperty(COLOR_KEY, value);
  }

  public Object getBorderColor()
  {
    return getProperty(BORDER_COLOR_KEY);
  }

  public void setBorderColor(Object value)
  {
    setProperty(BORDER_COLOR_KEY, value);
  }

  public String getMarkerShape()
  {
    return (String) getProperty(MARKER_SHAPE_KEY);
  }

  public void setMarkerShape(String value)
  {
    setProperty(MARKER_SHAPE_KEY, value);
  }

  public String getMarkerSize()
  {
    return (String) getProperty(MARKER_SIZE_KEY);
  }

  public void setMarkerSize(String value)
  {
    setProperty(MARKER_SIZE_KEY, value);
  }

  public boolean isMarkerDisplayed()
  {
    return ComponentUtils.resolveBoolean(getProperty(MARKER_DISPLAYED_KEY), false);
  }

  public void setMarkerDisplayed(boolean value)
  {
    setProperty(MARKER_DISPLAYED_KEY, Boolean.valueOf(value));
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
