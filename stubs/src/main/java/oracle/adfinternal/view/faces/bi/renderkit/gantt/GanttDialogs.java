// Stand-in for the DVT faces runtime (not served by any registry): what the gantts' task dialogs do when confirmed.
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.faces.bi.event.DataChangeEvent;
import oracle.adf.view.rich.event.DialogEvent;

final class GanttDialogs
{
  private GanttDialogs()
  {
  }

  /** An "ok" queues a task properties update of the dialog's gantt; other outcomes do nothing. */
  static void processPropertiesDialog(DialogEvent event)
  {
    if (event.getOutcome() != DialogEvent.Outcome.ok)
      return;
    UIGantt gantt = GanttUtils.findGantt(event.getComponent());
    if (gantt != null)
      new DataChangeEvent(gantt, DataChangeEvent.TASK_PROPERTIES_UPDATE).queue();
  }
}
