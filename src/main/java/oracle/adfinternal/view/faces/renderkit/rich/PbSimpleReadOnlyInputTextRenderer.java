/*
 * Draws the field part of a read-only text input. It writes a readonly attribute after the
 * inherited content attributes and adds the "pbReadOnlyInputText" root style class. It also
 * exposes renderAsElement and isTextArea publicly for the labeled renderer that owns it.
 */
package oracle.adfinternal.view.faces.renderkit.rich;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.view.rich.render.ClientComponent;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.context.RenderingContext;

public class PbSimpleReadOnlyInputTextRenderer
  extends SimpleInputTextRenderer
{
  public PbSimpleReadOnlyInputTextRenderer(FacesBean.Type type ) {
    super(type);
  }
  
    // Renders all content attributes for a "text" input, marked as read-only.
    @Override
    protected void renderAllContentAttributes(
      FacesContext         context,
      RenderingContext     arc,
      ClientComponent      client,
      FacesBean            bean
      ) throws IOException
    {
      // call to superclass to do most of the work
      super.renderAllContentAttributes(context, arc, client, bean);

      // The superclass has already written the other attributes, so readonly lands on the same
      // open element.
      ResponseWriter rw = context.getResponseWriter();
      rw.writeAttribute("readonly", Boolean.TRUE, "readOnly");
    }

    @Override
    protected List<String> getRootStateStyleClasses(
    FacesContext context,
    RenderingContext arc,
    FacesBean bean,
    UIComponent component)
  {
    // The classes are copied into a new list so the superclass's list is left untouched; if the
    // superclass returns null, the result holds only the marker class.
    List<String> ret = new ArrayList<String>();
    
    List<String> tmp = super.getRootStateStyleClasses(context, arc, bean, component);
    if (tmp != null) {
      for (String styleClass : tmp) {
        ret.add(styleClass);
      }
    }
    ret.add("pbReadOnlyInputText");
    return ret;
  }

    public boolean pbRenderAsElement(
      FacesContext     context,
      RenderingContext arc,
      FacesBean        bean)
    {
      // Public wrapper so the labeled renderer can call the protected check.
      return renderAsElement(context, arc, bean);
    }

    @Override
    public boolean isTextArea(
      FacesBean        bean)
    {

      return super.isTextArea(bean);
    }

}
