// Stand-in for JDeveloper's faces-config model (not served by any registry): several faces-configs seen as one.
package oracle.jdevimpl.webapp.faces.config.modelimpl;

import java.util.ArrayList;
import java.util.List;

import oracle.jdeveloper.faces.model.FacesConfig;
import oracle.jdeveloper.faces.model.component.Component;
import oracle.jdeveloper.faces.model.converter.Converter;
import oracle.jdeveloper.faces.model.renderer.Renderer;
import oracle.jdeveloper.faces.model.validator.Validator;

/** Lists hold the entries of every model in order; a lookup returns the first match. */
public class MergedFacesConfigImpl implements FacesConfig
{
  public MergedFacesConfigImpl(List<FacesConfig> facesConfigs)
  {
    _configs = new ArrayList<FacesConfig>(facesConfigs);
  }

  public List<Component> getComponents()
  {
    List<Component> all = new ArrayList<Component>();
    for (FacesConfig config : _configs)
      all.addAll(config.getComponents());
    return all;
  }

  public Component getComponentByType(String componentType)
  {
    for (FacesConfig config : _configs)
    {
      Component component = config.getComponentByType(componentType);
      if (component != null)
        return component;
    }
    return null;
  }

  public List<Converter> getConverters()
  {
    List<Converter> all = new ArrayList<Converter>();
    for (FacesConfig config : _configs)
      all.addAll(config.getConverters());
    return all;
  }

  public List<Validator> getValidators()
  {
    List<Validator> all = new ArrayList<Validator>();
    for (FacesConfig config : _configs)
      all.addAll(config.getValidators());
    return all;
  }

  public Renderer getRendererByTypeAndFamily(String rendererType, String componentFamily)
  {
    for (FacesConfig config : _configs)
    {
      Renderer renderer = config.getRendererByTypeAndFamily(rendererType, componentFamily);
      if (renderer != null)
        return renderer;
    }
    return null;
  }

  /** The highest version of the models. */
  public String getVersion()
  {
    String version = null;
    for (FacesConfig config : _configs)
    {
      String v = config.getVersion();
      if (v != null && (version == null || oracle.jdeveloper.faces.util.FacesConfigUtil.getJSFVersion(v)
                                           > oracle.jdeveloper.faces.util.FacesConfigUtil.getJSFVersion(version)))
        version = v;
    }
    return version;
  }

  private final List<FacesConfig> _configs;
}
