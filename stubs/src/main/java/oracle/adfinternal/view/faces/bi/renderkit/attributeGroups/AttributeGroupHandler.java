// Stand-in for the DVT faces runtime (not served by any registry): gives the values of attribute groups their styles.
package oracle.adfinternal.view.faces.bi.renderkit.attributeGroups;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.adf.view.faces.bi.component.attributeGroups.UIAttributeGroups;

/**
 * An attribute group gives each distinct value it meets the next style of its type, in turn: a
 * color, shape or fill pattern. The assignments of a group (by discriminant, else id) and type are
 * kept until cleared, so the same value keeps its style from row to row and request to request.
 */
public class AttributeGroupHandler implements Serializable
{
  /** The style of the group's current value for the type; null for types without styles. */
  public Object getGroupValue(UIAttributeGroups group, String type)
  {
    String[] styles = _STYLES.get(type);
    if (styles == null)
      return null;
    Map<Object, Integer> assigned = _model(group, type);
    Object value = group.getValue();
    Integer index = assigned.get(value);
    if (index == null)
    {
      index = assigned.size();
      assigned.put(value, index);
    }
    return styles[index % styles.length];
  }

  /** Forgets the values met by the group, so styles are assigned anew. */
  public void clearAttributeGroupModel(UIAttributeGroups group)
  {
    String prefix = _groupKey(group) + "/";
    _models.keySet().removeIf(key -> key.startsWith(prefix));
  }

  private Map<Object, Integer> _model(UIAttributeGroups group, String type)
  {
    String key = _groupKey(group) + "/" + type;
    Map<Object, Integer> model = _models.get(key);
    if (model == null)
      _models.put(key, model = new LinkedHashMap<Object, Integer>());
    return model;
  }

  private static String _groupKey(UIAttributeGroups group)
  {
    Object discriminant = group.getAttributes().get("discriminant");
    return (discriminant != null) ? discriminant.toString() : group.getId();
  }

  private final Map<String, Map<Object, Integer>> _models = new HashMap<String, Map<Object, Integer>>();
  private static final Map<String, String[]> _STYLES = new HashMap<String, String[]>();
  static
  {
    _STYLES.put(UIAttributeGroups.ATTRIBUTE_GROUP_TYPE_COLOR, new String[] {
      "#267db3", "#68c182", "#fad55c", "#ed6647", "#8561c8", "#6ddbdb", "#ffb54d", "#e371b2", "#47bdef",
      "#a2bf39", "#a75dba", "#f7f37b" });
    _STYLES.put(UIAttributeGroups.ATTRIBUTE_GROUP_TYPE_SHAPE, new String[] {
      "square", "circle", "diamond", "plus", "triangleDown", "triangleUp", "human" });
    _STYLES.put(UIAttributeGroups.ATTRIBUTE_GROUP_TYPE_PATTERN, new String[] {
      "smallChecker", "smallCrosshatch", "smallDiagonalLeft", "smallDiagonalRight", "smallDiamond",
      "smallTriangle", "largeChecker", "largeCrosshatch", "largeDiagonalLeft", "largeDiagonalRight",
      "largeDiamond", "largeTriangle" });
  }
  private static final long serialVersionUID = 1L;
}
