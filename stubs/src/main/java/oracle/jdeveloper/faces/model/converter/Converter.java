// Stand-in for JDeveloper's faces-config model (not served by any registry).
package oracle.jdeveloper.faces.model.converter;

import java.util.List;

import oracle.jdeveloper.faces.model.property.Property;

public interface Converter
{
  String getConverterID();

  List<Property> getProperties();
}
