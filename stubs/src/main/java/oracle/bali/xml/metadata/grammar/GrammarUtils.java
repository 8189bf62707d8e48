// Stand-in for JDeveloper's bali XML metadata API (not served by any registry): finds the grammar component an XmlKey names.
package oracle.bali.xml.metadata.grammar;

import java.util.List;

import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.grammar.Grammar;
import oracle.bali.xml.grammar.GrammarComponent;
import oracle.bali.xml.grammar.GrammarProvider;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.metadata.XmlKey;

public final class GrammarUtils
{
  private GrammarUtils()
  {
  }

  /** The grammar, element or attribute that the key names, or null. */
  public static GrammarComponent getGrammarComponent(GrammarProvider provider, XmlKey key)
  {
    if (provider == null || key == null)
      return null;
    if (key.getNodeType() == XmlKey.NAMESPACE_NODE)
      return provider.getGrammarForNamespace(key.getNamespace());
    ElementDef element = getElementDef(provider, key);
    if (element == null || key.getNodeType() == XmlKey.ELEMENT_NODE)
      return element;
    return element.getAttributeDefByName(key.getAttributeQName());
  }

  /** The element of the key (for an attribute key, the element that holds the attribute), or null. */
  public static ElementDef getElementDef(GrammarProvider provider, XmlKey key)
  {
    List<QualifiedName> path = key.getElementQNamePath();
    if (provider == null || path.isEmpty())
      return null;
    QualifiedName first = path.get(0);
    Grammar grammar = provider.getGrammarForNamespace(first.getNamespace());
    ElementDef element = grammar == null ? null : grammar.getElementDefByName(first.getName());
    for (int i = 1; i < path.size() && element != null; i++)
      element = element.getElementDefByName(path.get(i));
    return element;
  }
}
