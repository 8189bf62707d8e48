// Stand-in for Oracle ADF Faces (not served by any registry): renderer of a popup: an element with the popup's id, shown (with its content) only while the popup is shown.
package oracle.adfinternal.view.faces.renderkit.rich;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.render.ClientComponent;
import oracle.adf.view.rich.render.RichRenderer;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.context.RenderingContext;

public class PopupRenderer extends RichRenderer
{
  public PopupRenderer()
  {
    super(RichPopup.TYPE);
  }

  @Override
  protected void encodeAll(FacesContext context, RenderingContext rc, UIComponent component, ClientComponent client,
                           FacesBean bean) throws IOException
  {
    boolean shown = Boolean.TRUE.equals(bean.getProperty(RichPopup.SHOWN_KEY));
    ResponseWriter writer = context.getResponseWriter();
    writer.startElement("div", component);
    renderId(context, component);
    writer.writeAttribute("style", shown ? "display:block" : "display:none", null);
    if (shown)
      encodeAllChildren(context, component);
    writer.endElement("div");
  }
}
