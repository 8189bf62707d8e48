// Stand-in for the DVT faces runtime (not served by any registry): a skin style class whose style the client component needs.
package oracle.adfinternal.view.faces.bi.renderkit.common;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.style.Selector;
import org.apache.myfaces.trinidad.style.Style;
import org.apache.myfaces.trinidad.style.Styles;

/** A skin selector sent to the client under a name. */
public class StyleClassInfo
{
  public StyleClassInfo(String name, String selector)
  {
    _name = name;
    _selector = selector;
  }

  /** The inline style the skin gives each selector, by name; selectors without a style are left out. Null for no infos. */
  public static Map<String, Object> getStyleMap(RenderingContext rc, List<StyleClassInfo> infos)
  {
    if (infos == null)
      return null;
    Map<String, Object> map = new LinkedHashMap<String, Object>();
    Styles styles = rc.getStyles();
    if (styles == null)
      return map;
    for (StyleClassInfo info : infos)
    {
      Style style = styles.getSelectorStyleMap().get(Selector.createSelector(info._selector));
      if (style != null)
        map.put(info._name, style.toInlineString());
    }
    return map;
  }

  private final String _name;
  private final String _selector;
}
