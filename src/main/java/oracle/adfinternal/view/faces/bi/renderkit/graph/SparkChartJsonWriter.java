/*
 * Builds the option map that a spark chart is drawn from on the client. It reads a
 * RichSparkChart's attributes, its threshold and reference-object sets, and data that other
 * renderers store in the request map. Options are filled in a fixed order: deprecated animation
 * attributes, then duration and baseline, styling, markers, data items coloured by thresholds, and
 * reference objects. Data items and extra reference objects are found in the request map under
 * keys from RichSparkItemRenderer and ReferenceObjectRenderer. When no items are stored there,
 * default data is used only in the design view or when the chart has no spark item below it.
 */
package oracle.adfinternal.view.faces.bi.renderkit.graph;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.graph.ReferenceObject;
import oracle.adf.view.faces.bi.component.graph.ReferenceObjectSet;
import oracle.adf.view.faces.bi.component.graph.RichSparkChart;
import oracle.adf.view.faces.bi.component.graph.Threshold;
import oracle.adf.view.faces.bi.component.graph.ThresholdSet;
import oracle.adf.view.faces.bi.component.graph.UISparkChart;
import oracle.adf.view.faces.bi.component.graph.UISparkItem;
import oracle.adf.view.rich.render.TransitionInfo;
import oracle.adfinternal.view.faces.bi.renderkit.common.ReferenceObjectRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.common.json.BaseJsonWriter;
import oracle.adfinternal.view.faces.bi.renderkit.imageView.ImageViewRendererUtils;

import org.apache.myfaces.trinidad.context.RenderingContext;

