// Stand-in for Oracle ADF Faces (not served by any registry): go menu item.
package oracle.adf.view.rich.component.rich.nav;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXGo;

public class RichGoMenuItem extends UIXGo
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXGo.TYPE);
  public static final PropertyKey TEXT_KEY = TYPE.registerKey("text", String.class);
  public static final PropertyKey ICON_KEY = TYPE.registerKey("icon", String.class);
  public static final PropertyKey DISABLED_KEY = TYPE.registerKey("disabled", Boolean.class, Boolean.FALSE);
  public static final PropertyKey TARGET_FRAME_KEY = TYPE.registerKey("targetFrame", String.class);
  public static final PropertyKey TEXT_AND_ACCESS_KEY_KEY = TYPE.registerKey("textAndAccessKey", String.class);
  public static final PropertyKey INLINE_STYLE_KEY = TYPE.registerKey("inlineStyle", String.class);
  public static final PropertyKey STYLE_CLASS_KEY = TYPE.registerKey("styleClass", String.class);
  public static final PropertyKey SHORT_DESC_KEY = TYPE.registerKey("shortDesc", String.class);
  public static final PropertyKey VISIBLE_KEY = TYPE.registerKey("visible", Boolean.class, Boolean.TRUE);
  public static final PropertyKey PARTIAL_TRIGGERS_KEY = TYPE.registerKey("partialTriggers", String[].class);
  public static final PropertyKey CLIENT_COMPONENT_KEY = TYPE.registerKey("clientComponent", Boolean.class, Boolean.FALSE);
  public static final PropertyKey CLIENT_LISTENERS_KEY = TYPE.registerKey("clientListeners", oracle.adf.view.rich.event.ClientListenerSet.class);
  public static final PropertyKey CLIENT_ATTRIBUTES_KEY = TYPE.registerKey("clientAttributes", java.util.Set.class);
  public static final String COMPONENT_FAMILY = UIXGo.COMPONENT_FAMILY;
  public static final String COMPONENT_TYPE = "oracle.adf.RichGoMenuItem";

  static
  {
    TYPE.lock();
  }

  public RichGoMenuItem()
  {
    this("oracle.adf.rich.GoMenuItem");
  }

  protected RichGoMenuItem(String rendererType)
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

  public String getTargetFrame()
  {
    return (String) getProperty(TARGET_FRAME_KEY);
  }

  public void setTargetFrame(String value)
  {
    setProperty(TARGET_FRAME_KEY, value);
  }

  public String getTextAndAccessKey()
  {
    return (String) getProperty(TEXT_AND_ACCESS_KEY_KEY);
  }

  public void setTextAndAccessKey(String value)
  {
    setProperty(TEXT_AND_ACCESS_KEY_KEY, value);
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
