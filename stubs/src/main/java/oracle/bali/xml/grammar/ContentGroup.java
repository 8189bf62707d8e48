// Stand-in for JDeveloper's bali XML grammar API (not served by any registry).
package oracle.bali.xml.grammar;

import java.util.Collection;

/** A sequence, choice or all group of ElementDefs, Wildcards and nested groups. */
public interface ContentGroup extends GrammarComponent
{
  int VARIETY_SEQUENCE = 7;
  int VARIETY_CHOICE = 8;
  int VARIETY_ALL = 9;

  int getMinOccurs();

  /** -1 for unbounded. */
  int getMaxOccurs();

  int getVariety();

  boolean isReference();

  ContentGroup getReferencedContentGroup();

  Collection getComponents();
}
