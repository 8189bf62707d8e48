// Stand-in for the DVT faces runtime (not served by any registry): the options a picto chart is drawn from: one item per row and rendered item child, and the selection.
package oracle.adfinternal.view.faces.bi.renderkit.pictoChart;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.pictoChart.UIPictoChart;
import oracle.adfinternal.view.faces.bi.renderkit.hierarchy.RenderNodeVisitor;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXCollection;
import org.apache.myfaces.trinidad.component.UIXComponent;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.model.RowKeySet;

/**
 * Options of a picto chart: "items" holds, per row, the set properties of each rendered item
 * child with the row's client key as "id"; "selection" the client keys of the selected rows.
 */
public final class PictoChartJsonWriter
{
  private PictoChartJsonWriter()
  {
  }

  public static Map<String, Object> getJsonObj(UIComponent component) throws IOException
  {
    final UIPictoChart chart = (UIPictoChart) component;
    final FacesContext context = FacesContext.getCurrentInstance();
    final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    new PictoChartCollectionWalker(context, chart).walkModel(new RenderNodeVisitor()
    {
      public boolean visitNode(FacesContext facesContext, UIXCollection collection,
                               boolean isRootNode, Map<String, Object> properties)
      {
        for (UIComponent child : chart.getChildren())
        {
          if (!child.isRendered())
            continue;
          Map<String, Object> item = new LinkedHashMap<String, Object>();
          item.put("id", chart.getClientRowKey());
          if (child instanceof UIXComponent)
          {
            FacesBean bean = ((UIXComponent) child).getFacesBean();
            for (PropertyKey key : bean.getType().propertyKeys())
            {
              Object value = bean.getProperty(key);
              if (value instanceof String || value instanceof Number || value instanceof Boolean)
                item.put(key.getName(), value);
            }
          }
          items.add(item);
        }
        return false;
      }

      public void leaveNode(Map<String, Object> properties)
      {
      }
    });

    Map<String, Object> options = new LinkedHashMap<String, Object>();
    options.put("items", items);
    List<String> selection = new ArrayList<String>();
    RowKeySet selected = chart.getSelectedRowKeys();
    if (selected != null)
    {
      Object oldKey = chart.getRowKey();
      try
      {
        for (Object rowKey : selected)
        {
          chart.setRowKey(rowKey);
          selection.add(chart.getClientRowKey());
        }
      }
      finally
      {
        chart.setRowKey(oldKey);
      }
    }
    options.put("selection", selection);
    if (chart.getSelectionMode() != null)
      options.put("selectionMode", chart.getSelectionMode());
    return options;
  }

  /** The picto chart sends no resource bundle of its own. */
  public static Map<String, Object> getResourceBundleMap(RenderingContext rc)
  {
    return null;
  }
}
