// Stand-in for the DVT faces runtime (not served by any registry): the tasks selected in a gantt
package oracle.adf.view.faces.bi.event;

import java.util.List;
import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/** The tasks selected in a gantt. */
public class TaskSelectionEvent extends FacesEvent
{
  public TaskSelectionEvent(UIComponent component, List<String> taskIds, Object task)
  {
    super(component);
    _taskIds = taskIds;
    _task = task;
  }

  public List<String> getTaskIds()
  {
    return _taskIds;
  }

  public Object getTask()
  {
    return _task;
  }

  @Override
  public boolean isAppropriateListener(FacesListener listener)
  {
    return listener instanceof TaskSelectionListener;
  }

  @Override
  public void processListener(FacesListener listener)
  {
    ((TaskSelectionListener) listener).processSelectedTask(this);
  }

  private final List<String> _taskIds;
  private final Object _task;
  private static final long serialVersionUID = 1L;
}
