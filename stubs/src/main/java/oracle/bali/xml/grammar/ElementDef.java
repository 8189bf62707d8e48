// Stand-in for JDeveloper's bali XML grammar API (not served by any registry).
package oracle.bali.xml.grammar;

import java.util.Collection;

/** The declaration of an element: its type, attributes and allowed child elements. */
public interface ElementDef extends GrammarComponent
{
  QualifiedName getQualifiedName();

  String getDefaultValue();

  String getFixedValue();

  /** -1 for unbounded. */
  int getMaxOccurs();

  int getMinOccurs();

  boolean isAbstract();

  boolean isReference();

  ElementDef getReferencedElementDef();

  ElementDef getElementDefByName(QualifiedName qName);

  ElementDef getElementDefByName(String elementName);

  ElementDef getElementDefByName(String namespace, String elementName);

  /** The child ElementDefs allowed in the element. */
  Collection getElementDefs();

  AttributeDef getAttributeDefByName(QualifiedName qName);

  AttributeDef getAttributeDefByName(String attributeName);

  AttributeDef getAttributeDefByName(String namespace, String attributeName);

  Collection getAttributeDefs();

  Type getType();

  Collection getParentElementDefs();

  /** The group of elements that may stand where this element stands. */
  SubstitutionGroup getSubstitutionGroup();

  /** Makes this element a member of the substitution group of elementDef. */
  void addToSubstitutionGroup(ElementDef elementDef);

  void removeFromSubstitutionGroup(ElementDef elementDef);

  boolean hasIdentityConstraints();

  Collection<IdentityConstraint> getIdentityConstraints();
}
