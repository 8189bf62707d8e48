// Stand-in for the DVT faces runtime (not served by any registry): builds the node tree of a treemap or sunburst while its model is walked: one map per node, with the data of the node stamp rendered for that row, nested under its parent.
package oracle.adfinternal.view.faces.bi.renderkit.tree;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.geoMap.MapUtil;

import org.apache.myfaces.trinidad.component.UIXHierarchy;

/**
 * Node tree of a graphical tree. startNode opens the node of the current row (its client row key
 * as "id", its parent's as "parent"; the value, color, pattern, label and so on of the first
 * rendered node stamp), endNode closes it; the children of a node are in its "nodes" list.
 */
public class GraphicalTreeJsonWriter
{
  public GraphicalTreeJsonWriter(FacesContext context, UIXHierarchy hierarchy)
  {
    _context = context;
    _hierarchy = hierarchy;
    _wrapper = GraphicalTreeWrapper.getInstance(hierarchy);
  }

  public void startNode(Map<String, Object> properties)
  {
    Map<String, Object> node = new LinkedHashMap<String, Object>();
    node.put("id", _hierarchy.getClientRowKey());
    if (properties != null)
    {
      Object parent = properties.get(GraphicalTreeWalker.KEY_PARENT);
      if (parent != null)
        node.put("parent", parent);
      Object disclosed = properties.get(GraphicalTreeWalker.KEY_DISCLOSED);
      if (disclosed != null)
        node.put("disclosed", disclosed);
    }

    GraphicalNodeWrapper stamp = null;
    if (_wrapper != null)
    {
      for (UIComponent candidate : _wrapper.getNodeStamps())
      {
        if (candidate.isRendered())
        {
          stamp = GraphicalNodeWrapper.getInstance(candidate);
          break;
        }
      }
    }
    _processed = (stamp != null);
    if (stamp != null)
    {
      node.put("value", stamp.getValue());
      _put(node, "color", (stamp.getFillColor() == null) ? null :
                           MapUtil.convertColorToString(stamp.getFillColor()));
      _put(node, "pattern", stamp.getFillPattern());
      _put(node, "label", stamp.getLabel());
      _put(node, "shortDesc", stamp.getShortDesc());
      _put(node, "labelDisplay", stamp.getLabelDisplay());
      _put(node, "labelStyle", stamp.getLabelStyle());
      _put(node, "drilling", stamp.getDrilling());
      _put(node, "selectable", stamp.getSelectable());
    }

    if (_open.isEmpty())
      _roots.add(node);
    else
      _children(_open.peek()).add(node);
    _open.push(node);
  }

  /** Whether a node stamp was rendered for the node last started. */
  public boolean isNodeProcessed()
  {
    return _processed;
  }

  public void endNode()
  {
    if (!_open.isEmpty())
      _open.pop();
  }

  /** The top nodes, each with its children under "nodes". */
  public List<Map<String, Object>> getNodes()
  {
    return _roots;
  }

  public FacesContext getFacesContext()
  {
    return _context;
  }

  @SuppressWarnings("unchecked")
  private static List<Map<String, Object>> _children(Map<String, Object> node)
  {
    List<Map<String, Object>> children = (List<Map<String, Object>>) node.get("nodes");
    if (children == null)
    {
      children = new ArrayList<Map<String, Object>>();
      node.put("nodes", children);
    }
    return children;
  }

  private static void _put(Map<String, Object> map, String key, Object value)
  {
    if (value != null)
      map.put(key, value);
  }

  private final FacesContext _context;
  private final UIXHierarchy _hierarchy;
  private final GraphicalTreeWrapper _wrapper;
  private final List<Map<String, Object>> _roots = new ArrayList<Map<String, Object>>();
  private final Deque<Map<String, Object>> _open = new ArrayDeque<Map<String, Object>>();
  private boolean _processed;
}
