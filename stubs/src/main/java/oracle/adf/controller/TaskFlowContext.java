// Stand-in for Oracle ADF controller (not served by any registry): a task flow entered in a view port.
package oracle.adf.controller;

/**
 * An entered task flow.
 */
public interface TaskFlowContext
{
  TaskFlowId getTaskFlowId();
}
