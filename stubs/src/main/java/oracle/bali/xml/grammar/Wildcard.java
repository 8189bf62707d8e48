// Stand-in for JDeveloper's bali XML grammar API (not served by any registry).
package oracle.bali.xml.grammar;

import java.util.List;
import java.util.regex.Pattern;

/** Any element or attribute, possibly restricted by namespace or name. */
public interface Wildcard extends GrammarComponent
{
  int VARIETY_ANY = 0;
  int VARIETY_OTHER = 1;
  int VARIETY_LIST = 2;

  int getMinOccurs();

  /** -1 for unbounded. */
  int getMaxOccurs();

  int getVariety();

  /** The namespaces of VARIETY_LIST or the one excluded by VARIETY_OTHER. */
  List getNamespaceConstraintList();

  Pattern getNamePattern();

  int getProcessingRule();
}
