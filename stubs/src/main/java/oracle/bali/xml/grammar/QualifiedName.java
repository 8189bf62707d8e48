// Stand-in for JDeveloper's bali XML grammar API (not served by any registry): a namespace-qualified name.
package oracle.bali.xml.grammar;

import java.util.Objects;

/**
 * A name in a namespace (null for none). The five-part form names an element that carries a fixed value
 * of one of its attributes, such as a facet with a given name.
 */
public final class QualifiedName
{
  public static QualifiedName getQualifiedName(String namespace, String name)
  {
    return new QualifiedName(namespace, name, null, null, null);
  }

  public static QualifiedName getQualifiedName(String namespace, String name, String attributeNamespace,
                                               String attributeName, String attributeValue)
  {
    return new QualifiedName(namespace, name, attributeNamespace, attributeName, attributeValue);
  }

  private QualifiedName(String namespace, String name, String attributeNamespace, String attributeName,
                        String attributeValue)
  {
    _namespace = namespace;
    _name = name;
    _attributeNamespace = attributeNamespace;
    _attributeName = attributeName;
    _attributeValue = attributeValue;
  }

  public String getNamespace()
  {
    return _namespace;
  }

  public String getName()
  {
    return _name;
  }

  public String getAttributeNamespace()
  {
    return _attributeNamespace;
  }

  public String getAttributeName()
  {
    return _attributeName;
  }

  public String getAttributeValue()
  {
    return _attributeValue;
  }

  /** The name written as namespace:name, or the name alone when there is no namespace. */
  public String getQualifiedName()
  {
    return _namespace == null ? _name : _namespace + ":" + _name;
  }

  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof QualifiedName))
      return false;
    QualifiedName other = (QualifiedName) o;
    return Objects.equals(_namespace, other._namespace) && Objects.equals(_name, other._name)
      && Objects.equals(_attributeNamespace, other._attributeNamespace)
      && Objects.equals(_attributeName, other._attributeName) && Objects.equals(_attributeValue, other._attributeValue);
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(_namespace, _name, _attributeName, _attributeValue);
  }

  @Override
  public String toString()
  {
    String s = "{" + (_namespace == null ? "" : _namespace) + "}" + _name;
    return _attributeName == null ? s : s + "[@" + _attributeName + "='" + _attributeValue + "']";
  }

  private final String _namespace;
  private final String _name;
  private final String _attributeNamespace;
  private final String _attributeName;
  private final String _attributeValue;
}
