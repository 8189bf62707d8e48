// Stand-in for Oracle ADF controller (not served by any registry): the view port of a region: the task flow it runs, the view it shows, the flow's page flow scope and the flows that called it.
package oracle.adfinternal.controller.engine;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import javax.el.ELContext;
import javax.el.ExpressionFactory;
import javax.faces.context.FacesContext;

import com.sun.faces.application.ApplicationAssociate;

import oracle.adf.controller.TaskFlowId;

import org.w3c.dom.Element;

/**
 * Kept in the page flow scope of the browser window under the region's key (the ids of the enclosing
 * regions and its own). A region starts its task flow anew when the flow id changes, when its refresh
 * condition holds, or (refresh "ifNeeded") when a parameter's value changes: the flow gets a new scope
 * holding the parameters under their names, and enters its default activity after its initializer.
 * Outcomes follow the flow's control-flow rules to a view, a router, a method call, a call of another task
 * flow (with its parameters, evaluated in the caller's scope), a return to the caller (its finalizer runs,
 * and the caller follows the rule of its call activity for the returned outcome, or stays on its view), or a
 * parent action (the outcome goes to the enclosing region).
 */
public final class RegionViewPort implements Serializable
{
  /** The view port of the region with this key, as last left; null before the region first started. */
  public static RegionViewPort find(FacesContext context, String key)
  {
    return (RegionViewPort) ViewPortScopeProvider.getWindowScope(context).get(_PREFIX + key);
  }

  /**
   * The view port of the region after the restart checks: started anew when nothing runs yet, when the task
   * flow id differs, when refresh is asked, or when ifNeeded and a parameter value differs.
   */
  public static RegionViewPort refresh(FacesContext context, String key, TaskFlowId flowId,
                                       Map<String, Object> parameters, boolean refresh, boolean ifNeeded)
  {
    RegionViewPort viewPort = find(context, key);
    Map<String, Object> values = (parameters == null) ? new HashMap<>() : new HashMap<>(parameters);
    if (viewPort != null && Objects.equals(viewPort._regionFlowId, flowId) && !refresh
        && !(ifNeeded && !values.equals(viewPort._parameters)))
      return viewPort;
    if (viewPort != null)
      viewPort._copy()._finish(context);
    _dropInner(context, key);
    viewPort = new RegionViewPort(key, flowId, values);
    ViewPortScopeProvider.getWindowScope(context).put(_PREFIX + key, viewPort);
    if (flowId != null)
    {
      push(context, viewPort);
      try
      {
        viewPort._start(context, flowId, values);
      }
      finally
      {
        pop(context);
      }
    }
    return viewPort;
  }

  /** The view port whose scope is current: the innermost region being processed, or null. */
  public static RegionViewPort getCurrent(FacesContext context)
  {
    Deque<RegionViewPort> stack = _stack(context, false);
    return (stack == null) ? null : stack.peek();
  }

  public static void push(FacesContext context, RegionViewPort viewPort)
  {
    _stack(context, true).push(viewPort);
  }

  public static void pop(FacesContext context)
  {
    _stack(context, true).pop();
  }

  /** The view (fragment) shown, or null when no task flow runs. */
  public String getViewId()
  {
    return (_current == null) ? null : _current.view;
  }

  public String getKey()
  {
    return _key;
  }

  public Map<String, Object> getScope()
  {
    return (_current == null) ? _parameters : _current.scope;
  }

  /**
   * A page-flow bean that the running task flow declares under this name, made and put into its scope; null
   * when the flow declares none.
   */
  public Object createDeclaredBean(FacesContext context, String name)
  {
    String className = (_current == null) ? null : _current.definition(context).getBeanClass(name);
    if (className == null)
      return null;
    try
    {
      Object bean = Class.forName(className, true, Thread.currentThread().getContextClassLoader())
                         .getDeclaredConstructor().newInstance();
      ApplicationAssociate associate = ApplicationAssociate.getCurrentInstance();
      if (associate != null && associate.getInjectionProvider() != null)
      {
        associate.getInjectionProvider().inject(bean);
        associate.getInjectionProvider().invokePostConstruct(bean);
      }
      _current.scope.put(name, bean);
      return bean;
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException("Bean " + name + " of class " + className + " cannot be made", e);
    }
    catch (com.sun.faces.spi.InjectionProviderException e)
    {
      throw new IllegalStateException("Bean " + name + " cannot be injected", e);
    }
  }

