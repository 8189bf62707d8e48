package oracle.jdeveloper.webapp.taglib.jsf.metadata;

import java.util.List;

import oracle.bali.xml.grammar.QualifiedName;
import oracle.jdevimpl.webapp.faces.metadata.FacesJspTagMapper;

/**
 * Defines the contract for obtaining semantic information about JSP TLD-based tag classes 
 * and the attributes.
 */
public  interface ExtendedFacesJspTagMapper extends ExtendedFacesTagMapper, FacesJspTagMapper
{
  /**
   * Kept for existing callers; getTagNames has the same argument and return type.
   */
  @Deprecated
  List<QualifiedName> getJspTagNames(String targetNamespace);
  
}
