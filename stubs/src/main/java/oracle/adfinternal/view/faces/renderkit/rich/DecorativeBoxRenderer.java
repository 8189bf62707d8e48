// Stand-in for Oracle ADF Faces (not served by any registry): renderer of a decorative box: a div with its top facet (of topHeight) over its center facet.
package oracle.adfinternal.view.faces.renderkit.rich;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.layout.RichDecorativeBox;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.context.RenderingContext;

public class DecorativeBoxRenderer extends ContainerRenderer
{
  public DecorativeBoxRenderer()
  {
    super(RichDecorativeBox.TYPE, "div", "af_decorativeBox");
  }

  @Override
  protected void encodeContent(FacesContext context, RenderingContext rc, UIComponent component, FacesBean bean)
    throws IOException
  {
    String topHeight = ((RichDecorativeBox) component).getTopHeight();
    encodeFacet(context, component, "top", "div", (topHeight == null) ? null : "height:" + topHeight);
    encodeFacet(context, component, "center", "div", null);
  }
}
