// Stand-in for the DVT faces runtime (not served by any registry): turns what a picto chart reports from the client (actions, drills, selection, popup context) into server state and events.
package oracle.adfinternal.view.faces.bi.renderkit.pictoChart;

import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.pictoChart.UIPictoChart;
import oracle.adf.view.faces.bi.event.DrillReplaceEvent;
import oracle.adf.view.faces.bi.event.common.DvtActionEvent;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.adfinternal.view.faces.event.rich.ClientEventUtils;

import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.RowKeySetImpl;

/**
 * Client state of a picto chart. The client sends a "dvt_evt" event whose "event" parameter is
 * "action" or "drill", with the item's client row key as "id" (and, for an action, the id of the
 * component that fired it as "componentId"). Selection and popup context come as client row keys
 * joined by "$afr$".
 */
public final class PictoChartEventUtils
{
  private PictoChartEventUtils()
  {
  }

  /** Queues an action event for the item the client reports an action on. */
  public static void decodeActionEvent(FacesContext context, UIComponent component, String clientId)
  {
    Map<String, Object> params = _params(context, clientId, "action");
    if (params == null)
      return;
    UIPictoChart chart = (UIPictoChart) component;
    Object rowKey = _rowKey(context, chart, (String) params.get("id"));
    if (rowKey != null)
      new DvtActionEvent(chart, rowKey, (String) params.get("componentId")).queue();
  }

  /** Queues a drill event for the item the client drilled on, and redraws the chart. */
  public static void decodeDrillEvent(FacesContext context, UIComponent component, String clientId)
  {
    Map<String, Object> params = _params(context, clientId, "drill");
    if (params == null)
      return;
    UIPictoChart chart = (UIPictoChart) component;
    Object rowKey = _rowKey(context, chart, (String) params.get("id"));
    if (rowKey != null)
    {
      new DrillReplaceEvent(chart, null, rowKey).queue();
      RequestContext.getCurrentInstance().addPartialTarget(chart);
    }
  }

  /** Makes the listed rows the selection and queues a selection event when it changed. */
  public static void updateSelectionState(FacesContext context, UIPictoChart chart, String value)
  {
    RowKeySet newSelection = _toRowKeySet(context, chart, value);
    RowKeySet oldSelection = chart.getSelectedRowKeys();
    if (oldSelection != null && oldSelection.size() == newSelection.size())
    {
      boolean same = true;
      for (Object key : newSelection)
        same &= oldSelection.contains(key);
      if (same)
        return;
    }
    chart.setSelectedRowKeys(newSelection);
    new SelectionEvent(chart, oldSelection, newSelection).queue();
  }

  /** Makes the listed rows the context of the popup being launched. */
  public static void updatePopupState(FacesContext context, UIPictoChart chart, String value)
  {
    chart.setPopupContext(_toRowKeySet(context, chart, value));
  }

  /** The value as text (null stays null). */
  public static String resolveStringValue(Object value)
  {
    return (value == null) ? null : value.toString();
  }

  private static Map<String, Object> _params(FacesContext context, String clientId, String type)
  {
    ClientEvent event = ClientEventUtils.getEvent(context, clientId, "dvt_evt");
    if (event == null)
      return null;
    Map<String, Object> params = event.getParameters();
    return type.equals(params.get("event")) ? params : null;
  }

  private static Object _rowKey(FacesContext context, UIPictoChart chart, String clientRowKey)
  {
    if (clientRowKey == null)
      return null;
    return chart.getClientRowKeyManager().getRowKey(context, chart, clientRowKey);
  }

  private static RowKeySet _toRowKeySet(FacesContext context, UIPictoChart chart, String value)
  {
    RowKeySet set = new RowKeySetImpl();
    if (value == null || value.length() == 0)
      return set;
    for (String clientRowKey : value.split("\\$afr\\$"))
    {
      Object rowKey = _rowKey(context, chart, clientRowKey);
      if (rowKey != null)
        set.add(rowKey);
    }
    return set;
  }
}
