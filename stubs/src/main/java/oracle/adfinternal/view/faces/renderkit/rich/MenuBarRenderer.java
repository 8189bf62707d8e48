// Stand-in for Oracle ADF Faces (not served by any registry): renderer of a menu bar: a div with its menus side by side.
package oracle.adfinternal.view.faces.renderkit.rich;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.RichMenuBar;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.context.RenderingContext;

public class MenuBarRenderer extends ContainerRenderer
{
  public MenuBarRenderer()
  {
    super(RichMenuBar.TYPE, "div", "af_menuBar");
  }

  @Override
  protected void encodeContent(FacesContext context, RenderingContext rc, UIComponent component, FacesBean bean)
    throws IOException
  {
    encodeChildrenWrapped(context, component, "div", SIDE_BY_SIDE_STYLE);
  }

  static final String SIDE_BY_SIDE_STYLE = "display:inline-block;vertical-align:top;margin-right:4px";
}
