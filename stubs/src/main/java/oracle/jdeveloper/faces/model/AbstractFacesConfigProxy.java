// Stand-in for JDeveloper's faces-config model (not served by any registry): a FacesConfig that hands every call to the model getProxyImpl gives, obtained once.
package oracle.jdeveloper.faces.model;

import java.util.List;

import oracle.jdeveloper.faces.model.component.Component;
import oracle.jdeveloper.faces.model.converter.Converter;
import oracle.jdeveloper.faces.model.renderer.Renderer;
import oracle.jdeveloper.faces.model.validator.Validator;

public abstract class AbstractFacesConfigProxy implements FacesConfig
{
  protected AbstractFacesConfigProxy()
  {
  }

  /** The model to delegate to; called on first use. */
  protected abstract FacesConfig getProxyImpl();

  public List<Component> getComponents()
  {
    return _impl().getComponents();
  }

  public Component getComponentByType(String componentType)
  {
    return _impl().getComponentByType(componentType);
  }

  public List<Converter> getConverters()
  {
    return _impl().getConverters();
  }

  public List<Validator> getValidators()
  {
    return _impl().getValidators();
  }

  public Renderer getRendererByTypeAndFamily(String rendererType, String componentFamily)
  {
    return _impl().getRendererByTypeAndFamily(rendererType, componentFamily);
  }

  public String getVersion()
  {
    return _impl().getVersion();
  }

  private synchronized FacesConfig _impl()
  {
    if (_impl == null)
      _impl = getProxyImpl();
    return _impl;
  }

  private FacesConfig _impl;
}
