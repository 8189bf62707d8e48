// Stand-in for the DVT faces runtime (not served by any registry): the task a user drags out of a gantt.
package oracle.adf.view.faces.bi.component.gantt;

import java.io.Serializable;

/** The dragged task and the resource it was on. */
public class TaskDragInfo implements Serializable
{
  public String getTaskId()
  {
    return _taskId;
  }

  public void setTaskId(String taskId)
  {
    _taskId = taskId;
  }

  public String getResourceId()
  {
    return _resourceId;
  }

  public void setResourceId(String resourceId)
  {
    _resourceId = resourceId;
  }

  private String _taskId;
  private String _resourceId;
  private static final long serialVersionUID = 1L;
}
