/*
 * Turns each spark item child of a spark chart into a property map and supplies sample data for
 * charts that have none. The request-map key combines the chart's client id with "_sparkItems".
 * RichSparkChartRenderer uses the same key to remove the entry once the chart is encoded.
 * getDefaultData returns value-only maps, or value plus floatValue maps for the "floatingBar"
 * subtype.
 */
package oracle.adfinternal.view.faces.bi.renderkit.graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.graph.RichSparkChart;
import oracle.adf.view.faces.bi.component.graph.UISparkChart;
import oracle.adf.view.faces.bi.component.graph.UISparkItem;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichDvtItemRenderer;

/**
 * Renderer that generates javascript for UISparkItem
 */
public class RichSparkItemRenderer extends RichDvtItemRenderer
{
  public RichSparkItemRenderer()
  {
    super(UISparkChart.TYPE);
  }
  
  /**
   * Sample values used for every subtype except "floatingBar".
   */
  private static final int[] DEFAULT_DATA = 
  {
      32, 54, 15, 10, 33, 17, 26, 16, 40, 63, 72, 56, 50, 20, 59
  };
  
  /**
   * Paired by index with FLOATING_BAR_DATA_FLOAT_VALUE; the length of this array sets how many
   * items getDefaultData makes.
   */
  private static final int[] FLOATING_BAR_DATA_VALUE = 
  {
      32, 54, 15, 10, 33, 17, 26, 16, 40, 63, 72, 56, 50, 20, 59
  };
  
  private static final int[] FLOATING_BAR_DATA_FLOAT_VALUE = 
  {
      3, 13, 12, 10, 4, 13, 11, 2, 9, 14, 10, 9, 11, 3, 13,20
  };
  
  public static List<Map<String, Object>> getDefaultData(String type)
  {
    List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    Map<String, Object> propMap  ;
    // For "floatingBar", item i gets floatValue from the float array and value from the value
    // array, e.g. item 0 is {floatValue=3, value=32}. Fifteen maps are made because the loop runs
    // over this value array.
    if ("floatingBar".equals(type)){
      for (int i = 0; i < FLOATING_BAR_DATA_VALUE.length; i++)
      {
        propMap = new HashMap<String, Object>();
        propMap.put("floatValue",FLOATING_BAR_DATA_FLOAT_VALUE[i]);
        propMap.put("value",FLOATING_BAR_DATA_VALUE[i]);
        items.add(propMap);        
      }

    }else{
     for (int value : DEFAULT_DATA)
     {
       propMap = new HashMap<String, Object>();
       propMap.put("value", value);
       items.add(propMap);
     }
   }
    return items;
  }
  
  public static String getRequestMapKey(FacesContext context,
                                        UIComponent component)
  {
    // For the client id "t1:sc1" the key is "t1:sc1_sparkItems", so each chart instance gets its
    // own entry.
    return (component.getClientId(context) + "_sparkItems");
  }

  @Override
  protected String getKey(FacesContext context, UIComponent component)
  {
    return getRequestMapKey(context, component);
  }
  
  @Override
  protected boolean isValidParent(UIComponent parent)
  {
    // Spark items are accepted only directly under a RichSparkChart.
    return (parent instanceof RichSparkChart);
  }
  
  @Override
  protected Map<String, Object> getProperties(UIComponent component)
  {
    // The cast goes through Object to reach UISparkItem from UIComponent.
    UISparkItem item = (UISparkItem)(Object)component;

    Map<String, Object> propMap = new HashMap<String, Object>();
    
    propMap.put("color", item.getColor());
    propMap.put("borderColor", item.getBorderColor());
    propMap.put("floatValue", item.getFloatValue());
    propMap.put("value", item.getValue());
    propMap.put("date", item.getDate());
    propMap.put("markerShape", item.getMarkerShape());
    propMap.put("markerSize", item.getMarkerSize());
    
    //markerDisplayed is boolean; it is only written when it is on.
    if (item.isMarkerDisplayed()){
      propMap.put("markerDisplayed", "on");
    }
    return propMap;
  }  
}
