/*
 * Turns request parameters from a client event into a data-view component handle, which
 * RichImageViewEventUtils uses for click events. getComponentHandle reads bi_handle and dispatches
 * to a builder for data, series, group or annotation handles; any other value falls back to a
 * non-data handle. Numeric parameters arrive as strings and go through Integer.parseInt, so a
 * missing or non-numeric value throws NumberFormatException rather than taking a default. Graph
 * components get handles shaped by chart type and by whether data rows are shown as series. Other
 * components get a generic data or non-data handle, or null for series and group handles.
 */
package oracle.adfinternal.view.faces.bi.renderkit.imageView;

import java.util.Map;

import javax.faces.component.UIComponent;

import oracle.adf.view.faces.bi.component.graph.UIGraph;
import oracle.dss.dataView.BoxPlotDataComponentHandle;
import oracle.dss.dataView.BubbleDataComponentHandle;
import oracle.dss.dataView.ComponentHandle;
import oracle.dss.dataView.DataComponentHandle;
import oracle.dss.dataView.GroupComponentHandle;
import oracle.dss.dataView.NonDataComponentHandle;
import oracle.dss.dataView.ScatterDataComponentHandle;
import oracle.dss.dataView.SeriesComponentHandle;
import oracle.dss.graph.CommonGraph;
import oracle.dss.graph.pfj.DataContext;

public class ComponentHandleUtils
{
  /**
   * Dispatch is by exact string match. The values are distinct, so the branch order has no effect.
   * Any unrecognized bi_handle goes to getNonDataHandle.
   */
  protected static ComponentHandle getComponentHandle(Map<String, Object> params, UIComponent component)
  {
    ComponentHandle handle = null;
    String handleStr = (String)params.get("bi_handle");
    if (handleStr.equals("bi_data_handle"))
    {
      handle = getDataHandle(params, component);
    }
    else if (handleStr.equals("bi_series_handle"))
    {
      handle = getSeriesHandle(params, component);
    }
    else if (handleStr.equals("bi_group_handle"))
    {
      handle = getGroupHandle(params, component);
    }
    else if (handleStr
            .equals("bi_annotation_handle"))
    {
      handle = getAnnotationHandle(params, component);
    }
    else
    {
     handle = getNonDataHandle(params, component);
    }
    return handle;
  }
  
  /**
   * For graphs, the chart type is tested in a fixed order: bubble, scatter, stock, box plot, then
   * plain. The first test that passes picks the handle. Every graph result is then cast to
   * DataComponentHandle to set whether rows are series, which relies on each branch producing that
   * type.
   */
  private static ComponentHandle getDataHandle(Map<String, Object> params, UIComponent component)
  {
    ComponentHandle handle = null;
    Object dataHandle;
    if (component instanceof UIGraph)
    {
      UIGraph uiGraph = (UIGraph)component;
      if (((CommonGraph)uiGraph.getImageView()).getPFJ()
              .isChartBubble())
      { // Bubble chart has triplet data sets.
        // The group index is scaled by the set size. For example, bi_group 4 becomes group 12 here
        // and group 8 in the scatter branch.
        int group = 3 * Integer
                .parseInt((String)params.get("bi_group"));
        dataHandle = new BubbleDataComponentHandle(
                Integer.parseInt((String)params.get("bi_comp_id")),
                null, null, Integer.parseInt((String)params.get("bi_row")),
                Integer.parseInt((String)params.get("bi_column")),
                group, Integer.parseInt((String)params.get("bi_series")));
      }
      else if (((CommonGraph)uiGraph.getImageView()).getPFJ()
              .isChartScatter())
      { // Scatter chart has doublet data sets.
        int group = 2 * Integer
                .parseInt((String)params.get("bi_group"));
        dataHandle = new ScatterDataComponentHandle(
                Integer.parseInt((String)params.get("bi_comp_id")),
                null, null, Integer.parseInt((String)params.get("bi_row")),
                Integer.parseInt((String)params.get("bi_column")),
                group, Integer.parseInt((String)params.get("bi_series")));
      }
      else if (((CommonGraph)uiGraph.getImageView()).getPFJ()
              .isChartStockType())
      {
        // Stock handles come from DataContext using the graph itself rather than from a
        // constructor, and the group index is passed unscaled.
        dataHandle = DataContext.constructStockDataComponentHandle(((CommonGraph)uiGraph.getImageView()),
                Integer.parseInt((String)params.get("bi_comp_id")),
                null, null, Integer.parseInt((String)params.get("bi_row")),
                Integer.parseInt((String)params.get("bi_column")),
                Integer.parseInt((String)params.get("bi_group")),
                Integer.parseInt((String)params.get("bi_series")));
      }
      else if (((CommonGraph)uiGraph.getImageView()).getPFJ()
              .isBoxPlotType())
      {
        // Graph type 101 gets a different list of seven trailing index arguments from all other
        // box-plot types. Only that list contains -1 entries.
        if (((CommonGraph)uiGraph.getImageView()).getGraphType() == 101) {
          dataHandle = new BoxPlotDataComponentHandle(
                    Integer.parseInt((String)params.get("bi_comp_id")),
                  null, null, Integer.parseInt((String)params.get("bi_row")),
                  Integer.parseInt((String)params.get("bi_column")),
                  Integer.parseInt((String)params.get("bi_group")),
                  Integer.parseInt((String)params.get("bi_series")),
                  0,-1,1,2,3,-1,4
                  );
            }
            else {
            dataHandle = new BoxPlotDataComponentHandle(
                    Integer.parseInt((String)params.get("bi_comp_id")),
                  null, null, Integer.parseInt((String)params.get("bi_row")),
                  Integer.parseInt((String)params.get("bi_column")),
                  Integer.parseInt((String)params.get("bi_group")),
                  Integer.parseInt((String)params.get("bi_series")),
                  0,1,2,3,4,5,6
                  );
          }
          
      }
      else
      {
        dataHandle = new DataComponentHandle(
                Integer.parseInt((String)params.get("bi_comp_id")),
                null, null, Integer.parseInt((String)params.get("bi_row")),
                Integer.parseInt((String)params.get("bi_column")),
                Integer.parseInt((String)params.get("bi_group")),
                Integer.parseInt((String)params.get("bi_series")));
      }
      ((DataComponentHandle)dataHandle).setSeriesAreRows(((CommonGraph)uiGraph
              .getImageView()).isDataRowShownAsASeries());
    }
    else // default handle supports UIImageView and maybe more diagrams
    {
      // Non-graph components skip the chart-type checks and the series-orientation setting. They
      // get a plain data handle with the unscaled group.
      dataHandle = new DataComponentHandle(Integer.parseInt((String)params.get("bi_comp_id")),
              null, null, Integer.parseInt((String)params.get("bi_row")),
              Integer.parseInt((String)params.get("bi_column")),
              Integer.parseInt((String)params.get("bi_group")),
              Integer.parseInt((String)params.get("bi_series")));
    }
    return (ComponentHandle)dataHandle;
  }
  
