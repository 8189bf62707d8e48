// Stand-in for the DVT faces runtime (not served by any registry): receives double clicks on time buckets
package oracle.adf.view.faces.bi.event;

import javax.faces.event.FacesListener;

/** Receives double clicks on time buckets. */
public interface TimeBucketDoubleClickListener extends FacesListener
{
  void processDoubleClick(TimeBucketDoubleClickEvent event);
}
