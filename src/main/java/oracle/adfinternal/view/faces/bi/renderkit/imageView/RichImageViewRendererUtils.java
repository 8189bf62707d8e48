/*
 * Static helpers for image-view rendering. They pick the output format, test for format value 2,
 * queue a client script that opens a popup on a chart, and write the XML body of an image-view
 * response. writeImageViewXML sends any pending data-update hint ahead of the view's XML.
 */
package oracle.adfinternal.view.faces.bi.renderkit.imageView;

import java.awt.Rectangle;
import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.view.faces.bi.component.imageView.UIImageView;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichDVTRenderer;
import oracle.dss.dataView.ImageView;
import oracle.javatools.annotations.Concealed;

import org.apache.myfaces.trinidad.render.ExtendedRenderKitService;
import org.apache.myfaces.trinidad.util.Service;

@Concealed
public class RichImageViewRendererUtils
{
  public static RichDVTRenderer.ImageFormat getImageFormat(UIComponent component) 
  {
    // Based on the image type attribute
    if ((ImageViewRendererUtils.isHTML5ImageType(component))) 
    {
      return RichDVTRenderer.ImageFormat.HTML5;            
    }
    else
    {
      return RichDVTRenderer.ImageFormat.PNG;            
    }
  }
  
  protected static boolean isAutoImageType(UIComponent component) 
  {
    // Components that are not image views return false before the cast, so the cast cannot fail.
    if (!(component instanceof UIImageView))
    {
      return false;
    }
    int format = ((UIImageView)component).getImageFormat();
    return (format == 2);
  }  
  
  @Concealed
  public static void renderShowPopupScript(String popupId, String clientId, Rectangle bounds) 
  {        
      StringBuilder script = new StringBuilder();
      // For popup p1 on client id c1 with bounds (10, 20, 100, 50), the script ends
      // chart.showPopup('p1',10,20,100,50); without bounds only the popup id is passed.
      script.append("var chart = AdfPage.PAGE.findComponent('").append(clientId).append("'); ");
      script.append("chart.showPopup('");
      script.append(popupId).append("'");
      if (bounds != null) {
          script.append(",");
          script.append(bounds.x).append(',');
          script.append(bounds.y).append(',');
          script.append(bounds.width).append(',');
          script.append(bounds.height);
      }
      script.append(");");

      //run script command
      FacesContext context = FacesContext.getCurrentInstance();      
      // The script is added through the render kit's extended service for the client to run, so
      // this needs a current FacesContext.
      ExtendedRenderKitService erks = Service.getService(
        context.getRenderKit(), ExtendedRenderKitService.class);
      
      erks.addScript(context, script.toString());
  }
  
  public static void writeImageViewXML(FacesContext context, UIImageView uiImgView, 
      ImageView cmnView, ResponseWriter writer) throws IOException
  {
    String hint = uiImgView.getDataUpdateHint();
    // The hint is cleared after writing so it is not repeated in the next response.
    if(hint != null)
    {
      writer.write(hint);
      uiImgView.setDataUpdateHint(null);
    }
    
    ImageViewRendererUtils.renderXML(context, cmnView, uiImgView, writer);
  }
  public static void writeFetchSpinnerXML(ResponseWriter writer) throws IOException{
    // Writes a fixed, empty fetch element that takes no data from the component.
    writer.write("<fetch/>");
  }
}
