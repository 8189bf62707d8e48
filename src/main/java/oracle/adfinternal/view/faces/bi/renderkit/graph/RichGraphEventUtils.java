package oracle.adfinternal.view.faces.bi.renderkit.graph;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.graph.DataSelection;
import oracle.adf.view.faces.bi.component.graph.GraphSelection;
import oracle.adf.view.faces.bi.component.graph.GraphSelectionAttributeChange;
import oracle.adf.view.faces.bi.component.graph.GraphSelectionSet;
import oracle.adf.view.faces.bi.component.graph.Series;
import oracle.adf.view.faces.bi.component.graph.SeriesSet;
import oracle.adf.view.faces.bi.component.graph.UIGraph;
import oracle.adf.view.faces.bi.dnd.GraphDropSite;
import oracle.adf.view.faces.bi.event.TimeAxisEvent;
import oracle.adf.view.faces.bi.event.graph.SelectionEvent;
import oracle.adf.view.rich.activedata.ActiveDataEncoder;
import oracle.adf.view.rich.activedata.DataUpdateManager;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.datatransfer.DataFlavor;
import oracle.adf.view.rich.datatransfer.MarshallingService;
import oracle.adf.view.rich.dnd.DnDAction;
import oracle.adf.view.rich.event.DropEvent;
import oracle.adf.view.rich.model.ActiveDataModel;
import oracle.adfinternal.view.faces.bi.activedata.CommonDataAccessCache;
import oracle.adfinternal.view.faces.bi.renderkit.imageView.RichImageViewRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.imageView.activedata.CommonFlashEncoder;
import oracle.adfinternal.view.faces.bi.util.DataAccessDecorator;
import oracle.adfinternal.view.faces.dnd.DropTarget;
import oracle.dss.graph.CommonGraph;
import oracle.dss.graph.pfj.RangeSlider;
import oracle.javatools.annotations.Concealed;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.change.ChangeManager;
import org.apache.myfaces.trinidad.context.RequestContext;

