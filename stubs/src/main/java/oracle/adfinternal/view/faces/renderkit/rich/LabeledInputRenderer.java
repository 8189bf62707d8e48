// Stand-in for Oracle ADF Faces (not served by any registry): renderer of an input with its label and message: the field comes from a form input renderer the subclass may choose.
package oracle.adfinternal.view.faces.renderkit.rich;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.view.rich.render.ClientComponent;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidadinternal.renderkit.core.xhtml.InputLabelAndMessageRenderer;

public abstract class LabeledInputRenderer extends InputLabelAndMessageRenderer
{
  protected LabeledInputRenderer(FacesBean.Type type)
  {
    super(type);
    _type = type;
    _readOnlyKey = type.findKey("readOnly");
    _labelKey = type.findKey("label");
  }

  /** The renderer of the field; by default a simple text input. */
  protected FormInputRenderer createFormInputRenderer(FacesBean.Type type)
  {
    return new SimpleInputTextRenderer(type);
  }

  @Override
  protected FormInputRenderer getFormInputRenderer()
  {
    if (_formInputRenderer == null)
      _formInputRenderer = createFormInputRenderer(_type);
    return _formInputRenderer;
  }

  protected boolean isReadOnly(FacesBean bean)
  {
    return _readOnlyKey != null && Boolean.TRUE.equals(bean.getProperty(_readOnlyKey));
  }

  /** Whether the field cell may wrap its content; null leaves it to the field. */
  protected Boolean getWrapFieldCell(UIComponent component, FacesBean bean)
  {
    return null;
  }

  /** Whether the renderer writes the component alone, without its facets. */
  protected boolean isLeafRenderer(UIComponent component)
  {
    return true;
  }

  /** Sends the label to the client component. */
  protected void addClientPropertyLabel(ClientComponent client, String label) throws IOException
  {
    client.addProperty("label", label);
  }

  protected abstract String getRootStyleClass();

  @Override
  protected String getRootStyleClass(UIComponent component, FacesBean bean)
  {
    return getRootStyleClass();
  }

  /** Label and field, then (for a non-leaf renderer) the component's context facet. */
  @Override
  protected void encodeAll(FacesContext context, RenderingContext rc, UIComponent component, FacesBean bean)
    throws IOException
  {
    ClientComponent client = new ClientComponent(component, ClientComponent.Type.SKIP_IF_POSSIBLE);
    Object label = (_labelKey == null) ? null : bean.getProperty(_labelKey);
    if (label != null)
      addClientPropertyLabel(client, label.toString());

    super.encodeAll(context, rc, component, bean);

    if (!isLeafRenderer(component))
    {
      UIComponent contextFacet = component.getFacet("context");
      if (contextFacet != null && contextFacet.isRendered())
        contextFacet.encodeAll(context);
    }
  }

  /** The field, kept on one line when getWrapFieldCell says it must not wrap. */
  @Override
  protected void renderFieldCellContents(FacesContext context, RenderingContext rc, UIComponent component,
                                         FacesBean bean) throws IOException
  {
    if (!Boolean.FALSE.equals(getWrapFieldCell(component, bean)))
    {
      super.renderFieldCellContents(context, rc, component, bean);
      return;
    }
    ResponseWriter writer = context.getResponseWriter();
    writer.startElement("span", null);
    writer.writeAttribute("style", "white-space:nowrap", null);
    super.renderFieldCellContents(context, rc, component, bean);
    writer.endElement("span");
  }

  private final FacesBean.Type _type;
  private final PropertyKey _readOnlyKey;
  private final PropertyKey _labelKey;
  private FormInputRenderer _formInputRenderer;
}
