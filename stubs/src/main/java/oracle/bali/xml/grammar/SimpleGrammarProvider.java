// Stand-in for JDeveloper's bali XML grammar API (not served by any registry): a fixed set of grammars.
package oracle.bali.xml.grammar;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class SimpleGrammarProvider extends GrammarProvider
{
  public SimpleGrammarProvider(Collection grammars)
  {
    Map map = new LinkedHashMap();
    for (Object o : grammars)
    {
      Grammar grammar = (Grammar) o;
      map.put(grammar.getTargetNamespace(), grammar);
    }
    _grammars = Collections.unmodifiableMap(map);
  }

  @Override
  public Map getGrammarMap()
  {
    return _grammars;
  }

  private final Map _grammars;
}
