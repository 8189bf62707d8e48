// Stand-in for Oracle ADF Faces (not served by any registry): renderer of a menu: a div with its text, then its items one under another.
package oracle.adfinternal.view.faces.renderkit.rich;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.view.rich.component.rich.RichMenu;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.context.RenderingContext;

public class MenuRenderer extends ContainerRenderer
{
  public MenuRenderer()
  {
    super(RichMenu.TYPE, "div", "af_menu");
  }

  @Override
  protected void encodeContent(FacesContext context, RenderingContext rc, UIComponent component, FacesBean bean)
    throws IOException
  {
    RichMenu menu = (RichMenu) component;
    String text = CommandMenuItemRenderer.text(menu.getText(), menu.getTextAndAccessKey());
    if (text != null)
    {
      ResponseWriter writer = context.getResponseWriter();
      writer.startElement("div", null);
      writer.writeAttribute("class", "af_menu_text", null);
      writer.writeText(text, "text");
      writer.endElement("div");
    }
    encodeChildrenWrapped(context, component, "div", null);
  }
}
