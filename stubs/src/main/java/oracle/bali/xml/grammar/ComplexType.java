// Stand-in for JDeveloper's bali XML grammar API (not served by any registry).
package oracle.bali.xml.grammar;

import java.util.Collection;

/** A type of elements: their attributes and content. */
public interface ComplexType extends Type
{
  /** The type this one derives from, or null. */
  Type getBaseType();

  /** The AttributeDefs of the type. */
  Collection getAttributeDefs();

  /** The wildcard for attributes that are not declared, or null. */
  Wildcard getAttributeWildcard();

  /** The content model, or null for empty or simple content. */
  ContentGroup getContent();
}
