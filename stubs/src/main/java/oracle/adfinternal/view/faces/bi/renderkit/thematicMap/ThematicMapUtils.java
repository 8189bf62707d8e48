// Stand-in for the DVT faces runtime (not served by any registry): what the thematic map renderers share: the map a layer belongs to, the image format the map is drawn in, the location stamps of a data layer, the basemap scripts.
package oracle.adfinternal.view.faces.bi.renderkit.thematicMap;

import java.util.ArrayList;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.thematicMap.UIAreaLocation;
import oracle.adf.view.faces.bi.component.thematicMap.UIDataLayer;
import oracle.adf.view.faces.bi.component.thematicMap.UIPointLocation;
import oracle.adf.view.faces.bi.component.thematicMap.UIThematicMap;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichDVTRenderer;

/** Shared helpers of the thematic map renderers. */
public final class ThematicMapUtils
{
  private ThematicMapUtils()
  {
  }

  /** The thematic map the component is in (itself when it is one); null when none. */
  public static UIThematicMap getThematicMap(UIComponent component)
  {
    for (UIComponent c = component; c != null; c = c.getParent())
    {
      if (c instanceof UIThematicMap)
        return (UIThematicMap) c;
    }
    return null;
  }

  /**
   * The image format the map is drawn in, as its renderer recorded it for this render; null
   * before the map was rendered.
   */
  public static RichDVTRenderer.ImageFormat getImageFormat(UIThematicMap map)
  {
    if (map == null || ThematicMapRenderer.IMAGE_FORMAT_KEY == null)
      return null;
    return (RichDVTRenderer.ImageFormat) map.getFacesBean().getProperty(ThematicMapRenderer.IMAGE_FORMAT_KEY);
  }

  /**
   * The location component of the data layer (its first rendered area or point location child),
   * whose children are the stamps of each row; null when it has none.
   */
  public static UIComponent findDataLocation(FacesContext context, UIDataLayer dataLayer)
  {
    for (UIComponent child : dataLayer.getChildren())
    {
      if ((child instanceof UIAreaLocation || child instanceof UIPointLocation) && child.isRendered())
        return child;
    }
    return null;
  }

  /**
   * The paths of the scripts that define the map's custom basemap; the project's maps use the
   * built-in basemaps only, so there are none.
   */
  public static List<String> getBasemapJSPaths(UIComponent component)
  {
    return new ArrayList<String>();
  }

  /** The scripts of the map's custom basemap to evaluate; none, as for getBasemapJSPaths. */
  public static List<String> getCustomBasemapJS(UIComponent component)
  {
    return new ArrayList<String>();
  }
}
