// Stand-in for the DVT faces runtime (not served by any registry): receives double clicks on gantt tasks and rows
package oracle.adf.view.faces.bi.event;

import javax.faces.event.FacesListener;

/** Receives double clicks on gantt tasks and rows. */
public interface DoubleClickListener extends FacesListener
{
  void processDoubleClick(DoubleClickEvent event);
}
