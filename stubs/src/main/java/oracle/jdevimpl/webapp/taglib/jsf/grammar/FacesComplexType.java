// Stand-in for JDeveloper's web-app grammar support (not served by any registry): the type of a JSF component tag, with its facets.
package oracle.jdevimpl.webapp.taglib.jsf.grammar;

import java.util.Collection;

import oracle.bali.xml.grammar.Annotation;
import oracle.bali.xml.grammar.ComplexType;
import oracle.bali.xml.grammar.ContentGroup;
import oracle.bali.xml.grammar.Type;
import oracle.bali.xml.grammar.Wildcard;

/** The content of the tag's type with its facet element added, and the JSF-aware attributes. */
class FacesComplexType implements ComplexType
{
  FacesComplexType(ComplexType baseType, FacetElementDef facetElement, boolean baseTypeHasFacet,
                   Collection attributeDefs, FacesTldGrammar grammar)
  {
    _baseType = baseType;
    _facetElement = facetElement;
    _baseTypeHasFacet = baseTypeHasFacet;
    _attributeDefs = attributeDefs;
    _grammar = grammar;
  }

  public String getName()
  {
    return _baseType.getName();
  }

  public String getTargetNamespace()
  {
    return _baseType.getTargetNamespace();
  }

  public Annotation getAnnotation()
  {
    return _baseType.getAnnotation();
  }

  public int getVariety()
  {
    return _baseType.getVariety();
  }

  public Type getBaseType()
  {
    return _baseType;
  }

  public Collection getAttributeDefs()
  {
    return _attributeDefs;
  }

  public Wildcard getAttributeWildcard()
  {
    return _baseType.getAttributeWildcard();
  }

  public synchronized ContentGroup getContent()
  {
    if (_content == null)
    {
      ContentGroup baseContent = _baseType.getContent();
      if (baseContent != null)
        _content = _grammar.createContentGroupWithFacets(baseContent, _facetElement, _baseTypeHasFacet);
    }
    return _content;
  }

  private final ComplexType _baseType;
  private final FacetElementDef _facetElement;
  private final boolean _baseTypeHasFacet;
  private final Collection _attributeDefs;
  private final FacesTldGrammar _grammar;
  private ContentGroup _content;
}
