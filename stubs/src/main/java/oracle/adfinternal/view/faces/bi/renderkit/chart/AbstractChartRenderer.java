// Stand-in for the DVT faces runtime (not served by any registry): base renderer of the charts: the chart's base properties and its rows, one data map per data item and row, sent to the client chart.
package oracle.adfinternal.view.faces.bi.renderkit.chart;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.chart.UIChartBase;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichToolkitRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.common.StyleClassInfo;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponent;
import org.apache.myfaces.trinidad.context.RenderingContext;

/**
 * Base renderer of the charts. The options sent to the client hold the chart's own properties and
 * a "data" list with one entry per row and data item: the data item's set properties, evaluated
 * while the row is current.
 */
public abstract class AbstractChartRenderer extends RichToolkitRenderer
{
  protected AbstractChartRenderer(FacesBean.Type type)
  {
    super(type);
  }

  /**
   * The data item children of a chart: its rendered children, in order.
   */
  public static List<UIComponent> getDataItems(UIChartBase chart)
  {
    List<UIComponent> items = new ArrayList<UIComponent>();
    for (UIComponent child : chart.getChildren())
    {
      if (child.isRendered())
        items.add(child);
    }
    return items;
  }

  /**
   * The base chart properties sent to the client component.
   */
  @Override
  protected List<String> getIfComponentPropertyNames()
  {
    return new ArrayList<String>(Arrays.asList(_BASE_PROPERTY_NAMES));
  }

  /**
   * The chart's rows are in its collection model: data is there when the rows it shows are
   * locally available.
   */
  @Override
  protected boolean isDataAvailable(UIComponent component) throws IOException
  {
    UIChartBase chart = (UIChartBase) component;
    int rowCount = chart.getRowCount();
    if (rowCount <= 0)
      return true;
    return chart.areRowsLocallyAvailable(0, rowCount);
  }

  @Override
  protected Map<String, Object> getOptionsMap(UIComponent component) throws IOException
  {
    UIChartBase chart = (UIChartBase) component;
    Map<String, Object> options = new LinkedHashMap<String, Object>();
    FacesBean bean = chart.getFacesBean();
    for (String name : getIfComponentPropertyNames())
    {
      PropertyKey key = bean.getType().findKey(name);
      Object value = (key == null) ? null : bean.getProperty(key);
      if (value != null)
        options.put(name, value);
    }

    List<UIComponent> dataItems = getDataItems(chart);
    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    Object oldKey = chart.getRowKey();
    try
    {
      int rowCount = chart.getRowCount();
      for (int row = 0; rowCount < 0 || row < rowCount; row++)
      {
        chart.setRowIndex(row);
        if (!chart.isRowAvailable())
          break;
        for (UIComponent item : dataItems)
          data.add(_getItemData(item, chart.getClientRowKey(), row));
      }
    }
    finally
    {
      chart.setRowKey(oldKey);
    }
    options.put("data", data);
    return options;
  }

  /** "af|dvt-" and the chart's name, e.g. "af|dvt-pieChart" for the pie chart renderer. */
  @Override
  protected String getDefaultStyleClass(FacesContext context, RenderingContext rc, FacesBean bean)
  {
    String name = getClass().getSimpleName();
    if (name.endsWith("Renderer"))
      name = name.substring(0, name.length() - "Renderer".length());
    return "af|dvt-" + Character.toLowerCase(name.charAt(0)) + name.substring(1);
  }

  @Override
  protected Map<String, Object> getResourceBundleMap(RenderingContext renderingContext)
    throws IOException
  {
    return null;
  }

  @Override
  protected List<StyleClassInfo> getStyleClasses(RenderingContext renderingContext)
    throws IOException
  {
    return null;
  }

  private static Map<String, Object> _getItemData(UIComponent item, String rowKey, int row)
  {
    Map<String, Object> itemData = new LinkedHashMap<String, Object>();
    itemData.put("_id", item.getId());
    itemData.put("_row", rowKey != null ? rowKey : String.valueOf(row));
    if (item instanceof UIXComponent)
    {
      FacesBean bean = ((UIXComponent) item).getFacesBean();
      for (PropertyKey key : bean.getType().propertyKeys())
      {
        if (!key.getType().equals(Object.class) && !_isPlainValue(key.getType()))
          continue;
        Object value = bean.getProperty(key);
        if (value != null && _isPlainValue(value.getClass()))
          itemData.put(key.getName(), value);
      }
    }
    return itemData;
  }

  private static boolean _isPlainValue(Class<?> type)
  {
    return CharSequence.class.isAssignableFrom(type) || Number.class.isAssignableFrom(type) ||
      Boolean.class.equals(type) || java.util.Date.class.isAssignableFrom(type) ||
      Character.class.equals(type);
  }

  private static final String[] _BASE_PROPERTY_NAMES =
  { "animationOnDataChange", "animationOnDisplay", "dataSelection", "emptyText",
    "hideAndShowBehavior", "hoverBehavior" };
}
