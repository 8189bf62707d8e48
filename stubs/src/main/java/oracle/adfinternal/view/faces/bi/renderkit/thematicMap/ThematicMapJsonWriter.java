// Stand-in for the DVT faces runtime (not served by any registry): the data of a thematic map data layer: one entry per row and rendered stamp of its location, and its selection.
package oracle.adfinternal.view.faces.bi.renderkit.thematicMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.thematicMap.UIDataLayer;
import oracle.adf.view.faces.bi.component.thematicMap.UIPointDataLayer;
import oracle.adf.view.faces.bi.component.thematicMap.UIThematicMap;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponent;
import org.apache.myfaces.trinidad.model.RowKeySet;

/**
 * Data of a data layer: "id" (client id), "type" ("point" or "area"), "data" with, per row and
 * rendered stamp of the layer's location, the stamp's set properties and the location's, with the
 * row's client key as "id", and "selection" with the client keys of the selected rows. isPNG marks
 * data for a server side image (it is sent along as "png").
 */
public class ThematicMapJsonWriter
{
  public ThematicMapJsonWriter(boolean isPNG, boolean includeSelection)
  {
    _isPNG = isPNG;
    _includeSelection = includeSelection;
  }

  /** The data of the layer; empty when the layer has no location. */
  public Map<String, Object> getDataLayer(FacesContext context, UIDataLayer layer, UIThematicMap map,
                                          boolean isUpdate)
  {
    Map<String, Object> json = new LinkedHashMap<String, Object>();
    UIComponent location = ThematicMapUtils.findDataLocation(context, layer);
    if (location == null)
      return json;
    json.put("id", layer.getClientId(context));
    json.put("type", (layer instanceof UIPointDataLayer) ? "point" : "area");
    if (_isPNG)
      json.put("png", Boolean.TRUE);
    if (isUpdate)
      json.put("update", Boolean.TRUE);

    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    Object oldKey = layer.getRowKey();
    try
    {
      for (int i = 0; true; i++)
      {
        layer.setRowIndex(i);
        if (!layer.isRowAvailable())
          break;
        if (!location.isRendered())
          continue;
        for (UIComponent stamp : location.getChildren())
        {
          if (!stamp.isRendered())
            continue;
          Map<String, Object> entry = new LinkedHashMap<String, Object>();
          _putProperties(entry, location);
          _putProperties(entry, stamp);
          entry.put("id", layer.getClientRowKey());
          data.add(entry);
        }
      }
    }
    finally
    {
      layer.setRowKey(oldKey);
    }
    json.put("data", data);

    if (_includeSelection)
    {
      List<String> selection = new ArrayList<String>();
      RowKeySet selected = layer.getSelectedRowKeys();
      if (selected != null)
      {
        Object saved = layer.getRowKey();
        try
        {
          for (Object rowKey : selected)
          {
            layer.setRowKey(rowKey);
            selection.add(layer.getClientRowKey());
          }
        }
        finally
        {
          layer.setRowKey(saved);
        }
      }
      json.put("selection", selection);
    }
    return json;
  }

  private static void _putProperties(Map<String, Object> entry, UIComponent component)
  {
    if (!(component instanceof UIXComponent))
      return;
    FacesBean bean = ((UIXComponent) component).getFacesBean();
    for (PropertyKey key : bean.getType().propertyKeys())
    {
      Object value = bean.getProperty(key);
      if (value instanceof String || value instanceof Number || value instanceof Boolean)
        entry.put(key.getName(), value);
    }
  }

  private final boolean _isPNG;
  private final boolean _includeSelection;
}
