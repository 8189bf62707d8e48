// Stand-in for the DVT faces runtime (not served by any registry): accessibility helpers of the DVT components.
package oracle.adfinternal.view.faces.bi.renderkit.util.accessibility;

import javax.faces.component.UIComponent;

import oracle.adfinternal.view.faces.bi.util.CSSStyle;

public final class ADAUtils
{
  private ADAUtils()
  {
  }

  /** The style that makes the screen reader content fill the component. */
  public static CSSStyle getRootStretchStyle()
  {
    CSSStyle style = new CSSStyle();
    style.setProperty("width", "100%");
    style.setProperty("height", "100%");
    style.setProperty("overflow", "auto");
    return style;
  }

  /** Whether the component has the screen reader facet. */
  public static boolean containsADAFacet(UIComponent component)
  {
    return component.getFacet(ADA_FACET) != null;
  }

  /** The content of the screen reader facet, or null. */
  public static UIComponent getADAComponent(UIComponent component)
  {
    return component.getFacet(ADA_FACET);
  }

  public static final String ADA_FACET = "screenReader";
}
