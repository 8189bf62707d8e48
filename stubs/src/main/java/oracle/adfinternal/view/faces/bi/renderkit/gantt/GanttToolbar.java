// Stand-in for the DVT faces runtime (not served by any registry): the toolbar a gantt builds for itself.
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.layout.RichToolbar;

/** The gantt's toolbar, whose client id is under the gantt's ("&lt;gantt&gt;:tb"). */
public class GanttToolbar extends RichToolbar
{
  public GanttToolbar(String ganttClientId)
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
