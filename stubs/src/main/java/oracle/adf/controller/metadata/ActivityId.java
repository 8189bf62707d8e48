// Stand-in for Oracle ADF controller (not served by any registry): the id of an activity, the task flow
// that holds it and the activity's local id.
package oracle.adf.controller.metadata;

import java.io.Serializable;

import oracle.adf.controller.TaskFlowId;

/**
 * An activity of a task flow, or of the unbounded page flow when it has no task flow id. Its string form
 * is the local id, preceded by the task flow's fully qualified name and '@' when there is a task flow;
 * {@link #parse} reads it back.
 */
public final class ActivityId implements Serializable
{
  public ActivityId(TaskFlowId taskFlowId, String localActivityId)
  {
    if (localActivityId == null)
      throw new IllegalArgumentException("An activity id needs a local id");
    _taskFlowId = taskFlowId;
    _localActivityId = localActivityId;
  }

  /** Reads the string form of an activity id; null gives null. */
  public static ActivityId parse(String activityId)
  {
    if (activityId == null)
      return null;
    int separator = activityId.lastIndexOf(_SEPARATOR);
    if (separator < 0)
      return new ActivityId(null, activityId);
    return new ActivityId(TaskFlowId.parse(activityId.substring(0, separator)),
                          activityId.substring(separator + 1));
  }

  public TaskFlowId getTaskFlowId()
  {
    return _taskFlowId;
  }

  public String getLocalActivityId()
  {
    return _localActivityId;
  }

  /** The string form of this id. */
  @Deprecated
  public String getViewId()
  {
    return toString();
  }

  @Override
  public boolean equals(Object other)
  {
    if (this == other)
      return true;
    if (!(other instanceof ActivityId))
      return false;
    ActivityId id = (ActivityId) other;
    return _localActivityId.equals(id._localActivityId)
      && (_taskFlowId == null ? id._taskFlowId == null : _taskFlowId.equals(id._taskFlowId));
  }

  @Override
  public int hashCode()
  {
    return _localActivityId.hashCode() * 31 + (_taskFlowId == null ? 0 : _taskFlowId.hashCode());
  }

  @Override
  public String toString()
  {
    return (_taskFlowId == null) ? _localActivityId
      : _taskFlowId.getFullyQualifiedName() + _SEPARATOR + _localActivityId;
  }

  private static final char _SEPARATOR = '@';
  private final TaskFlowId _taskFlowId;
  private final String _localActivityId;
  private static final long serialVersionUID = 1L;
}
