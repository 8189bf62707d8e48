// Stand-in for the DVT faces runtime (not served by any registry): the LED gauge: a value shown as a colored light.
package oracle.adf.view.faces.bi.component.gauge;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;

/** The LED gauge: a value shown as a colored light. */
public class UILedGauge extends UIXComponentBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
  public static final PropertyKey VALUE_KEY = TYPE.registerKey("value", Object.class);
  public static final PropertyKey MINIMUM_KEY = TYPE.registerKey("minimum", Object.class);
  public static final PropertyKey MAXIMUM_KEY = TYPE.registerKey("maximum", Object.class);
  public static final PropertyKey INLINE_STYLE_KEY = TYPE.registerKey("inlineStyle", String.class);
  public static final PropertyKey STYLE_CLASS_KEY = TYPE.registerKey("styleClass", String.class);
  public static final PropertyKey SHORT_DESC_KEY = TYPE.registerKey("shortDesc", String.class);
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.gauge.LedGauge";
  public static final String COMPONENT_TYPE = "oracle.dss.adf.gauge.LedGauge";
  public static final String RENDERER_TYPE = "oracle.dss.adf.gauge.LedGauge";

  static
  {
    TYPE.lockAndRegister(COMPONENT_FAMILY, RENDERER_TYPE);
  }

  public UILedGauge()
  {
    super(RENDERER_TYPE);
  }

  protected UILedGauge(String rendererType)
  {
    super(rendererType);
  }

  public Object getValue()
  {
    return getProperty(VALUE_KEY);
  }

  public void setValue(Object value)
  {
    setProperty(VALUE_KEY, value);
  }

  public Object getMinimum()
  {
    return getProperty(MINIMUM_KEY);
  }

  public void setMinimum(Object value)
  {
    setProperty(MINIMUM_KEY, value);
  }

  public Object getMaximum()
  {
    return getProperty(MAXIMUM_KEY);
  }

  public void setMaximum(Object value)
  {
    setProperty(MAXIMUM_KEY, value);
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

  public String getShortDesc()
  {
    return (String) getProperty(SHORT_DESC_KEY);
  }

  public void setShortDesc(String value)
  {
    setProperty(SHORT_DESC_KEY, value);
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
