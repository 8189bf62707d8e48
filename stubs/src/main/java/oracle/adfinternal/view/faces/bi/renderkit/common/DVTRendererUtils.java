// Stand-in for the DVT faces runtime (not served by any registry): helpers shared by the DVT renderers and components.
package oracle.adfinternal.view.faces.bi.renderkit.common;

import java.awt.Color;

import javax.faces.context.FacesContext;

import oracle.adfinternal.view.faces.bi.util.CSSStyleUtils;

import org.apache.myfaces.trinidad.context.RenderingContext;

public final class DVTRendererUtils
{
  private DVTRendererUtils()
  {
  }

  /** Whether the page is rendered for a design-time editor rather than a browser. */
  public static boolean isDesignTime()
  {
    if (FacesContext.getCurrentInstance() == null)
      return false;
    RenderingContext rc = RenderingContext.getCurrentInstance();
    return rc != null && rc.isDesignTime();
  }

  /** A color attribute value as a Color: a Color as it is, a CSS color text parsed; null otherwise. */
  public static Color resolveColor(Object value)
  {
    if (value instanceof Color)
      return (Color) value;
    return (value == null) ? null : CSSStyleUtils.parseColor(value.toString());
  }
}
