/*
 * Renders a labeled read-only text field: this class handles the label, layout and root style
 * classes, and the field itself is drawn by the PbSimpleReadOnlyInputTextRenderer built in
 * createFormInputRenderer. Several methods cast getFormInputRenderer() to that subclass, so
 * changing the factory to return another type breaks them with a ClassCastException. The bean's
 * read-only flag, along with the inner renderer's text-area and render-as-element checks, decides
 * label alignment, cell wrapping and the label target.
 */
package oracle.adfinternal.view.faces.renderkit.rich;

import java.io.IOException;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.input.RichInputText;
import oracle.adf.view.rich.component.rich.output.RichContextInfo;
import oracle.adf.view.rich.render.ClientComponent;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.context.RenderingContext;

public class PbReadOnlyInputTextRenderer extends LabeledInputRenderer
{
  public PbReadOnlyInputTextRenderer()
  {
    super(RichInputText.TYPE);
  }

  public PbReadOnlyInputTextRenderer(FacesBean.Type type)
  {
    super(type);
  }

  protected boolean isLeafRenderer(UIComponent component)
  {
    // A single "context" facet of type RichContextInfo makes this a non-leaf renderer; without one
    // it stays a leaf.
    UIComponent contextComp = RichRenderUtils.getSingleFacet(component, "context", RichContextInfo.class, true);
    if (contextComp != null)
    {
      return false;
    }
    return true;
  }

  // The label is intentionally not sent to the client component.
  protected void addClientPropertyLabel(ClientComponent client, String label) throws IOException
  {
  }

  protected String getAccessKeyStyleClass()
  {
    return "af|inputText::access-key";
  }

  protected String getRootStyleClass()
  {
    return "af|inputText";
  }

  protected List<String> getRootStateStyleClasses(FacesContext context, RenderingContext arc, FacesBean bean, UIComponent component)
  {
    // The cast relies on createFormInputRenderer returning this subclass.
    PbSimpleReadOnlyInputTextRenderer tempRenderer = (PbSimpleReadOnlyInputTextRenderer)getFormInputRenderer();
    return tempRenderer.getRootStateStyleClasses(context, arc, bean, component);
  }

  protected String getDefaultLabelValign(UIComponent component, FacesBean bean)
  {
    // The result is null (default alignment) only when the field is neither a text area nor
    // read-only; either condition gives "top".
    if (!((PbSimpleReadOnlyInputTextRenderer)getFormInputRenderer()).isTextArea(bean)
        && !isReadOnly(bean)
       )
    {
      return null;
    }
    return "top";
  }

  @Override
  protected Boolean getWrapFieldCell(UIComponent component, FacesBean bean)
  {
    // A read-only field is never wrapped; otherwise the superclass decides.
    if (isReadOnly(bean))
    {
      return Boolean.FALSE;
    }

    return super.getWrapFieldCell(component, bean);
  }

  protected FormInputRenderer createFormInputRenderer(FacesBean.Type type)
  {
    return new PbSimpleReadOnlyInputTextRenderer(type);
  }

  protected String getLabelFor(FacesContext context, RenderingContext arc, UIComponent component, FacesBean bean)
  {
    FormInputRenderer fir = getFormInputRenderer();
    PbSimpleReadOnlyInputTextRenderer renderer = ((PbSimpleReadOnlyInputTextRenderer)fir);
    // The label gets a for-target (the current client id) only when the field renders as an
    // element or a text area; otherwise it returns null and no target is set.
    if (renderer.pbRenderAsElement(context, arc, bean)
      || renderer.isTextArea(bean))
    {
      return arc.getCurrentClientId();
    }
    return null;
  }
}
