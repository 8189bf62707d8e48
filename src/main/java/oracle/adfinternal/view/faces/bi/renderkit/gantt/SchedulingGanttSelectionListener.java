/*
 * When a tree table in a scheduling Gantt changes selection, the inherited handling runs, then a
 * ResourceSelectionEvent with the selected resource ids is queued on the Gantt. After queuing, the
 * Gantt's selected and current task state is cleared on the server, and a script clears the
 * selected tasks in the browser. Nothing happens when the request map holds an
 * "isTaskSelectionEvent" entry.
 */
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.util.ArrayList;

import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.faces.bi.component.gantt.UISchedulingGantt;
import oracle.adf.view.faces.bi.event.ResourceSelectionEvent;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;

import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.render.ExtendedRenderKitService;
import org.apache.myfaces.trinidad.util.Service;

public class SchedulingGanttSelectionListener extends SelectionListenerImpl
{
  private static final long serialVersionUID = 1L;

  public void processSelection(SelectionEvent event)
  {
    super.processSelection(event);

    if (event.getComponent() instanceof RichTreeTable)
      processTreeTableSelection(event);
  }

  private void processTreeTableSelection(SelectionEvent event)
  {
    RichTreeTable _treeTable       = (RichTreeTable)event.getComponent();
    // The tree table's parent is taken as the Gantt here and later cast to UISchedulingGantt.
    UIGantt       _gantt           = (UIGantt)event.getComponent().getParent();

    FacesContext _context = FacesContext.getCurrentInstance();
    // Any non-null value under this key stops processing; the value itself is not inspected.
    Object fromTaskEvent = _context.getExternalContext().getRequestMap().get("isTaskSelectionEvent");
    if (fromTaskEvent != null)
      return;

    if (_gantt != null && _treeTable != null)
    {
      ArrayList<String> _resourceIds =
        RichSchedulingGanttRenderer.getSelectedResources(FacesContext.getCurrentInstance(), _treeTable);

      if (_resourceIds != null)
      {
        // queue the event before clearing the selected tasks
        ResourceSelectionEvent _event =
          new ResourceSelectionEvent(_gantt, _resourceIds);

        if (_event != null)
          _event.queue();

        //Cleanup selected task and current task in gantt properties and also clear UI
        // selected tasks.
        UISchedulingGantt _ganttComp = (UISchedulingGantt)_gantt;
        // Both the selected task row keys and the current task row key are set to null, so no task
        // remains selected on the server.
        _ganttComp.setSelectedTaskRowKeys(null);
        _gantt.getFacesBean().setProperty(UISchedulingGantt.CURRENT_TASK_ROW_KEY_KEY, null);
        ExtendedRenderKitService _s =
          Service.getRenderKitService(_context, ExtendedRenderKitService.class);
        // The script targets the Gantt by its client id, so the browser drops its selected tasks
        // in step with the server state.
        _s.addScript(_context, "AdfPage.PAGE.findComponent('"+_gantt.getClientId(_context)+"').getPeer().removeSelectedTasks();");
      }
    }
  }
}
