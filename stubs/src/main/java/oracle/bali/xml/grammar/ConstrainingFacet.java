// Stand-in for JDeveloper's bali XML grammar API (not served by any registry).
package oracle.bali.xml.grammar;

import java.util.Collection;

/** A restriction of a simple type, such as its enumeration. */
public interface ConstrainingFacet
{
  int FACET_ENUMERATION = 10;

  String getName();

  int getFacetID();

  String getConstraintValue();

  /** The allowed values of an enumeration facet. */
  Collection getEnumerationValues();
}
