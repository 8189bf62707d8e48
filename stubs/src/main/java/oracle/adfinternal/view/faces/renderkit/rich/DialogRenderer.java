// Stand-in for Oracle ADF Faces (not served by any registry): renderer of a dialog: its title, content and buttons; a pressed button comes back as the dialog's outcome.
package oracle.adfinternal.view.faces.renderkit.rich;

import java.io.IOException;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.event.PhaseId;

import oracle.adf.view.rich.component.rich.RichDialog;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.event.DialogEvent;
import oracle.adf.view.rich.render.ClientComponent;
import oracle.adf.view.rich.render.RichRenderer;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.context.RenderingContext;

public class DialogRenderer extends RichRenderer
{
  /** Suffix of the request parameter that carries the outcome of the pressed button. */
  public static final String OUTCOME_SUFFIX = "::outcome";

  public DialogRenderer()
  {
    super(RichDialog.TYPE);
  }

  /**
   * The pressed button's outcome (its name=value pair, or the "source" parameter naming the
   * button's id, as Trinidad's submit script sends it). Cancel cancels the enclosing popup and
   * goes straight to rendering, with nothing validated or updated; any other outcome is queued as
   * a DialogEvent for the Invoke Application phase, so the dialog's listener sees the updated
   * model, and RichDialog hides the popup once the event is delivered.
   */
  @Override
  public void decodeInternal(FacesContext context, UIComponent component, String clientId)
  {
    Map<String, String> parameters = context.getExternalContext().getRequestParameterMap();
    String outcome = parameters.get(clientId + OUTCOME_SUFFIX);
    String source = parameters.get("source");
    if (outcome == null && source != null && source.startsWith(clientId + SUB_ID_SEPARATOR))
      outcome = source.substring(clientId.length() + SUB_ID_SEPARATOR.length());
    DialogEvent.Outcome value = _outcome(outcome);
    if (value == null)
      return;
    if (value == DialogEvent.Outcome.cancel)
    {
      RichPopup popup = _popup(component);
      if (popup != null)
        popup.cancel();
      context.renderResponse();
      return;
    }
    DialogEvent event = new DialogEvent(component, value);
    event.setPhaseId(PhaseId.INVOKE_APPLICATION);
    component.queueEvent(event);
  }

  @Override
  protected void encodeAll(FacesContext context, RenderingContext rc, UIComponent component, ClientComponent client,
                           FacesBean bean) throws IOException
  {
    ResponseWriter writer = context.getResponseWriter();
    String clientId = component.getClientId(context);
    writer.startElement("div", component);
    renderId(context, component);
    renderStyleAttributes(context, rc, component, bean, "af_dialog");

    Object title = bean.getProperty(RichDialog.TITLE_KEY);
    if (title != null)
    {
      writer.startElement("div", null);
      renderStyleClass(context, rc, "af_dialog_title");
      writer.writeText(title, "title");
      writer.endElement("div");
    }

    writer.startElement("div", null);
    renderStyleClass(context, rc, "af_dialog_content");
    encodeAllChildren(context, component);
    writer.endElement("div");

    writer.startElement("div", null);
    renderStyleClass(context, rc, "af_dialog_footer");
    UIComponent buttonBar = component.getFacet("buttonBar");
    if (buttonBar != null && buttonBar.isRendered())
      buttonBar.encodeAll(context);
    Object typeValue = bean.getProperty(RichDialog.TYPE_KEY);
    String type = (String) ((typeValue == null) ? RichDialog.TYPE_KEY.getDefault() : typeValue);
    Object affirmative = bean.getProperty(RichDialog.AFFIRMATIVE_TEXT_AND_ACCESS_KEY_KEY);
    Object cancel = bean.getProperty(RichDialog.CANCEL_TEXT_AND_ACCESS_KEY_KEY);
    if ("ok".equals(type) || "okCancel".equals(type))
      _button(writer, clientId, DialogEvent.Outcome.ok, (affirmative == null) ? "OK" : affirmative);
    if ("yesNo".equals(type) || "yesNoCancel".equals(type))
    {
      _button(writer, clientId, DialogEvent.Outcome.yes, (affirmative == null) ? "Yes" : affirmative);
      _button(writer, clientId, DialogEvent.Outcome.no, "No");
    }
    if ("cancel".equals(type) || "okCancel".equals(type) || "yesNoCancel".equals(type))
      _button(writer, clientId, DialogEvent.Outcome.cancel, (cancel == null) ? "Cancel" : cancel);
    writer.endElement("div");

    writer.endElement("div");
  }

  private static void _button(ResponseWriter writer, String clientId, DialogEvent.Outcome outcome, Object text)
    throws IOException
  {
    writer.startElement("button", null);
    writer.writeAttribute("id", createSubId(clientId, outcome.name()), null);
    writer.writeAttribute("type", "submit", null);
    writer.writeAttribute("name", clientId + OUTCOME_SUFFIX, null);
    writer.writeAttribute("value", outcome.name(), null);
    writer.writeText(text, null);
    writer.endElement("button");
  }

  private static DialogEvent.Outcome _outcome(String name)
  {
    for (DialogEvent.Outcome outcome : DialogEvent.Outcome.values())
    {
      if (outcome.name().equals(name))
        return outcome;
    }
    return null;
  }

  /** The popup the dialog is in, or null. */
  private static RichPopup _popup(UIComponent component)
  {
    for (UIComponent parent = component.getParent(); parent != null; parent = parent.getParent())
    {
      if (parent instanceof RichPopup)
        return (RichPopup) parent;
    }
    return null;
  }
}
