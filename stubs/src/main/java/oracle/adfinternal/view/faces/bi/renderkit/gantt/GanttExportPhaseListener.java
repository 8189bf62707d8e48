// Stand-in for the DVT faces runtime (not served by any registry): prepares project gantts for export of their data.
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.util.ArrayList;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

import oracle.adf.view.faces.bi.component.gantt.UIProjectGantt;

/**
 * An export of a gantt's data reads its data tree table as a table with the gantt's columns:
 * during the request the columns are moved under the table (fixComponentHierarchy) and moved back
 * when the response is rendered.
 */
public class GanttExportPhaseListener implements PhaseListener
{
  /** Moves the gantt's columns under its data tree table for the rest of the request. */
  public void fixComponentHierarchy(UIProjectGantt gantt)
  {
    GanttUtils.fixComponentHierarchy(gantt);
    _fixed().add(gantt);
  }

  @Override
  public void beforePhase(PhaseEvent event)
  {
  }

  /** After the response, every gantt fixed in the request gets its columns back. */
  @Override
  public void afterPhase(PhaseEvent event)
  {
    List<UIComponent> fixed = _fixed();
    for (UIComponent gantt : fixed)
      GanttUtils.restoreComponentHierarchy(gantt);
    fixed.clear();
  }

  @Override
  public PhaseId getPhaseId()
  {
    return PhaseId.RENDER_RESPONSE;
  }

  @SuppressWarnings("unchecked")
  private static List<UIComponent> _fixed()
  {
    java.util.Map<String, Object> requestMap =
      javax.faces.context.FacesContext.getCurrentInstance().getExternalContext().getRequestMap();
    List<UIComponent> fixed = (List<UIComponent>) requestMap.get(_KEY);
    if (fixed == null)
      requestMap.put(_KEY, fixed = new ArrayList<UIComponent>());
    return fixed;
  }

  private static final String _KEY = GanttExportPhaseListener.class.getName();
  private static final long serialVersionUID = 1L;
}
