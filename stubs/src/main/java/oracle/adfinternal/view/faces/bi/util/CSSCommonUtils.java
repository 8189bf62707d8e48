// Stand-in for the DVT faces runtime (not served by any registry): copies skin properties into CSS styles.
package oracle.adfinternal.view.faces.bi.util;

import java.util.List;
import java.util.Map;

import oracle.dss.presutil.GradientObj;

import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.style.Selector;
import org.apache.myfaces.trinidad.style.Style;
import org.apache.myfaces.trinidad.style.Styles;

/** Base of the skinning helpers of the DVT renderers. */
public class CSSCommonUtils
{
  protected CSSCommonUtils()
  {
  }

  /**
   * For each pair {skin property suffix, CSS property name}: the value of the skin property
   * selector+suffix or, when the skin has none, the CSS property of the selector's style, is set
   * on the style under the CSS name.
   */
  protected static void addCSSServerProperties(RenderingContext rc, String selector, List<Object[]> attributes,
                                               CSSStyle style)
  {
    Style selectorStyle = getCSSStyle(rc, selector);
    Map<String, String> cssProperties = (selectorStyle == null) ? null : selectorStyle.getProperties();
    for (Object[] attribute : attributes)
    {
      String suffix = (String) attribute[0];
      String cssName = (String) attribute[1];
      Object value = rc.getSkin().getProperty(selector + suffix);
      if (value == null && cssProperties != null)
        value = cssProperties.get(cssName);
      if (value != null)
        style.setProperty(cssName, value.toString());
    }
  }

  /** The style the skin of the current rendering gives the selector, or null. */
  public static Style getCSSStyle(String selector)
  {
    RenderingContext rc = RenderingContext.getCurrentInstance();
    return (rc == null) ? null : getCSSStyle(rc, selector);
  }

  private static Style getCSSStyle(RenderingContext rc, String selector)
  {
    Styles styles = rc.getStyles();
    return (styles == null) ? null : styles.getSelectorStyleMap().get(Selector.createSelector(selector));
  }

  /** The gradient of the presentation layer for a parsed CSS gradient; null for none. */
  protected static GradientObj convertToGradientObj(CSSGradientObject gradient)
  {
    if (gradient == null)
      return null;
    GradientObj result = new GradientObj();
    result.setAngle(gradient.getAngle());
    for (CSSGradientObject.Stop stop : gradient.getStops())
      result.addStop(stop.getOffset(), stop.getColor());
    return result;
  }
}
