// Stand-in for the DVT faces runtime (not served by any registry): color, bundle and info window helpers of the map components.
package oracle.adf.view.faces.bi.component.geoMap;

import java.awt.Color;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.faces.context.FacesContext;

import oracle.adfinternal.view.faces.bi.util.CSSStyleUtils;

public final class MapUtil
{
  private MapUtil()
  {
  }

  /** A CSS color text ("#rrggbb", "rgb(...)", a basic name) as a Color; null when it is not one. */
  public static Color convertToColor(Object text)
  {
    return (text == null) ? null : CSSStyleUtils.parseColor(text.toString());
  }

  /** A color as "#rrggbb". */
  public static String convertColorToString(Color color)
  {
    return (color == null) ? null : String.format("#%06x", color.getRGB() & 0xffffff);
  }

  /** The bundle for the locale of the current view (the default locale outside a request). */
  public static ResourceBundle getResourceBundle(String bundleName)
  {
    FacesContext context = FacesContext.getCurrentInstance();
    Locale locale = (context != null && context.getViewRoot() != null) ? context.getViewRoot().getLocale()
                                                                        : Locale.getDefault();
    return ResourceBundle.getBundle(bundleName, locale);
  }

  /**
   * Splits the HTML an info window callback returned into its title (the text of its title
   * element) and the rest; null when it has no title element.
   */
  public static Object[] getTitleFromInfoCallback(String html)
  {
    if (html == null)
      return null;
    String lower = html.toLowerCase();
    int start = lower.indexOf("<title>");
    int end = lower.indexOf("</title>");
    if (start < 0 || end < start)
      return null;
    String title = html.substring(start + 7, end);
    String content = html.substring(0, start) + html.substring(end + 8);
    return new Object[] { title, content };
  }
}
