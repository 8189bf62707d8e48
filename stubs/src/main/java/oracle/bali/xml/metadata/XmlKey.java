// Stand-in for JDeveloper's bali XML metadata API (not served by any registry).
package oracle.bali.xml.metadata;

import java.util.List;

import oracle.bali.xml.grammar.QualifiedName;

/** Names a namespace, an element (by its path of element names) or an attribute of an element. */
public interface XmlKey
{
  int NAMESPACE_NODE = 0;
  int ELEMENT_NODE = 1;
  int ATTRIBUTE_NODE = 2;

  int getNodeType();

  /** The namespace of the key: the namespace itself, or that of its (last) element. */
  String getNamespace();

  /** Same as getNamespace. */
  String getTargetNamespace();

  /** The local name of the element or attribute; null for a namespace key. */
  String getLocalName();

  /** The last element of the path, or null for a namespace key. */
  QualifiedName getElementQName();

  /** The element names from the outermost to the one the key is about. */
  List<QualifiedName> getElementQNamePath();

  /** The attribute name of an attribute key, or null. */
  QualifiedName getAttributeQName();
}