  private static ComponentHandle getGroupHandle(Map<String, Object> params, UIComponent component)
  {
    // The handle stays null for non-graph components, so callers receive null instead of a handle.
    // getSeriesHandle behaves the same way.
    GroupComponentHandle handle = null;
    if (component instanceof UIGraph)
    {
      UIGraph uiGraph = (UIGraph)component;
      handle = new GroupComponentHandle(Integer.parseInt((String)params.get("bi_comp_id")),
        null, null, Integer.parseInt((String)params.get("bi_group")));
      // The handle takes the graph's setting for whether data rows are shown as series.
      handle.setSeriesAreRows(((CommonGraph)uiGraph.getImageView()).isDataRowShownAsASeries()); 
    } 
    return handle;
  }
  private static ComponentHandle getSeriesHandle(Map<String, Object> params, UIComponent component)
  {
    SeriesComponentHandle handle = null;
    if (component instanceof UIGraph)
    {
      UIGraph uiGraph = (UIGraph)component;
      handle = new SeriesComponentHandle(Integer.parseInt((String)params.get("bi_comp_id")),
        null, null, Integer.parseInt((String)params.get("bi_series")));
      handle.setSeriesAreRows(((CommonGraph)uiGraph.getImageView()).isDataRowShownAsASeries()); 
    } 
    return handle;
  }
  private static ComponentHandle getAnnotationHandle(Map<String, Object> params, UIComponent component)
  {
    // This cast has no type check, so this branch requires a graph component. The handle is looked
    // up with fixed id 356, followed by the series, group and row parameters in that order.
    CommonGraph commonGraph = (CommonGraph)((UIGraph)component).getImageView();
    return commonGraph.getGraphComponentHandle(356,
        Integer.parseInt((String)params.get("bi_series")),
        Integer.parseInt((String)params.get("bi_group")),
        Integer.parseInt((String)params.get("bi_row")));
  }
  
  private static ComponentHandle getNonDataHandle(Map<String, Object> params, UIComponent component)
  {
    if (component instanceof UIGraph)
    {
      CommonGraph commonGraph = (CommonGraph)((UIGraph)component).getImageView();
      int id = Integer.parseInt((String)params.get("bi_comp_id"));
      // On a graph, ids 95 and 96 go to the graph's own lookup instead: 95 maps to 343 and 96 to
      // 344, with -3 for series and group and bi_series last. For example, bi_comp_id 96 with
      // bi_series 2 calls getGraphComponentHandle(344, -3, -3, 2).
      if (id == 95 || id == 96)
      {
        int styleId = Integer.parseInt((String)params.get("bi_series"));
        int objId = id == 95 ? 343 : 344;
        return commonGraph.getGraphComponentHandle(objId, -3, -3, styleId);
      }
    }
    // Every other id, and every id on a non-graph component, becomes a plain non-data handle.
    return new NonDataComponentHandle(Integer.parseInt((String)params.get("bi_comp_id")),
        null, null); 
  }
}
