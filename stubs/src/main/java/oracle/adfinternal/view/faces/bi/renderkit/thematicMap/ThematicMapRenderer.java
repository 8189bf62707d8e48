// Stand-in for the DVT faces runtime (not served by any registry): renderer of the thematic map: the map's settings as options for the client map, its area and data layers written inside it by their own renderers.
package oracle.adfinternal.view.faces.bi.renderkit.thematicMap;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.thematicMap.UIThematicMap;
import oracle.adfinternal.view.faces.bi.renderkit.common.StyleClassInfo;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichToolkitRenderer;

import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.context.RenderingContext;

/**
 * Renders a thematic map. The image format chosen for a render is kept on the map under
 * IMAGE_FORMAT_KEY (registered by the map's own type), where the layer renderers read it. The
 * options hold the basemap, the zooming settings and the features that are off; the layers are
 * children of the map and are written by their renderers after the options.
 */
public class ThematicMapRenderer extends RichToolkitRenderer
{
  /** Registered on the thematic map's type by UIThematicMap. */
  public static PropertyKey IMAGE_FORMAT_KEY;

  public ThematicMapRenderer()
  {
    super(UIThematicMap.TYPE);
  }

  @Override
  protected String getClientConstructor()
  {
    return "AdfRichThematicMap";
  }

  @Override
  protected String getDefaultStyleClass(FacesContext context, RenderingContext rc,
                                        org.apache.myfaces.trinidad.bean.FacesBean bean)
  {
    return "af|dvt-thematicMap";
  }

  /** The map's data is in its layers, each with its own content delivery. */
  @Override
  protected boolean isDataAvailable(UIComponent component)
  {
    return true;
  }

  @Override
  protected List<String> getIfComponentPropertyNames()
  {
    return Collections.emptyList();
  }

  @Override
  protected Map<String, Object> getOptionsMap(UIComponent component) throws IOException
  {
    UIThematicMap map = (UIThematicMap) component;
    map.getFacesBean().setProperty(IMAGE_FORMAT_KEY, getImageFormat(component));
    Map<String, Object> options = new LinkedHashMap<String, Object>();
    _put(options, "basemap", map.getBasemap());
    _put(options, "zooming", map.getZooming());
    _put(options, "initialZooming", map.getInitialZooming());
    options.put("maxZoom", map.getMaxZoom());
    if (map.getFeaturesOff() != null)
      options.put("featuresOff", map.getFeaturesOff());
    return options;
  }

  /** Writes the options, then the map's rendered layers. */
  @Override
  public void renderFlashContent(FacesContext context, RenderingContext rc, UIComponent component)
    throws IOException
  {
    super.renderFlashContent(context, rc, component);
    for (UIComponent child : component.getChildren())
    {
      if (child.isRendered())
        child.encodeAll(context);
    }
  }

  @Override
  protected Map<String, Object> getResourceBundleMap(RenderingContext rc)
  {
    return null;
  }

  @Override
  protected List<StyleClassInfo> getStyleClasses(RenderingContext rc)
  {
    return null;
  }

  @Override
  protected String getDesignTimeSvg()
  {
    return null;
  }

  private static void _put(Map<String, Object> map, String key, Object value)
  {
    if (value != null)
      map.put(key, value);
  }
}
