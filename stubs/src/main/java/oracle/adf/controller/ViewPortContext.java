// Stand-in for Oracle ADF controller (not served by any registry): a view port (a page or a region).
package oracle.adf.controller;

/**
 * A view port and the task flow it shows.
 */
public interface ViewPortContext
{
  /** Whether no task flow has been entered in the view port. */
  boolean isEmpty();

  /** The task flow shown, or null when the view port is empty. */
  TaskFlowContext getTaskFlowContext();
}
