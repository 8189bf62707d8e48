// Stand-in for Oracle ADF Faces (not served by any registry): renderer of a go menu item: a link to its destination (in its target frame); plain text when disabled.
package oracle.adfinternal.view.faces.renderkit.rich;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.view.rich.component.rich.nav.RichGoMenuItem;
import oracle.adf.view.rich.render.ClientComponent;
import oracle.adf.view.rich.render.RichRenderer;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.context.RenderingContext;

public class GoMenuItemRenderer extends RichRenderer
{
  public GoMenuItemRenderer()
  {
    super(RichGoMenuItem.TYPE);
  }

  @Override
  protected void encodeAll(FacesContext context, RenderingContext rc, UIComponent component, ClientComponent client,
                           FacesBean bean) throws IOException
  {
    RichGoMenuItem item = (RichGoMenuItem) component;
    ResponseWriter writer = context.getResponseWriter();
    String destination = toResourceUri(context, item.getDestination());
    boolean link = !item.isDisabled() && destination != null;
    writer.startElement(link ? "a" : "span", component);
    renderId(context, component);
    renderAllRootAttributes(context, rc, client, bean, true);
    if (link)
    {
      renderEncodedActionURI(context, "href", destination);
      if (item.getTargetFrame() != null)
        writer.writeAttribute("target", item.getTargetFrame(), "targetFrame");
    }
    String text = CommandMenuItemRenderer.text(item.getText(), item.getTextAndAccessKey());
    if (text != null)
      writer.writeText(text, "text");
    writer.endElement(link ? "a" : "span");
  }

  @Override
  protected String getDefaultStyleClass(FacesContext context, RenderingContext rc, FacesBean bean)
  {
    return "af_goMenuItem";
  }
}
