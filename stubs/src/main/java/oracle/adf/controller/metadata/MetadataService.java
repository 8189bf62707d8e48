// Stand-in for Oracle ADF controller (not served by any registry): the task flow metadata of the application.
package oracle.adf.controller.metadata;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.metadata.model.Activity;
import oracle.adf.controller.metadata.model.PageFlow;
import oracle.adf.controller.metadata.model.TaskFlowDefinition;

/**
 * Finds task flow definitions and their activities. The ADF Controller engine that reads task flow
 * documents is not part of this program, and the application ships none: this stand-in knows no task
 * flow, so every lookup finds nothing.
 */
public class MetadataService
{
  public static MetadataService getInstance()
  {
    return oracle.adf.controller.internal.metadata.MetadataService.getInstance();
  }

  protected MetadataService()
  {
  }

  /** The definition of the task flow, or null when there is none. */
  public TaskFlowDefinition getTaskFlowDefinition(TaskFlowId taskFlowId)
  {
    return null;
  }

  /** The unbounded page flow of the application, or null when there is none. */
  public PageFlow getAdfPageFlow()
  {
    return null;
  }

  /** The activity, found in the definition of its task flow (the page flow without one). */
  public Activity getActivity(ActivityId activityId)
  {
    PageFlow flow = (activityId.getTaskFlowId() == null) ? getAdfPageFlow()
      : getTaskFlowDefinition(activityId.getTaskFlowId());
    return (flow == null) ? null : (Activity) flow.getActivities().get(activityId);
  }
}
