// Stand-in for JDeveloper's faces-config model (not served by any registry).
package oracle.jdeveloper.faces.model.component;

import java.util.List;

import oracle.jdeveloper.faces.model.facet.Facet;
import oracle.jdeveloper.faces.model.property.Property;

public interface Component
{
  String getComponentType();

  String getComponentClass();

  List<Property> getProperties();

  List<Facet> getFacets();

  /** The elements inside the component's component-extension. */
  List<Object> getComponentExtensions();
}