public class RichGraphEventUtils
{
  protected static boolean handleEvent(FacesContext facesContext, UIGraph uiGraph, Map<String, Object> params) 
  {
    String evtName = (String)params.get("event");

    if(evtName == null)
    {
      return true;
    }
    else if(evtName.equals("bi_hse"))
    {
      // get the series input       
      String seriesStr = (String)params.get("bi_series");
      String layerStr = (String)params.get("bi_layer");

      String[] seriesArray = seriesStr.split(",");

      // In case there are many series in a Layer Title we support hiding
      // and showing them all at once.
      if(seriesArray.length > 1)
      {
        int layerVisibility = (((CommonGraph)uiGraph.getImageView()).getPFJ().isLayerFiltered(layerStr) == true) ? 0 : 1;
        int layerVisibleCount = 0;

        // count how many of the layer's series are currently visible.
        if(layerVisibility == 1)
        {
          for (String seriesElem : seriesArray)
          {
            int series = Integer.parseInt(seriesElem);
            int visibility = uiGraph.getSeriesSet().getSeries(series, true).getVisibility();

            if(visibility == 0)
              layerVisibleCount++;
          }
        }

        int start = ((CommonGraph)uiGraph.getImageView()).getPFJ().getEffectiveSeriesOffset();
        int range = ((CommonGraph)uiGraph.getImageView()).getPFJ().getEffectiveViewableSeries();
        
        // count the visible series in the current viewable area.
        if(layerVisibility == 1)
        {
          int totalVisibleCount = 0;

          for(int i = start; i < range; i++)
          {
            int visibility = uiGraph.getSeriesSet().getSeries(i, true).getVisibility();
            if(visibility == 0)
             totalVisibleCount++;
          }
          
          // Hiding the layer would leave no visible series.
          if(totalVisibleCount <= layerVisibleCount)
            seriesArray = null;
        }
        
        if (seriesArray != null)
        {
          ((CommonGraph)uiGraph.getImageView()).getPFJ().toggleFilter(layerStr);
          // set the visibility on all the series to be toggled.
          for (String seriesElem : seriesArray) 
          {
            int series = Integer.parseInt(seriesElem);
            uiGraph.getSeriesSet().getSeries(series, true).setVisibility(layerVisibility);
          }
        }        
      }
      else if(seriesArray.length == 1) 
      {
        int series = Integer.parseInt(seriesArray[0]);
        int visibility = uiGraph.getSeriesSet().getSeries(series, true).getVisibility();

        // Toggle between 1 and 0; any other value becomes 1.
        if(visibility == 1)
          visibility = 0;
        else
          visibility = 1;

        uiGraph.getSeriesSet().getSeries(series, true).setVisibility(visibility);
      }
    }
    else if(evtName.equals("bi_fe"))
    {
      String layer = (String)params.get("bi_layer");
      CommonGraph graph = (CommonGraph)uiGraph.getImageView();
      graph.getPFJ().toggleFilter(layer);
    }
    else if(evtName.equals("bi_gdzire"))
    {
      int x = Integer.valueOf((String)params.get("bi_gdzX"));
      int y = Integer.valueOf((String)params.get("bi_gdzY"));
      int width = Integer.valueOf((String)params.get("bi_gdzW"));
      int height = Integer.valueOf((String)params.get("bi_gdzH"));
          
      uiGraph.handleDataZoomIn(x, y, width, height);
    }
    else if(evtName.equals("bi_gdzore"))
    {
      int x = Integer.valueOf((String)params.get("bi_gdzX"));
      int y = Integer.valueOf((String)params.get("bi_gdzY"));
      int width = Integer.valueOf((String)params.get("bi_gdzW"));
      int height = Integer.valueOf((String)params.get("bi_gdzH"));
              
      uiGraph.handleDataZoomOut(x, y, width, height);
    }
    //********************* BI Zoom and Scroll code start ***********************//
    else if(evtName.equals("bi_gdse"))
    {
      String axisID = (String)params.get("bi_gdsA");
      CommonGraph graph = (CommonGraph)uiGraph.getImageView();
      String type = (String)params.get("bi_gdsT");

      //convert Javascript float(as a string) to a rounded int representation
      int count = (int)Math.round(Double.parseDouble((String)params.get("bi_gdsC"))); //total data items
      int start = (int)Math.round(Double.parseDouble((String)params.get("bi_gdsSt")));//start
      int span = (int)Math.round(Double.parseDouble((String)params.get("bi_gdsSp")));

      // code for edge cases.
      if(span < 0)
        span = 0;
      if(start < 0)
        start = 0;
      if(start > count - 1)
      {
        start = count - 1;
      }

      uiGraph.handleDataScroll(axisID, count, start, span);
      
      // Scroll events of type "s" skip the partial page render when zoom and scroll is 0.
      if(graph.getZoomAndScroll() == 0 && type != null && type.equals("s"))
      {
        return true;
      }
    }
    else if(evtName.equals("bi_gdzice")){
      int x = Integer.parseInt((String)params.get("bi_gdzX")); // this is where we clicked.
      int y = Integer.parseInt((String)params.get("bi_gdzY"));
                
      uiGraph.handleDataZoomInIncr(x, y);
    }
    else if(evtName.equals("bi_gdzoce")){
      int x = Integer.parseInt((String)params.get("bi_gdzX"));
      int y = Integer.parseInt((String)params.get("bi_gdzY"));
                
      uiGraph.handleDataZoomOutIncr(x, y);
    }
    else if(evtName.equals("bi_gdzibe")){
      String axisID = (String)params.get("bi_gdzA");
                
      uiGraph.handleDataZoomInIncr(axisID);
    }
    else if(evtName.equals("bi_gdzobe")){
      String axisID = (String)params.get("bi_gdzA");
                
      uiGraph.handleDataZoomOutIncr(axisID);
    }
    //********************* BI Zoom and Scroll code end ***********************//
    
    //********************* BI Time Axis Updates code start ***********************//
    else if(evtName.equals("bi_gtae"))
    {
      long ms = 0;
      int x = Integer.parseInt((String)params.get("bi_gtaX"));
      long startDate = Long.parseLong((String)params.get("bi_gtasd"));
      int startPixel = Integer.parseInt((String)params.get("bi_gtasp"));
      double pixelMsRatio = Double.parseDouble((String)params.get("bi_gtapms"));
      
      // if pixelMsRatio and startDate are identical, we treat ms = startDate.
      if((long)pixelMsRatio == startDate)
      {
        ms = startDate;
      }
      else
      {
        // account for a zoomed horizontal range slider.
        CommonGraph graph = (CommonGraph)uiGraph.getImageView();
        if(graph.getZoomAndScroll() == 0)
        {
          if(graph.getPFJ().getHorzRangeSlider() != null)
          {
            if(graph.getPFJ().getHorzRangeSlider().getZoomRatio() > RangeSlider.RS_NO_ZOOM)
            {
              startDate += (long)(graph.getPFJ().getHorzRangeSlider().getThumbStart() * pixelMsRatio);
              pixelMsRatio /= graph.getPFJ().getHorzRangeSlider().getZoomRatio();
            }
          }
        }
        // finally compute ms.
        ms = (long)((long)(x - startPixel) * pixelMsRatio) + startDate;
      }
      
      new TimeAxisEvent(uiGraph, ms).queue();
    }
    //********************* BI Time Axis Updates code end ***********************//
    
    else if(evtName.equals("bi_glspe"))
    {
      int x = Integer.parseInt((String)params.get("bi_glspX"));
      int y = Integer.parseInt((String)params.get("bi_glspY"));
          
      uiGraph.handleLineSelectPoint(x, y);
    }
    else if(evtName.equals("bi_gtse"))
    {
      long startDate = Long.parseLong((String)params.get("bi_gtsS"));
      long endDate = Long.parseLong((String)params.get("bi_gtsE"));

      uiGraph.setTimeSelectorEvent(true);
      uiGraph.handleTimeSelectorEvent(startDate, endDate);
    }
    else if(evtName.equals("bi_graphDragDropEvent"))
    {
      Map attrs = uiGraph.getAttributes();
      if(attrs != null)
      {
        Object obj = attrs.get("_dropTarget"); 
        if (obj instanceof DropTarget)
        {
          DropTarget dropTarget = (DropTarget) obj ;
          String groupId;   
          String seriesId;   
          seriesId = (String)params.get("bi_series");                                               
          groupId = (String)params.get("bi_group"); 
          
          if(seriesId==null || groupId==null)
            return true;

          GraphSelection selection = RichSelectionUtils.newGraphSelection(uiGraph,seriesId,groupId);

          String info = (String)params.get("bi_gddd");                      
          
          // Separate out the drag drop info.
          // dragDropInfo[0] will be drop x, dragDropInfo[1] will be drop y.
          // dragDropInfo[2] will be the old x value
          // dragDropInfo[3] will be the old y value
          // dragDropInfo[4] will be the new x value
          // dragDropInfo[5] will be the new y value
          String dragDropInfo[] = info.split(",");                        
          
          Point2D newCoords = new Point2D.Double(Double.parseDouble(dragDropInfo[0]), Double.parseDouble(dragDropInfo[1])); 
          Double oldXValue = (dragDropInfo[2].length() > 0 ) ? Double.valueOf(Double.parseDouble(dragDropInfo[2])):null ; 
          Double oldYValue = (dragDropInfo[3].length() > 0 ) ? Double.valueOf(Double.parseDouble(dragDropInfo[3])):null ; 
          Double newXValue = (dragDropInfo[4].length() > 0 ) ? Double.valueOf(Double.parseDouble(dragDropInfo[4])):null ; 
          Double newYValue = (dragDropInfo[5].length() > 0 ) ? Double.valueOf(Double.parseDouble(dragDropInfo[5])):null ; 
          
          // Build the drop site
          GraphDropSite dropSite = new GraphDropSite(oldXValue, oldYValue, newXValue, newYValue);
          dropSite.put("x", newXValue);
          dropSite.put("y", newYValue);

          String proposedAction = DnDAction.MOVE.toString();
          String dropOrientation = DropEvent.DropOrientation.INSIDE.toString();

          // Build the transferable data

          // This registers the alias if it's not already there, which should be the case
          // the first time around.
          String clientFlavor = "oracle/adf/view/faces/bi/component/graph/GraphSelection";
          MarshallingService marshaller =
            MarshallingService.getCurrentInstance(facesContext.getExternalContext());
          DataFlavor serverFlavor = marshaller.getServerDataFlavor(clientFlavor);
          if (serverFlavor == null)
          {
            marshaller.registerClientDataFlavorAlias(
            clientFlavor, DataFlavor.getDataFlavor(GraphSelection.class));
          }

          List<Object> transferList = new ArrayList<Object>();          
          String discriminant = (String)uiGraph.getFacesBean().getProperty(RichGraphRenderer.DRAG_SOURCE_DISCRIMINANT_KEY);                
          transferList.add(clientFlavor+"/"+discriminant);
          transferList.add(selection);

          HashMap<String, Double> dragContext = new HashMap<String, Double>();
          dragContext.put("xValue", oldXValue);
          dragContext.put("yValue", oldYValue);
          
          transferList.add("jsObject/AdfDvtGraphDragContext/"+discriminant);
          transferList.add(dragContext);

          GraphSelectionSet selSet = new GraphSelectionSet();
          selSet.add(selection);

          transferList.add("jsObject/AdfDvtGraphSelectionSet/"+discriminant);
          transferList.add(selSet);
          
          Map<String, Object> dropParams = new HashMap<String, Object>();
          dropParams.put("dropSite", dropSite);
          dropParams.put("dropSiteIndex", -1);
          dropParams.put("proposedAction", proposedAction);
          dropParams.put("dropOrientation", dropOrientation);
          dropParams.put("transferable", transferList);
          dropParams.put("dropX", newCoords.getX());
          dropParams.put("dropY", newCoords.getY());

          DropEvent dropEvent = dropTarget.createDropEvent(uiGraph, uiGraph, dropParams);
          dropTarget.drop(dropEvent);        
        }  
      }
      return true;
    }
    else
    {
      return false;
    }

    // Partial Page Render should happen.
    RequestContext.getCurrentInstance().addPartialTarget(uiGraph);
    return true;
  }

