// Stand-in for Oracle ADF Faces (not served by any registry): renderer of a stretch layout: a div with its top facet, a row of start, center and end, and its bottom facet.
package oracle.adfinternal.view.faces.renderkit.rich;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.view.rich.component.rich.layout.RichPanelStretchLayout;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.context.RenderingContext;

/** The sizes (topHeight, bottomHeight, startWidth, endWidth) are set on their facets' elements when given. */
public class PanelStretchLayoutRenderer extends ContainerRenderer
{
  public PanelStretchLayoutRenderer()
  {
    super(RichPanelStretchLayout.TYPE, "div", "af_panelStretchLayout");
  }

  @Override
  protected void encodeContent(FacesContext context, RenderingContext rc, UIComponent component, FacesBean bean)
    throws IOException
  {
    RichPanelStretchLayout layout = (RichPanelStretchLayout) component;
    encodeFacet(context, component, "top", "div", _size("height", layout.getTopHeight()));
    ResponseWriter writer = context.getResponseWriter();
    writer.startElement("div", null);
    writer.writeAttribute("style", "display:flex", null);
    encodeFacet(context, component, "start", "div", _size("width", layout.getStartWidth()));
    encodeFacet(context, component, "center", "div", "flex:1 1 auto");
    encodeFacet(context, component, "end", "div", _size("width", layout.getEndWidth()));
    writer.endElement("div");
    encodeFacet(context, component, "bottom", "div", _size("height", layout.getBottomHeight()));
  }

  private static String _size(String name, String value)
  {
    return (value == null || "auto".equals(value)) ? null : name + ":" + value;
  }
}
