// Stand-in for Oracle ADF Faces (not served by any registry): dialog inside a popup, with OK/Cancel-type buttons.
package oracle.adf.view.rich.component.rich;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXPanel;
import oracle.adf.view.rich.event.DialogEvent;

public class RichDialog extends UIXPanel
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXPanel.TYPE);
  public static final PropertyKey TITLE_KEY = TYPE.registerKey("title", String.class);
  public static final PropertyKey TYPE_KEY = TYPE.registerKey("type", String.class, "okCancel");
  public static final PropertyKey MODAL_KEY = TYPE.registerKey("modal", Boolean.class, Boolean.TRUE);
  public static final PropertyKey RESIZE_KEY = TYPE.registerKey("resize", String.class, "off");
  public static final PropertyKey STRETCH_CHILDREN_KEY = TYPE.registerKey("stretchChildren", String.class, "none");
  public static final PropertyKey CONTENT_WIDTH_KEY = TYPE.registerKey("contentWidth", Integer.class, Integer.valueOf(0));
  public static final PropertyKey CONTENT_HEIGHT_KEY = TYPE.registerKey("contentHeight", Integer.class, Integer.valueOf(0));
  public static final PropertyKey CLOSE_ICON_VISIBLE_KEY = TYPE.registerKey("closeIconVisible", Boolean.class, Boolean.TRUE);
  public static final PropertyKey AFFIRMATIVE_TEXT_AND_ACCESS_KEY_KEY = TYPE.registerKey("affirmativeTextAndAccessKey", String.class);
  public static final PropertyKey CANCEL_TEXT_AND_ACCESS_KEY_KEY = TYPE.registerKey("cancelTextAndAccessKey", String.class);
  public static final PropertyKey DIALOG_LISTENER_KEY = TYPE.registerKey("dialogListener", javax.el.MethodExpression.class);
  public static final PropertyKey INLINE_STYLE_KEY = TYPE.registerKey("inlineStyle", String.class);
  public static final PropertyKey STYLE_CLASS_KEY = TYPE.registerKey("styleClass", String.class);
  public static final PropertyKey SHORT_DESC_KEY = TYPE.registerKey("shortDesc", String.class);
  public static final PropertyKey VISIBLE_KEY = TYPE.registerKey("visible", Boolean.class, Boolean.TRUE);
  public static final PropertyKey PARTIAL_TRIGGERS_KEY = TYPE.registerKey("partialTriggers", String[].class);
  public static final PropertyKey CLIENT_COMPONENT_KEY = TYPE.registerKey("clientComponent", Boolean.class, Boolean.FALSE);
  public static final PropertyKey CLIENT_LISTENERS_KEY = TYPE.registerKey("clientListeners", oracle.adf.view.rich.event.ClientListenerSet.class);
  public static final PropertyKey CLIENT_ATTRIBUTES_KEY = TYPE.registerKey("clientAttributes", java.util.Set.class);
  public static final String COMPONENT_FAMILY = UIXPanel.COMPONENT_FAMILY;
  public static final String COMPONENT_TYPE = "oracle.adf.RichDialog";

  static
  {
    TYPE.lock();
  }

  public RichDialog()
  {
    this("oracle.adf.rich.Dialog");
  }

  protected RichDialog(String rendererType)
  {
    super(rendererType);
  }

  public String getTitle()
  {
    return (String) getProperty(TITLE_KEY);
  }

  public void setTitle(String value)
  {
    setProperty(TITLE_KEY, value);
  }

  public String getType()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveString(getProperty(TYPE_KEY), "okCancel");
  }

  public void setType(String value)
  {
    setProperty(TYPE_KEY, value);
  }

  public boolean isModal()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveBoolean(getProperty(MODAL_KEY), true);
  }

  public void setModal(boolean value)
  {
    setProperty(MODAL_KEY, value ? Boolean.TRUE : Boolean.FALSE);
  }

  public String getResize()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveString(getProperty(RESIZE_KEY), "off");
  }

  public void setResize(String value)
  {
    setProperty(RESIZE_KEY, value);
  }

  public String getStretchChildren()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveString(getProperty(STRETCH_CHILDREN_KEY), "none");
  }

  public void setStretchChildren(String value)
  {
    setProperty(STRETCH_CHILDREN_KEY, value);
  }

  public int getContentWidth()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveInteger(getProperty(CONTENT_WIDTH_KEY), 0);
  }

  public void setContentWidth(int value)
  {
    setProperty(CONTENT_WIDTH_KEY, Integer.valueOf(value));
  }

  public int getContentHeight()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveInteger(getProperty(CONTENT_HEIGHT_KEY), 0);
  }

  public void setContentHeight(int value)
  {
    setProperty(CONTENT_HEIGHT_KEY, Integer.valueOf(value));
  }

  public boolean isCloseIconVisible()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveBoolean(getProperty(CLOSE_ICON_VISIBLE_KEY), true);
  }

  public void setCloseIconVisible(boolean value)
  {
    setProperty(CLOSE_ICON_VISIBLE_KEY, value ? Boolean.TRUE : Boolean.FALSE);
  }

  public String getAffirmativeTextAndAccessKey()
  {
    return (String) getProperty(AFFIRMATIVE_TEXT_AND_ACCESS_KEY_KEY);
  }

  public void setAffirmativeTextAndAccessKey(String value)
  {
    setProperty(AFFIRMATIVE_TEXT_AND_ACCESS_KEY_KEY, value);
  }

  public String getCancelTextAndAccessKey()
  {
    return (String) getProperty(CANCEL_TEXT_AND_ACCESS_KEY_KEY);
  }

  public void setCancelTextAndAccessKey(String value)
  {
    setProperty(CANCEL_TEXT_AND_ACCESS_KEY_KEY, value);
  }

  public javax.el.MethodExpression getDialogListener()
  {
    return (javax.el.MethodExpression) getProperty(DIALOG_LISTENER_KEY);
  }

  public void setDialogListener(javax.el.MethodExpression value)
  {
    setProperty(DIALOG_LISTENER_KEY, value);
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

  /**
   * Delivers a DialogEvent to the listeners and the dialogListener; then, unless a message of
   * severity error or worse was queued, hides the popup the dialog is in.
   */
  @Override
  public void broadcast(javax.faces.event.FacesEvent event) throws javax.faces.event.AbortProcessingException
  {
    super.broadcast(event);
    if (!(event instanceof DialogEvent))
      return;
    broadcastToMethodExpression(event, getDialogListener());
    javax.faces.application.FacesMessage.Severity severity =
      javax.faces.context.FacesContext.getCurrentInstance().getMaximumSeverity();
    if (severity != null && severity.compareTo(javax.faces.application.FacesMessage.SEVERITY_ERROR) >= 0)
      return;
    for (javax.faces.component.UIComponent parent = getParent(); parent != null; parent = parent.getParent())
    {
      if (parent instanceof RichPopup)
      {
        ((RichPopup) parent).hide();
        return;
      }
    }
  }


  public void addDialogListener(oracle.adf.view.rich.event.DialogListener listener)
  {
    addFacesListener(listener);
  }

  public void removeDialogListener(oracle.adf.view.rich.event.DialogListener listener)
  {
    removeFacesListener(listener);
  }

  public oracle.adf.view.rich.event.DialogListener[] getDialogListeners()
  {
    return (oracle.adf.view.rich.event.DialogListener[]) getFacesListeners(oracle.adf.view.rich.event.DialogListener.class);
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
