// Stand-in for JDeveloper's bali XML grammar API (not served by any registry): a layer of grammars over a base provider.
package oracle.bali.xml.grammar;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Grammars of its own layer first, then those of the base provider; base events are passed on. */
public abstract class LayeredGrammarProvider extends GrammarProvider
{
  protected LayeredGrammarProvider(GrammarProvider base)
  {
    _base = base;
  }

  /** The grammars of this layer by target namespace. */
  protected abstract Map getLayerGrammarMap();

  public GrammarProvider getBaseGrammarProvider()
  {
    return _base;
  }

  @Override
  public Map getGrammarMap()
  {
    Map grammars = new LinkedHashMap();
    if (_base != null)
      grammars.putAll(_base.getGrammarMap());
    grammars.putAll(getLayerGrammarMap());
    return Collections.unmodifiableMap(grammars);
  }

  @Override
  public Grammar getGrammarForNamespace(String targetNamespace)
  {
    Grammar grammar = (Grammar) getLayerGrammarMap().get(targetNamespace);
    if (grammar == null && _base != null)
      grammar = _base.getGrammarForNamespace(targetNamespace);
    return grammar;
  }

  protected void fireGrammarAddedEvent(Grammar grammar)
  {
    fireEvent(Collections.singleton(grammar), null, null);
  }

  @Override
  protected void firstListenerAttached()
  {
    if (_base != null)
      _base.addGrammarProviderListener(_forwarder);
  }

  @Override
  protected void lastListenerDetached()
  {
    if (_base != null)
      _base.removeGrammarProviderListener(_forwarder);
  }

  private final GrammarProvider _base;
  private final GrammarProviderListener _forwarder = new GrammarProviderListener()
  {
    public void grammarProviderChanged(GrammarProviderEvent e)
    {
      fireEvent(e.getGrammarsAdded(), e.getGrammarsRemoved(), e.getGrammarsChanged());
    }
  };
}
