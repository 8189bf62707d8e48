// Stand-in for Oracle ADF Faces (not served by any registry): command menu item.
package oracle.adf.view.rich.component.rich.nav;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXCommand;

public class RichCommandMenuItem extends UIXCommand
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXCommand.TYPE);
  public static final PropertyKey TEXT_KEY = TYPE.registerKey("text", String.class);
  public static final PropertyKey ICON_KEY = TYPE.registerKey("icon", String.class);
  public static final PropertyKey DISABLED_KEY = TYPE.registerKey("disabled", Boolean.class, Boolean.FALSE);
  public static final PropertyKey SELECTED_KEY = TYPE.registerKey("selected", Boolean.class, Boolean.FALSE);
  public static final PropertyKey TYPE_KEY = TYPE.registerKey("type", String.class, "default");
  public static final PropertyKey ACCELERATOR_KEY = TYPE.registerKey("accelerator", String.class);
  public static final PropertyKey TEXT_AND_ACCESS_KEY_KEY = TYPE.registerKey("textAndAccessKey", String.class);
  public static final PropertyKey PARTIAL_SUBMIT_KEY = TYPE.registerKey("partialSubmit", Boolean.class, Boolean.TRUE);
  public static final PropertyKey INLINE_STYLE_KEY = TYPE.registerKey("inlineStyle", String.class);
  public static final PropertyKey STYLE_CLASS_KEY = TYPE.registerKey("styleClass", String.class);
  public static final PropertyKey SHORT_DESC_KEY = TYPE.registerKey("shortDesc", String.class);
  public static final PropertyKey VISIBLE_KEY = TYPE.registerKey("visible", Boolean.class, Boolean.TRUE);
  public static final PropertyKey PARTIAL_TRIGGERS_KEY = TYPE.registerKey("partialTriggers", String[].class);
  public static final PropertyKey CLIENT_COMPONENT_KEY = TYPE.registerKey("clientComponent", Boolean.class, Boolean.FALSE);
  public static final PropertyKey CLIENT_LISTENERS_KEY = TYPE.registerKey("clientListeners", oracle.adf.view.rich.event.ClientListenerSet.class);
  public static final PropertyKey CLIENT_ATTRIBUTES_KEY = TYPE.registerKey("clientAttributes", java.util.Set.class);
  public static final String COMPONENT_FAMILY = UIXCommand.COMPONENT_FAMILY;
  public static final String COMPONENT_TYPE = "oracle.adf.RichCommandMenuItem";

  static
  {
    TYPE.lock();
  }

  public RichCommandMenuItem()
  {
    this("oracle.adf.rich.CommandMenuItem");
  }

  protected RichCommandMenuItem(String rendererType)
  {
    super(rendererType);
  }

  public String getText()
  {
    return (String) getProperty(TEXT_KEY);
  }

  public void setText(String value)
  {
    setProperty(TEXT_KEY, value);
  }

  public String getIcon()
  {
    return (String) getProperty(ICON_KEY);
  }

  public void setIcon(String value)
  {
    setProperty(ICON_KEY, value);
  }

  public boolean isDisabled()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveBoolean(getProperty(DISABLED_KEY), false);
  }

  public void setDisabled(boolean value)
  {
    setProperty(DISABLED_KEY, value ? Boolean.TRUE : Boolean.FALSE);
  }

  public boolean isSelected()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveBoolean(getProperty(SELECTED_KEY), false);
  }

  public void setSelected(boolean value)
  {
    setProperty(SELECTED_KEY, value ? Boolean.TRUE : Boolean.FALSE);
  }

  public String getType()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveString(getProperty(TYPE_KEY), "default");
  }

  public void setType(String value)
  {
    setProperty(TYPE_KEY, value);
  }

  public String getAccelerator()
  {
    return (String) getProperty(ACCELERATOR_KEY);
  }

  public void setAccelerator(String value)
  {
    setProperty(ACCELERATOR_KEY, value);
  }

  public String getTextAndAccessKey()
  {
    return (String) getProperty(TEXT_AND_ACCESS_KEY_KEY);
  }

  public void setTextAndAccessKey(String value)
  {
    setProperty(TEXT_AND_ACCESS_KEY_KEY, value);
  }

  public boolean isPartialSubmit()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveBoolean(getProperty(PARTIAL_SUBMIT_KEY), true);
  }

  public void setPartialSubmit(boolean value)
  {
    setProperty(PARTIAL_SUBMIT_KEY, value ? Boolean.TRUE : Boolean.FALSE);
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

  public boolean isVisible()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveBoolean(getProperty(VISIBLE_KEY), true);
  }

  public void setVisible(boolean value)
  {
    setProperty(VISIBLE_KEY, value ? Boolean.TRUE : Boolean.FALSE);
  }

  public String[] getPartialTriggers()
  {
    return (String[]) getProperty(PARTIAL_TRIGGERS_KEY);
  }

  public void setPartialTriggers(String[] value)
  {
    setProperty(PARTIAL_TRIGGERS_KEY, value);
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
