// Stand-in for JDeveloper's faces metadata (not served by any registry): metadata written as plain elements in component-extension.
package oracle.jdevimpl.webapp.faces.metadata;

import java.util.Map;

import oracle.jdeveloper.faces.model.component.Component;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Each element in component-extension that holds only text becomes an item named by its local name. */
public class LegacyFacesMetadataMapper extends FacesMetadataMapper
{
  public static final String COMPONENT_FAMILY = "component-family";
  public static final String BASE_COMPONENT_TYPE = "base-component-type";

  public LegacyFacesMetadataMapper()
  {
  }

  @Override
  public void mapComponentMetadata(Component component, Map<String, Object> metadata)
  {
    for (Object extension : component.getComponentExtensions())
    {
      Element element = (Element) extension;
      if (!_hasChildElements(element))
      {
        String name = element.getLocalName() != null ? element.getLocalName() : element.getNodeName();
        metadata.put(name, element.getTextContent().trim());
      }
    }
  }

  private static boolean _hasChildElements(Element element)
  {
    for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
    {
      if (child.getNodeType() == Node.ELEMENT_NODE)
        return true;
    }
    return false;
  }
}
