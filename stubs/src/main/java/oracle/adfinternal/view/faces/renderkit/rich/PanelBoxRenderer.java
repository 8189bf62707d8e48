// Stand-in for Oracle ADF Faces (not served by any registry): renderer of a panel box: Trinidad's box; with showDisclosure, its content only while disclosed, then a link that hides or discloses it.
package oracle.adfinternal.view.faces.renderkit.rich;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.view.rich.component.rich.layout.RichPanelBox;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.context.FormData;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidadinternal.renderkit.core.xhtml.AutoSubmitUtils;
import org.apache.myfaces.trinidadinternal.renderkit.core.xhtml.XhtmlUtils;

public class PanelBoxRenderer extends org.apache.myfaces.trinidadinternal.renderkit.core.xhtml.PanelBoxRenderer
{
  public PanelBoxRenderer()
  {
    super(RichPanelBox.TYPE);
  }

  @Override
  protected void renderContent(FacesContext context, RenderingContext rc, FacesBean bean, UIComponent component)
    throws IOException
  {
    RichPanelBox box = (RichPanelBox) component;
    if (!box.isShowDisclosure())
    {
      super.renderContent(context, rc, bean, component);
      return;
    }
    boolean disclosed = box.isDisclosed();
    if (disclosed)
      super.renderContent(context, rc, bean, component);
    XhtmlUtils.addLib(context, rc, "submitForm()");
    FormData formData = rc.getFormData();
    if (formData != null)
    {
      formData.addNeededValue("source");
      formData.addNeededValue("event");
    }
    // ADF Faces shows the disclosure icon in the box header; this stub instead writes a link after
    // the content, with fixed Russian labels, that posts the whole page.
    ResponseWriter writer = context.getResponseWriter();
    writer.startElement("a", null);
    writer.writeAttribute("href", "#", null);
    writer.writeAttribute("onclick", AutoSubmitUtils.getFullPageSubmitScript(rc, component.getClientId(context), false,
                                                                           disclosed ? "hide" : "show", null, false), null);
    writer.writeText(disclosed ? "\u25b2 Скрыть" : "\u25bc Показать", null);
    writer.endElement("a");
  }
}
