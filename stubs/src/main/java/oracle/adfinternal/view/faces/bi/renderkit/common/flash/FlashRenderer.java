// Stand-in for the DVT faces runtime (not served by any registry): a renderer that writes client-drawn (HTML5) content.
package oracle.adfinternal.view.faces.bi.renderkit.common.flash;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.apache.myfaces.trinidad.context.RenderingContext;

public interface FlashRenderer
{
  /** Writes the data the client draws the component from. */
  void renderFlashContent(FacesContext context, RenderingContext rc, UIComponent component) throws IOException;

  /** Writes what stands in the content until the client fetches it. */
  void renderPlaceholderFlashContent(FacesContext context, RenderingContext rc, UIComponent component)
    throws IOException;
}
