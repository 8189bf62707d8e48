// Stand-in for Oracle ADF Faces (not served by any registry): command button.
package oracle.adf.view.rich.component.rich.nav;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.core.nav.CoreCommandButton;

public class RichCommandToolbarButton extends CoreCommandButton
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(CoreCommandButton.TYPE);
  public static final PropertyKey HOVER_ICON_KEY = TYPE.registerKey("hoverIcon", String.class);
  public static final PropertyKey DEPRESSED_ICON_KEY = TYPE.registerKey("depressedIcon", String.class);
  public static final PropertyKey DISABLED_ICON_KEY = TYPE.registerKey("disabledIcon", String.class);
  public static final PropertyKey TEXT_AND_ACCESS_KEY_KEY = TYPE.registerKey("textAndAccessKey", String.class);
  public static final PropertyKey SELECTED_KEY = TYPE.registerKey("selected", Boolean.class, Boolean.FALSE);
  public static final PropertyKey TYPE_KEY = TYPE.registerKey("type", String.class);
  public static final PropertyKey VISIBLE_KEY = TYPE.registerKey("visible", Boolean.class, Boolean.TRUE);
  public static final PropertyKey CLIENT_COMPONENT_KEY = TYPE.registerKey("clientComponent", Boolean.class, Boolean.FALSE);
  public static final PropertyKey CLIENT_LISTENERS_KEY = TYPE.registerKey("clientListeners", oracle.adf.view.rich.event.ClientListenerSet.class);
  public static final PropertyKey CLIENT_ATTRIBUTES_KEY = TYPE.registerKey("clientAttributes", java.util.Set.class);
  public static final String COMPONENT_FAMILY = CoreCommandButton.COMPONENT_FAMILY;
  public static final String COMPONENT_TYPE = "oracle.adf.RichCommandToolbarButton";

  static
  {
    TYPE.lock();
  }

  public RichCommandToolbarButton()
  {
    this("org.apache.myfaces.trinidad.Button");
  }

  protected RichCommandToolbarButton(String rendererType)
  {
    super(rendererType);
  }

  public String getHoverIcon()
  {
    return (String) getProperty(HOVER_ICON_KEY);
  }

  public void setHoverIcon(String value)
  {
    setProperty(HOVER_ICON_KEY, value);
  }

  public String getDepressedIcon()
  {
    return (String) getProperty(DEPRESSED_ICON_KEY);
  }

  public void setDepressedIcon(String value)
  {
    setProperty(DEPRESSED_ICON_KEY, value);
  }

  public String getDisabledIcon()
  {
    return (String) getProperty(DISABLED_ICON_KEY);
  }

  public void setDisabledIcon(String value)
  {
    setProperty(DISABLED_ICON_KEY, value);
  }

  public String getTextAndAccessKey()
  {
    return (String) getProperty(TEXT_AND_ACCESS_KEY_KEY);
  }

  public void setTextAndAccessKey(String value)
  {
    setProperty(TEXT_AND_ACCESS_KEY_KEY, value);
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
    return (String) getProperty(TYPE_KEY);
  }

  public void setType(String value)
  {
    setProperty(TYPE_KEY, value);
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
