// Stand-in for JDeveloper's bali XML grammar API (not served by any registry).
package oracle.bali.xml.grammar;

import java.util.Collections;
import java.util.EventObject;
import java.util.Set;

/** Tells which grammars a provider added, removed and changed. */
public class GrammarProviderEvent extends EventObject
{
  public GrammarProviderEvent(GrammarProvider source, Set added, Set removed, Set changed)
  {
    super(source);
    _added = added == null ? Collections.EMPTY_SET : added;
    _removed = removed == null ? Collections.EMPTY_SET : removed;
    _changed = changed == null ? Collections.EMPTY_SET : changed;
  }

  public Set getGrammarsAdded()
  {
    return _added;
  }

  public Set getGrammarsRemoved()
  {
    return _removed;
  }

  public Set getGrammarsChanged()
  {
    return _changed;
  }

  private final Set _added;
  private final Set _removed;
  private final Set _changed;
}
