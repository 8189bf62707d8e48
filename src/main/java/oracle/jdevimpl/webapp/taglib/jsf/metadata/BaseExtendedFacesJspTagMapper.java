package oracle.jdevimpl.webapp.taglib.jsf.metadata;

import java.util.List;

import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.jdeveloper.webapp.taglib.jsf.metadata.ExtendedFacesJspTagMapper;

/**
 * Implements the mapping from JSP tag names to the Grammar element detail and
 * the available attributes for the given tag, by delegating to the generic
 * tag mapping methods of the superclass.
 *
 * @see AbstractExtendedFacesTagMapper
 */
public abstract class BaseExtendedFacesJspTagMapper
  extends AbstractExtendedFacesTagMapper
  implements ExtendedFacesJspTagMapper
{
  /**
   * Each override forwards to the superclass method with the same parameters, so a JSP lookup
   * returns the same result as the generic tag lookup.
   */
  @Override
  public ElementDef getJspTagElementDef(Object component)
  {
    return getTagElementDef(component);
  }

  @Override
  public ElementDef getJspTagElementDef(String componentType,
                                        String rendererType)
  {
    return getTagElementDef(componentType, rendererType);
  }

  /**
   * The id is passed on unchanged, and any null or empty handling is the superclass's.
   */
  @Override
  public List<QualifiedName> getJspTagNames(String id)
  {
    return getTagNames(id);
  }


  @Override
  public QualifiedName getJspTagName(Object component)
  {
    return getTagName(component);
  }

  @Override
  public QualifiedName getJspTagName(String componentType, String rendererType)
  {
    return getTagName(componentType, rendererType);
  }


}
