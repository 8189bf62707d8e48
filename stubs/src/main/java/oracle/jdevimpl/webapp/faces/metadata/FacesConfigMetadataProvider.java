// Stand-in for JDeveloper's faces metadata (not served by any registry): the metadata of a faces-config model, over a base provider.
package oracle.jdevimpl.webapp.faces.metadata;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.metadata.MetadataProvider;
import oracle.bali.xml.metadata.structured.StructuredMetadataBean;
import oracle.jdeveloper.faces.metadata.FacesTagMapper;
import oracle.jdeveloper.faces.model.FacesConfig;

/** Metadata items of grammar items come from the base provider; the faces-config metadata from the mappers. */
public class FacesConfigMetadataProvider implements MetadataProvider
{
  public FacesConfigMetadataProvider(FacesConfig facesConfig, RenderKitDeterminer renderKitDeterminer,
                                     List<FacesMetadataMapper> mappers, MetadataProvider base)
  {
    _facesConfig = facesConfig;
    _renderKitDeterminer = renderKitDeterminer;
    _metadata = new FacesConfigMetadata(mappers);
    _base = base;
  }

  public FacesConfigMetadata getFacesConfigMetadata()
  {
    return _metadata;
  }

  public void setFacesTagMapper(FacesTagMapper tagMapper)
  {
    _tagMapper = tagMapper;
  }

  public void setFacesJspTagMapper(FacesJspTagMapper jspTagMapper)
  {
    _jspTagMapper = jspTagMapper;
  }

  public Map getMetadata(Object grammarItem)
  {
    return _base == null ? Collections.EMPTY_MAP : _base.getMetadata(grammarItem);
  }

  public Object getMetadataItem(Object grammarItem, Object metadataKey)
  {
    return _base == null ? null : _base.getMetadataItem(grammarItem, metadataKey);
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

  private final FacesConfig _facesConfig;
  private final RenderKitDeterminer _renderKitDeterminer;
  private final FacesConfigMetadata _metadata;
  private final MetadataProvider _base;
  private FacesTagMapper _tagMapper;
  private FacesJspTagMapper _jspTagMapper;
}
