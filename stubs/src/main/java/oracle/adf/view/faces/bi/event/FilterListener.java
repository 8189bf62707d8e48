// Stand-in for the DVT faces runtime (not served by any registry): receives filter choices of a gantt
package oracle.adf.view.faces.bi.event;

import javax.faces.event.FacesListener;

/** Receives filter choices of a gantt. */
public interface FilterListener extends FacesListener
{
  void processFilter(FilterEvent event);
}
