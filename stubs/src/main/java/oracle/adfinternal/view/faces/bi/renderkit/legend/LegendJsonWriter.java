// Stand-in for the DVT faces runtime (not served by any registry): collects the legend entries of a component while it is rendered: one entry per attribute group value met, with its style.
package oracle.adfinternal.view.faces.bi.renderkit.legend;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.attributeGroups.UIAttributeGroups;
import oracle.adfinternal.view.faces.bi.renderkit.attributeGroups.AttributeGroupHandler;

import org.apache.myfaces.trinidad.component.UIXCollection;

/**
 * Legend entries of a component, kept for the request under its client id. An entry is keyed by
 * its attribute group (discriminant, else id) and value, and holds "id", "value", "label",
 * "group" and the group's style ("color", "shape" or "pattern").
 */
public final class LegendJsonWriter
{
  private LegendJsonWriter()
  {
  }

  /** The legend entries of the component in this request (made when there are none yet). */
  @SuppressWarnings("unchecked")
  public static Map<String, Map<String, Object>> getLegendItemsMap(UIComponent component)
  {
    FacesContext context = FacesContext.getCurrentInstance();
    String key = component.getClientId(context) + _LEGEND_ITEMS;
    Map<String, Object> requestMap = context.getExternalContext().getRequestMap();
    Map<String, Map<String, Object>> items = (Map<String, Map<String, Object>>) requestMap.get(key);
    if (items == null)
    {
      items = new LinkedHashMap<String, Map<String, Object>>();
      requestMap.put(key, items);
    }
    return items;
  }

  /**
   * The entry of the group's current value (the row of the collection being current), added to
   * the map when it is met for the first time.
   */
  public static Map<String, Object> getLegendItem(Map<String, Map<String, Object>> items,
                                                  UIAttributeGroups group,
                                                  AttributeGroupHandler handler,
                                                  UIXCollection collection)
  {
    String groupKey = _groupKey(group);
    Object value = group.getValue();
    String itemKey = groupKey + "|" + value;
    Map<String, Object> item = items.get(itemKey);
    if (item == null)
    {
      item = new LinkedHashMap<String, Object>();
      item.put("id", groupKey + ":" + items.size());
      item.put("value", value);
      item.put("group", groupKey);
      String label = group.getLabel();
      item.put("label", (label != null) ? label : String.valueOf(value));
      String type = group.getType();
      if (type != null && handler != null)
      {
        for (String styleType : type.split("\\s+"))
        {
          Object style = handler.getGroupValue(group, styleType);
          if (style != null)
            item.put(styleType, style);
        }
      }
      items.put(itemKey, item);
    }
    return item;
  }

  /** Removes the entries of the attribute group (stamp) from the component's legend entries. */
  public static void removeEntryFromLegendMap(UIComponent component, UIComponent stamp)
  {
    if (!(stamp instanceof UIAttributeGroups))
      return;
    String prefix = _groupKey((UIAttributeGroups) stamp) + "|";
    Iterator<String> keys = getLegendItemsMap(component).keySet().iterator();
    while (keys.hasNext())
    {
      if (keys.next().startsWith(prefix))
        keys.remove();
    }
  }

  private static String _groupKey(UIAttributeGroups group)
  {
    String discriminant = group.getDiscriminant();
    return (discriminant != null) ? discriminant : group.getId();
  }

  private static final String _LEGEND_ITEMS = "_legendItems";
}