  //
  // Updates the hide/show area with the hidden series.
  //
  @Concealed
  
  protected static void updateHideAndShowState(
    UIGraph   graph,
    String      value)
  {
    if(graph == null || value == null)
      return;

    SeriesSet seriesSet = graph.getSeriesSet();
    char      hidden;
    Series    series;

    for(int i = 0; i < value.length(); i++)
    {
      hidden = value.charAt(i);
      series = seriesSet.getSeries(i, true);
      if(hidden == 't')
        series.setVisibility(1);
      else if(hidden == 'f')
        series.setVisibility(0);
    }
  }

  //
  // Updates the exploded slices with the appropriate explode percentage.
  //
  @Concealed
  
  protected static void updatePieSliceExplodeState(
    UIGraph   graph,
    String      value)
  {
    if(graph == null || value == null)
      return;
      
    int index = value.indexOf(";");
    
    boolean tryPPR = false;
    if(index > 0)
    {
      tryPPR = Boolean.valueOf(value.substring(index + 1));
      value = value.substring(0, index);
    }
    
    int prevExplodeCount = getNumExplodedSlices(graph);

    String[] explode = value.split(",");
    SeriesSet seriesSet = graph.getSeriesSet();
    int      pse;
    Series   series;
    

    for(int i = 0; i < explode.length; i++)
    {
      if(explode[i].length() != 0)
      {
        pse = Integer.parseInt(explode[i]);
        series = seriesSet.getSeries(i, true);
        series.setPieSliceExplode(pse);
      }
    }
    

    if(tryPPR)
    {
      int newExplodeCount = getNumExplodedSlices(graph);
      
      // Count the total slices. Some of the values may be empty, so we
      // increment for every comma, then add 1 at the end for the last one.
      int totalSlices = 0;
      for(int i = 0; i < value.length(); i++)
        if(value.charAt(i) == ',')
          totalSlices++;
          
      totalSlices++;
      
      // Re-render when the explode state changes from or to none or all slices.
      if( prevExplodeCount == 0 && newExplodeCount > 0
          || 
          prevExplodeCount == totalSlices && newExplodeCount < totalSlices
          || 
          prevExplodeCount != 0 && newExplodeCount == 0
          || 
          prevExplodeCount != totalSlices && newExplodeCount == totalSlices)
      {
        RequestContext.getCurrentInstance().addPartialTarget(graph);
      }
      
    }
  }

