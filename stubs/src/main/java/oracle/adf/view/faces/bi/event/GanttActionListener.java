// Stand-in for the DVT faces runtime (not served by any registry): receives gantt toolbar actions
package oracle.adf.view.faces.bi.event;

import javax.faces.event.FacesListener;

/** Receives gantt toolbar actions. */
public interface GanttActionListener extends FacesListener
{
  void processGanttAction(GanttActionEvent event);
}
