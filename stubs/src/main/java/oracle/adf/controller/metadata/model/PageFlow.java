// Stand-in for Oracle ADF controller (not served by any registry): the metadata of a page flow.
package oracle.adf.controller.metadata.model;

import java.util.Map;

import oracle.adf.controller.metadata.ActivityId;

/**
 * A page flow: its activities by id.
 */
public interface PageFlow
{
  /** The activities, keyed by their {@link ActivityId}. */
  Map<ActivityId, ? extends Activity> getActivities();

  /** The view activity that shows the view, or null. */
  ActivityId getViewActivity(String viewId);
}
