// Stand-in for the DVT faces runtime (not served by any registry): skin properties with defaults of the renderer.
package oracle.adfinternal.view.faces.bi.renderkit.util;

import java.util.Map;

import org.apache.myfaces.trinidad.context.RenderingContext;

public final class SkinUtils
{
  private SkinUtils()
  {
  }

  /** Prepares a map of default skin property values; the renderer fills it with its own defaults. */
  public static void initDefaultsMap(Map<String, Object> defaults)
  {
    defaults.clear();
  }

  /** The skin's value of the property, else the default of the map, as text; null when neither has one. */
  public static String getSkinPropertyOverride(RenderingContext rc, Map<String, Object> defaults, String key)
  {
    Object value = rc.getSkin().getProperty(key);
    if (value == null)
      value = defaults.get(key);
    return (value == null) ? null : value.toString();
  }
}
