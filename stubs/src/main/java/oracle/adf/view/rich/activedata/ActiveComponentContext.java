// Stand-in for Oracle ADF Faces (not served by any registry): the active components being rendered in this request.
package oracle.adf.view.rich.activedata;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * Per request: a stack of the active components whose rendering is under way, and a count of the
 * renderers that asked for active components inside them to be treated as plain ones.
 */
public class ActiveComponentContext
{
  public static ActiveComponentContext getActiveComponentContext()
  {
    Map<String, Object> requestMap = FacesContext.getCurrentInstance().getExternalContext().getRequestMap();
    ActiveComponentContext context = (ActiveComponentContext) requestMap.get(_KEY);
    if (context == null)
    {
      context = new ActiveComponentContext();
      requestMap.put(_KEY, context);
    }
    return context;
  }

  public void pushComponent(UIComponent component)
  {
    _components.push(component);
  }

  public UIComponent popComponent()
  {
    return _components.pop();
  }

  /** The innermost active component being rendered, or null. */
  public UIComponent peekComponent()
  {
    return _components.peek();
  }

  public void startSupressingActiveComponents()
  {
    _suppressing++;
  }

  public void stopSupressingActiveComponents()
  {
    if (_suppressing > 0)
      _suppressing--;
  }

  public boolean isSupressingActiveComponents()
  {
    return _suppressing > 0;
  }

  private int _suppressing;
  private final Deque<UIComponent> _components = new ArrayDeque<UIComponent>();
  private static final String _KEY = ActiveComponentContext.class.getName();
}
