// Stand-in for JDeveloper's bali XML grammar API (not served by any registry).
package oracle.bali.xml.grammar;

import java.net.URL;
import java.util.Collection;

/** The global elements, attributes, types and groups of one namespace. */
public interface Grammar extends GrammarComponent
{
  int VARIETY_SCHEMA = 0;
  int VARIETY_DTD = 1;
  int VARIETY_TLD = 2;
  int VARIETY_FACELETS_TAGLIB = 3;

  int getGrammarVariety();

  GrammarIdentifier getGrammarIdentifier();

  URL getLocation();

  Collection getElementDefs();

  ElementDef getElementDefByName(String elementName);

  Collection getAttributeDefs();

  AttributeDef getAttributeDefByName(String attributeName);

  Collection getTypes();

  Type getTypeByName(String typeName);

  Collection getContentGroups();

  ContentGroup getContentGroupByName(String groupName);

  Collection getAttributeGroups();
}
