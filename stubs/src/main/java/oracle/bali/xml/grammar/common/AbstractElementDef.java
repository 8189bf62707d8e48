// Stand-in for JDeveloper's bali XML grammar API (not served by any registry): an ElementDef that takes its attributes and children from its type.
package oracle.bali.xml.grammar.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import oracle.bali.xml.grammar.AttributeDef;
import oracle.bali.xml.grammar.ComplexType;
import oracle.bali.xml.grammar.ContentGroup;
import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.grammar.IdentityConstraint;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.grammar.Type;

/**
 * Subclasses give the name, namespace and type; the attributes are those of the (complex) type and the
 * child elements are the ElementDefs found in its content groups.
 */
public abstract class AbstractElementDef implements ElementDef
{
  protected AbstractElementDef()
  {
  }

  public QualifiedName getQualifiedName()
  {
    return QualifiedName.getQualifiedName(getTargetNamespace(), getName());
  }

  public Collection getAttributeDefs()
  {
    Type type = getType();
    if (type instanceof ComplexType)
    {
      Collection attributes = ((ComplexType) type).getAttributeDefs();
      if (attributes != null)
        return attributes;
    }
    return Collections.EMPTY_LIST;
  }

  public AttributeDef getAttributeDefByName(QualifiedName qName)
  {
    for (Object o : getAttributeDefs())
    {
      AttributeDef attribute = (AttributeDef) o;
      if (qName.equals(attribute.getQualifiedName()))
        return attribute;
    }
    return null;
  }

  public AttributeDef getAttributeDefByName(String attributeName)
  {
    return getAttributeDefByName(null, attributeName);
  }

  public AttributeDef getAttributeDefByName(String namespace, String attributeName)
  {
    return getAttributeDefByName(QualifiedName.getQualifiedName(namespace, attributeName));
  }

  public Collection getElementDefs()
  {
    Type type = getType();
    if (!(type instanceof ComplexType))
      return Collections.EMPTY_LIST;
    List<ElementDef> children = new ArrayList<ElementDef>();
    _collect(((ComplexType) type).getContent(), children);
    return children;
  }

  public ElementDef getElementDefByName(QualifiedName qName)
  {
    for (Object o : getElementDefs())
    {
      ElementDef child = (ElementDef) o;
      if (qName.equals(child.getQualifiedName()))
        return child;
    }
    return null;
  }

  public ElementDef getElementDefByName(String elementName)
  {
    return getElementDefByName(getTargetNamespace(), elementName);
  }

  public ElementDef getElementDefByName(String namespace, String elementName)
  {
    return getElementDefByName(QualifiedName.getQualifiedName(namespace, elementName));
  }

  public void addToSubstitutionGroup(ElementDef elementDef)
  {
    elementDef.getSubstitutionGroup().addElementDefs(Collections.<ElementDef>singleton(this));
  }

  public void removeFromSubstitutionGroup(ElementDef elementDef)
  {
    elementDef.getSubstitutionGroup().removeElementDef(this);
  }

  /**
   * Always false and an empty list in this stub, while XML Schema lets an element declaration
   * carry key, keyref and unique constraints.
   */
  public boolean hasIdentityConstraints()
  {
    return false;
  }

  public Collection<IdentityConstraint> getIdentityConstraints()
  {
    return Collections.emptyList();
  }

  private static void _collect(ContentGroup group, List<ElementDef> children)
  {
    if (group == null)
      return;
    for (Object component : group.getComponents())
    {
      if (component instanceof ElementDef)
      {
        ElementDef child = (ElementDef) component;
        children.add(child);
        if (child.getSubstitutionGroup() != null)
          children.addAll(child.getSubstitutionGroup().getElementDefs());
      }
      else if (component instanceof ContentGroup)
      {
        _collect((ContentGroup) component, children);
      }
    }
  }
}