public class SparkChartJsonWriter
  extends BaseJsonWriter 
{
  public SparkChartJsonWriter()
  {
    super();
  }
  
  /**
   * A new writer is created for each call, so no writer state is shared between components.
   */
  public static Map<String, Object> getJsonObj(
    UIComponent component ) throws IOException
  {
    SparkChartJsonWriter writer = new SparkChartJsonWriter();
    return writer.getOptionsObj(component);
  }
 
  
  /**
   * Supplies one translated string, the no-data text, under the key name the client chart bundle
   * uses.
   */
  public static Map<String, Object> getResourceBundleMap(
      RenderingContext rc) throws IOException
  {
    Map<String, Object> bundle = new HashMap<String, Object>();
    bundle.put("DvtChartBundle.EMPTY_TEXT",
              rc.getTranslatedString(
                "af_dvt_util.NO_DATA"));
    return bundle;
  }
  
  /**
   * Fills a fresh map for each call from the spark chart's attributes and the request map; the
   * component must be a RichSparkChart, as it is cast without a check.
   */
  @Override
  protected Map<String, Object> getOptionsObj (
    FacesContext  context,
    UIComponent   component ) throws IOException
  {
    Map<String, Object> map = new HashMap<String, Object>();
    RichSparkChart spark = (RichSparkChart)component;

    // The deprecated animation attributes are written first, so the transition loop below writes
    // the same attributes after them.
    applyDeprecatedAttributes(spark, map);
    addEntry(map, ATTR_ANIMATION_DURATION, spark.getAnimationDuration());
    // Only "off" maps to "min"; every other value, including null, maps to "zero".
    addEntry(
      map,
      ATTR_BASELINE_SCALING,
      "off".equals(spark.getAxisScaledFromBaseline()) ? "min" : "zero");

    // Both colours are read directly from the faces bean by key rather than through typed getters.
    map.put("areaColor",
            spark.getFacesBean().getProperty(UISparkChart.AREA_COLOR_KEY));
    map.put("color",
            spark.getFacesBean().getProperty(UISparkChart.COLOR_KEY));
    map.put("lineStyle", spark.getLineStyle());
    map.put("lineType", spark.getLineType());
    map.put("lineWidth", spark.getLineWidth());
    map.put("emptyText", spark.getNoDataErrorText());
    map.put("type", spark.getSubType());
    
    // The flag is added only when a click action or click listener is bound; otherwise the key is
    // absent rather than false.
    if (
      spark.getFacesBean().getProperty(UISparkChart.CLICK_ACTION_KEY) != null ||
      spark.getFacesBean().getProperty(UISparkChart.CLICK_LISTENER_KEY) != null)
    {     
      map.put("_selectingCursor", true);
    }
    
    TransitionInfo[] transitionsArray = spark.getTransitions();   
    //add animation on data change and display here
    if (transitionsArray != null)
    {      
      // Each transition writes its type under the animation attribute chosen by its trigger, in
      // array order, so a later transition with the same trigger is written after an earlier one.
      // Triggers other than dataChange and display are ignored.
      for (TransitionInfo ti : transitionsArray)
      {
        String  transitionType = ti.getTransitionType(context).toString();
        String  transitionTrigger = ti.getTriggerType(context).toString();
        if(transitionTrigger.equals("dataChange")){        
          addEntry(map, ATTR_ANIMATION_ON_DATA_CHANGE, transitionType);     
        }
        else if(transitionTrigger.equals("display")){        
          addEntry(map, ATTR_ANIMATION_ON_DISPLAY, transitionType); 
        }
      }
    }
    
    // A null markers value counts as "auto". Matching is by substring on the lower-cased value, so
    // "firstLast" becomes "firstlast" and turns on both the first and last defaults.
    String markers =
      (spark.getMarkers() != null) ? spark.getMarkers().toLowerCase() : "auto";
    Object firstColor =
      spark.getFacesBean().getProperty(UISparkChart.FIRST_MARKER_COLOR_KEY);
    // A default is used only when the marker is named and no colour was set; an explicit colour is
    // kept even when its marker is not named.
    if (markers.contains("first") && firstColor == null)
    {
      firstColor = DEFAULT_FIRST_COLOR;
    }

    Object lastColor =
      spark.getFacesBean().getProperty(UISparkChart.LAST_MARKER_COLOR_KEY);
    if (markers.contains("last") && lastColor == null)
    {
      lastColor = DEFAULT_LAST_COLOR;
    }

    Object highColor =
      spark.getFacesBean().getProperty(UISparkChart.HIGH_MARKER_COLOR_KEY);
    if (markers.contains("high") && highColor == null)
    {
      highColor = DEFAULT_HIGH_COLOR;
    }

    Object lowColor =
      spark.getFacesBean().getProperty(UISparkChart.LOW_MARKER_COLOR_KEY);
    if (markers.contains("low") && lowColor == null)
    {
      lowColor = DEFAULT_LOW_COLOR;
    }
    
    // For "none" (any case, surrounding spaces ignored) no marker colour keys are sent. For any
    // other value all four keys are written, and some may be null.
    if (!"none".equals(markers.trim()))
    {
      map.put("firstColor", firstColor);
      map.put("highColor", highColor);
      map.put("lastColor", lastColor);
      map.put("lowColor", lowColor);
    }
    
    // Always pixel barSpacing
    map.put("barSpacing", "pixel");
    
    // tooltip takes precedence over shortDesc
    String shortDesc = spark.getTooltip() != null ? spark.getTooltip() :
                spark.getShortDesc();   
    map.put("shortDesc", shortDesc);    

    // If nothing is stored under this key, placeholder data is used only in the design view or
    // when no UISparkItem exists anywhere below the chart. A chart that has spark items but no
    // stored data keeps null items.
    String sparkItemKey = RichSparkItemRenderer.getRequestMapKey(context, spark);
    List<Map<String, Object>> dataItems = 
         (List<Map<String, Object>>)context.getExternalContext().getRequestMap().get(sparkItemKey);
    if ((dataItems == null) && (ImageViewRendererUtils.isJDevDesignView(context) || !hasSparkItem(spark)))
    {
      dataItems = RichSparkItemRenderer.getDefaultData(spark.getSubType());
    }
    
    // Thresholds arrive in index order, each with an upper bound maxValue. An item takes the
    // colour of the first threshold whose maxValue is greater than its value; if none matches, it
    // takes the last threshold's colour. Example: thresholds [max 10 red, max 20 green, no max
    // blue]; 15 fails 10, passes 20 and gets green; 25 reaches the last threshold and gets blue.
    List<Map<String, Object>> thresholds = getThresholdSetInfo(spark);    
    if(dataItems != null && thresholds != null && thresholds.size() > 0)
    {
      for(Map<String, Object> dataItem : dataItems)
      {
        // Items that already have a colour key keep it, even when its value is null. Items without
        // a value get no colour key.
        if(dataItem.containsKey("color")) {
          continue;
        }
          
        Number value = (Number)dataItem.get("value");
        if(value == null) {
          continue;
        }
        
        Object color = null;
        for(int i = 0; i < thresholds.size(); i++)
        {
          Map<String, Object> threshold = thresholds.get(i);
          
          if(i == thresholds.size() - 1)
          {
            color = threshold.get("color");
          }
          
          Number maxValue = (Number)threshold.get("maxValue");
          if(maxValue != null && value.doubleValue() < maxValue.doubleValue())
          {
            color = threshold.get("color");
            break;
          }
        }
        // This writes into the item map itself, so the list held in the request map is changed
        // too.
        dataItem.put("color", color);
      }
    }
    
    map.put("items", dataItems);
    map.put("thresholds", thresholds);
    
    // Reference objects from the chart's own set come first, sorted by index. Any that
    // ReferenceObjectRenderer stored for this chart follow them.
    List<Map<String, Object>> refObjs = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> list1 = getReferenceObjectSetInfo(spark);
    refObjs.addAll(list1);
    String requestMapKey = ReferenceObjectRenderer.getRequestMapKey(context, spark);
    List<Map<String, Object>> list2 = (List<Map<String, Object>>)context.getExternalContext().getRequestMap().get(requestMapKey);
    if(list2 != null) {
      refObjs.addAll(list2);
    }
    
    map.put("referenceObjects", refObjs);
    return map;
  }

  private static void applyDeprecatedAttributes(
    RichSparkChart spark,
    Map<String, Object> map)
  {
    addEntry(map, ATTR_ANIMATION_ON_DISPLAY, spark.getAnimationOnDisplay());
    addEntry(map, ATTR_ANIMATION_ON_DATA_CHANGE, spark.getAnimationOnDataChange());
  }

  /**
   * Walks the tree depth-first and returns true at the first UISparkItem. Returns false for a null
   * component or a subtree without one.
   */
  private static boolean hasSparkItem(
    UIComponent component)
  {
    if (component == null) 
    {
      return false;
    }
    
    
    for (UIComponent child : component.getChildren())
    {
      if (child instanceof UISparkItem || hasSparkItem(child))
      {
        // searches all descendants, not only direct children
        return true;
      }
    }

    return false;
  }
  
  /**
   * Turns the threshold set into color and maxValue maps ordered by the set's integer keys. Each
   * key is kept as "index" only long enough for IndexComparator to sort, then removed so it is not
   * sent. With no set or no map, the result is an immutable empty list.
   */
  private static List<Map<String, Object>> getThresholdSetInfo(
                                              RichSparkChart spark)
  {    
    ThresholdSet thresholdSet = spark.getThresholdSet();
    Map<Integer, Threshold> map = null;
    if (thresholdSet != null)
    {
      map  = thresholdSet.getThresholdMap();
    }
    if (map == null)
    {
      return Collections.emptyList();
    }
    
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();   
    
    for(Map.Entry<Integer, Threshold> entry : map.entrySet())
    {
      Threshold threshold = entry.getValue();
      Map<String, Object> propMap = new HashMap<String, Object>();
      propMap.put("index", entry.getKey());
      propMap.put("color", threshold.getFacesBean().getProperty(Threshold.FILL_COLOR_KEY));
      propMap.put("maxValue", 
                         threshold.getFacesBean().getProperty(Threshold.MAX_VALUE_KEY));
      
      list.add(propMap);
    }
    
    Collections.sort(list, new IndexComparator());
    
    for(Map<String, Object> propMap : list)
    {
      propMap.remove("index");
    }
    
    return list;
  }
  
  /**
   * Turns the reference object set into option maps, sorted by key like the thresholds. Only area
   * type, front location and dashed or dotted line styles are written; other codes leave those
   * keys absent. With no set or map the result is an immutable empty list, which getOptionsObj
   * copies into its own list before appending.
   */
  private static List<Map<String, Object>> getReferenceObjectSetInfo(
                                                   RichSparkChart spark)
  {    
    ReferenceObjectSet refObjSet = spark.getReferenceObjectSet();
    Map<Integer, ReferenceObject> map = null;
    if(refObjSet != null)
    {
      map = refObjSet.getReferenceObjectMap();
    }
    if(map == null)
    {
      return Collections.emptyList();
    }
    
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    for(Map.Entry<Integer, ReferenceObject> entry : map.entrySet())
    {      
      ReferenceObject refObj = entry.getValue();
      Map<String, Object> propMap = new HashMap<String, Object>();
      propMap.put("index", entry.getKey());
      propMap.put("color", refObj.getColor());
      propMap.put("lineWidth", refObj.getLineWidth());
      propMap.put("value", refObj.getFacesBean().getProperty(ReferenceObject.LINE_VALUE_KEY));
      propMap.put("min", refObj.getFacesBean().getProperty(ReferenceObject.LOW_VALUE_KEY));
      propMap.put("max", refObj.getFacesBean().getProperty(ReferenceObject.HIGH_VALUE_KEY));
      // type 1: area
      if (refObj.getType() == 1)
        propMap.put("type","area");
      // location 0: front
      if(refObj.getLocation() == 0)
        propMap.put("location", "front");
      
      // line style 1: dashed, 2: dotted
      int lineStyle = refObj.getLineStyle();
      if (lineStyle == 1)
        propMap.put("lineStyle","dashed");
      else if (lineStyle == 2)
        propMap.put("lineStyle", "dotted");
      
      list.add(propMap);
    }
    
    Collections.sort(list, new IndexComparator());
      
    // the index was only needed for sorting
    for(Map<String, Object> propMap : list)
    {
      propMap.remove("index");
    }
    
    return list;
  }
  
  /**
   * Orders the property maps by their "index" entry, ascending. Every map compared must hold a
   * non-null Integer under "index", because the value is unboxed.
   */
  private static class IndexComparator implements Comparator
  {
    public int compare(Object o1, Object o2)
    {
      Map<String, Object> map1 = (Map<String, Object>)o1;
      Map<String, Object> map2 = (Map<String, Object>)o2;
      
      int index1 = (Integer)map1.get("index");
      int index2 = (Integer)map2.get("index");
      
      return index1 - index2;
    }
  }
  
  /**
   * The first constructor argument of each Attr is the option name that addEntry writes into the
   * map.
   */
  private static final Attr ATTR_ANIMATION_DURATION = 
    new Attr("animationDuration", 1000);
  private static final Attr ATTR_ANIMATION_ON_DATA_CHANGE = 
    new Attr("animationOnDataChange", "none");
  private static final Attr ATTR_ANIMATION_ON_DISPLAY = 
    new Attr("animationOnDisplay", "none");
  private static final Attr ATTR_BASELINE_SCALING = 
    new Attr("baselineScaling", "min");
  
  /**
   * Marker colours used when a marker is named in markers but has no colour of its own; first and
   * last use the same value.
   */
  public static final Color DEFAULT_FIRST_COLOR = new Color(0xffffCF21);
  public static final Color DEFAULT_LAST_COLOR = new Color(0xffffCF21);
  public static final Color DEFAULT_HIGH_COLOR = new Color(0xff84AE31);
  public static final Color DEFAULT_LOW_COLOR = new Color(0xffD62800);
}
