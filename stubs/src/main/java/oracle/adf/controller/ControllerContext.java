// Stand-in for Oracle ADF controller (not served by any registry): the controller's view of the current request.
package oracle.adf.controller;

import java.util.Map;

/**
 * The ADF Controller state of the application. The controller engine that enters task flows is not part
 * of this program: the current view port never holds a task flow.
 */
public class ControllerContext
{
  public static ControllerContext getInstance()
  {
    return _INSTANCE;
  }

  protected ControllerContext()
  {
  }

  /** The view port the request works in. */
  public ViewPortContext getCurrentViewPort()
  {
    return _EMPTY_VIEW_PORT;
  }

  /**
   * Marks a scope as changed, so that a replicated session copies it again. The page flow scopes of this
   * program are kept by Trinidad in the session and saved with it, so there is nothing to mark.
   */
  public void markScopeDirty(Map<String, Object> scope)
  {
  }

  private static final ViewPortContext _EMPTY_VIEW_PORT = new ViewPortContext()
  {
    public boolean isEmpty()
    {
      return true;
    }

    public TaskFlowContext getTaskFlowContext()
    {
      return null;
    }
  };
  private static final ControllerContext _INSTANCE = new ControllerContext();
}
