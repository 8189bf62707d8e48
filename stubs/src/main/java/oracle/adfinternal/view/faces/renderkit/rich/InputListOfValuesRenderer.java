// Stand-in for Oracle ADF Faces (not served by any registry): renderer of an input list of values: its label and a text field (the search popup is not drawn).
package oracle.adfinternal.view.faces.renderkit.rich;

import java.io.IOException;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.convert.Converter;

import oracle.adf.view.rich.component.rich.input.RichInputListOfValues;
import oracle.adf.view.rich.render.ClientComponent;
import oracle.adf.view.rich.render.RichRenderer;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidadinternal.renderkit.core.xhtml.AutoSubmitUtils;
import org.apache.myfaces.trinidadinternal.renderkit.core.xhtml.PartialPageUtils;

/**
 * The field's name is the client id, its value the submitted value or else the value through the
 * converter. A read-only value is written as text; a disabled field posts nothing. With autoSubmit
 * a change submits the form partially, with the component as source.
 */
public class InputListOfValuesRenderer extends RichRenderer
{
  public InputListOfValuesRenderer()
  {
    super(RichInputListOfValues.TYPE);
  }

  @Override
  public void decodeInternal(FacesContext context, UIComponent component, String clientId)
  {
    RichInputListOfValues input = (RichInputListOfValues) component;
    if (input.isReadOnly() || input.isDisabled())
      return;
    Map<String, String> parameters = context.getExternalContext().getRequestParameterMap();
    String value = parameters.get(clientId);
    if (value == null)
      return;
    input.setSubmittedValue(value);
    if (input.isAutoSubmit() && clientId.equals(parameters.get("source")))
      PartialPageUtils.forcePartialRendering(context);
  }

  @Override
  public Object getConvertedValue(FacesContext context, UIComponent component, Object submittedValue)
  {
    Converter converter = ((RichInputListOfValues) component).getConverter();
    if (converter == null || submittedValue == null)
      return submittedValue;
    return converter.getAsObject(context, component, submittedValue.toString());
  }

  @Override
  protected void encodeAll(FacesContext context, RenderingContext rc, UIComponent component, ClientComponent client,
                           FacesBean bean) throws IOException
  {
    RichInputListOfValues input = (RichInputListOfValues) component;
    ResponseWriter writer = context.getResponseWriter();
    String clientId = component.getClientId(context);
    String fieldId = createSubId(clientId, "content");
    String onchange = null;
    if (input.isAutoSubmit() && !input.isReadOnly() && !input.isDisabled())
    {
      AutoSubmitUtils.writeDependencies(context, rc);
      onchange = AutoSubmitUtils.getSubmitScript(rc, clientId, input.isImmediate());
    }
    writer.startElement("span", component);
    renderId(context, component);
    renderAllRootAttributes(context, rc, client, bean, true);
    if (input.getLabel() != null)
    {
      writer.startElement("label", null);
      writer.writeAttribute("for", fieldId, null);
      writer.writeText(input.getLabel(), "label");
      writer.endElement("label");
      writer.writeText(" ", null);
    }
    String value = _value(context, input);
    if (input.isReadOnly())
    {
      if (value != null)
        writer.writeText(value, "value");
    }
    else
    {
      writer.startElement("input", null);
      writer.writeAttribute("type", "text", null);
      writer.writeAttribute("id", fieldId, null);
      writer.writeAttribute("name", clientId, null);
      if (value != null)
        writer.writeAttribute("value", value, "value");
      if (input.getColumns() > 0)
        writer.writeAttribute("size", input.getColumns(), "columns");
      if (input.isDisabled())
        writer.writeAttribute("disabled", Boolean.TRUE, "disabled");
      if (onchange != null)
        writer.writeAttribute("onchange", onchange, null);
      writer.endElement("input");
    }
    writer.endElement("span");
  }

  @Override
  protected String getDefaultStyleClass(FacesContext context, RenderingContext rc, FacesBean bean)
  {
    return "af_inputListOfValues";
  }

  private static String _value(FacesContext context, RichInputListOfValues input)
  {
    Object submitted = input.getSubmittedValue();
    if (submitted != null)
      return submitted.toString();
    Object value = input.getValue();
    if (value == null)
      return null;
    Converter converter = input.getConverter();
    return (converter != null) ? converter.getAsString(context, input, value) : value.toString();
  }
}
