// Stand-in for JDeveloper's faces-config model (not served by any registry): the model of a faces-config that could not be read.
package oracle.jdeveloper.faces.model;

import java.net.URL;
import java.util.Collections;
import java.util.List;

import oracle.jdeveloper.faces.model.component.Component;
import oracle.jdeveloper.faces.model.converter.Converter;
import oracle.jdeveloper.faces.model.renderer.Renderer;
import oracle.jdeveloper.faces.model.validator.Validator;

public class EmptyFacesConfig implements FacesConfig
{
  public EmptyFacesConfig(URL location)
  {
    _location = location;
  }

  public URL getLocation()
  {
    return _location;
  }

  public List<Component> getComponents()
  {
    return Collections.emptyList();
  }

  public Component getComponentByType(String componentType)
  {
    return null;
  }

  public List<Converter> getConverters()
  {
    return Collections.emptyList();
  }

  public List<Validator> getValidators()
  {
    return Collections.emptyList();
  }

  public Renderer getRendererByTypeAndFamily(String rendererType, String componentFamily)
  {
    return null;
  }

  public String getVersion()
  {
    return null;
  }

  private final URL _location;
}
