// Stand-in for Oracle ADF Faces (not served by any registry): rich date input.
package oracle.adf.view.rich.component.rich.input;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.core.input.CoreInputDate;

public class RichInputDate extends CoreInputDate
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(CoreInputDate.TYPE);
  public static final PropertyKey PLACEHOLDER_KEY = TYPE.registerKey("placeholder", String.class);
  public static final PropertyKey MIN_VALUE_KEY = TYPE.registerKey("minValue", java.util.Date.class);
  public static final PropertyKey MAX_VALUE_KEY = TYPE.registerKey("maxValue", java.util.Date.class);
  public static final PropertyKey VISIBLE_KEY = TYPE.registerKey("visible", Boolean.class, Boolean.TRUE);
  public static final PropertyKey CLIENT_COMPONENT_KEY = TYPE.registerKey("clientComponent", Boolean.class, Boolean.FALSE);
  public static final PropertyKey CLIENT_LISTENERS_KEY = TYPE.registerKey("clientListeners", oracle.adf.view.rich.event.ClientListenerSet.class);
  public static final PropertyKey CLIENT_ATTRIBUTES_KEY = TYPE.registerKey("clientAttributes", java.util.Set.class);
  public static final String COMPONENT_FAMILY = CoreInputDate.COMPONENT_FAMILY;
  public static final String COMPONENT_TYPE = "oracle.adf.RichInputDate";

  static
  {
    TYPE.lock();
  }

  public RichInputDate()
  {
    this("org.apache.myfaces.trinidad.Date");
  }

  protected RichInputDate(String rendererType)
  {
    super(rendererType);
  }

  public String getPlaceholder()
  {
    return (String) getProperty(PLACEHOLDER_KEY);
  }

  public void setPlaceholder(String value)
  {
    setProperty(PLACEHOLDER_KEY, value);
  }

  public java.util.Date getMinValue()
  {
    return (java.util.Date) getProperty(MIN_VALUE_KEY);
  }

  public void setMinValue(java.util.Date value)
  {
    setProperty(MIN_VALUE_KEY, value);
  }

  /** The minimum as any value; a Date (or a time in milliseconds) is kept, anything else clears it. */
  public void setMinValue(Object value)
  {
    setMinValue(org.apache.myfaces.trinidad.util.ComponentUtils.resolveDate(value));
  }

  public java.util.Date getMaxValue()
  {
    return (java.util.Date) getProperty(MAX_VALUE_KEY);
  }

  public void setMaxValue(java.util.Date value)
  {
    setProperty(MAX_VALUE_KEY, value);
  }

  public void setMaxValue(Object value)
  {
    setMaxValue(org.apache.myfaces.trinidad.util.ComponentUtils.resolveDate(value));
  }

  public boolean isVisible()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveBoolean(getProperty(VISIBLE_KEY), true);
  }

  public void setVisible(boolean value)
  {
    setProperty(VISIBLE_KEY, value ? Boolean.TRUE : Boolean.FALSE);
  }

  public boolean isClientComponent()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveBoolean(getProperty(CLIENT_COMPONENT_KEY), false);
  }

  public void setClientComponent(boolean value)
  {
    setProperty(CLIENT_COMPONENT_KEY, value ? Boolean.TRUE : Boolean.FALSE);
  }

  public oracle.adf.view.rich.event.ClientListenerSet getClientListeners()
  {
    return (oracle.adf.view.rich.event.ClientListenerSet) getProperty(CLIENT_LISTENERS_KEY);
  }

  public void setClientListeners(oracle.adf.view.rich.event.ClientListenerSet value)
  {
    setProperty(CLIENT_LISTENERS_KEY, value);
  }

  public java.util.Set getClientAttributes()
  {
    return (java.util.Set) getProperty(CLIENT_ATTRIBUTES_KEY);
  }

  public void setClientAttributes(java.util.Set value)
  {
    setProperty(CLIENT_ATTRIBUTES_KEY, value);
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
