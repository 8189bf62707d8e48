// Stand-in for Oracle ADF Faces (not served by any registry): panel box; with showDisclosure, its header link
// (event show or hide, the box as source) discloses or hides its content through a DisclosureEvent.
package oracle.adf.view.rich.component.rich.layout;

import java.util.Map;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.core.layout.CorePanelBox;
import org.apache.myfaces.trinidad.event.DisclosureEvent;
import org.apache.myfaces.trinidad.event.DisclosureListener;

public class RichPanelBox extends CorePanelBox
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(CorePanelBox.TYPE);
  public static final PropertyKey SHOW_DISCLOSURE_KEY = TYPE.registerKey("showDisclosure", Boolean.class, Boolean.FALSE);
  public static final PropertyKey DISCLOSED_KEY = TYPE.registerKey("disclosed", Boolean.class, Boolean.TRUE);
  public static final PropertyKey TITLE_HALIGN_KEY = TYPE.registerKey("titleHalign", String.class);
  public static final PropertyKey VISIBLE_KEY = TYPE.registerKey("visible", Boolean.class, Boolean.TRUE);
  public static final PropertyKey CLIENT_COMPONENT_KEY = TYPE.registerKey("clientComponent", Boolean.class, Boolean.FALSE);
  public static final PropertyKey CLIENT_LISTENERS_KEY = TYPE.registerKey("clientListeners", oracle.adf.view.rich.event.ClientListenerSet.class);
  public static final PropertyKey CLIENT_ATTRIBUTES_KEY = TYPE.registerKey("clientAttributes", java.util.Set.class);
  public static final PropertyKey DISCLOSURE_LISTENER_KEY = TYPE.registerKey("disclosureListener", MethodExpression.class);
  public static final String COMPONENT_FAMILY = CorePanelBox.COMPONENT_FAMILY;
  public static final String COMPONENT_TYPE = "oracle.adf.RichPanelBox";

  static
  {
    TYPE.lock();
  }

  public RichPanelBox()
  {
    this("oracle.adf.rich.PanelBox");
  }

  protected RichPanelBox(String rendererType)
  {
    super(rendererType);
  }

  public boolean isShowDisclosure()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveBoolean(getProperty(SHOW_DISCLOSURE_KEY), false);
  }

  public void setShowDisclosure(boolean value)
  {
    setProperty(SHOW_DISCLOSURE_KEY, value ? Boolean.TRUE : Boolean.FALSE);
  }

  public boolean isDisclosed()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveBoolean(getProperty(DISCLOSED_KEY), true);
  }

  public void setDisclosed(boolean value)
  {
    setProperty(DISCLOSED_KEY, value ? Boolean.TRUE : Boolean.FALSE);
  }

  public String getTitleHalign()
  {
    return (String) getProperty(TITLE_HALIGN_KEY);
  }

  public void setTitleHalign(String value)
  {
    setProperty(TITLE_HALIGN_KEY, value);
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

  public MethodExpression getDisclosureListener()
  {
    return (MethodExpression) getProperty(DISCLOSURE_LISTENER_KEY);
  }

  public void setDisclosureListener(MethodExpression value)
  {
    setProperty(DISCLOSURE_LISTENER_KEY, value);
  }

  public void addDisclosureListener(DisclosureListener listener)
  {
    addFacesListener(listener);
  }

  public DisclosureListener[] getDisclosureListeners()
  {
    return (DisclosureListener[]) getFacesListeners(DisclosureListener.class);
  }

  /** The header link of a box with showDisclosure posts event show or hide with the box as source. */
  @Override
  public void decode(FacesContext context)
  {
    super.decode(context);
    if (!isShowDisclosure())
      return;
    Map<String, String> parameters = context.getExternalContext().getRequestParameterMap();
    String event = parameters.get("event");
    if (("show".equals(event) || "hide".equals(event)) && getClientId(context).equals(parameters.get("source")))
      new DisclosureEvent(this, "show".equals(event)).queue();
  }

  @Override
  public void broadcast(FacesEvent event) throws AbortProcessingException
  {
    super.broadcast(event);
    if (event instanceof DisclosureEvent)
    {
      setDisclosed(((DisclosureEvent) event).isExpanded());
      broadcastToMethodExpression(event, getDisclosureListener());
    }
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
