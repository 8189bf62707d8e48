// Stand-in for Oracle ADF Faces (not served by any registry): the backing bean scopes: one map per declarative component instance (plus one for the page), kept in the page-flow scope.
package oracle.adfinternal.view.faces.context;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import javax.faces.context.FacesContext;

import org.apache.myfaces.trinidad.context.RequestContext;

public final class BackingBeanScopeProvider
{
  private BackingBeanScopeProvider()
  {
  }

  /** The backing bean scope a declarative component's beans live in (marks the map as one). */
  public static final class BackingBeanScope extends HashMap<String, Object>
  {
    private static final long serialVersionUID = 1L;
  }

  /** The scope of the declarative component being processed, or the page's own scope. */
  public static BackingBeanScope getCurrentScope()
  {
    FacesContext context = FacesContext.getCurrentInstance();
    Deque<String> active = _active(context);
    String id = active.isEmpty() ? _PAGE_SCOPE_ID : active.peek();
    Map<String, BackingBeanScope> scopes = _scopes();
    BackingBeanScope scope = scopes.get(id);
    if (scope == null)
    {
      scope = new BackingBeanScope();
      scopes.put(id, scope);
    }
    return scope;
  }

  /** Makes the scope of the given id current until the matching end. */
  public static void begin(FacesContext context, String scopeId)
  {
    _active(context).push(scopeId);
  }

  public static void end(FacesContext context)
  {
    Deque<String> active = _active(context);
    if (!active.isEmpty())
      active.pop();
  }

  @SuppressWarnings("unchecked")
  private static Map<String, BackingBeanScope> _scopes()
  {
    Map<String, Object> pageFlowScope = RequestContext.getCurrentInstance().getPageFlowScope();
    Map<String, BackingBeanScope> scopes = (Map<String, BackingBeanScope>) pageFlowScope.get(_SCOPES_KEY);
    if (scopes == null)
    {
      scopes = new HashMap<String, BackingBeanScope>();
      pageFlowScope.put(_SCOPES_KEY, scopes);
    }
    return scopes;
  }

  @SuppressWarnings("unchecked")
  private static Deque<String> _active(FacesContext context)
  {
    Map<Object, Object> attributes = context.getAttributes();
    Deque<String> active = (Deque<String>) attributes.get(_ACTIVE_KEY);
    if (active == null)
    {
      active = new ArrayDeque<String>();
      attributes.put(_ACTIVE_KEY, active);
    }
    return active;
  }

  private static final String _PAGE_SCOPE_ID = "";
  private static final String _SCOPES_KEY = BackingBeanScopeProvider.class.getName() + ".SCOPES";
  private static final String _ACTIVE_KEY = BackingBeanScopeProvider.class.getName() + ".ACTIVE";
}
