// Stand-in for Oracle ADF Faces (not served by any registry): renderer of an inline frame: an iframe showing its source.
package oracle.adfinternal.view.faces.renderkit.rich;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.view.rich.component.rich.output.RichInlineFrame;
import oracle.adf.view.rich.render.ClientComponent;
import oracle.adf.view.rich.render.RichRenderer;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.context.RenderingContext;

/** The source is read as Trinidad reads a URI: "/x" is a path of the application, "//x" one of the server. */
public class InlineFrameRenderer extends RichRenderer
{
  public InlineFrameRenderer()
  {
    super(RichInlineFrame.TYPE);
  }

  @Override
  protected void encodeAll(FacesContext context, RenderingContext rc, UIComponent component, ClientComponent client,
                           FacesBean bean) throws IOException
  {
    ResponseWriter writer = context.getResponseWriter();
    writer.startElement("iframe", component);
    renderId(context, component);
    renderAllRootAttributes(context, rc, client, bean, true);
    renderEncodedResourceURI(context, "src", toResourceUri(context, ((RichInlineFrame) component).getSource()));
    writer.writeAttribute("frameborder", "0", null);
    writer.endElement("iframe");
  }

  @Override
  protected String getDefaultStyleClass(FacesContext context, RenderingContext rc, FacesBean bean)
  {
    return "af_inlineFrame";
  }
}
