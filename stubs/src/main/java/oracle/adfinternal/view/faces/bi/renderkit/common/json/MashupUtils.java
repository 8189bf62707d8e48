// Stand-in for the DVT faces runtime (not served by any registry): DVT components drawn inside another DVT component.
package oracle.adfinternal.view.faces.bi.renderkit.common.json;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.render.Renderer;

import oracle.adfinternal.view.faces.bi.renderkit.common.RichToolkitRenderer;

/**
 * A mashup is a client-drawn (toolkit) DVT component inside the stamps of another one, which draws
 * it as part of itself.
 */
public final class MashupUtils
{
  private MashupUtils()
  {
  }

  /** Whether a toolkit component is inside another toolkit component. */
  public static boolean isInMashup(UIComponent component)
  {
    if (!_isToolkitComponent(component))
      return false;
    for (UIComponent parent = component.getParent(); parent != null; parent = parent.getParent())
      if (_isToolkitComponent(parent))
        return true;
    return false;
  }

  /** The toolkit components inside the component's facets and children. */
  public static Set<UIComponent> getMashees(UIComponent component)
  {
    Set<UIComponent> mashees = new LinkedHashSet<UIComponent>();
    _collect(component, mashees);
    return mashees;
  }

  private static void _collect(UIComponent component, Set<UIComponent> mashees)
  {
    Iterator<UIComponent> kids = component.getFacetsAndChildren();
    while (kids.hasNext())
    {
      UIComponent kid = kids.next();
      if (_isToolkitComponent(kid))
        mashees.add(kid);
      _collect(kid, mashees);
    }
  }

  private static boolean _isToolkitComponent(UIComponent component)
  {
    FacesContext context = FacesContext.getCurrentInstance();
    if (context == null || component.getRendererType() == null)
      return false;
    Renderer renderer = context.getRenderKit() == null ? null
      : context.getRenderKit().getRenderer(component.getFamily(), component.getRendererType());
    return renderer instanceof RichToolkitRenderer;
  }
}