  /**
   * Follows the outcome from the current activity, this view port being current. False when no rule of the
   * running task flow names the outcome: the view stays.
   */
  public boolean navigate(FacesContext context, String outcome)
  {
    if (_current == null)
      return false;
    String next = _current.definition(context).next(_current.activity, outcome);
    if (next == null)
      return false;
    _moved(context)._go(context, next);
    return true;
  }

  /**
   * The copy of this view port that a navigation moves, in its place in the window's scope and on the request's
   * stack. This one stays as the page drawn before showed it, under that page's token of the window's scope (which
   * Trinidad gives anew to a scope that changes), so a request from that page (after a failed drawing, or Back) is
   * processed in the flow scopes its components were made in. The flows' scopes themselves are shared.
   */
  private RegionViewPort _moved(FacesContext context)
  {
    RegionViewPort moved = _copy();
    ViewPortScopeProvider.getWindowScope(context).put(_PREFIX + _key, moved);
    Deque<RegionViewPort> stack = _stack(context, true);
    if (stack.peek() == this)
    {
      stack.pop();
      stack.push(moved);
    }
    return moved;
  }

  private RegionViewPort _copy()
  {
    RegionViewPort copy = new RegionViewPort(_key, _regionFlowId, _parameters);
    copy._current = (_current == null) ? null : _current.copy();
    for (Frame caller : _callers)
      copy._callers.addLast(caller.copy());
    return copy;
  }

  private RegionViewPort(String key, TaskFlowId flowId, Map<String, Object> parameters)
  {
    _key = key;
    _regionFlowId = flowId;
    _parameters = parameters;
  }

  private void _start(FacesContext context, TaskFlowId flowId, Map<String, Object> parameters)
  {
    _current = new Frame(flowId);
    TaskFlowDocument definition = _current.definition(context);
    _current.scope.putAll(parameters);
    for (Map.Entry<String, String> parameter : definition.getInputParameters().entrySet())
      if (parameter.getValue() != null && parameters.containsKey(parameter.getKey()))
        _setValue(context, parameter.getValue(), parameters.get(parameter.getKey()));
    if (definition.getInitializer() != null)
      _invoke(context, definition.getInitializer());
    _go(context, definition.getDefaultActivity());
  }

  /** Runs activities from this one until a view is reached (or a return with no caller keeps the view). */
  private void _go(FacesContext context, String activityId)
  {
    String before = getViewId();
    for (int hops = 0; activityId != null; hops++)
    {
      if (hops > 50)
        throw new IllegalStateException("Task flow " + _current.flowId + " loops at " + activityId);
      TaskFlowDocument definition = _current.definition(context);
      Element activity = definition.getActivity(activityId);
      if (activity == null)
        throw new IllegalStateException("Task flow " + _current.flowId + " has no activity " + activityId);
      switch (activity.getLocalName() == null ? activity.getNodeName() : activity.getLocalName())
      {
        case "view":
          _current.activity = activityId;
          _current.view = TaskFlowDocument.text(activity, "page");
          activityId = null;
          break;
        case "router":
          String outcome = TaskFlowDocument.text(activity, "default-outcome");
          for (Element c : TaskFlowDocument.children(activity, "case"))
            if (Boolean.TRUE.equals(_getValue(context, TaskFlowDocument.text(c, "expression"))))
            {
              outcome = TaskFlowDocument.text(c, "outcome");
              break;
            }
          activityId = definition.next(activityId, outcome);
          break;
        case "method-call":
          Object result = _invoke(context, TaskFlowDocument.text(activity, "method"));
          Element out = TaskFlowDocument.child(activity, "outcome");
          String fixed = (out == null) ? null : TaskFlowDocument.text(out, "fixed-outcome");
          activityId = definition.next(activityId, fixed != null ? fixed : (result == null ? null : result.toString()));
          break;
        case "task-flow-call":
          activityId = _call(context, activityId, activity);
          break;
        case "task-flow-return":
          activityId = _return(context, TaskFlowDocument.text(TaskFlowDocument.child(activity, "outcome"), "name"));
          break;
        case "parent-action":
          _parentAction(context, String.valueOf(_getValue(context, TaskFlowDocument.text(activity, "parent-outcome"))));
          activityId = null;
          break;
        default:
          throw new IllegalStateException("Activity " + activityId + " of an unknown kind");
      }
    }
    if (!Objects.equals(before, getViewId()))
      _dropInner(context, _key);
  }

