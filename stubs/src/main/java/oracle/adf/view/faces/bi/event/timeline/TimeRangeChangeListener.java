// Stand-in for the DVT faces runtime (not served by any registry): receives time range changes of a timeline
package oracle.adf.view.faces.bi.event.timeline;

import javax.faces.event.FacesListener;

/** Receives time range changes of a timeline. */
public interface TimeRangeChangeListener extends FacesListener
{
  void processTimeRangeChange(TimeRangeChangeEvent event);
}
