// Stand-in for JDeveloper's bali XML grammar API (not served by any registry): hands out grammars by namespace and tells listeners of changes.
package oracle.bali.xml.grammar;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class GrammarProvider
{
  protected GrammarProvider()
  {
  }

  /** The grammars by target namespace. */
  public abstract Map getGrammarMap();

  public Grammar getGrammarForNamespace(String targetNamespace)
  {
    return (Grammar) getGrammarMap().get(targetNamespace);
  }

  public Collection getGrammars()
  {
    return getGrammarMap().values();
  }

  public void addGrammarProviderListener(GrammarProviderListener listener)
  {
    boolean first;
    synchronized (_listeners)
    {
      first = _listeners.isEmpty();
      _listeners.add(listener);
    }
    if (first)
      firstListenerAttached();
  }

  public void removeGrammarProviderListener(GrammarProviderListener listener)
  {
    boolean last;
    synchronized (_listeners)
    {
      last = _listeners.remove(listener) && _listeners.isEmpty();
    }
    if (last)
      lastListenerDetached();
  }

  /** Called when the first listener is added. */
  protected void firstListenerAttached()
  {
  }

  /** Called when the last listener is removed. */
  protected void lastListenerDetached()
  {
  }

  /** Tells every listener of the added, removed and changed grammars (each may be null). */
  protected void fireEvent(Set added, Set removed, Set changed)
  {
    if (_listeners.isEmpty())
      return;
    GrammarProviderEvent event = new GrammarProviderEvent(this, added, removed, changed);
    for (GrammarProviderListener listener : _listeners)
      listener.grammarProviderChanged(event);
  }

  private final List<GrammarProviderListener> _listeners = new CopyOnWriteArrayList<GrammarProviderListener>();
}
