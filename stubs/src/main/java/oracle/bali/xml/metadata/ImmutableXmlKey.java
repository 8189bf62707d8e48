// Stand-in for JDeveloper's bali XML metadata API (not served by any registry): an XmlKey that never changes, usable as a map key.
package oracle.bali.xml.metadata;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import oracle.bali.xml.grammar.QualifiedName;

public final class ImmutableXmlKey implements XmlKey
{
  public static XmlKey createNamespaceKey(String namespace)
  {
    return new ImmutableXmlKey(namespace, Collections.<QualifiedName>emptyList(), null);
  }

  public static XmlKey createElementKey(QualifiedName elementQName)
  {
    return new ImmutableXmlKey(elementQName.getNamespace(), Collections.singletonList(elementQName), null);
  }

  public static XmlKey createElementKey(String namespace, String localName)
  {
    return createElementKey(QualifiedName.getQualifiedName(namespace, localName));
  }

  /** The key of an attribute without a namespace on the element. */
  public static XmlKey createAttributeKey(QualifiedName elementQName, String attributeName)
  {
    return new ImmutableXmlKey(elementQName.getNamespace(), Collections.singletonList(elementQName),
                               QualifiedName.getQualifiedName(null, attributeName));
  }

  private ImmutableXmlKey(String namespace, List<QualifiedName> path, QualifiedName attribute)
  {
    _namespace = namespace;
    _path = path;
    _attribute = attribute;
  }

  public int getNodeType()
  {
    return _attribute != null ? ATTRIBUTE_NODE : _path.isEmpty() ? NAMESPACE_NODE : ELEMENT_NODE;
  }

  public String getNamespace()
  {
    return _namespace;
  }

  public String getTargetNamespace()
  {
    return _namespace;
  }

  public String getLocalName()
  {
    if (_attribute != null)
      return _attribute.getName();
    QualifiedName element = getElementQName();
    return element == null ? null : element.getName();
  }

  public QualifiedName getElementQName()
  {
    return _path.isEmpty() ? null : _path.get(_path.size() - 1);
  }

  public List<QualifiedName> getElementQNamePath()
  {
    return _path;
  }

  public QualifiedName getAttributeQName()
  {
    return _attribute;
  }

  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof ImmutableXmlKey))
      return false;
    ImmutableXmlKey other = (ImmutableXmlKey) o;
    return Objects.equals(_namespace, other._namespace) && _path.equals(other._path)
      && Objects.equals(_attribute, other._attribute);
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(_namespace, _path, _attribute);
  }

  @Override
  public String toString()
  {
    return _path.isEmpty() ? "{" + _namespace + "}" : _path + (_attribute == null ? "" : "@" + _attribute.getName());
  }

  private final String _namespace;
  private final List<QualifiedName> _path;
  private final QualifiedName _attribute;
}
