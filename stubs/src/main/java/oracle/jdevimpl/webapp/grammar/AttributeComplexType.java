// Stand-in for JDeveloper's web-app grammar support (not served by any registry): a content type with the attributes of the element that owns it.
package oracle.jdevimpl.webapp.grammar;

import java.util.Collection;

import oracle.bali.xml.grammar.Annotation;
import oracle.bali.xml.grammar.ComplexType;
import oracle.bali.xml.grammar.ContentGroup;
import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.grammar.Type;
import oracle.bali.xml.grammar.Wildcard;

/** The content of baseType, the attributes of the owner element, and an optional wildcard for other attributes. */
public class AttributeComplexType implements ComplexType
{
  public AttributeComplexType(Type baseType, ElementDef owner)
  {
    this(null, baseType, null, owner);
  }

  public AttributeComplexType(String name, Type baseType, Wildcard attributeWildcard, ElementDef owner)
  {
    _name = name;
    _baseType = baseType;
    _attributeWildcard = attributeWildcard;
    _owner = owner;
  }

  public String getName()
  {
    return _name != null || _baseType == null ? _name : _baseType.getName();
  }

  public String getTargetNamespace()
  {
    return _owner.getTargetNamespace();
  }

  public Annotation getAnnotation()
  {
    return null;
  }

  public int getVariety()
  {
    return _baseType == null ? VARIETY_EMPTY : _baseType.getVariety();
  }

  public Type getBaseType()
  {
    return _baseType;
  }

  public Collection getAttributeDefs()
  {
    return _owner.getAttributeDefs();
  }

  public Wildcard getAttributeWildcard()
  {
    return _attributeWildcard;
  }

  public ContentGroup getContent()
  {
    return _baseType instanceof ComplexType ? ((ComplexType) _baseType).getContent() : null;
  }

  private final String _name;
  private final Type _baseType;
  private final Wildcard _attributeWildcard;
  private final ElementDef _owner;
}
