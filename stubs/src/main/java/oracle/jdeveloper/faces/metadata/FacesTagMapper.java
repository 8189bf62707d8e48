// Stand-in for JDeveloper's faces tag mapping API (not served by any registry).
package oracle.jdeveloper.faces.metadata;

import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.metadata.XmlKey;

/** Maps JSF components to the tags that create them. */
public interface FacesTagMapper
{
  /** True when the tag library of the namespace is a JSF one. */
  boolean isFacesTagLib(String uri);

  /** The component type that the tag of the element key creates, or null. */
  String getComponentType(XmlKey tagKey);

  /** The component type declared for a component class, or null. */
  String getComponentType(String componentClass);

  /** The tag that creates components of the type with the renderer type, or null. */
  QualifiedName getTagName(String componentType, String rendererType);
}
