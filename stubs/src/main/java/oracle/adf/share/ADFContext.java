// Stand-in for Oracle ADF share (not served by any registry): the ADF context of the current thread, with its scopes as maps.
package oracle.adf.share;

import java.util.Collections;
import java.util.Map;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

import org.apache.myfaces.trinidad.context.RequestContext;

public class ADFContext
{
  public static final String APPLICATION_SCOPE = "applicationScope";
  public static final String SESSION_SCOPE = "sessionScope";
  public static final String REQUEST_SCOPE = "requestScope";
  public static final String VIEW_SCOPE = "viewScope";
  public static final String PAGEFLOW_SCOPE = "pageFlowScope";

  /** The context of the current thread; one is made and set current when there is none. */
  public static ADFContext getCurrent()
  {
    ADFContext current = _CURRENT.get();
    if (current == null)
    {
      current = new ADFContext();
      _CURRENT.set(current);
    }
    return current;
  }

  public static boolean hasCurrent()
  {
    return _CURRENT.get() != null;
  }

  /** Detaches this context from the current thread. */
  public void removeAsCurrent()
  {
    if (_CURRENT.get() == this)
      _CURRENT.remove();
  }

  public oracle.adf.share.security.SecurityContext getSecurityContext()
  {
    return _securityContext;
  }

  public ADFConfig getADFConfig()
  {
    return _config;
  }

  public Map<String, Object> getApplicationScope()
  {
    ExternalContext external = _external();
    return (external == null) ? Collections.<String, Object>emptyMap() : external.getApplicationMap();
  }

  public Map<String, Object> getSessionScope()
  {
    ExternalContext external = _external();
    return (external == null) ? Collections.<String, Object>emptyMap() : external.getSessionMap();
  }

  public Map<String, Object> getRequestScope()
  {
    ExternalContext external = _external();
    return (external == null) ? Collections.<String, Object>emptyMap() : external.getRequestMap();
  }

  public Map<String, Object> getViewScope()
  {
    FacesContext context = FacesContext.getCurrentInstance();
    return (context == null || context.getViewRoot() == null) ? Collections.<String, Object>emptyMap()
      : context.getViewRoot().getViewMap();
  }

  public Map<String, Object> getPageFlowScope()
  {
    RequestContext requestContext = RequestContext.getCurrentInstance();
    return (requestContext == null) ? Collections.<String, Object>emptyMap() : requestContext.getPageFlowScope();
  }

  /**
   * Ends the named scope ("sessionScope", "pageFlowScope", ...) in this context. The scopes that the web
   * container keeps (application, session, request) are ended by the container (a session by its logout or
   * invalidation), so their data stays for it; the scopes this context keeps (page flow, view) are emptied.
   */
  public void removeScope(String name)
  {
    Map<String, Object> scope = _scope(name);
    if (scope == null)
      throw new IllegalArgumentException("Unknown scope: " + name);
    if (VIEW_SCOPE.equals(name) || PAGEFLOW_SCOPE.equals(name))
      scope.clear();
  }

  private Map<String, Object> _scope(String name)
  {
    if (APPLICATION_SCOPE.equals(name))
      return getApplicationScope();
    if (SESSION_SCOPE.equals(name))
      return getSessionScope();
    if (REQUEST_SCOPE.equals(name))
      return getRequestScope();
    if (VIEW_SCOPE.equals(name))
      return getViewScope();
    if (PAGEFLOW_SCOPE.equals(name))
      return getPageFlowScope();
    return null;
  }

  /** The evaluator of EL expressions in this context. */
  public ExpressionEvaluator getExpressionEvaluator()
  {
    return new ExpressionEvaluator();
  }

  /**
   * Evaluates EL: within a faces request through the faces EL; otherwise a plain "${name}" or
   * "#{name}" is looked up in the request scope.
   */
  public class ExpressionEvaluator
  {
    public Object evaluate(String expression)
    {
      FacesContext context = FacesContext.getCurrentInstance();
      if (context != null)
        return context.getApplication().getExpressionFactory()
          .createValueExpression(context.getELContext(), expression, Object.class).getValue(context.getELContext());
      String name = expression.trim();
      if ((name.startsWith("${") || name.startsWith("#{")) && name.endsWith("}"))
        name = name.substring(2, name.length() - 1).trim();
      return getRequestScope().get(name);
    }
  }

  private static ExternalContext _external()
  {
    FacesContext context = FacesContext.getCurrentInstance();
    return (context == null) ? null : context.getExternalContext();
  }

  private final ADFConfig _config = new ADFConfig();
  private final oracle.adf.share.security.SecurityContext _securityContext = new oracle.adf.share.security.SecurityContext();
  private static final ThreadLocal<ADFContext> _CURRENT = new ThreadLocal<ADFContext>();
}
