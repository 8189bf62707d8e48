// Stand-in for JDeveloper's faces-config model (not served by any registry): the read-only model of one faces-config file.
package oracle.jdevimpl.webapp.faces.config.modelimpl;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.jdeveloper.faces.model.FacesConfig;
import oracle.jdeveloper.faces.model.component.Component;
import oracle.jdeveloper.faces.model.converter.Converter;
import oracle.jdeveloper.faces.model.facet.Facet;
import oracle.jdeveloper.faces.model.property.Property;
import oracle.jdeveloper.faces.model.property.PropertyExtension;
import oracle.jdeveloper.faces.model.renderer.Renderer;
import oracle.jdeveloper.faces.model.validator.Validator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads the version and the component, render-kit/renderer, converter and validator entries of a
 * faces-config document (elements matched by local name, any namespace).
 */
public class ReadOnlyFacesConfigImpl implements FacesConfig
{
  /** The model of the file, or null when it can't be read. */
  public static FacesConfig create(URL url)
  {
    Element root = _root(url);
    return root == null ? null : new ReadOnlyFacesConfigImpl(root, false);
  }

  /** A model holding only the version of the file, or null when it can't be read. */
  public static FacesConfig getVersionMetadataCompleteOnly(URL url)
  {
    Element root = _root(url);
    return root == null ? null : new ReadOnlyFacesConfigImpl(root, true);
  }

  protected ReadOnlyFacesConfigImpl(Element root, boolean versionOnly)
  {
    _version = root.hasAttribute("version") ? root.getAttribute("version") : null;
    if (versionOnly)
      return;
    for (Element child : _children(root))
    {
      String kind = _name(child);
      if ("component".equals(kind))
        _components.add(new ComponentImpl(child));
      else if ("converter".equals(kind))
        _converters.add(new ConverterImpl(child));
      else if ("validator".equals(kind))
        _validators.add(new ValidatorImpl(child));
      else if ("render-kit".equals(kind))
      {
        for (Element renderer : _children(child))
        {
          if ("renderer".equals(_name(renderer)))
            _renderers.add(new RendererImpl(renderer));
        }
      }
    }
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
    for (RendererImpl renderer : _renderers)
    {
      if (rendererType.equals(renderer._type) && componentFamily.equals(renderer._family))
        return renderer;
    }
    return null;
  }

  public String getVersion()
  {
    return _version;
  }

  static Element _root(URL url)
  {
    if (url == null)
      return null;
    try (InputStream in = url.openStream())
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      DocumentBuilder builder = factory.newDocumentBuilder();
      builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
      Document document = builder.parse(in);
      return document.getDocumentElement();
    }
    catch (Exception e)
    {
      _LOG.log(Level.WARNING, "Cannot read faces-config " + url, e);
      return null;
    }
  }

  private static String _name(Node node)
  {
    return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
  }

  private static List<Element> _children(Element parent)
  {
    List<Element> children = new ArrayList<Element>();
    for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
    {
      if (child.getNodeType() == Node.ELEMENT_NODE)
        children.add((Element) child);
    }
    return children;
  }

  private static String _text(Element parent, String name)
  {
    for (Element child : _children(parent))
    {
      if (name.equals(_name(child)))
        return child.getTextContent().trim();
    }
    return null;
  }

  private static List<Facet> _facets(Element parent)
  {
    List<Facet> facets = new ArrayList<Facet>();
    for (Element child : _children(parent))
    {
      if ("facet".equals(_name(child)))
      {
        final String name = _text(child, "facet-name");
        facets.add(new Facet()
        {
          public String getFacetName()
          {
            return name;
          }
        });
      }
    }
    return facets;
  }

  private static List<Property> _properties(Element parent)
  {
    List<Property> properties = new ArrayList<Property>();
    for (Element child : _children(parent))
    {
      if ("property".equals(_name(child)))
        properties.add(new PropertyImpl(child));
    }
    return properties;
  }

  private static List<Object> _extensions(Element parent, String extensionName)
  {
    List<Object> extensions = new ArrayList<Object>();
    for (Element child : _children(parent))
    {
      if (extensionName.equals(_name(child)))
        extensions.addAll(_children(child));
    }
    return extensions;
  }

  private static final class ComponentImpl implements Component
  {
    ComponentImpl(Element node)
    {
      _type = _text(node, "component-type");
      _class = _text(node, "component-class");
      _properties = _properties(node);
      _facets = _facets(node);
      _extensions = _extensions(node, "component-extension");
    }

    public String getComponentType()
    {
      return _type;
    }

    public String getComponentClass()
    {
      return _class;
    }

    public List<Property> getProperties()
    {
      return _properties;
    }

    public List<Facet> getFacets()
    {
      return _facets;
    }

    public List<Object> getComponentExtensions()
    {
      return _extensions;
    }

    private final String _type;
    private final String _class;
    private final List<Property> _properties;
    private final List<Facet> _facets;
    private final List<Object> _extensions;
  }

  private static final class PropertyImpl implements Property
  {
    PropertyImpl(Element node)
    {
      _name = _text(node, "property-name");
      _class = _text(node, "property-class");
      _default = _text(node, "default-value");
      for (Object extension : _extensions(node, "property-extension"))
      {
        final Object element = extension;
        _extensions.add(new PropertyExtension()
        {
          public Object getExtension()
          {
            return element;
          }
        });
      }
    }

    public String getPropertyName()
    {
      return _name;
    }

    public String getPropertyClass()
    {
      return _class;
    }

    public String getDefaultValue()
    {
      return _default;
    }

    public List<PropertyExtension> getPropertyExtensions()
    {
      return _extensions;
    }

    private final String _name;
    private final String _class;
    private final String _default;
    private final List<PropertyExtension> _extensions = new ArrayList<PropertyExtension>();
  }

  private static final class RendererImpl implements Renderer
  {
    RendererImpl(Element node)
    {
      _family = _text(node, "component-family");
      _type = _text(node, "renderer-type");
      _facets = _facets(node);
    }

    public List<Facet> getFacets()
    {
      return _facets;
    }

    private final String _family;
    private final String _type;
    private final List<Facet> _facets;
  }

  private static final class ConverterImpl implements Converter
  {
    ConverterImpl(Element node)
    {
      _id = _text(node, "converter-id");
      _properties = _properties(node);
    }

    public String getConverterID()
    {
      return _id;
    }

    public List<Property> getProperties()
    {
      return _properties;
    }

    private final String _id;
    private final List<Property> _properties;
  }

  private static final class ValidatorImpl implements Validator
  {
    ValidatorImpl(Element node)
    {
      _id = _text(node, "validator-id");
      _properties = _properties(node);
    }

    public String getValidatorID()
    {
      return _id;
    }

    public List<Property> getProperties()
    {
      return _properties;
    }

    private final String _id;
    private final List<Property> _properties;
  }

  private final String _version;
  private final List<Component> _components = new ArrayList<Component>();
  private final List<RendererImpl> _renderers = new ArrayList<RendererImpl>();
  private final List<Converter> _converters = new ArrayList<Converter>();
  private final List<Validator> _validators = new ArrayList<Validator>();
  private static final Logger _LOG = Logger.getLogger(ReadOnlyFacesConfigImpl.class.getName());
}
