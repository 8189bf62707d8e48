// Stand-in for the DVT faces runtime (not served by any registry): the listener of a scheduling gantt's task dialog.
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.io.Serializable;

import oracle.adf.view.rich.event.DialogEvent;
import oracle.adf.view.rich.event.DialogListener;

/** An "ok" of the task dialog becomes a task properties update of the gantt. */
public class SchedulingGanttPropertiesDialogListener implements DialogListener, Serializable
{
  @Override
  public void processDialog(DialogEvent event)
  {
    GanttDialogs.processPropertiesDialog(event);
  }

  private static final long serialVersionUID = 1L;
}
