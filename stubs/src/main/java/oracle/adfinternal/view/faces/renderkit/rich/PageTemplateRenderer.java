// Stand-in for Oracle ADF Faces (not served by any registry): renderer of a page template: a div holding every facet, then the children (the template's own view is not read).
package oracle.adfinternal.view.faces.renderkit.rich;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.fragment.RichPageTemplate;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.context.RenderingContext;

public class PageTemplateRenderer extends ContainerRenderer
{
  public PageTemplateRenderer()
  {
    super(RichPageTemplate.TYPE, "div", "af_pageTemplate");
  }

  @Override
  protected void encodeContent(FacesContext context, RenderingContext rc, UIComponent component, FacesBean bean)
    throws IOException
  {
    for (String name : component.getFacets().keySet())
      encodeFacet(context, component, name, "div", null);
    encodeAllChildren(context, component);
  }
}
