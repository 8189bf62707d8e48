// Stand-in for JDeveloper's bali XML grammar API (not served by any registry).
package oracle.bali.xml.grammar;

import java.util.Collection;

import org.w3c.dom.Node;

/** The xs:annotation of a grammar component: application information (appinfo) and user documentation. */
public interface Annotation
{
  /** The appinfo nodes, or null. */
  Collection<Node> getApplicationInformation();

  String getApplicationInformationSource();

  Collection getUserInformation();

  String getUserInformationSource();

  Collection getAttributes();
}
