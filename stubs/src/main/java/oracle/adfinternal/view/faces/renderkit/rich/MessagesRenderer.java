// Stand-in for Oracle ADF Faces (not served by any registry): renderer of af:messages: Trinidad's message box, showing also what the views of the regions after it report while they are drawn, and a component's message by its detail.
package oracle.adfinternal.view.faces.renderkit.rich;

import java.io.IOException;
import java.util.Iterator;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.view.rich.component.rich.fragment.RichRegion;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.util.LabeledFacesMessage;
import org.apache.myfaces.trinidadinternal.renderkit.core.xhtml.MessageBoxRenderer;
import org.apache.myfaces.trinidadinternal.util.MessageUtils;

/**
 * ADF Faces shows the messages once the page is drawn: the regions after the box (the main window's screen) are
 * drawn first (RichRegion.drawAhead), except in a partial page request, which draws only its targets.
 */
public class MessagesRenderer extends MessageBoxRenderer
{
  @Override
  protected void encodeAll(FacesContext context, RenderingContext rc, UIComponent component, FacesBean bean)
    throws IOException
  {
    if (!RequestContext.getCurrentInstance().isPartialRequest(context))
      RichRegion.drawAhead(context, component);
    super.encodeAll(context, rc, component, bean);
  }

  /** Each message of a component after the component's label (as Trinidad's), by its detail (else its summary). */
  @Override
  protected void _renderComponentMessages(FacesContext context, RenderingContext rc, UIComponent component,
                                          FacesBean bean)
    throws IOException
  {
    ResponseWriter writer = context.getResponseWriter();
    for (Iterator<String> ids = context.getClientIdsWithMessages(); ids.hasNext();)
    {
      String id = ids.next();
      if (id == null)
        continue;
      for (Iterator<FacesMessage> messages = context.getMessages(id); messages.hasNext();)
      {
        FacesMessage message = messages.next();
        writer.startElement("li", null);
        _renderMessageAnchor(context, rc, message, id);
        String detail = message.getDetail();
        String text = MessageUtils.getClientMessage(rc, (detail == null || detail.isEmpty())
                                                        ? message.getSummary() : detail, null);
        String label = (message instanceof LabeledFacesMessage)
          ? ((LabeledFacesMessage) message).getLabelAsString(context) : null;
        if ((label == null || label.isEmpty()) && text.startsWith("- "))
          text = text.substring(2);
        renderPossiblyFormattedText(context, text);
        writer.endElement("li");
      }
    }
  }
}
