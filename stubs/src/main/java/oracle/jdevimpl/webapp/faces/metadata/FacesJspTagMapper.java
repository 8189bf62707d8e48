// Stand-in for JDeveloper's faces metadata (not served by any registry).
package oracle.jdevimpl.webapp.faces.metadata;

import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.grammar.QualifiedName;

/** Maps JSF components to the JSP tags that create them. */
@Deprecated
public interface FacesJspTagMapper
{
  ElementDef getJspTagElementDef(Object component);

  ElementDef getJspTagElementDef(String componentType, String rendererType);

  QualifiedName getJspTagName(Object component);

  QualifiedName getJspTagName(String componentType, String rendererType);
}
