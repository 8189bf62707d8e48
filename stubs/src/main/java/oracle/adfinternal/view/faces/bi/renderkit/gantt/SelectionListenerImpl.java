// Stand-in for the DVT faces runtime (not served by any registry): base of the gantts' table selection listeners.
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.io.Serializable;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.gantt.UIGantt;

import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.event.SelectionListener;

/**
 * A selection in a gantt's table enables or disables the controls that need a selected task, and
 * re-renders the gantt's other table so both show it.
 */
public class SelectionListenerImpl implements SelectionListener, Serializable
{
  @Override
  public void processSelection(SelectionEvent event)
  {
    UIComponent table = event.getComponent();
    UIGantt gantt = GanttUtils.findGantt(table);
    if (gantt == null)
      return;
    FacesContext context = FacesContext.getCurrentInstance();
    if (event.getAddedSet().isEmpty() && event.getRemovedSet().size() > 0)
      RichGanttRenderer.disableTaskSelectionButtonsAndMenuItems(context, gantt);
    else
      RichGanttRenderer.updateMenuBarAndToolbar(context, gantt);
    String other = RichGanttRenderer.DATA_TREETABLE_ID.equals(table.getId()) ? RichGanttRenderer.CHART_TREETABLE_ID
                                                                          : RichGanttRenderer.DATA_TREETABLE_ID;
    UIComponent otherTable = gantt.findComponent(other);
    if (otherTable != null && RequestContext.getCurrentInstance() != null)
      RequestContext.getCurrentInstance().addPartialTarget(otherTable);
  }

  private static final long serialVersionUID = 1L;
}
