// Stand-in for JDeveloper's bali XML metadata API (not served by any registry): reads metadata items from the annotations of grammar components.
package oracle.bali.xml.metadata.grammar;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.bali.xml.grammar.Annotation;
import oracle.bali.xml.grammar.GrammarComponent;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.grammar.resolver.GrammarResolver;
import oracle.bali.xml.metadata.MetadataProvider;
import oracle.bali.xml.metadata.XmlKey;
import oracle.bali.xml.metadata.structured.StructuredMetadataBean;

import org.w3c.dom.Node;

/**
 * The metadata of a grammar item are the elements inside the metadata element of its appinfo: an item
 * named by the element's namespace and local name, whose value is the element's text, or the element itself
 * when it holds elements. Items not found there come from the base provider.
 */
public class GrammarMetadataProvider implements MetadataProvider
{
  public GrammarMetadataProvider(MetadataProvider base, GrammarResolver resolver)
  {
    _base = base;
    _resolver = resolver;
  }

  public Map getMetadata(Object grammarItem)
  {
    Map items = new LinkedHashMap();
    if (_base != null)
      items.putAll(_base.getMetadata(grammarItem));
    items.putAll(_items(grammarItem));
    return items;
  }

  public Object getMetadataItem(Object grammarItem, Object metadataKey)
  {
    Object value = _items(grammarItem).get(metadataKey);
    if (value == null && _base != null)
      value = _base.getMetadataItem(grammarItem, metadataKey);
    return value;
  }

  public Object getFunction(String functionNamespace, String functionName)
  {
    return _base == null ? null : _base.getFunction(functionNamespace, functionName);
  }

  public List<StructuredMetadataBean> getGlobalMetadata(QualifiedName symbol)
  {
    return _base == null ? Collections.<StructuredMetadataBean>emptyList() : _base.getGlobalMetadata(symbol);
  }

  public Collection getPseudoXmlKeys(Object grammarItem)
  {
    return _base == null ? Collections.EMPTY_LIST : _base.getPseudoXmlKeys(grammarItem);
  }

  private Map<QualifiedName, Object> _items(Object grammarItem)
  {
    if (!(grammarItem instanceof XmlKey) || _resolver == null)
      return Collections.emptyMap();
    GrammarComponent component = GrammarUtils.getGrammarComponent(_resolver.getGrammarProvider(), (XmlKey) grammarItem);
    Annotation annotation = component == null ? null : component.getAnnotation();
    Collection<Node> appInfo = annotation == null ? null : annotation.getApplicationInformation();
    if (appInfo == null)
      return Collections.emptyMap();
    Map<QualifiedName, Object> items = new LinkedHashMap<QualifiedName, Object>();
    for (Node info : appInfo)
    {
      for (Node metadata = info.getFirstChild(); metadata != null; metadata = metadata.getNextSibling())
      {
        if (metadata.getNodeType() != Node.ELEMENT_NODE)
          continue;
        for (Node item = metadata.getFirstChild(); item != null; item = item.getNextSibling())
        {
          if (item.getNodeType() == Node.ELEMENT_NODE)
            items.put(QualifiedName.getQualifiedName(item.getNamespaceURI(), item.getLocalName()), _value(item));
        }
      }
    }
    return items;
  }

  private static Object _value(Node item)
  {
    for (Node child = item.getFirstChild(); child != null; child = child.getNextSibling())
    {
      if (child.getNodeType() == Node.ELEMENT_NODE)
        return item;
    }
    return item.getTextContent();
  }

  private final MetadataProvider _base;
  private final GrammarResolver _resolver;
}
