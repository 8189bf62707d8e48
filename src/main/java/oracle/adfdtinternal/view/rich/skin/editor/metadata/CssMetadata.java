/*
 * Holds four attribute values read once from the cssSelectors element of an overview key, exposed
 * only through getters. OverviewMetadata builds one per key that has that element; a key without
 * it reuses its prototype key's instance.
 */
package oracle.adfdtinternal.view.rich.skin.editor.metadata;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * Metadata about how keys are used in selectors.
 */
public class CssMetadata implements Serializable
{
  public String getRelatedSelectorKey()
  {
    return _relatedSelectorKey;
  }
  
  public String getRelation()
  {
    return _relation;
  }
  
  public String getPropertyOverride()
  {
    return _propertyOverride;
  }
  
  public String getEncoding()
  {
    return _encoding;
  }
  
  /**
   * Each attribute is read without a namespace, and a missing or empty attribute becomes null.
   */
  CssMetadata(Element cssSelectorMd)
  {
    _relatedSelectorKey = OverviewMetadata.__getAttributeValue(cssSelectorMd, "relatedSelectorKey");
    _relation = OverviewMetadata.__getAttributeValue(cssSelectorMd, "relation");
    _propertyOverride = OverviewMetadata.__getAttributeValue(cssSelectorMd, "propertyOverride");
    _encoding = OverviewMetadata.__getAttributeValue(cssSelectorMd, "encoding");
  }
  
  private final String _relatedSelectorKey;
  private final String _relation;
  private final String _propertyOverride;
  private final String _encoding;
}
