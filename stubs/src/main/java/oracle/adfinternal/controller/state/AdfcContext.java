// Stand-in for Oracle ADF controller (not served by any registry): the controller state of the current request.
package oracle.adfinternal.controller.state;

/**
 * The controller's context of the current thread. The ADF Controller engine that enters view ports is
 * not part of this program, so a request here has no current view port.
 */
public class AdfcContext
{
  public static AdfcContext getCurrentInstance()
  {
    AdfcContext current = _CURRENT.get();
    if (current == null)
    {
      current = new AdfcContext();
      _CURRENT.set(current);
    }
    return current;
  }

  protected AdfcContext()
  {
  }

  /** The view port the request works in, or null. */
  public ViewPortContextImpl getCurrentViewPort()
  {
    return null;
  }

  /** The root view port of the request's window, or null. */
  public RootViewPortContextImpl getCurrentRootViewPort()
  {
    return null;
  }

  private static final ThreadLocal<AdfcContext> _CURRENT = new ThreadLocal<AdfcContext>();
}
