// Stand-in for the DVT faces runtime (not served by any registry): finds the child components of a type.
package oracle.adf.view.faces.bi.component.util;

import java.util.ArrayList;
import java.util.List;

import javax.faces.component.UIComponent;

public final class CompUtils
{
  private CompUtils()
  {
  }

  /** The first child of the class, or null. */
  public static <T> T getChildComponentByClass(UIComponent component, Class<T> type)
  {
    for (UIComponent child : component.getChildren())
      if (type.isInstance(child))
        return type.cast(child);
    return null;
  }

  /** The children of the class, in order. */
  public static List<UIComponent> getChildComponentsByClass(UIComponent component, Class<?> type)
  {
    List<UIComponent> found = new ArrayList<UIComponent>();
    for (UIComponent child : component.getChildren())
      if (type.isInstance(child))
        found.add(child);
    return found;
  }
}
