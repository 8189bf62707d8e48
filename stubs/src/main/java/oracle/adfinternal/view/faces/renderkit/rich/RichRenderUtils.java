// Stand-in for Oracle ADF Faces (not served by any registry): helpers of the rich renderers.
package oracle.adfinternal.view.faces.renderkit.rich;

import javax.faces.component.UIComponent;
import javax.faces.component.UIPanel;

import org.apache.myfaces.trinidad.component.UIXGroup;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.context.RequestContext;

public final class RichRenderUtils
{
  private RichRenderUtils()
  {
  }

  /**
   * The one component in the facet that is of the type: the facet itself, or the only
   * (rendered, if asked) child of a group or panel put there to hold it; null otherwise.
   */
  public static <T> T getSingleFacet(UIComponent component, String facetName, Class<T> type, boolean renderedOnly)
  {
    UIComponent facet = component.getFacet(facetName);
    if (facet == null || (renderedOnly && !facet.isRendered()))
      return null;
    if (type.isInstance(facet))
      return type.cast(facet);
    if (facet instanceof UIXGroup || facet instanceof UIPanel)
    {
      UIComponent single = null;
      for (UIComponent child : facet.getChildren())
      {
        if (renderedOnly && !child.isRendered())
          continue;
        if (single != null)
          return null;
        single = child;
      }
      if (type.isInstance(single))
        return type.cast(single);
    }
    return null;
  }

  /** Whether the page is rendered for printing (Trinidad output mode "printable"). */
  public static boolean isPrintablePage(RenderingContext rc)
  {
    return _OUTPUT_MODE_PRINTABLE.equals(rc.getOutputMode());
  }

  /** Whether the page is rendered for an e-mail (Trinidad output mode "email"). */
  public static boolean isEmailablePage(RenderingContext rc)
  {
    return _OUTPUT_MODE_EMAIL.equals(rc.getOutputMode());
  }

  public static boolean isPrintableOrEmailablePage(RenderingContext rc)
  {
    return isPrintablePage(rc) || isEmailablePage(rc);
  }

  private static final String _OUTPUT_MODE_PRINTABLE = RequestContext.OutputMode.PRINTABLE.id();
  private static final String _OUTPUT_MODE_EMAIL = RequestContext.OutputMode.EMAIL.id();
}
