// Stand-in for Oracle ADF controller (not served by any registry): a registered source of activity ids.
package oracle.adf.controller.internal;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.metadata.ActivityId;

/**
 * Tells which activity of a task flow shows a view. Registered as a service
 * (META-INF/services/oracle.adf.controller.internal.AdfcActivityProvider).
 */
public interface AdfcActivityProvider
{
  /** The activity, or null when this provider does not know the view. */
  ActivityId getActivityId(TaskFlowId taskFlowId, String viewId);
}
