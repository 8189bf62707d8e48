// Stand-in for Oracle ADF Faces (not served by any registry): renderer of the field of a text input: an input or text area element, or the value as text when read-only.
package oracle.adfinternal.view.faces.renderkit.rich;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.view.rich.render.ClientComponent;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.context.RenderingContext;

public class SimpleInputTextRenderer extends FormInputRenderer
{
  public SimpleInputTextRenderer(FacesBean.Type type)
  {
    super(type);
    _rowsKey = type.findKey("rows");
    _columnsKey = type.findKey("columns");
    _maximumLengthKey = type.findKey("maximumLength");
    _secretKey = type.findKey("secret");
    _placeholderKey = type.findKey("placeholder");
  }

  @Override
  protected String getRootStyleClass(UIComponent component, FacesBean bean)
  {
    return "af|inputText::content";
  }

  /** A text area when the field has more than one row. */
  public boolean isTextArea(FacesBean bean)
  {
    Object rows = (_rowsKey == null) ? null : bean.getProperty(_rowsKey);
    return (rows instanceof Number) && ((Number) rows).intValue() > 1;
  }

  @Override
  protected void renderAllContentAttributes(FacesContext context, RenderingContext arc, ClientComponent client,
                                            FacesBean bean) throws IOException
  {
    super.renderAllContentAttributes(context, arc, client, bean);
    ResponseWriter writer = context.getResponseWriter();
    Object columns = _property(bean, _columnsKey);
    if (columns instanceof Number && ((Number) columns).intValue() > 0)
      writer.writeAttribute(isTextArea(bean) ? "cols" : "size", columns, "columns");
    if (isTextArea(bean))
      writer.writeAttribute("rows", _property(bean, _rowsKey), "rows");
    Object maximumLength = _property(bean, _maximumLengthKey);
    if (maximumLength instanceof Number && ((Number) maximumLength).intValue() > 0)
      writer.writeAttribute("maxlength", maximumLength, "maximumLength");
    Object placeholder = _property(bean, _placeholderKey);
    if (placeholder != null)
      writer.writeAttribute("placeholder", placeholder, "placeholder");
  }

  @Override
  protected void encodeAllAsElement(FacesContext context, RenderingContext rc, UIComponent component, FacesBean bean)
    throws IOException
  {
    ResponseWriter writer = context.getResponseWriter();
    boolean textArea = isTextArea(bean);
    String clientId = component.getClientId(context);
    String value = getConvertedString(context, component, bean);
    writer.startElement(textArea ? "textarea" : "input", component);
    writer.writeAttribute("id", clientId, "id");
    writer.writeAttribute("name", clientId, null);
    if (!textArea)
    {
      writer.writeAttribute("type", Boolean.TRUE.equals(_property(bean, _secretKey)) ? "password" : "text", null);
      if (value != null)
        writer.writeAttribute("value", value, "value");
    }
    renderRootStyleClasses(context, rc, component, bean);
    renderAllContentAttributes(context, rc, new ClientComponent(component, ClientComponent.Type.SKIP_IF_POSSIBLE), bean);
    if (textArea && value != null)
      writer.writeText(value, "value");
    writer.endElement(textArea ? "textarea" : "input");
  }

  @Override
  protected void encodeAllAsNonElement(FacesContext context, RenderingContext rc, UIComponent component, FacesBean bean)
    throws IOException
  {
    ResponseWriter writer = context.getResponseWriter();
    writer.startElement(isTextArea(bean) ? "div" : "span", component);
    writer.writeAttribute("id", component.getClientId(context), "id");
    renderRootStyleClasses(context, rc, component, bean);
    renderAllContentAttributes(context, rc, new ClientComponent(component, ClientComponent.Type.SKIP_IF_POSSIBLE), bean);
    String value = getConvertedString(context, component, bean);
    if (value != null && !Boolean.TRUE.equals(_property(bean, _secretKey)))
      writer.writeText(value, "value");
    writer.endElement(isTextArea(bean) ? "div" : "span");
  }

  private static Object _property(FacesBean bean, PropertyKey key)
  {
    return (key == null) ? null : bean.getProperty(key);
  }

  private final PropertyKey _rowsKey;
  private final PropertyKey _columnsKey;
  private final PropertyKey _maximumLengthKey;
  private final PropertyKey _secretKey;
  private final PropertyKey _placeholderKey;
}
