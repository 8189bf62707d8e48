// Stand-in for the DVT faces runtime (not served by any registry): writes a component's image into the page.
package oracle.adfinternal.view.faces.bi.renderkit.common.image;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.faces.FacesException;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

public final class ImageRendererUtils
{
  private ImageRendererUtils()
  {
  }

  /**
   * Draws the image now and returns it as a PNG data URI (whose length the writer keeps), so that
   * the page needs no image servlet; the servlet name is not used then.
   */
  public static String saveAndRenderImage(FacesContext context, UIComponent component, ImageWriter imageWriter,
                                          String servletName)
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try
    {
      imageWriter.writeToStream(bytes);
    }
    catch (Exception e)
    {
      throw new FacesException("Cannot draw the image of " + component.getClientId(context), e);
    }
    String uri = "data:image/png;base64," + Base64.getEncoder().encodeToString(bytes.toByteArray());
    imageWriter.setDataURISize(uri.length());
    return uri;
  }

  /** Opens the div holding the image, sized as the image. */
  public static void encodeStartImageContainer(FacesContext context, String divId, ImageWriter imageWriter,
                                               String style) throws IOException
  {
    ResponseWriter writer = context.getResponseWriter();
    writer.startElement("div", null);
    writer.writeAttribute("id", divId, null);
    String size = "width:" + imageWriter.getWidth() + "px;height:" + imageWriter.getHeight() + "px;";
    writer.writeAttribute("style", (style == null) ? size : size + style, null);
  }

  /** Writes the img element of the image: its URL (if any), size, alternative text and image map. */
  public static void encodeImageTag(FacesContext context, UIComponent component, String id, ImageWriter imageWriter,
                                    String url, String alt, String mapName) throws IOException
  {
    ResponseWriter writer = context.getResponseWriter();
    writer.startElement("img", component);
    writer.writeAttribute("id", id, null);
    if (url != null)
      writer.writeAttribute("src", url, null);
    writer.writeAttribute("width", imageWriter.getWidth(), null);
    writer.writeAttribute("height", imageWriter.getHeight(), null);
    writer.writeAttribute("alt", (alt == null) ? "" : alt, null);
    if (mapName != null)
      writer.writeAttribute("usemap", "#" + mapName, null);
    writer.endElement("img");
  }

  public static void encodeEndImageContainer(FacesContext context) throws IOException
  {
    context.getResponseWriter().endElement("div");
  }
}
