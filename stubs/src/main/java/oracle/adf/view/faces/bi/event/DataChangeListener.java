// Stand-in for the DVT faces runtime (not served by any registry): receives the data changes a gantt user makes
package oracle.adf.view.faces.bi.event;

import javax.faces.event.FacesListener;

/** Receives the data changes a gantt user makes. */
public interface DataChangeListener extends FacesListener
{
  void processDataChange(DataChangeEvent event);
}
