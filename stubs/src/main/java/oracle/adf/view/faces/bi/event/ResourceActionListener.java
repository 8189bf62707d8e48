// Stand-in for the DVT faces runtime (not served by any registry): receives resource actions of a scheduling gantt
package oracle.adf.view.faces.bi.event;

import javax.faces.event.FacesListener;

/** Receives resource actions of a scheduling gantt. */
public interface ResourceActionListener extends FacesListener
{
  void processResourceAction(ResourceActionEvent event);
}
