// Stand-in for the DVT faces runtime (not served by any registry): receives time bucket selections
package oracle.adf.view.faces.bi.event;

import javax.faces.event.FacesListener;

/** Receives time bucket selections. */
public interface TimeBucketSelectionListener extends FacesListener
{
  void processSelectedTimeBucket(TimeBucketSelectionEvent event);
}
