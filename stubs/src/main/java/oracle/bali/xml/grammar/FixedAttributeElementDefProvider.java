// Stand-in for JDeveloper's bali XML grammar API (not served by any registry).
package oracle.bali.xml.grammar;

import java.util.Collection;

/** An element whose occurrences differ by the value of one attribute, with one definition per value. */
public interface FixedAttributeElementDefProvider
{
  QualifiedName getFixedAttributeName();

  Collection getFixedAttributeElementDefs();

  FixedAttributeElementDef getFixedAttributeElementDef(String value);
}
