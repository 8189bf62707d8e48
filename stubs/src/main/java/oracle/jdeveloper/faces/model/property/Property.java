// Stand-in for JDeveloper's faces-config model (not served by any registry).
package oracle.jdeveloper.faces.model.property;

import java.util.List;

public interface Property
{
  String getPropertyName();

  String getPropertyClass();

  String getDefaultValue();

  List<PropertyExtension> getPropertyExtensions();
}
