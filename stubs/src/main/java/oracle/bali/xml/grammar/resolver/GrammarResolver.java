// Stand-in for JDeveloper's bali XML grammar API (not served by any registry): finds grammars of a provider by namespace.
package oracle.bali.xml.grammar.resolver;

import oracle.bali.xml.grammar.Grammar;
import oracle.bali.xml.grammar.GrammarProvider;

public class GrammarResolver
{
  public GrammarResolver(GrammarProvider grammarProvider)
  {
    _grammarProvider = grammarProvider;
  }

  public GrammarProvider getGrammarProvider()
  {
    return _grammarProvider;
  }

  /** The grammar of the namespace, or null. */
  public Grammar getGrammar(String namespace)
  {
    return _grammarProvider == null ? null : _grammarProvider.getGrammarForNamespace(namespace);
  }

  private final GrammarProvider _grammarProvider;
}
