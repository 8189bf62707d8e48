// Stand-in for the DVT faces runtime (not served by any registry): what the client and request allow a DVT image to be.
package oracle.adfinternal.view.faces.bi.renderkit.imageView;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.view.faces.bi.component.imageView.UIImageView;
import oracle.dss.dataView.ImageView;

import org.apache.myfaces.trinidad.context.Agent;
import org.apache.myfaces.trinidad.context.RenderingContext;

public final class ImageViewRendererUtils
{
  private ImageViewRendererUtils()
  {
  }

  /**
   * Whether the page is rendered as an attachment (a self-contained copy, e.g. for mail): the
   * request parameter or attribute "attachmentMode" is "true".
   */
  public static boolean isAttachmentMode()
  {
    FacesContext context = FacesContext.getCurrentInstance();
    if (context == null)
      return false;
    Object value = context.getExternalContext().getRequestMap().get(ATTACHMENT_MODE);
    if (value == null)
      value = context.getExternalContext().getRequestParameterMap().get(ATTACHMENT_MODE);
    return "true".equals(String.valueOf(value));
  }

  /** Whether the agent draws SVG: every desktop browser but old Internet Explorer. */
  public static boolean supportsHTML5(Agent agent)
  {
    if (agent == null)
      return false;
    if (Agent.AGENT_IE.equals(agent.getAgentName()))
    {
      String version = agent.getAgentVersion();
      try
      {
        return version == null || Double.parseDouble(version.split("\\.")[0]) >= 9;
      }
      catch (NumberFormatException e)
      {
        return true;
      }
    }
    return true;
  }

  /** Whether the page is rendered in a portlet. */
  public static boolean isInPortlet(FacesContext context)
  {
    return !(context.getExternalContext().getContext() instanceof javax.servlet.ServletContext);
  }

  /** Whether the page is rendered by a design-time editor. */
  public static boolean isJDevDesignView(FacesContext context)
  {
    RenderingContext rc = RenderingContext.getCurrentInstance();
    return rc != null && rc.isDesignTime();
  }

  /** Whether the component is an image view whose image format is HTML5. */
  public static boolean isHTML5ImageType(UIComponent component)
  {
    return (component instanceof UIImageView) &&
      ((UIImageView) component).getImageFormat() == UIImageView.IMAGE_FORMAT_HTML5;
  }

  /** Writes the XML of the view into the response. */
  public static void renderXML(FacesContext context, ImageView view, UIImageView component,
                               ResponseWriter writer) throws IOException
  {
    if (view != null)
      view.writeXML(writer);
  }

  public static final String ATTACHMENT_MODE = "attachmentMode";
}
