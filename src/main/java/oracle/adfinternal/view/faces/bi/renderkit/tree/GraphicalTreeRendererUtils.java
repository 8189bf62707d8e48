package oracle.adfinternal.view.faces.bi.renderkit.tree;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * Utility class to provide helper methods for graphical tree renderers.
 *
 */
public class GraphicalTreeRendererUtils
{
  /**
   * This suffix is appended to the client id. For a component with client id "f1:tm1" the request
   * map key is "f1:tm1_xmlWriter", even though the value stored is the JSON writer.
   */
  private static final String XML_WRITER_KEY = "_xmlWriter";

  /**
   * Gets the JSON writer for the specified Hierarchy component from the current request map
   * @param facesContext The FacesContext to use.
   * @param component the Graphical tree component (Treemap or Sunbrust).
   * @return the GraphicalTreeJsonWriter for the specified Hierarchy component.
  */
  public static GraphicalTreeJsonWriter getWriter(FacesContext facesContext, UIComponent component)
  {
    String key = getWriterKey(facesContext, component);
    // Returns null if no writer was put for this component during the current request. The map is
    // request scoped, so a writer does not survive past the request.
    return (GraphicalTreeJsonWriter)facesContext.getExternalContext().getRequestMap().get(key);
  }

  /**
   * Puts the specified JSON writer for the specified Hierarchy component into the current request map,
   * using the component's client ID as a key.
   * @param facesContext The FacesContext to use.
   * @param component the Graphical tree component (Treemap or Sunbrust).
   * @param writer the JSON writer for the specified Hierarchy component.
   */
  public static void putWriter(FacesContext facesContext, UIComponent component, GraphicalTreeJsonWriter writer)
  {
    String key = getWriterKey(facesContext, component);
    facesContext.getExternalContext().getRequestMap().put(key, writer);
  }


  private static String getWriterKey(FacesContext facesContext, UIComponent component)
  {
    // The key depends only on the client id, so the writer lookup only matches when the client id
    // is the same as when the writer was put.
    return component.getClientId(facesContext) + XML_WRITER_KEY;
  }
}
