// Stand-in for JDeveloper's faces metadata (not served by any registry): faces-config facts about tag attributes.
package oracle.jdevimpl.webapp.faces.metadata;

import oracle.bali.xml.metadata.ImmutableXmlKey;
import oracle.bali.xml.metadata.XmlKey;
import oracle.jdeveloper.faces.metadata.FacesTagMapper;
import oracle.jdeveloper.faces.model.FacesConfig;
import oracle.jdeveloper.faces.model.component.Component;
import oracle.jdeveloper.faces.model.property.Property;
import oracle.jdeveloper.faces.model.property.PropertyExtension;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class FacesConfigMetadataUtils
{
  private FacesConfigMetadataUtils()
  {
  }

  /** The property of the component that the attribute's tag creates, or null. */
  public static Property getProperty(FacesConfig facesConfig, FacesTagMapper tagMapper, XmlKey attributeKey)
  {
    if (facesConfig == null || tagMapper == null || attributeKey.getElementQName() == null)
      return null;
    String componentType = tagMapper.getComponentType(ImmutableXmlKey.createElementKey(attributeKey.getElementQName()));
    Component component = componentType == null ? null : facesConfig.getComponentByType(componentType);
    if (component == null)
      return null;
    for (Property property : component.getProperties())
    {
      if (attributeKey.getLocalName().equals(property.getPropertyName()))
        return property;
    }
    return null;
  }

  /** The allowed values that an attribute-values element of the property's extensions lists, or null. */
  public static String[] getAttributeValues(Property property)
  {
    String values = _extensionText(property, "attribute-values");
    return values == null || values.isEmpty() ? null : values.split("\\s+");
  }

  /** The class named by an attribute-value-provider element of the property's extensions, or null. */
  public static String getAttributeValueProviderName(Property property)
  {
    return _extensionText(property, "attribute-value-provider");
  }

  private static String _extensionText(Property property, String name)
  {
    for (PropertyExtension extension : property.getPropertyExtensions())
    {
      Element element = (Element) extension.getExtension();
      if (element == null)
        continue;
      if (name.equals(element.getLocalName()) || name.equals(element.getTagName()))
        return element.getTextContent().trim();
      NodeList found = element.getElementsByTagNameNS("*", name);
      if (found.getLength() == 0)
        found = element.getElementsByTagName(name);
      if (found.getLength() > 0)
        return found.item(0).getTextContent().trim();
    }
    return null;
  }
}
