// Stand-in for Oracle ADF controller (not served by any registry): one task flow entered in a view port.
package oracle.adfinternal.controller.state;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.metadata.ActivityId;

/**
 * An entered task flow, handed in by the controller engine.
 */
public interface PageFlowStackEntry
{
  /** Whether this entry is the unbounded page flow rather than a bounded task flow. */
  boolean isAdfPageFlow();

  /** Whether this entry stands for a task flow called in another application. */
  boolean isRemoteTaskFlowCall();

  TaskFlowId getTaskFlowDefinitionId();

  /** The task flow call activity that entered this task flow. */
  ActivityId getTaskFlowCallActivityId();

  /** The page flow scopes of this task flow. */
  PageFlowScopeStack getPageFlowScopeStack();
}
