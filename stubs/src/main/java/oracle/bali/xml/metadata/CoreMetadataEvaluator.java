// Stand-in for JDeveloper's bali XML metadata API (not served by any registry): converts raw metadata values by the types of the metadata schemas.
package oracle.bali.xml.metadata;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.grammar.Grammar;
import oracle.bali.xml.grammar.GrammarException;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.grammar.SimpleType;
import oracle.bali.xml.grammar.Type;
import oracle.bali.xml.grammar.resolver.GrammarResolver;

/**
 * Takes the raw value from the provider; a text value is converted by the simple type that the metadata
 * schema (a grammar of the item's namespace) declares for the item's element. Values of items the schemas
 * don't declare, and values that are not text, are returned as they are.
 */
public class CoreMetadataEvaluator implements MetadataEvaluator
{
  public CoreMetadataEvaluator(MetadataProvider provider, GrammarResolver metadataSchemas)
  {
    _provider = provider;
    _metadataSchemas = metadataSchemas;
  }

  public Object getMetadataItem(XmlKey key, QualifiedName itemName, Object context)
  {
    Object value = _provider == null ? null : _provider.getMetadataItem(key, itemName);
    if (!(value instanceof String))
      return value;
    SimpleType type = _itemType(itemName);
    if (type == null)
      return value;
    try
    {
      return type.convertToJavaType(((String) value).trim());
    }
    catch (GrammarException e)
    {
      _LOG.log(Level.FINE, "Metadata item " + itemName + " of " + key + " has an invalid value", e);
      return null;
    }
  }

  private SimpleType _itemType(QualifiedName itemName)
  {
    Grammar schema = _metadataSchemas == null ? null : _metadataSchemas.getGrammar(itemName.getNamespace());
    if (schema == null)
      return null;
    ElementDef item = schema.getElementDefByName(itemName.getName());
    Type type = item == null ? null : item.getType();
    return type instanceof SimpleType ? (SimpleType) type : null;
  }

  private final MetadataProvider _provider;
  private final GrammarResolver _metadataSchemas;
  private static final Logger _LOG = Logger.getLogger(CoreMetadataEvaluator.class.getName());
}
