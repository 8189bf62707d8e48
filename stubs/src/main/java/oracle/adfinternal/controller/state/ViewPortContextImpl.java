// Stand-in for Oracle ADF controller (not served by any registry): a view port (a page or a region) and its task flows.
package oracle.adfinternal.controller.state;

/**
 * A view port, handed in by the controller engine.
 */
public interface ViewPortContextImpl
{
  /** The task flows entered in this view port, the current one on top. */
  PageFlowStack getPageFlowStack();

  /** Whether a task flow called in another application has not returned yet. */
  boolean isRemoteTaskFlowCallOutstanding();
}
