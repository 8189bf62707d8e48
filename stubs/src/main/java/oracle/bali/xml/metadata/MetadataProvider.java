// Stand-in for JDeveloper's bali XML metadata API (not served by any registry).
package oracle.bali.xml.metadata;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.metadata.structured.StructuredMetadataBean;

/** Hands out the metadata items (name to raw value) of grammar items, which are XmlKeys. */
public interface MetadataProvider
{
  /** All metadata items of the grammar item, by item name. */
  Map getMetadata(Object grammarItem);

  /** The raw value of one metadata item, or null. */
  Object getMetadataItem(Object grammarItem, Object metadataKey);

  /** The MetadataFunction of the namespace and name, or null. */
  Object getFunction(String functionNamespace, String functionName);

  List<StructuredMetadataBean> getGlobalMetadata(QualifiedName symbol);

  /** Keys of grammar items that exist only as metadata, not in a grammar. */
  Collection getPseudoXmlKeys(Object grammarItem);
}
