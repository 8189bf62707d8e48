// Stand-in for Oracle ADF Faces (not served by any registry): resets the submitted values of the inputs under a component.
package oracle.adf.view.rich.util;

import javax.faces.component.EditableValueHolder;
import javax.faces.component.UIComponent;

public final class ResetUtils
{
  private ResetUtils()
  {
  }

  /** Clears the submitted and local values of every input in the subtree, so they show their model values again. */
  public static void reset(UIComponent component)
  {
    if (component instanceof EditableValueHolder)
      ((EditableValueHolder) component).resetValue();
    java.util.Iterator<UIComponent> kids = component.getFacetsAndChildren();
    while (kids.hasNext())
      reset(kids.next());
  }
}
