// Stand-in for the DVT faces runtime (not served by any registry): base of the DVT renderers.
package oracle.adfinternal.view.faces.bi.renderkit.common;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.view.rich.render.RichRenderer;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.skin.Icon;

/** A rich renderer with the helpers the DVT renderers share. */
public abstract class RichDvtRendererBase extends RichRenderer
{
  protected RichDvtRendererBase(FacesBean.Type type)
  {
    super(type);
  }

  /**
   * Writes the skin icon of the selector as an image with the id and short description; a
   * disabled icon carries no click handler, an enabled one the onclick script given.
   */
  protected void renderClickableIcon(FacesContext context, RenderingContext rc, UIComponent component,
                                     boolean disabled, String onclick, String styleClass, String id,
                                     String shortDesc, String iconSelector) throws IOException
  {
    ResponseWriter writer = context.getResponseWriter();
    writer.startElement("img", component);
    writer.writeAttribute("id", id, null);
    Icon icon = rc.getIcon(iconSelector);
    if (icon != null && !icon.isNull())
    {
      Object uri = icon.getImageURI(context, rc);
      if (uri != null)
        writer.writeURIAttribute("src", uri, null);
    }
    if (styleClass != null)
      renderStyleClass(context, rc, styleClass);
    if (!disabled && onclick != null)
      writer.writeAttribute("onclick", onclick, null);
    if (shortDesc != null)
    {
      writer.writeAttribute("alt", shortDesc, null);
      writer.writeAttribute("title", shortDesc, null);
    }
    writer.endElement("img");
  }
}
