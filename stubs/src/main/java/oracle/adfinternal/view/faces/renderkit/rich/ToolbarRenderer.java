// Stand-in for Oracle ADF Faces (not served by any registry): renderer of a toolbar: a div with its buttons side by side.
package oracle.adfinternal.view.faces.renderkit.rich;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.layout.RichToolbar;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.context.RenderingContext;

public class ToolbarRenderer extends ContainerRenderer
{
  public ToolbarRenderer()
  {
    super(RichToolbar.TYPE, "div", "af_toolbar");
  }

  @Override
  protected void encodeContent(FacesContext context, RenderingContext rc, UIComponent component, FacesBean bean)
    throws IOException
  {
    encodeChildrenWrapped(context, component, "div", MenuBarRenderer.SIDE_BY_SIDE_STYLE);
  }
}
