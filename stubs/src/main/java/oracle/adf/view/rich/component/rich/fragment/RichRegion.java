// Stand-in for Oracle ADF Faces (not served by any registry): region showing the views of a task flow.
package oracle.adf.view.rich.component.rich.fragment;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import oracle.adf.view.rich.model.RegionModel;
import oracle.adf.view.rich.event.RegionNavigationEvent;

public class RichRegion extends UIXComponentBase implements javax.faces.component.NamingContainer
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
  public static final PropertyKey VALUE_KEY = TYPE.registerKey("value", RegionModel.class);
  public static final PropertyKey REGION_NAVIGATION_LISTENER_KEY = TYPE.registerKey("regionNavigationListener", javax.el.MethodExpression.class);
  public static final PropertyKey SHOW_BUSY_INDICATOR_KEY = TYPE.registerKey("showBusyIndicator", Boolean.class, Boolean.FALSE);
  public static final PropertyKey INLINE_STYLE_KEY = TYPE.registerKey("inlineStyle", String.class);
  public static final PropertyKey STYLE_CLASS_KEY = TYPE.registerKey("styleClass", String.class);
  public static final PropertyKey SHORT_DESC_KEY = TYPE.registerKey("shortDesc", String.class);
  public static final PropertyKey VISIBLE_KEY = TYPE.registerKey("visible", Boolean.class, Boolean.TRUE);
  public static final PropertyKey PARTIAL_TRIGGERS_KEY = TYPE.registerKey("partialTriggers", String[].class);
  public static final PropertyKey CLIENT_COMPONENT_KEY = TYPE.registerKey("clientComponent", Boolean.class, Boolean.FALSE);
  public static final PropertyKey CLIENT_LISTENERS_KEY = TYPE.registerKey("clientListeners", oracle.adf.view.rich.event.ClientListenerSet.class);
  public static final PropertyKey CLIENT_ATTRIBUTES_KEY = TYPE.registerKey("clientAttributes", java.util.Set.class);
  public static final String COMPONENT_FAMILY = "oracle.adf.Region";
  public static final String COMPONENT_TYPE = "oracle.adf.RichRegion";

  static
  {
    TYPE.lock();
  }

  public RichRegion()
  {
    this("oracle.adf.rich.Region");
  }

  protected RichRegion(String rendererType)
  {
    super(rendererType);
  }

  public RegionModel getValue()
  {
    return (RegionModel) getProperty(VALUE_KEY);
  }

  public void setValue(RegionModel value)
  {
    setProperty(VALUE_KEY, value);
  }

  public javax.el.MethodExpression getRegionNavigationListener()
  {
    return (javax.el.MethodExpression) getProperty(REGION_NAVIGATION_LISTENER_KEY);
  }

  public void setRegionNavigationListener(javax.el.MethodExpression value)
  {
    setProperty(REGION_NAVIGATION_LISTENER_KEY, value);
  }

  public boolean isShowBusyIndicator()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveBoolean(getProperty(SHOW_BUSY_INDICATOR_KEY), false);
  }

  public void setShowBusyIndicator(boolean value)
  {
    setProperty(SHOW_BUSY_INDICATOR_KEY, value ? Boolean.TRUE : Boolean.FALSE);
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

  /** The view the region shows: the one its region model names, or null without a model. */
  public String getViewId()
  {
    RegionModel model = getValue();
    return (model == null) ? null : model.getViewId();
  }

  @Override
  public void broadcast(javax.faces.event.FacesEvent event) throws javax.faces.event.AbortProcessingException
  {
    super.broadcast(event);
    if (event instanceof RegionNavigationEvent)
      broadcastToMethodExpression(event, getRegionNavigationListener());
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
