// Stand-in for the DVT faces runtime (not served by any registry): writes the nodes and links a diagram's walkers pass on, from the attributes the visitors collected in the encode context.
package oracle.adfinternal.view.faces.bi.renderkit.diagram;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.diagram.UIDiagramLinks;
import oracle.adf.view.faces.bi.component.diagram.UIDiagramNodes;

import org.apache.myfaces.trinidad.component.UIXCollection;

/**
 * The nodes and links of a diagram render. A node or link is its attribute map from the encode
 * context, with the attributes its EL bindings gave added; a structure node (an ancestor the client
 * needs for a link) carries only its id, parent and container flag. Client row keys are prefixed
 * "N" for nodes and "L" for links, the prefix DiagramEventUtils tells them apart by.
 */
class DiagramJsonWriter
{
  DiagramJsonWriter()
  {
  }

  /** The client row key of a row of the nodes or links collection, with its prefix. */
  static String getClientRowKey(FacesContext context, UIXCollection collection, Object rowKey)
  {
    if (rowKey == null)
      return null;
    String key = collection.getClientRowKeyManager().getClientRowKey(context, collection, rowKey);
    if (key == null)
      return null;
    return _prefix(collection) + key;
  }

  /** The row key of a prefixed client row key of the collection. */
  static Object getRowKey(FacesContext context, UIXCollection collection, String clientRowKey)
  {
    if (clientRowKey == null)
      return null;
    String prefix = _prefix(collection);
    String key = (prefix.length() > 0 && clientRowKey.startsWith(prefix)) ?
      clientRowKey.substring(prefix.length()) : clientRowKey;
    return collection.getClientRowKeyManager().getRowKey(context, collection, key);
  }

  void addNodeData(FacesContext context, DiagramEncodeContext encodeContext, Object nodeId)
  {
    Map<String, Object> node = new LinkedHashMap<String, Object>();
    Map<String, Object> attributes = encodeContext.getNodeAttributeMap().get(nodeId);
    if (attributes != null)
      node.putAll(attributes);
    Map<String, String> el = encodeContext.getNodeElJsonAttributeMap().get(nodeId);
    if (el != null)
      node.putAll(el);
    _nodes.add(node);
    encodeContext.getClientNodeIds().add(nodeId);
  }

  void addNodeStructure(FacesContext context, DiagramEncodeContext encodeContext, Object nodeId)
  {
    Map<String, Object> attributes = encodeContext.getNodeAttributeMap().get(nodeId);
    Map<String, Object> node = new LinkedHashMap<String, Object>();
    if (attributes != null)
    {
      node.put("id", attributes.get("id"));
      if (attributes.get("gi") != null)
        node.put("gi", attributes.get("gi"));
    }
    node.put("container", Boolean.TRUE);
    node.put("structure", Boolean.TRUE);
    _nodes.add(node);
    encodeContext.getClientStructureNodeIds().add(nodeId);
  }

  void addLinkData(FacesContext context, DiagramEncodeContext encodeContext, String linkClientRowKey)
  {
    Map<String, Object> link = new LinkedHashMap<String, Object>();
    Map<String, Object> attributes = encodeContext.getLinkAttributeMap().get(linkClientRowKey);
    if (attributes != null)
      link.putAll(attributes);
    Map<String, String> el = encodeContext.getLinkElJsonAttributeMap().get(linkClientRowKey);
    if (el != null)
      link.putAll(el);
    _links.add(link);
    encodeContext.getClientLinkIds().add(linkClientRowKey);
  }

  List<Map<String, Object>> getNodes()
  {
    return _nodes;
  }

  List<Map<String, Object>> getLinks()
  {
    return _links;
  }

  private static String _prefix(UIXCollection collection)
  {
    if (collection instanceof UIDiagramNodes)
      return "N";
    if (collection instanceof UIDiagramLinks)
      return "L";
    return "";
  }

  private final List<Map<String, Object>> _nodes = new ArrayList<Map<String, Object>>();
  private final List<Map<String, Object>> _links = new ArrayList<Map<String, Object>>();
}
