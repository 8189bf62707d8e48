// Stand-in for JDeveloper's faces-config model (not served by any registry): the components, converters and validators that annotated classes of the web application declare.
package oracle.jdevimpl.webapp.faces.config.modelimpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.component.FacesComponent;
import javax.faces.convert.FacesConverter;
import javax.faces.validator.FacesValidator;
import javax.servlet.ServletContext;

import oracle.jdeveloper.faces.model.FacesConfig;
import oracle.jdeveloper.faces.model.component.Component;
import oracle.jdeveloper.faces.model.converter.Converter;
import oracle.jdeveloper.faces.model.facet.Facet;
import oracle.jdeveloper.faces.model.property.Property;
import oracle.jdeveloper.faces.model.renderer.Renderer;
import oracle.jdeveloper.faces.model.validator.Validator;

/**
 * Loads the classes under /WEB-INF/classes of the servlet context and keeps those annotated with
 * FacesComponent, FacesConverter (by id) or FacesValidator. Their properties and facets are not known.
 */
public class RuntimeAnnotatedArtifactsFacesConfigImpl implements FacesConfig
{
  public RuntimeAnnotatedArtifactsFacesConfigImpl(ClassLoader classLoader, ServletContext servletContext)
  {
    if (classLoader != null && servletContext != null)
      _scan(classLoader, servletContext, "/WEB-INF/classes/");
  }

  public List<Component> getComponents()
  {
    return Collections.unmodifiableList(_components);
  }

  public Component getComponentByType(String componentType)
  {
    for (Component component : _components)
    {
      if (componentType.equals(component.getComponentType()))
        return component;
    }
    return null;
  }

  public List<Converter> getConverters()
  {
    return Collections.unmodifiableList(_converters);
  }

  public List<Validator> getValidators()
  {
    return Collections.unmodifiableList(_validators);
  }

  public Renderer getRendererByTypeAndFamily(String rendererType, String componentFamily)
  {
    return null;
  }

  public String getVersion()
  {
    return null;
  }

  private void _scan(ClassLoader loader, ServletContext context, String dir)
  {
    Set<String> paths = context.getResourcePaths(dir);
    if (paths == null)
      return;
    for (String path : paths)
    {
      if (path.endsWith("/"))
        _scan(loader, context, path);
      else if (path.endsWith(".class") && !path.contains("$"))
        _add(loader, path.substring("/WEB-INF/classes/".length(), path.length() - ".class".length()).replace('/', '.'));
    }
  }

  private void _add(ClassLoader loader, String className)
  {
    Class<?> clazz;
    try
    {
      clazz = Class.forName(className, false, loader);
    }
    catch (Throwable e)
    {
      _LOG.log(Level.FINE, "Cannot load " + className, e);
      return;
    }
    FacesComponent component = clazz.getAnnotation(FacesComponent.class);
    if (component != null)
    {
      String type = component.value().isEmpty() ? _defaultName(clazz) : component.value();
      _components.add(new AnnotatedComponent(type, className));
    }
    FacesConverter converter = clazz.getAnnotation(FacesConverter.class);
    if (converter != null && !converter.value().isEmpty())
    {
      final String id = converter.value();
      _converters.add(new Converter()
      {
        public String getConverterID()
        {
          return id;
        }

        public List<Property> getProperties()
        {
          return Collections.emptyList();
        }
      });
    }
    FacesValidator validator = clazz.getAnnotation(FacesValidator.class);
    if (validator != null)
    {
      final String id = validator.value().isEmpty() ? _defaultName(clazz) : validator.value();
      _validators.add(new Validator()
      {
        public String getValidatorID()
        {
          return id;
        }

        public List<Property> getProperties()
        {
          return Collections.emptyList();
        }
      });
    }
  }

  /** The simple class name with a lower-case first letter, as JSF names an artifact without a value. */
  private static String _defaultName(Class<?> clazz)
  {
    String name = clazz.getSimpleName();
    return Character.toLowerCase(name.charAt(0)) + name.substring(1);
  }

  private static final class AnnotatedComponent implements Component
  {
    AnnotatedComponent(String type, String className)
    {
      _type = type;
      _className = className;
    }

    public String getComponentType()
    {
      return _type;
    }

    public String getComponentClass()
    {
      return _className;
    }

    public List<Property> getProperties()
    {
      return Collections.emptyList();
    }

    public List<Facet> getFacets()
    {
      return Collections.emptyList();
    }

    public List<Object> getComponentExtensions()
    {
      return Collections.emptyList();
    }

    private final String _type;
    private final String _className;
  }

  private final List<Component> _components = new ArrayList<Component>();
  private final List<Converter> _converters = new ArrayList<Converter>();
  private final List<Validator> _validators = new ArrayList<Validator>();
  private static final Logger _LOG = Logger.getLogger(RuntimeAnnotatedArtifactsFacesConfigImpl.class.getName());
}
