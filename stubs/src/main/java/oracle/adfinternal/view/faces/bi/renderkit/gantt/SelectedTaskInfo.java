// Stand-in for the DVT faces runtime (not served by any registry): the task selected in a scheduling gantt.
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.io.Serializable;
import java.util.List;

/** The resource and task selected, with all the selected task ids. */
public class SelectedTaskInfo implements Serializable
{
  public SelectedTaskInfo(String resourceId, String taskId, List<String> taskIds)
  {
    _resourceId = resourceId;
    _taskId = taskId;
    _taskIds = taskIds;
  }

  public String getResourceId()
  {
    return _resourceId;
  }

  public String getTaskId()
  {
    return _taskId;
  }

  public List<String> getTaskIds()
  {
    return _taskIds;
  }

  private final String _resourceId;
  private final String _taskId;
  private final List<String> _taskIds;
  private static final long serialVersionUID = 1L;
}
