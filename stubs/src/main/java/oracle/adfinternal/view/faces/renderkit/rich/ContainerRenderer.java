// Stand-in for Oracle ADF Faces (not served by any registry): base of the plain renderers of the rich containers: one element with the client id holding the facets and children.
package oracle.adfinternal.view.faces.renderkit.rich;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.view.rich.render.ClientComponent;
import oracle.adf.view.rich.render.RichRenderer;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.context.RenderingContext;

/**
 * Writes the root element (id, style classes, inline style, short description as title), then
 * encodeContent: by default the named facets, each in a div, then the children.
 */
public abstract class ContainerRenderer extends RichRenderer
{
  protected ContainerRenderer(FacesBean.Type type, String element, String styleClass, String... facets)
  {
    super(type);
    _element = element;
    _styleClass = styleClass;
    _facets = facets;
  }

  @Override
  protected void encodeAll(FacesContext context, RenderingContext rc, UIComponent component, ClientComponent client,
                           FacesBean bean) throws IOException
  {
    ResponseWriter writer = context.getResponseWriter();
    writer.startElement(_element, component);
    renderId(context, component);
    renderAllRootAttributes(context, rc, client, bean, true);
    encodeContent(context, rc, component, bean);
    writer.endElement(_element);
  }

  /** The named facets, each in a div, then the children. */
  protected void encodeContent(FacesContext context, RenderingContext rc, UIComponent component, FacesBean bean)
    throws IOException
  {
    for (String facet : _facets)
      encodeFacet(context, component, facet, "div", null);
    encodeAllChildren(context, component);
  }

  /** The rendered facet inside an element with the style (none when null); nothing when the facet is absent. */
  protected void encodeFacet(FacesContext context, UIComponent component, String name, String element, String style)
    throws IOException
  {
    UIComponent facet = component.getFacet(name);
    if (facet == null || !facet.isRendered())
      return;
    ResponseWriter writer = context.getResponseWriter();
    writer.startElement(element, null);
    if (style != null)
      writer.writeAttribute("style", style, null);
    encodeChild(context, facet);
    writer.endElement(element);
  }

  /** Each rendered child inside an element with the style. */
  protected void encodeChildrenWrapped(FacesContext context, UIComponent component, String element, String style)
    throws IOException
  {
    ResponseWriter writer = context.getResponseWriter();
    for (UIComponent child : component.getChildren())
    {
      if (!child.isRendered())
        continue;
      writer.startElement(element, null);
      if (style != null)
        writer.writeAttribute("style", style, null);
      encodeChild(context, child);
      writer.endElement(element);
    }
  }

  @Override
  protected String getDefaultStyleClass(FacesContext context, RenderingContext rc, FacesBean bean)
  {
    return _styleClass;
  }

  private final String _element;
  private final String _styleClass;
  private final String[] _facets;
}
