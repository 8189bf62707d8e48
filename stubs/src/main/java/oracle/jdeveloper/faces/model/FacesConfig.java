// Stand-in for JDeveloper's faces-config model (not served by any registry).
package oracle.jdeveloper.faces.model;

import java.util.List;

import oracle.jdeveloper.faces.model.component.Component;
import oracle.jdeveloper.faces.model.converter.Converter;
import oracle.jdeveloper.faces.model.renderer.Renderer;
import oracle.jdeveloper.faces.model.validator.Validator;

/** The components, renderers, converters and validators that faces-config files declare. */
public interface FacesConfig
{
  List<Component> getComponents();

  /** The component of the type, or null. */
  Component getComponentByType(String componentType);

  List<Converter> getConverters();

  List<Validator> getValidators();

  /** The renderer of the type for the component family, or null. */
  Renderer getRendererByTypeAndFamily(String rendererType, String componentFamily);

  /** The version attribute of the faces-config root, or null. */
  String getVersion();
}
