// Stand-in for the DVT faces runtime (not served by any registry): an action from a gantt's chart row context menu.
package oracle.adf.view.faces.bi.event;

import java.util.Date;

import javax.faces.event.ActionEvent;
import javax.faces.event.PhaseId;

/** The action of a menu item of the chart row context menu, with the date the menu was opened at. */
public class GanttContextActionEvent extends ActionEvent
{
  public GanttContextActionEvent(ActionEvent wrapped, Date contextPosition)
  {
    super(wrapped.getComponent());
    _contextPosition = contextPosition;
    setPhaseId(wrapped.getPhaseId() == null ? PhaseId.ANY_PHASE : wrapped.getPhaseId());
  }

  /** The date under the mouse where the context menu was opened. */
  public Date getContextPosition()
  {
    return _contextPosition;
  }

  private final Date _contextPosition;
  private static final long serialVersionUID = 1L;
}
