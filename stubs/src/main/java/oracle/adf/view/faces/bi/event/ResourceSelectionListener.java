// Stand-in for the DVT faces runtime (not served by any registry): receives resource selections of a gantt
package oracle.adf.view.faces.bi.event;

import javax.faces.event.FacesListener;

/** Receives resource selections of a gantt. */
public interface ResourceSelectionListener extends FacesListener
{
  void processSelectedResource(ResourceSelectionEvent event);
}