  //
  // Updates the selected state. The selection state information arrives
  // is the same format as the selection String applied via the RichGraphModifier.
  //
  @Concealed
  
  protected static void updateSelectionState(
    FacesContext context,
    FacesBean fBean,
    UIGraph  uiGraph,
    String     selInfo)
   {
    if(selInfo == null || uiGraph == null)
      return;

    // Prior to parsing any client selection information, make sure
    // the server side data is up to date.
    CommonGraph cg = (CommonGraph)uiGraph.getImageView();
    
    if(cg.getDataAccess() == null)
    {
      uiGraph.transferProperties();
      cg.getPFJ().calcWithoutDrawing();
    }   
    
    if(RichImageViewRenderer.isActiveDataModel(uiGraph, context))
    {
      if(AdfFacesContext.getCurrentInstance() != null)
      {
        DataUpdateManager dataManager = AdfFacesContext.getCurrentInstance().getDataUpdateManager();
        if(dataManager != null)
        {
          Object model = uiGraph.getDataModel();
          if(model instanceof ActiveDataModel)
          {
            ActiveDataEncoder encoder = dataManager.getRegisteredEncoder(context, uiGraph, (ActiveDataModel)model);
            if(encoder instanceof CommonFlashEncoder )
            {
              CommonDataAccessCache daCache = ((CommonFlashEncoder)encoder).getDataAccessCache();
              if(daCache != null)
              {
                cg.setDataAccess(new DataAccessDecorator(daCache.getCachedDataAccess()));
                cg.getPFJ().calcWithoutDrawing();
              }
            }
          }
        }
      }
    }
    
    // parse out the selection info and create references to the datamodel.
    Set<GraphSelection> dataSet = RichSelectionUtils.parseSelectionState(uiGraph, selInfo);
    
    Set<GraphSelection> oldDataSet = (Set<GraphSelection>)uiGraph.getSelection();
    if (oldDataSet instanceof Set)
    {
      oldDataSet.clear();
      oldDataSet.addAll(dataSet);
    }
    else
    {
      uiGraph.setSelection(dataSet);
      // There could've been no selection before, and now
      // there is one, so reevaluate 'oldDataSet' here
      oldDataSet = dataSet;
    }

    String clientId = uiGraph.getClientId(context);
    ChangeManager changeManager = 
      RequestContext.getCurrentInstance().getChangeManager();

    GraphSelectionAttributeChange compChange = 
          new GraphSelectionAttributeChange(clientId, oldDataSet);
    changeManager.addComponentChange(context, uiGraph, compChange);

    // Broadcast selection event
    new SelectionEvent(uiGraph, dataSet).queue(); 
   }

