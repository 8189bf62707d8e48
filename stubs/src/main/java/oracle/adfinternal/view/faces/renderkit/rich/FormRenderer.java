// Stand-in for Oracle ADF Faces (not served by any registry): renderer of the forms (af:form, the main window's
// tr:form): Trinidad's form, whose client checks after a partial request are those of the inputs as it draws them anew.
package oracle.adfinternal.view.faces.renderkit.rich;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidadinternal.renderkit.core.xhtml.CoreFormData;
import org.apache.myfaces.trinidadinternal.renderkit.core.xhtml.XhtmlUtils;

public class FormRenderer extends org.apache.myfaces.trinidadinternal.renderkit.core.xhtml.FormRenderer
{
  /**
   * A partial request draws the whole form again (PPR optimization off), so the checks its answer sends are all the
   * form's; the browser's _addValidators adds them to those it holds, so an input drawn again without a check (its
   * required="#{...}" now false) would keep the one of the earlier page: the list is emptied first.
   */
  @Override
  protected void encodeEnd(FacesContext context, RenderingContext rc, UIComponent component, FacesBean bean)
    throws IOException
  {
    if (rc.getPartialPageContext() != null)
      ((CoreFormData) rc.getFormData()).getClientDependencies(true)
        .add("window._" + XhtmlUtils.getJSIdentifier(rc.getFormData().getName()) + "_Validators={};");
    super.encodeEnd(context, rc, component, bean);
  }
}
