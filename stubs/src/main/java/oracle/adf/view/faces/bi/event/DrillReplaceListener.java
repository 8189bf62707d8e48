// Stand-in for the DVT faces runtime (not served by any registry): receives drill replace events
package oracle.adf.view.faces.bi.event;

import javax.faces.event.FacesListener;

/** Receives drill replace events. */
public interface DrillReplaceListener extends FacesListener
{
  void processDrillReplace(DrillReplaceEvent event);
}
