// Stand-in for Oracle ADF controller (not served by any registry): makes URLs absolute against the current request.
package oracle.adfinternal.controller.util;

import java.net.MalformedURLException;
import java.net.URL;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

import oracle.adf.controller.TaskFlowId;
import oracle.adfinternal.controller.state.AdfcContext;

/**
 * URLs of the current request's server and web application. A task flow's pages sit under a folder named
 * after its local id ("/orders/edit"), as {@link ViewIdUtils#getDefaultViewId} builds them.
 */
public final class UrlParams
{
  private UrlParams()
  {
  }

  /** "/host:port/uri" (a "//host:port/uri" without its first slash) with the request's scheme before it. */
  public static String serverRelativeToAbsoluteUrl(String url)
  {
    return _external().getRequestScheme() + ":/" + url;
  }

  /** "/uri" inside the web application, as an absolute URL. */
  public static String contextRelativeToAbsoluteUrl(String url)
  {
    ExternalContext ec = _external();
    return _server(ec) + ec.getRequestContextPath() + url;
  }

  /** A URL relative to the current view, as an absolute URL. */
  public static String pageRelativeToAbsoluteUrl(AdfcContext adfcContext, String url)
  {
    String viewId = FacesContext.getCurrentInstance().getViewRoot().getViewId();
    String folder = (viewId == null) ? "/" : viewId.substring(0, viewId.lastIndexOf('/') + 1);
    return contextRelativeToAbsoluteUrl(folder + url);
  }

  /** Whether the absolute URL leads to this server's web application. */
  public static boolean isUrlToCurrentWebApp(String url) throws MalformedURLException
  {
    URL u = new URL(url);
    ExternalContext ec = _external();
    int port = (u.getPort() < 0) ? u.getDefaultPort() : u.getPort();
    if (!u.getHost().equalsIgnoreCase(ec.getRequestServerName()) || port != ec.getRequestServerPort())
      return false;
    String contextPath = ec.getRequestContextPath();
    return u.getPath().equals(contextPath) || u.getPath().startsWith(contextPath + "/");
  }

  /** Whether the URL of this web application leads to a page of the task flow. */
  public static boolean isUrlToCurrentTaskFlow(TaskFlowId taskFlowId, String url) throws MalformedURLException
  {
    if (taskFlowId == null)
      return false;
    String path = new URL(url).getPath().substring(_external().getRequestContextPath().length());
    return path.startsWith("/" + taskFlowId.getLocalTaskFlowId() + "/");
  }

  private static String _server(ExternalContext ec)
  {
    String scheme = ec.getRequestScheme();
    int port = ec.getRequestServerPort();
    boolean defaultPort = ("http".equals(scheme) && port == 80) || ("https".equals(scheme) && port == 443);
    return scheme + "://" + ec.getRequestServerName() + (defaultPort ? "" : ":" + port);
  }

  private static ExternalContext _external()
  {
    return JsfInterface.getInstance().getExternalContext();
  }
}
