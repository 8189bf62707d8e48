// Stand-in for Oracle ADF Faces (not served by any registry): rich input text field.
package oracle.adf.view.rich.component.rich.input;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.core.input.CoreInputText;

public class RichInputText extends CoreInputText
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(CoreInputText.TYPE);
  public static final PropertyKey PLACEHOLDER_KEY = TYPE.registerKey("placeholder", String.class);
  public static final PropertyKey HELP_TOPIC_ID_KEY = TYPE.registerKey("helpTopicId", String.class);
  public static final PropertyKey LABEL_STYLE_KEY = TYPE.registerKey("labelStyle", String.class);
  public static final PropertyKey VISIBLE_KEY = TYPE.registerKey("visible", Boolean.class, Boolean.TRUE);
  public static final PropertyKey CLIENT_COMPONENT_KEY = TYPE.registerKey("clientComponent", Boolean.class, Boolean.FALSE);
  public static final PropertyKey CLIENT_LISTENERS_KEY = TYPE.registerKey("clientListeners", oracle.adf.view.rich.event.ClientListenerSet.class);
  public static final PropertyKey CLIENT_ATTRIBUTES_KEY = TYPE.registerKey("clientAttributes", java.util.Set.class);
  public static final String COMPONENT_FAMILY = CoreInputText.COMPONENT_FAMILY;
  public static final String COMPONENT_TYPE = "oracle.adf.RichInputText";

  static
  {
    TYPE.lock();
  }

  public RichInputText()
  {
    this("org.apache.myfaces.trinidad.Text");
  }

  protected RichInputText(String rendererType)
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

  public String getHelpTopicId()
  {
    return (String) getProperty(HELP_TOPIC_ID_KEY);
  }

  public void setHelpTopicId(String value)
  {
    setProperty(HELP_TOPIC_ID_KEY, value);
  }

  public String getLabelStyle()
  {
    return (String) getProperty(LABEL_STYLE_KEY);
  }

  public void setLabelStyle(String value)
  {
    setProperty(LABEL_STYLE_KEY, value);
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
