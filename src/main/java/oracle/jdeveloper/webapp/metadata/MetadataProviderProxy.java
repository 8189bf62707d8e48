/*
 * Forwards every MetadataProvider query unchanged to the provider returned by
 * getSourceMetadataProvider, which subclasses supply. The source is fetched again on each call, so
 * a subclass decides whether to cache it or resolve it lazily. It must not return null, because
 * each forwarding method dereferences it.
 */
package oracle.jdeveloper.webapp.metadata;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.metadata.MetadataProvider;
import oracle.bali.xml.metadata.structured.StructuredMetadataBean;

/**
 * Proxy implementation of a MetadataProvider object.
 *
 * @see oracle.bali.xml.metadata.MetadataProvider
 **/
public abstract class MetadataProviderProxy implements MetadataProvider
{
  public Map getMetadata(Object grammarItem)
  {
    MetadataProvider source = getSourceMetadataProvider();
    // Both the returned map and its contents come straight from the source; this proxy adds no
    // copying or filtering.
    return source.getMetadata(grammarItem);
  }

  public Object getMetadataItem(Object grammarItem, Object metadataKey)
  {
    MetadataProvider source = getSourceMetadataProvider();
    return source.getMetadataItem(grammarItem, metadataKey);
  }

  public Object getFunction(String functionNamespace, String functionName)
  {
    MetadataProvider source = getSourceMetadataProvider();
    // Namespace and name go through as given, and a miss is whatever the source reports.
    return source.getFunction(functionNamespace, functionName);
  }

  public List<StructuredMetadataBean> getGlobalMetadata(QualifiedName symbol)
  {
    MetadataProvider source = getSourceMetadataProvider();
    return source.getGlobalMetadata(symbol);
  }

  public Collection getPseudoXmlKeys(Object grammarItem)
  {
    MetadataProvider source = getSourceMetadataProvider();
    return source.getPseudoXmlKeys(grammarItem);
  }

  /**
   * Returns the source MetadataProvider used by the proxy
   * @return the source MetadataProvider
   */
  protected abstract MetadataProvider getSourceMetadataProvider();
}
