// Stand-in for the DVT faces runtime (not served by any registry): an undoable move or resize of a scheduling gantt task.
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.util.Date;
import java.util.List;

import oracle.adf.view.faces.bi.component.gantt.UndoableEdit;

import org.apache.myfaces.trinidad.model.RowKeySet;

/** A time or duration change with both its start and end times, and the resources the tasks moved between. */
public class InternalUndoableEdit extends UndoableEdit
{
  public InternalUndoableEdit(int action, List<String> taskIds, Date oldStartTime, Date newStartTime,
                              Date oldEndTime, Date newEndTime, RowKeySet rowKeys)
  {
    this(action, taskIds, oldStartTime, newStartTime, oldEndTime, newEndTime, null, null, rowKeys);
  }

  public InternalUndoableEdit(int action, List<String> taskIds, Date oldStartTime, Date newStartTime,
                              Date oldEndTime, Date newEndTime, String fromResourceId, String toResourceId,
                              RowKeySet rowKeys)
  {
    super(action, taskIds, oldStartTime, newStartTime, rowKeys);
    _oldStartTime = oldStartTime;
    _oldEndTime = oldEndTime;
    _newEndTime = newEndTime;
    _fromResourceId = fromResourceId;
    _toResourceId = toResourceId;
  }

  public Date getOldStartTime()
  {
    return _oldStartTime;
  }

  public Date getOldEndTime()
  {
    return _oldEndTime;
  }

  public Date getNewEndTime()
  {
    return _newEndTime;
  }

  public String getFromResourceId()
  {
    return _fromResourceId;
  }

  public String getToResourceId()
  {
    return _toResourceId;
  }

  private final Date _oldStartTime;
  private final Date _oldEndTime;
  private final Date _newEndTime;
  private final String _fromResourceId;
  private final String _toResourceId;
  private static final long serialVersionUID = 1L;
}
