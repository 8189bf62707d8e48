// Stand-in for Oracle ADF Faces (not served by any registry): popup shown and hidden from the server.
package oracle.adf.view.rich.component.rich;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXPanel;
import oracle.adf.view.rich.event.PopupCanceledEvent;
import oracle.adf.view.rich.event.PopupFetchEvent;

public class RichPopup extends UIXPanel
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXPanel.TYPE);
  public static final PropertyKey SHOWN_KEY = TYPE.registerKey("shown", Boolean.class, Boolean.FALSE);
  public static final PropertyKey CONTENT_DELIVERY_KEY = TYPE.registerKey("contentDelivery", String.class, "lazy");
  public static final PropertyKey AUTO_CANCEL_KEY = TYPE.registerKey("autoCancel", String.class, "enabled");
  public static final PropertyKey CHILD_CREATION_KEY = TYPE.registerKey("childCreation", String.class, "immediate");
  public static final PropertyKey LAUNCHER_VAR_KEY = TYPE.registerKey("launcherVar", String.class);
  public static final PropertyKey EVENT_CONTEXT_KEY = TYPE.registerKey("eventContext", String.class, "self");
  public static final PropertyKey ANIMATE_KEY = TYPE.registerKey("animate", String.class, "default");
  public static final PropertyKey POPUP_FETCH_LISTENER_KEY = TYPE.registerKey("popupFetchListener", javax.el.MethodExpression.class);
  public static final PropertyKey POPUP_CANCELED_LISTENER_KEY = TYPE.registerKey("popupCanceledListener", javax.el.MethodExpression.class);
  public static final PropertyKey INLINE_STYLE_KEY = TYPE.registerKey("inlineStyle", String.class);
  public static final PropertyKey STYLE_CLASS_KEY = TYPE.registerKey("styleClass", String.class);
  public static final PropertyKey SHORT_DESC_KEY = TYPE.registerKey("shortDesc", String.class);
  public static final PropertyKey VISIBLE_KEY = TYPE.registerKey("visible", Boolean.class, Boolean.TRUE);
  public static final PropertyKey PARTIAL_TRIGGERS_KEY = TYPE.registerKey("partialTriggers", String[].class);
  public static final PropertyKey CLIENT_COMPONENT_KEY = TYPE.registerKey("clientComponent", Boolean.class, Boolean.FALSE);
  public static final PropertyKey CLIENT_LISTENERS_KEY = TYPE.registerKey("clientListeners", oracle.adf.view.rich.event.ClientListenerSet.class);
  public static final PropertyKey CLIENT_ATTRIBUTES_KEY = TYPE.registerKey("clientAttributes", java.util.Set.class);
  public static final String COMPONENT_FAMILY = UIXPanel.COMPONENT_FAMILY;
  public static final String COMPONENT_TYPE = "oracle.adf.RichPopup";

  static
  {
    TYPE.lock();
  }

  public RichPopup()
  {
    this("oracle.adf.rich.Popup");
  }

  protected RichPopup(String rendererType)
  {
    super(rendererType);
  }

  public boolean isShown()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveBoolean(getProperty(SHOWN_KEY), false);
  }

  public void setShown(boolean value)
  {
    setProperty(SHOWN_KEY, value ? Boolean.TRUE : Boolean.FALSE);
  }

  public String getContentDelivery()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveString(getProperty(CONTENT_DELIVERY_KEY), "lazy");
  }

  public void setContentDelivery(String value)
  {
    setProperty(CONTENT_DELIVERY_KEY, value);
  }

  public String getAutoCancel()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveString(getProperty(AUTO_CANCEL_KEY), "enabled");
  }

  public void setAutoCancel(String value)
  {
    setProperty(AUTO_CANCEL_KEY, value);
  }

  public String getChildCreation()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveString(getProperty(CHILD_CREATION_KEY), "immediate");
  }

  public void setChildCreation(String value)
  {
    setProperty(CHILD_CREATION_KEY, value);
  }

  public String getLauncherVar()
  {
    return (String) getProperty(LAUNCHER_VAR_KEY);
  }

  public void setLauncherVar(String value)
  {
    setProperty(LAUNCHER_VAR_KEY, value);
  }

  public String getEventContext()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveString(getProperty(EVENT_CONTEXT_KEY), "self");
  }

  public void setEventContext(String value)
  {
    setProperty(EVENT_CONTEXT_KEY, value);
  }

  public String getAnimate()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveString(getProperty(ANIMATE_KEY), "default");
  }

  public void setAnimate(String value)
  {
    setProperty(ANIMATE_KEY, value);
  }

  public javax.el.MethodExpression getPopupFetchListener()
  {
    return (javax.el.MethodExpression) getProperty(POPUP_FETCH_LISTENER_KEY);
  }

  public void setPopupFetchListener(javax.el.MethodExpression value)
  {
    setProperty(POPUP_FETCH_LISTENER_KEY, value);
  }

  public javax.el.MethodExpression getPopupCanceledListener()
  {
    return (javax.el.MethodExpression) getProperty(POPUP_CANCELED_LISTENER_KEY);
  }

  public void setPopupCanceledListener(javax.el.MethodExpression value)
  {
    setProperty(POPUP_CANCELED_LISTENER_KEY, value);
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

  /** A callback run in the context of the component that launched the popup (e.g. on its current row). */
  public interface PopupContextCallback extends javax.faces.component.ContextCallback
  {
  }

  /** Options of a show request (alignment, launcher...), passed on to the client. */
  public static class PopupHints extends java.util.EnumMap<PopupHints.HintTypes, Object>
  {
    /** The kinds of hint. */
    public enum HintTypes
    {
      HINT_ALIGN_ID, HINT_ALIGN, HINT_LAUNCH_ID
    }

    public PopupHints()
    {
      super(HintTypes.class);
    }

    public PopupHints add(HintTypes type, Object value)
    {
      put(type, value);
      return this;
    }

    private static final long serialVersionUID = 1L;
  }

  /**
   * Shows the popup: marks it shown, queues a PopupFetchEvent for its popupFetchListener,
   * re-renders it in the partial response and asks the client to show it.
   */
  public void show(PopupHints hints)
  {
    setProperty(SHOWN_KEY, Boolean.TRUE);
    queueEvent(new PopupFetchEvent(this));
    _sendToClient(true, hints);
  }

  /**
   * The content of a popup that is not shown was not drawn, so it is neither decoded, validated nor
   * updated: a checkbox of a hidden popup would otherwise read as unticked on every submit.
   */
  @Override
  protected void decodeChildrenImpl(javax.faces.context.FacesContext context)
  {
    if (isShown())
      super.decodeChildrenImpl(context);
  }

  @Override
  protected void validateChildrenImpl(javax.faces.context.FacesContext context)
  {
    if (isShown())
      super.validateChildrenImpl(context);
  }

  @Override
  protected void updateChildrenImpl(javax.faces.context.FacesContext context)
  {
    if (isShown())
      super.updateChildrenImpl(context);
  }

  /** Nor is it visited by a request's processing (an autoSubmit's), where its rendered would be read. */
  @Override
  protected boolean visitChildren(javax.faces.component.visit.VisitContext visitContext,
                                  javax.faces.component.visit.VisitCallback callback)
  {
    return (isShown() || !visitContext.getHints().contains(javax.faces.component.visit.VisitHint.EXECUTE_LIFECYCLE))
      && super.visitChildren(visitContext, callback);
  }

  /** Hides the popup without raising a PopupCanceledEvent. */
  public void hide()
  {
    setProperty(SHOWN_KEY, Boolean.FALSE);
    _sendToClient(false, null);
  }

  /** Closes the popup and queues a PopupCanceledEvent for its popupCanceledListener. */
  public void cancel()
  {
    setProperty(SHOWN_KEY, Boolean.FALSE);
    queueEvent(new PopupCanceledEvent(this));
    _sendToClient(false, null);
  }

  @Override
  public void broadcast(javax.faces.event.FacesEvent event) throws javax.faces.event.AbortProcessingException
  {
    super.broadcast(event);
    if (event instanceof PopupFetchEvent)
      broadcastToMethodExpression(event, getPopupFetchListener());
    else if (event instanceof PopupCanceledEvent)
      broadcastToMethodExpression(event, getPopupCanceledListener());
  }

  private void _sendToClient(boolean show, PopupHints hints)
  {
    javax.faces.context.FacesContext context = javax.faces.context.FacesContext.getCurrentInstance();
    org.apache.myfaces.trinidad.context.RequestContext.getCurrentInstance().addPartialTarget(this);
    org.apache.myfaces.trinidad.render.ExtendedRenderKitService service =
      org.apache.myfaces.trinidad.util.Service.getRenderKitService(context,
        org.apache.myfaces.trinidad.render.ExtendedRenderKitService.class);
    if (service == null)
      return;
    // The stub shows or hides the popup by setting display to block or none on the element
    // carrying its client id, and copies each hint into a data- attribute of that element. A
    // HINT_ALIGN_ID whose value is a component, for example, becomes data-hint-align-id set to
    // that component's client id. ADF Faces instead drives this through its own client-side popup
    // component.
    StringBuilder script = new StringBuilder("(function(){var p=document.getElementById('");
    script.append(getClientId(context)).append("');if(p){p.style.display='").append(show ? "block" : "none").append("';");
    if (hints != null)
    {
      for (java.util.Map.Entry<PopupHints.HintTypes, Object> hint : hints.entrySet())
      {
        Object value = hint.getValue();
        if (value instanceof javax.faces.component.UIComponent)
          value = ((javax.faces.component.UIComponent) value).getClientId(context);
        script.append("p.setAttribute('data-").append(hint.getKey().name().toLowerCase().replace('_', '-'))
          .append("','").append(String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")).append("');");
      }
    }
    script.append("}})();");
    service.addScript(context, script.toString());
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
