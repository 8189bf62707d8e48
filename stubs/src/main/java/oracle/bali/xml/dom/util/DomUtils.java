// Stand-in for JDeveloper's bali DomUtils (not served by any registry): small DOM helpers.
package oracle.bali.xml.dom.util;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class DomUtils
{
  private DomUtils()
  {
  }

  /** An empty document of the current thread, used only to create nodes that are kept elsewhere. */
  public static Document getScratchDocument()
  {
    return _SCRATCH.get();
  }

  /** The text of the node's text and CDATA children joined, or null when it has none. */
  public static String getTextNodeValue(Node node)
  {
    if (node == null)
      return null;
    StringBuilder text = null;
    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
    {
      short type = child.getNodeType();
      if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE)
      {
        if (text == null)
          text = new StringBuilder();
        text.append(child.getNodeValue());
      }
    }
    return text == null ? null : text.toString();
  }

  /** The first child element of parent with the namespace and local name, or null. */
  public static Node getNamedChild(Node parent, String namespace, String localName)
  {
    if (parent == null)
      return null;
    for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
    {
      if (child.getNodeType() == Node.ELEMENT_NODE && localName.equals(_localName(child))
          && (namespace == null ? child.getNamespaceURI() == null : namespace.equals(child.getNamespaceURI())))
        return child;
    }
    return null;
  }

  private static String _localName(Node node)
  {
    return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
  }

  private static final ThreadLocal<Document> _SCRATCH = ThreadLocal.withInitial(() ->
  {
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      return factory.newDocumentBuilder().newDocument();
    }
    catch (ParserConfigurationException e)
    {
      throw new IllegalStateException(e);
    }
  });
}
