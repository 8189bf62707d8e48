// Stand-in for Oracle ADF Faces (not served by any registry): renderer of a command menu item: a link that submits the form with the item as source; the item then queues its ActionEvent.
package oracle.adfinternal.view.faces.renderkit.rich;

import java.io.IOException;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.event.ActionEvent;

import oracle.adf.view.rich.component.rich.nav.RichCommandMenuItem;
import oracle.adf.view.rich.render.ClientComponent;
import oracle.adf.view.rich.render.RichRenderer;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.context.FormData;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidadinternal.renderkit.core.xhtml.AutoSubmitUtils;
import org.apache.myfaces.trinidadinternal.renderkit.core.xhtml.PartialPageUtils;
import org.apache.myfaces.trinidadinternal.renderkit.core.xhtml.XhtmlUtils;

/**
 * The link submits its form (partially when partialSubmit) with the item's client id as the
 * "source" parameter, as Trinidad's command links do; a disabled item is plain text and never
 * queues an event. A selected check or radio item is marked with a tick.
 */
public class CommandMenuItemRenderer extends RichRenderer
{
  public CommandMenuItemRenderer()
  {
    super(RichCommandMenuItem.TYPE);
  }

  @Override
  public void decodeInternal(FacesContext context, UIComponent component, String clientId)
  {
    RichCommandMenuItem item = (RichCommandMenuItem) component;
    if (item.isDisabled())
      return;
    Map<String, String> parameters = context.getExternalContext().getRequestParameterMap();
    String source = parameters.get("javax.faces.source");
    if (source == null)
      source = parameters.get("source");
    if (!clientId.equals(source))
      return;
    new ActionEvent(component).queue();
    if (item.isPartialSubmit())
      PartialPageUtils.forcePartialRendering(context);
  }

  @Override
  protected void encodeAll(FacesContext context, RenderingContext rc, UIComponent component, ClientComponent client,
                           FacesBean bean) throws IOException
  {
    RichCommandMenuItem item = (RichCommandMenuItem) component;
    ResponseWriter writer = context.getResponseWriter();
    String clientId = component.getClientId(context);
    boolean disabled = item.isDisabled();
    String script = null;
    if (!disabled)
    {
      // the scripts' libraries are written first: they may write elements of their own
      String extraParams = AutoSubmitUtils.getParameters(component);
      if (item.isPartialSubmit())
      {
        AutoSubmitUtils.writeDependencies(context, rc);
        script = AutoSubmitUtils.getSubmitScript(rc, clientId, item.isImmediate(), false, null, extraParams, false);
      }
      else
      {
        XhtmlUtils.addLib(context, rc, "submitForm()");
        script = AutoSubmitUtils.getFullPageSubmitScript(rc, clientId, item.isImmediate(), null, extraParams, false);
      }
      FormData formData = rc.getFormData();
      if (formData != null)
        formData.addNeededValue("source");
    }
    writer.startElement(disabled ? "span" : "a", component);
    renderId(context, component);
    renderAllRootAttributes(context, rc, client, bean, true);
    if (!disabled)
      writer.writeAttribute("href", "#", null);
    if (script != null)
      writer.writeAttribute("onclick", script, null);
    if (item.isSelected() && ("check".equals(item.getType()) || "radio".equals(item.getType())))
      writer.writeText("\u2713 ", null);
    String text = text(item.getText(), item.getTextAndAccessKey());
    if (text != null)
      writer.writeText(text, "text");
    writer.endElement(disabled ? "span" : "a");
  }

  @Override
  protected String getDefaultStyleClass(FacesContext context, RenderingContext rc, FacesBean bean)
  {
    return "af_commandMenuItem";
  }

  /** The text, or else the text with its access key marker (a single &amp;) taken out; null when both are null. */
  static String text(String text, String textAndAccessKey)
  {
    if (text != null || textAndAccessKey == null)
      return text;
    return textAndAccessKey.replaceFirst("&(?!&)", "").replace("&&", "&");
  }
}
