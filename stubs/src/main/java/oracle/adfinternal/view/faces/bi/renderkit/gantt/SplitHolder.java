// Stand-in for the DVT faces runtime (not served by any registry): one split of a task, as the task dialog lists it.
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.io.Serializable;
import java.util.Date;

/** A split's id, start and end, read by the dialog's table through EL. */
public class SplitHolder implements Serializable
{
  public SplitHolder(String splitId, Date startTime, Date endTime)
  {
    _splitId = splitId;
    _startTime = startTime;
    _endTime = endTime;
  }

  public String getSplitId()
  {
    return _splitId;
  }

  public Date getStartTime()
  {
    return _startTime;
  }

  public Date getEndTime()
  {
    return _endTime;
  }

  private final String _splitId;
  private final Date _startTime;
  private final Date _endTime;
  private static final long serialVersionUID = 1L;
}
