// Stand-in for JDeveloper's faces metadata (not served by any registry): a service that knows the tag of components the tag libraries don't map.
package oracle.jdevimpl.webapp.faces.metadata;

import oracle.bali.xml.grammar.QualifiedName;

public interface TagMapperPlugin
{
  /** The tag that creates the component, or null. */
  QualifiedName getJspTagName(Object component);
}
