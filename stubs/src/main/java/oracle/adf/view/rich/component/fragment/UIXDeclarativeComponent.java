// Stand-in for Oracle ADF Faces (not served by any registry): a component whose content is another view (a declarative component);
// while its subtree is processed, the EL variables it names (var: its attributes, componentVar: itself) are set
// and its own backing bean scope is the current one.
package oracle.adf.view.rich.component.fragment;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import javax.faces.component.NamingContainer;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;

import oracle.adfinternal.view.faces.context.BackingBeanScopeProvider;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.component.WrapperEvent;

public class UIXDeclarativeComponent extends UIXComponentBase implements NamingContainer
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
  public static final PropertyKey VIEW_ID_KEY = TYPE.registerKey("viewId", String.class);
  public static final PropertyKey VAR_KEY = TYPE.registerKey("var", String.class, "attrs");
  public static final PropertyKey COMPONENT_VAR_KEY = TYPE.registerKey("componentVar", String.class, "comp");
  public static final String COMPONENT_FAMILY = "oracle.adf.DeclarativeComponent";
  public static final String COMPONENT_TYPE = "oracle.adf.DeclarativeComponent";

  static
  {
    TYPE.lock();
  }

  public UIXDeclarativeComponent()
  {
    this(null);
  }

  protected UIXDeclarativeComponent(String rendererType)
  {
    super(rendererType);
  }

  /** The view this component includes. */
  public String getViewId()
  {
    return (String) getProperty(VIEW_ID_KEY);
  }

  public void setViewId(String viewId)
  {
    setProperty(VIEW_ID_KEY, viewId);
  }

  /** The EL name under which the included view reads this component's attributes. */
  public String getVar()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveString(getProperty(VAR_KEY), "attrs");
  }

  public void setVar(String var)
  {
    setProperty(VAR_KEY, var);
  }

  /** The EL name under which the included view reads this component. */
  public String getComponentVar()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveString(getProperty(COMPONENT_VAR_KEY), "comp");
  }

  public void setComponentVar(String componentVar)
  {
    setProperty(COMPONENT_VAR_KEY, componentVar);
  }

  @Override
  public String getFamily()
  {
    return COMPONENT_FAMILY;
  }

  @Override
  public boolean getRendersChildren()
  {
    return getRendererType() == null || super.getRendersChildren();
  }

  @Override
  public void encodeChildren(FacesContext context) throws IOException
  {
    if (getRendererType() != null)
    {
      super.encodeChildren(context);
      return;
    }
    // Without a renderer the included content is written as it is.
    for (javax.faces.component.UIComponent child : getChildren())
      child.encodeAll(context);
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }

  @Override
  protected void setupVisitingContext(FacesContext context)
  {
    super.setupVisitingContext(context);
    pushVariables(context);
  }

  @Override
  protected void tearDownVisitingContext(FacesContext context)
  {
    popVariables(context);
    super.tearDownVisitingContext(context);
  }

  @Override
  public void encodeBegin(FacesContext context) throws IOException
  {
    pushVariables(context);
    super.encodeBegin(context);
  }

  @Override
  public void encodeEnd(FacesContext context) throws IOException
  {
    try
    {
      super.encodeEnd(context);
    }
    finally
    {
      popVariables(context);
    }
  }

  @Override
  public void processDecodes(FacesContext context)
  {
    pushVariables(context);
    try
    {
      super.processDecodes(context);
    }
    finally
    {
      popVariables(context);
    }
  }

  @Override
  public void processValidators(FacesContext context)
  {
    pushVariables(context);
    try
    {
      super.processValidators(context);
    }
    finally
    {
      popVariables(context);
    }
  }

  @Override
  public void processUpdates(FacesContext context)
  {
    pushVariables(context);
    try
    {
      super.processUpdates(context);
    }
    finally
    {
      popVariables(context);
    }
  }

  /**
   * Made current in EL (as code does to run a task in this component's context, JSFUtils.executeTaskInComponentContext),
   * this component sets its variables and backing bean scope too, until it leaves EL.
   */
  @Override
  public void pushComponentToEL(FacesContext context, javax.faces.component.UIComponent component)
  {
    super.pushComponentToEL(context, component);
    boolean own = component == null || component == this;
    _elPushes.push(own);
    if (own)
      pushVariables(context);
  }

  @Override
  public void popComponentFromEL(FacesContext context)
  {
    if (!_elPushes.isEmpty() && _elPushes.pop())
      popVariables(context);
    super.popComponentFromEL(context);
  }

  /** The events of the children are broadcast through this component, so they are handled with its variables. */
  @Override
  public void queueEvent(FacesEvent event)
  {
    super.queueEvent(event.getComponent() == this ? event : new WrapperEvent(this, event));
  }

  @Override
  public void broadcast(FacesEvent event) throws AbortProcessingException
  {
    FacesContext context = FacesContext.getCurrentInstance();
    pushVariables(context);
    try
    {
      if (event instanceof WrapperEvent && event.getComponent() == this)
        ((WrapperEvent) event).broadcastWrappedEvent(context);
      else
        super.broadcast(event);
    }
    finally
    {
      popVariables(context);
    }
  }

  /**
   * The key of this instance's backing bean scope: made once and kept in the component's state, so that the
   * view is built (before the component has its place and client id) and processed in the same scope.
   */
  public String getBackingBeanScopeId()
  {
    Map<String, Object> attributes = getAttributes();
    String id = (String) attributes.get(_SCOPE_ID_ATTR);
    if (id == null)
    {
      id = java.util.UUID.randomUUID().toString();
      attributes.put(_SCOPE_ID_ATTR, id);
    }
    return id;
  }

  /**
   * Sets the variables and makes this component's backing bean scope current, keeping what was there, for the
   * subtree of this component (while it is processed, or while its view is built); undone by popVariables. Set again
   * while they are set (made current in EL, then processed), it keeps what was there before this component, so that
   * one pop gives back the variables of the component around it (as a component reading its attributes there does).
   */
  public void pushVariables(FacesContext context)
  {
    Map<String, Object> requestMap = context.getExternalContext().getRequestMap();
    String var = getVar();
    String componentVar = getComponentVar();
    Object[] saved = (componentVar != null && requestMap.get(componentVar) == this && !_savedVariables.isEmpty())
      ? _savedVariables.peek()
      : new Object[] {
      (var == null) ? null : requestMap.get(var),
      (componentVar == null) ? null : requestMap.get(componentVar) };
    _savedVariables.push(saved);
    BackingBeanScopeProvider.begin(context, getBackingBeanScopeId());
    if (var != null)
      requestMap.put(var, getAttributes());
    if (componentVar != null)
      requestMap.put(componentVar, this);
  }

  public void popVariables(FacesContext context)
  {
    if (_savedVariables.isEmpty())
      return;
    Object[] saved = _savedVariables.pop();
    BackingBeanScopeProvider.end(context);
    Map<String, Object> requestMap = context.getExternalContext().getRequestMap();
    _restore(requestMap, getVar(), saved[0]);
    _restore(requestMap, getComponentVar(), saved[1]);
  }

  private static void _restore(Map<String, Object> requestMap, String name, Object value)
  {
    if (name == null)
      return;
    if (value == null)
      requestMap.remove(name);
    else
      requestMap.put(name, value);
  }

  private static final String _SCOPE_ID_ATTR = "_backingBeanScopeId";

  private final transient Deque<Object[]> _savedVariables = new ArrayDeque<Object[]>();

  private final transient Deque<Boolean> _elPushes = new ArrayDeque<Boolean>();
}
