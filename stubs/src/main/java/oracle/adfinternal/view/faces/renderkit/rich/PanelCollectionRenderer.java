// Stand-in for Oracle ADF Faces (not served by any registry): renderer of a panel collection: its toolbar facets around the collection it decorates.
package oracle.adfinternal.view.faces.renderkit.rich;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.view.rich.component.rich.output.RichPanelCollection;
import oracle.adf.view.rich.render.ClientComponent;
import oracle.adf.view.rich.render.RichRenderer;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.context.RenderingContext;

public class PanelCollectionRenderer extends RichRenderer
{
  public PanelCollectionRenderer()
  {
    this(RichPanelCollection.TYPE);
  }

  protected PanelCollectionRenderer(FacesBean.Type type)
  {
    super(type);
  }

  /** A div with the menus, toolbar and secondary toolbar facets, then the collection, then the status bar. */
  @Override
  protected void encodeAll(FacesContext context, RenderingContext rc, UIComponent component, ClientComponent client,
                           FacesBean bean) throws IOException
  {
    ResponseWriter writer = context.getResponseWriter();
    writer.startElement("div", component);
    renderId(context, component);
    renderStyleAttributes(context, rc, component, bean, "af_panelCollection");
    for (String facet : new String[] { "menus", "toolbar", "secondaryToolbar" })
      _renderFacet(context, component, facet);
    encodeAllChildren(context, component);
    _renderFacet(context, component, "statusbar");
    writer.endElement("div");
  }

  private static void _renderFacet(FacesContext context, UIComponent component, String name) throws IOException
  {
    UIComponent facet = component.getFacet(name);
    if (facet != null && facet.isRendered())
      facet.encodeAll(context);
  }
}
