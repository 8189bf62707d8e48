// Stand-in for the DVT faces runtime (not served by any registry): the listener of a resource utilization gantt's dialog.
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.io.Serializable;

import oracle.adf.view.rich.event.DialogEvent;
import oracle.adf.view.rich.event.DialogListener;

/** An "ok" of the dialog becomes a properties update of the gantt. */
public class ResourceUtilizationGanttPropertiesDialogListener implements DialogListener, Serializable
{
  @Override
  public void processDialog(DialogEvent event)
  {
    GanttDialogs.processPropertiesDialog(event);
  }

  private static final long serialVersionUID = 1L;
}
