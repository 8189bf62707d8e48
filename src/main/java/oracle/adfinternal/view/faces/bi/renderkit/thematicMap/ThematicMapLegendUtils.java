/*
 * Finds a thematic map's legend and decides whether legend output applies to a data layer. A data
 * layer lookup first climbs to the layer's thematic map and then searches that map's children for
 * a legend component. updateLegendMap walks each child of the layer's data location. It gathers
 * the legend stamps tied to that root stamp and removes each one from the map's legend entries.
 */
package oracle.adfinternal.view.faces.bi.renderkit.thematicMap;

import java.util.List;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.faces.bi.component.legend.UILegend;
import oracle.adf.view.faces.bi.component.thematicMap.UIDataLayer;
import oracle.adf.view.faces.bi.component.thematicMap.UIThematicMap;
import oracle.adfinternal.view.faces.bi.renderkit.legend.LegendJsonWriter;
import oracle.adfinternal.view.faces.bi.renderkit.legend.LegendRenderUtils;

public class ThematicMapLegendUtils extends LegendRenderUtils
{
  static protected final ADFLogger s_logger = 
    ADFLogger.createADFLogger(ThematicMapLegendUtils.class);

  /**
   * This is true only when a legend exists and both the legend and this data layer are rendered,
   * so a hidden layer gets no legend output.
   */
  public static boolean shouldRenderLayerLegend(
    UIDataLayer dataLayer)
  {
    UILegend legend = getLegend(ThematicMapUtils.getThematicMap(dataLayer));
    return (legend != null && legend.isRendered() && dataLayer.isRendered());
  }

  public static UILegend getLegend(
    UIThematicMap tm)
  {
    return (UILegend) findChildComponent(tm, UILegend.class);
  }

  public static boolean isLegendRendered(
    UIThematicMap tm)
  {
    UILegend legend = getLegend(tm);
    return ((legend != null) && legend.isRendered());
  }

  public static void updateLegendMap(
    FacesContext facesContext,
    UIDataLayer dataLayer 
    )
  {
    UILegend legend = getLegend(dataLayer);
    // Without a legend there is nothing to remove, so the data location is never looked up.
    if(legend != null)
    {
      UIComponent dataLocation =ThematicMapUtils.findDataLocation(facesContext, dataLayer); 
      List<UIComponent> childItems = dataLocation.getChildren();
      for (int i = 0; i < childItems.size(); i++)
      {
        UIComponent rootStamp = childItems.get(i);
        Set<UIComponent> hints = getLegendStampsForRoot(legend, 
                                                        dataLayer, 
                                                        rootStamp);

        // Remove all legend hint items associated with this data layer.
        for (UIComponent hint : hints)
        {
          // Entries are keyed under the thematic map, not the layer, so removal clears them from
          // the map-wide legend entries.
          LegendJsonWriter.removeEntryFromLegendMap(ThematicMapUtils.getThematicMap(dataLayer), 
                                                    hint);
        }
      }
    }
  }

  public static UILegend getLegend(
    UIDataLayer dataLayer)
  {
    UIThematicMap tm = ThematicMapUtils.getThematicMap(dataLayer);
    return getLegend(tm);
  }
}