  //
  // Updates the appropriate internal values for the dataRow and dataColumn  for
  // the Graph Component which must be tracked in case the PopUp is launched. 
  // The context information arrives in the same format as the selection String applied via the RichGraphModifier.
  //
  @Concealed
  protected static void updatePopupLaunchContext(
    UIGraph              uiGraph,
    String               context)
  {
    if(context == null || uiGraph == null)
      return;

    // parse out the context info and create references to the datamodel.
    Set<GraphSelection> dataSet = RichSelectionUtils.parseSelectionState(uiGraph, context);
    
    if(dataSet != null && !dataSet.isEmpty())
    {
      GraphSelection selection = dataSet.iterator().next();
      if(selection instanceof DataSelection)
      {
        DataSelection dataSelection = (DataSelection)selection;
        uiGraph.setDataKey(dataSelection.getSeriesKey(), dataSelection.getGroupKeys());
      }
    }
  }

  //
  // This method computes how many slices have been exploded.
  //
  public static int getNumExplodedSlices(UIGraph graph)
  {
    SeriesSet seriesSet = graph.getSeriesSet();
    
    int sliceExplodeCount = 0;
    
    if(seriesSet != null)
    {
      Map seriesMap = seriesSet.getSeriesMap();
      
      if(seriesMap == null)
        return 0;
      
      Set<Map.Entry<Integer,Series>> graphEntrySet = seriesSet.getSeriesMap().entrySet();
  
      for(Map.Entry<Integer,Series> e:graphEntrySet)
      {
        Series s = e.getValue();
        int sliceExplode = s.getPieSliceExplode();
        if(sliceExplode != 0)
        {
          sliceExplodeCount++;
        }
      }
    }
    return sliceExplodeCount;
  }
}
