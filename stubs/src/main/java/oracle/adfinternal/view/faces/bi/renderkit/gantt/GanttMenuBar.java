// Stand-in for the DVT faces runtime (not served by any registry): the menu bar a gantt builds for itself.
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.RichMenuBar;

/** The gantt's menu bar, whose client id is under the gantt's ("&lt;gantt&gt;:mb"). */
public class GanttMenuBar extends RichMenuBar
{
  public GanttMenuBar(String ganttClientId)
  {
    _ganttClientId = ganttClientId;
  }

  @Override
  public String getClientId(FacesContext context)
  {
    return GanttUtils.createClientIdForInternalComponent(_ganttClientId, getId());
  }

  private final String _ganttClientId;
}
