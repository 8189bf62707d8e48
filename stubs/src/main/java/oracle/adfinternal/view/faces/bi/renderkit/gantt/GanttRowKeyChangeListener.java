// Stand-in for the DVT faces runtime (not served by any registry): follows the row key changes of a gantt's model.
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.io.Serializable;

import javax.faces.component.UIComponent;

import oracle.adf.view.faces.bi.component.gantt.UIGantt;

import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.model.RowKeyChangeEvent;
import org.apache.myfaces.trinidad.model.RowKeyChangeListener;

/** When the model changes a row's key, the gantt's tables are re-rendered with the new keys. */
public class GanttRowKeyChangeListener implements RowKeyChangeListener, Serializable
{
  public GanttRowKeyChangeListener(UIGantt gantt)
  {
    _gantt = gantt;
  }

  @Override
  public void onRowKeyChange(RowKeyChangeEvent event)
  {
    RequestContext rc = RequestContext.getCurrentInstance();
    if (rc == null)
      return;
    for (String id : new String[] { RichGanttRenderer.DATA_TREETABLE_ID, RichGanttRenderer.CHART_TREETABLE_ID })
    {
      UIComponent table = _gantt.findComponent(id);
      if (table != null)
        rc.addPartialTarget(table);
    }
  }

  private final transient UIGantt _gantt;
  private static final long serialVersionUID = 1L;
}
