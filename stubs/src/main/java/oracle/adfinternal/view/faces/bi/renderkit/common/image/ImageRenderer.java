// Stand-in for the DVT faces runtime (not served by any registry): a renderer that can draw its component as an image.
package oracle.adfinternal.view.faces.bi.renderkit.common.image;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.apache.myfaces.trinidad.context.RenderingContext;

public interface ImageRenderer
{
  ImageWriter getComponentImageWriter(FacesContext context, RenderingContext rc, UIComponent component)
    throws IOException;

  void renderImage(FacesContext context, RenderingContext rc, UIComponent component, ImageWriter imageWriter)
    throws IOException;
}
