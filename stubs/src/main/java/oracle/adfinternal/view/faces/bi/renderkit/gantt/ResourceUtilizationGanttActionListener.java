// Stand-in for the DVT faces runtime (not served by any registry): the action listener of a resource utilization gantt's own controls.
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.io.Serializable;

import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;

/** Sends the action of a menu item or toolbar button of the gantt to the gantt's renderer. */
public class ResourceUtilizationGanttActionListener implements ActionListener, Serializable
{
  @Override
  public void processAction(ActionEvent event)
  {
    RichGanttRenderer.processGanttControlAction(event);
  }

  private static final long serialVersionUID = 1L;
}