  /** Enters the called flow with the parameters evaluated here; gives its first activity. */
  private String _call(FacesContext context, String callId, Element call)
  {
    Element reference = TaskFlowDocument.child(call, "task-flow-reference");
    TaskFlowId calledId = new TaskFlowId(TaskFlowDocument.text(reference, "document"),
                                         TaskFlowDocument.text(reference, "id"));
    Map<String, Object> parameters = new HashMap<>();
    for (Element parameter : TaskFlowDocument.children(call, "input-parameter"))
      parameters.put(TaskFlowDocument.text(parameter, "name"),
                     _getValue(context, TaskFlowDocument.text(parameter, "value")));
    _current.callActivity = callId;
    _callers.push(_current);
    _start(context, calledId, parameters);
    return null;
  }

  /** Leaves the running flow with the outcome: gives the caller's next activity, or null to stay. */
  private String _return(FacesContext context, String outcome)
  {
    if (_callers.isEmpty())
      return null;
    _finishFrame(context);
    _current = _callers.pop();
    return _current.definition(context).next(_current.callActivity, outcome);
  }

  private void _parentAction(FacesContext context, String outcome)
  {
    Deque<RegionViewPort> stack = _stack(context, true);
    Iterator<RegionViewPort> below = stack.iterator();
    below.next();
    if (!below.hasNext())
      return;
    RegionViewPort parent = below.next();
    push(context, parent);
    try
    {
      parent.navigate(context, outcome);
    }
    finally
    {
      pop(context);
    }
  }

  /** Runs the finalizers of the running flow and of the flows that called it. */
  private void _finish(FacesContext context)
  {
    push(context, this);
    try
    {
      while (_current != null)
      {
        _finishFrame(context);
        _current = _callers.poll();
      }
    }
    finally
    {
      pop(context);
    }
  }

  private void _finishFrame(FacesContext context)
  {
    String finalizer = _current.definition(context).getFinalizer();
    if (finalizer != null)
      _invoke(context, finalizer);
  }

  /** Forgets the view ports of the regions inside the region of that key. */
  private static void _dropInner(FacesContext context, String key)
  {
    Map<String, Object> window = ViewPortScopeProvider.getWindowScope(context);
    for (String inner : new java.util.ArrayList<>(window.keySet()))
      if (inner.startsWith(_PREFIX + key + "/"))
        window.remove(inner);
  }

  private static Object _getValue(FacesContext context, String expression)
  {
    ELContext el = context.getELContext();
    ExpressionFactory factory = context.getApplication().getExpressionFactory();
    return factory.createValueExpression(el, expression, Object.class).getValue(el);
  }

  private static void _setValue(FacesContext context, String expression, Object value)
  {
    ELContext el = context.getELContext();
    context.getApplication().getExpressionFactory().createValueExpression(el, expression, Object.class)
           .setValue(el, value);
  }

  private static Object _invoke(FacesContext context, String expression)
  {
    ELContext el = context.getELContext();
    return context.getApplication().getExpressionFactory()
                  .createMethodExpression(el, expression, Object.class, new Class<?>[0]).invoke(el, new Object[0]);
  }

  @SuppressWarnings("unchecked")
  private static Deque<RegionViewPort> _stack(FacesContext context, boolean create)
  {
    Map<Object, Object> attributes = context.getAttributes();
    Deque<RegionViewPort> stack = (Deque<RegionViewPort>) attributes.get(_STACK);
    if (stack == null && create)
      attributes.put(_STACK, stack = new ArrayDeque<>());
    return stack;
  }

  /** A task flow entered in the view port: its scope and where it stands. */
  private static final class Frame implements Serializable
  {
    Frame(TaskFlowId flowId)
    {
      this(flowId, new HashMap<>());
    }

    private Frame(TaskFlowId flowId, HashMap<String, Object> scope)
    {
      this.flowId = flowId;
      this.scope = scope;
    }

    /** The same flow instance (its scope) at the same place. */
    Frame copy()
    {
      Frame copy = new Frame(flowId, scope);
      copy.activity = activity;
      copy.view = view;
      copy.callActivity = callActivity;
      return copy;
    }

    TaskFlowDocument definition(FacesContext context)
    {
      return TaskFlowDocument.get(context, flowId);
    }

    final TaskFlowId flowId;
    final HashMap<String, Object> scope;
    String activity;
    String view;
    String callActivity;
    private static final long serialVersionUID = 1L;
  }

  private final String _key;
  private final TaskFlowId _regionFlowId;
  private final Map<String, Object> _parameters;
  private Frame _current;
  private final Deque<Frame> _callers = new ArrayDeque<>();
  private static final String _PREFIX = RegionViewPort.class.getName() + ":";
  private static final String _STACK = RegionViewPort.class.getName() + ".stack";
  private static final long serialVersionUID = 1L;
}
