// Stand-in for the DVT faces runtime (not served by any registry): receives task selections of a gantt
package oracle.adf.view.faces.bi.event;

import javax.faces.event.FacesListener;

/** Receives task selections of a gantt. */
public interface TaskSelectionListener extends FacesListener
{
  void processSelectedTask(TaskSelectionEvent event);
}
