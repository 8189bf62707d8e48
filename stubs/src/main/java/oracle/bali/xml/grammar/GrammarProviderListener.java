// Stand-in for JDeveloper's bali XML grammar API (not served by any registry).
package oracle.bali.xml.grammar;

import java.util.EventListener;

public interface GrammarProviderListener extends EventListener
{
  void grammarProviderChanged(GrammarProviderEvent e);
}
