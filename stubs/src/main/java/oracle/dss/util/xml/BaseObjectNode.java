// Stand-in for the BI beans XML utilities (not served by any registry): a node of an XML object tree.
package oracle.dss.util.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.dss.util.persistence.ObjectScope;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An element with its attributes, text and child nodes. A node built from a DOM element loads the
 * whole subtree at once and keeps no element, so {@link #getDOMElement()} is then null.
 */
public abstract class BaseObjectNode extends BaseNode {
  private final String m_name;
  private final Map<String, String> m_attributes = new LinkedHashMap<String, String>();
  private final List<BaseObjectNode> m_children = new ArrayList<BaseObjectNode>();
  private String m_text;

  protected BaseObjectNode(ObjectScope scope, Element element) {
    m_name = element.getTagName();
    NamedNodeMap attrs = element.getAttributes();
    for (int i = 0; i < attrs.getLength(); i++) {
      Attr attr = (Attr)attrs.item(i);
      m_attributes.put(attr.getName(), attr.getValue());
    }
    StringBuilder text = new StringBuilder();
    NodeList nodes = element.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      Node node = nodes.item(i);
      if (node instanceof Element)
        m_children.add(new ObjectNode(scope, (Element)node));
      else if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE)
        text.append(node.getNodeValue());
    }
    String trimmed = text.toString().trim();
    m_text = trimmed.isEmpty() ? null : trimmed;
  }

  /** The DOM element this node still depends on; null once it is loaded. */
  public Element getDOMElement() {
    return null;
  }

  /** An estimate of the characters that {@link #finishAll} appends at the given depth. */
  public int getRequiredCapacity(int level, int mode) {
    int size = 2 * m_name.length() + 5 + level * mode + 1;
    for (Map.Entry<String, String> attr : m_attributes.entrySet())
      size += attr.getKey().length() + attr.getValue().length() + 4;
    if (m_text != null)
      size += m_text.length();
    for (BaseObjectNode child : m_children)
      size += child.getRequiredCapacity(level + 1, mode);
    return size;
  }

  /**
   * Appends this node and its subtree as XML. A mode above 0 puts each element on its own line,
   * indented by mode spaces a level.
   */
  public void finishAll(StringBuffer buffer, String indent, int mode) {
    buffer.append(indent).append('<').append(m_name);
    for (Map.Entry<String, String> attr : m_attributes.entrySet())
      buffer.append(' ').append(attr.getKey()).append("=\"").append(escape(attr.getValue(), true)).append('"');
    if (m_children.isEmpty() && m_text == null) {
      buffer.append("/>");
    } else {
      buffer.append('>');
      if (m_text != null)
        buffer.append(escape(m_text, false));
      String childIndent = mode > 0 ? indent + " ".repeat(mode) : "";
      for (BaseObjectNode child : m_children) {
        if (mode > 0)
          buffer.append(NEW_LINE);
        child.finishAll(buffer, childIndent, mode);
      }
      if (mode > 0 && !m_children.isEmpty())
        buffer.append(NEW_LINE).append(indent);
      buffer.append("</").append(m_name).append('>');
    }
  }

  private static String escape(String s, boolean attribute) {
    StringBuilder sb = new StringBuilder(s.length());
    for (char c : s.toCharArray()) {
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append(attribute ? "&quot;" : "\""); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
