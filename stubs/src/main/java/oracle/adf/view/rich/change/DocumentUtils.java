// Stand-in for Oracle ADF Faces (not served by any registry): the page documents and the design context that change persistence works on.
package oracle.adf.view.rich.change;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.javatools.util.Tuple;
import oracle.jdeveloper.faces.model.FacesConfig;
import oracle.jdeveloper.webapp.runtime.WebAppDesignContext;
import oracle.jdeveloper.webapp.runtime.WebAppDesignContextFactory;
import oracle.jdevimpl.webapp.faces.config.annotation.AnnotationUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the XML document of a page, finds a component's element in it, and builds the design context
 * (tag libraries and faces-configs of the application) that maps components to their tags.
 */
final class DocumentUtils
{
  private DocumentUtils()
  {
  }

  /**
   * The namespace-aware DOM of the page at the path, read through the external context; null when there
   * is no such resource or it is not XML. A document read earlier in the same request is reused unless
   * reread is true.
   */
  static Document __getDocument(FacesContext context, String documentPath, boolean reread)
  {
    if (documentPath == null)
      return null;
    Map<Object, Object> attributes = context.getAttributes();
    String key = _DOCUMENT_KEY + documentPath;
    if (!reread && attributes.get(key) instanceof Document)
      return (Document) attributes.get(key);
    Document document = null;
    try (InputStream in = context.getExternalContext().getResourceAsStream(documentPath))
    {
      if (in != null)
      {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        document = builder.parse(in);
      }
    }
    catch (Exception e)
    {
      _LOG.log(Level.FINE, "Cannot read the document " + documentPath, e);
    }
    if (document != null)
      attributes.put(key, document);
    return document;
  }

  /**
   * True when the element of the component (the element whose id attribute is the component's id) lies
   * inside a forEach element, so that one element stands for several components.
   */
  static boolean __isComponentRepeatedByForEachTag(FacesContext context, UIComponent component,
                                                   Document document, String documentPath)
  {
    String id = component.getId();
    if (id == null)
      return false;
    NodeList elements = document.getElementsByTagName("*");
    for (int i = 0; i < elements.getLength(); i++)
    {
      Element element = (Element) elements.item(i);
      if (id.equals(element.getAttribute("id")))
      {
        for (Node parent = element.getParentNode(); parent != null; parent = parent.getParentNode())
        {
          if (parent.getNodeType() == Node.ELEMENT_NODE && "forEach".equals(_localName(parent)))
            return true;
        }
        return false;
      }
    }
    return false;
  }

  /**
   * The design context of the application for the kind of the current view: a JSP one for .jsp and .jspx
   * views, else a Facelets one when the application uses Facelets. It is built once per kind from the tag
   * libraries and faces-configs the application holds, and kept in the application map; null when it can't
   * be built.
   */
  static WebAppDesignContext __getWebAppDesignContextForView(FacesContext context, AdfFacesContext adfContext)
  {
    ExternalContext external = context.getExternalContext();
    if (!(external.getContext() instanceof ServletContext))
      return null;
    ServletContext servletContext = (ServletContext) external.getContext();
    String viewId = context.getViewRoot() == null ? null : context.getViewRoot().getViewId();
    boolean jsp = viewId != null && (viewId.endsWith(".jsp") || viewId.endsWith(".jspx"));
    boolean facelets = !jsp && WebAppDesignContextFactory.isFaceletsConfigured(servletContext);
    String key = _CONTEXT_KEY + (facelets ? "facelets" : "jsp");
    Map<String, Object> application = external.getApplicationMap();
    synchronized (DocumentUtils.class)
    {
      Object cached = application.get(key);
      if (cached instanceof WebAppDesignContext)
        return (WebAppDesignContext) cached;
      try
      {
        Tuple<List<URL>, List<URL>> taglibs = WebAppDesignContextFactory.findAllTaglibDescriptors(servletContext);
        List<FacesConfig> facesConfigs = new ArrayList<FacesConfig>();
        URL webInfFacesConfig = AnnotationUtils.getWebInfFacesConfigResource(servletContext);
        if (webInfFacesConfig != null)
          facesConfigs.add(WebAppDesignContextFactory.getFacesConfigModel(webInfFacesConfig));
        facesConfigs.addAll(WebAppDesignContextFactory.findFacesConfigModels(servletContext));
        WebAppDesignContext designContext = facelets
          ? WebAppDesignContextFactory.createFaceletsWebAppDesignContextFromFacesConfigModels(taglibs.object2(),
                                                                                              facesConfigs)
          : WebAppDesignContextFactory.createWebAppDesignContextFromFacesConfigModels(taglibs.object1(),
                                                                                      facesConfigs);
        if (designContext != null)
          application.put(key, designContext);
        return designContext;
      }
      catch (Exception e)
      {
        _LOG.log(Level.WARNING, "Cannot build the design context of the application", e);
        return null;
      }
    }
  }

  private static String _localName(Node node)
  {
    return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
  }

  private static final String _DOCUMENT_KEY = DocumentUtils.class.getName() + ".document:";
  private static final String _CONTEXT_KEY = DocumentUtils.class.getName() + ".designContext:";
  private static final Logger _LOG = Logger.getLogger(DocumentUtils.class.getName());
}
