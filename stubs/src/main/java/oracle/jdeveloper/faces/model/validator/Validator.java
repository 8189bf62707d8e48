// Stand-in for JDeveloper's faces-config model (not served by any registry).
package oracle.jdeveloper.faces.model.validator;

import java.util.List;

import oracle.jdeveloper.faces.model.property.Property;

public interface Validator
{
  String getValidatorID();

  List<Property> getProperties();
}
