// Stand-in for the DVT faces runtime (not served by any registry): writes the markers inside hierarchy viewer nodes.
package oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer;

import java.io.IOException;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.view.faces.bi.component.common.UIMarker;

/**
 * A marker with an action or action listener is clickable: writing its attributes notes that in
 * the request, and the action flag ("_af") is then written with the marker.
 */
final class MarkerRenderer
{
  private MarkerRenderer()
  {
  }

  static void writeAttribute(FacesContext context, ResponseWriter writer, UIMarker marker, String name, Object value)
    throws IOException
  {
    if ("action".equals(name) || "actionListener".equals(name))
      context.getExternalContext().getRequestMap().put(_key(context, marker), Boolean.TRUE);
    else
      writer.writeAttribute(name, value.toString(), null);
  }

  static void clearActionFlag(FacesContext context, UIComponent component)
  {
    if (component instanceof UIMarker)
      context.getExternalContext().getRequestMap().remove(_key(context, component));
  }

  static void writeActionFlag(FacesContext context, UIComponent component) throws IOException
  {
    if (_hasAction(context, component))
      context.getResponseWriter().writeAttribute(ACTION_FLAG, "1", null);
  }

  static void writeActionFlagJson(FacesContext context, UIComponent component, Map<String, Object> map)
  {
    if (_hasAction(context, component))
      map.put(ACTION_FLAG, "1");
  }

  private static boolean _hasAction(FacesContext context, UIComponent component)
  {
    return (component instanceof UIMarker)
      && Boolean.TRUE.equals(context.getExternalContext().getRequestMap().get(_key(context, component)));
  }

  private static String _key(FacesContext context, UIComponent component)
  {
    return MarkerRenderer.class.getName() + ":" + System.identityHashCode(component);
  }

  static final String ACTION_FLAG = "_af";
}
