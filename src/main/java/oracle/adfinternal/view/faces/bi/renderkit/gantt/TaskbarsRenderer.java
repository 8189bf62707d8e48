package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.el.ELContext;
import javax.el.ELResolver;
import javax.el.PropertyNotFoundException;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.convert.Converter;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.faces.bi.component.gantt.BackgroundBarFormat;
import oracle.adf.view.faces.bi.component.gantt.GanttCalendar;
import oracle.adf.view.faces.bi.component.gantt.GanttConstants;
import oracle.adf.view.faces.bi.component.gantt.TaskbarFormat;
import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.faces.bi.component.gantt.UISchedulingGantt;
import oracle.adf.view.faces.bi.model.ResourceIndex;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import oracle.adf.view.rich.render.RichRenderer;
import oracle.adfinternal.view.faces.bi.util.FileUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.context.Agent;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.context.Version;
import org.apache.myfaces.trinidad.model.ModelUtils;
import org.apache.myfaces.trinidad.model.RowKeyIndex;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.TreeModel;
import org.apache.myfaces.trinidad.render.CoreRenderer;
import org.apache.myfaces.trinidad.render.ExtendedRenderKitService;
import org.apache.myfaces.trinidad.skin.Icon;
import org.apache.myfaces.trinidad.util.ComponentUtils;
import org.apache.myfaces.trinidad.util.Service;

/**
 * This class is the base renderer for tasks and tasks holders.
 * It contains common functions for the rendering of tasks and tasks holders:
 *   renderIconsAndLabels(),
 *   renderSplitTasks()
 *   renderRecurringTasks().
 */
abstract public class TaskbarsRenderer extends RichRenderer
  implements GanttConstants
{
  /**
   * Fallback row height in pixels, used by getRowHeight when there is no rendering context or the
   * skin's row-height value has no px unit; the fallback is then also cached in the shared
   * context, so later rows get it without consulting the skin again.
   */
  private static final int MIN_ROW_HEIGHT = 21;

  /**
   * Width in pixels of one icon; renderInnerIconsAndLabels declares a local constant of the same
   * name and value for its fit checks.
   */
  private static final int ICON_WIDTH = 12;
  /**
   * Taskbar height in pixels, passed as the default to GanttUtils.getIntSkinValue whenever a
   * taskbar height is read from a skin selector.
   */
  private static final int DEFAULT_TASKBAR_HEIGHT = 15;
  /**
   * Default margin-top in pixels for labels and icons drawn beside a bar, passed as the fallback
   * for the task-label-tr-marginTop selector; because those elements are placed at top:50%, a
   * negative value lifts them 7px above the row's vertical middle.
   */
  private static final int DEFAULT_LABEL_ICON_MARGINTOP = -7;
  
  
  /**
   * Width in pixels of the resize grabber at a split's right end, also subtracted from a split
   * body's width so the grabber fits beside it, and used as the length of short stubs where
   * dependency lines turn.
   */
  protected static final int SIZER_WIDTH = 5;
  /**
   * Grabber width on iphone and android platforms; renderSplitTasks shrinks it to half the split
   * width, but never below SIZER_WIDTH, when the split is narrower than twice this value.
   */
  protected static final int MOBILE_TOUCH_SIZER_WIDTH = 28;


  protected static final int TOP = 4;

  /**
   * Stub length in pixels for dependency routing around bar ends; getEndDatePosition also adds it
   * to the end position of a task whose start equals its end.
   */
  protected static final int S_WIDTH = 5;

  /**
   * Height in pixels of a dependency arrowhead; renderVerticalArrowDependency adds it to the
   * vertical line's margin so the line stops short of the bar by half the bar height plus the
   * arrow.
   */
  protected static final int ARROW_HEIGHT = 3;

  /**
   * Horizontal shift in pixels between a vertical dependency line and its arrow, and the gap left
   * before the next split by a linker in renderSplitTasks.
   */
  protected static final int ARROW_OFFSET = 2;

  /**
   * Short attribute names written on generated elements: task id, start and end time (epoch
   * milliseconds from formatDate), recurrence id, the part name, the split id and, on linkers, the
   * ids of the splits a linker joins.
   */
  protected static final String TASKID_ATTR = "tid";
  protected static final String STARTTIME_ATTR = "st";
  protected static final String ENDTIME_ATTR = "et";
  protected static final String RECURRID_ATTR = "rid";
  protected static final String PART_ATTR = "part";
  protected static final String SPLITID_ATTR = "sid";
  protected static final String SPLITFROM_ATTR = "sidf";
  protected static final String SPLITTO_ATTR = "sidt";
  
  /**
   * Attribute names for percent complete and edits allowed; ea is written with
   * NO_EDITSALLOWED_WRITE when a task's editsAllowed is none and the Gantt has not switched the
   * edit feature off.
   */
  protected static final String PERCENTCOMPLETE_ATTR = "pc";
  protected static final String EDITSALLOWED_ATTR = "ea";

  /**
   * Values of the part attribute, telling client code which piece of a taskbar an element is:
   * horizontal or vertical dependency line, grabber, inner label or icon, outer label, linker,
   * split body, bar, overflow arrow and background.
   */
  protected static final String HLINE_PART = "hl";
  protected static final String VLINE_PART = "vl";
  protected static final String GRABBER_PART = "grbr";
  protected static final String INNER_PART = "in";
  protected static final String LABEL_PART = "lbl";
  protected static final String LINKER_PART = "linker";
  protected static final String SPLIT_PART = "split";
  protected static final String BAR_PART = "bar";
  protected static final String ARROW_PART = "arrow";
  protected static final String BACKGROUND_PART = "bg";
  
  protected static final String NO_EDITSALLOWED_WRITE = "f";
  
  /**
   * Logger for warnings about unknown alignments, tasks without an id and weekday numbers outside
   * the Calendar range; messages come from GanttUtils.getMessage by key.
   */
  protected static final ADFLogger s_logger = 
    ADFLogger.createADFLogger(TaskbarsRenderer.class);
 
  
  /**
   * Subclasses pass their FacesBean type up to RichRenderer.
   */
  protected TaskbarsRenderer(FacesBean.Type type)
  {
    super(type);
  }

  /**
   * Get row height. 
   */
  protected int getRowHeight(RenderingContext renderingContext)
  {
    // The shared context holds the row height once computed, with -1 meaning not yet known; the
    // first call parses the skin and stores the result, so every later row returns at this check.
    GanttTreeTableRenderingContext _ctx = 
      GanttTreeTableRenderingContext.getInstance();
    if (_ctx != null)
    {
      int cachedRowHeight = _ctx.getRowHeight();
      if (cachedRowHeight != -1)
        return cachedRowHeight;
    }
     
    if (renderingContext != null) 
    {
      // The skin value must be a pixel length such as "22px": the text before px is parsed with
      // Integer.parseInt, so it has to be a plain integer, and "22px" yields 22.
      String _rowHeight = 
        (String) renderingContext.getSkin().getProperty("af|dvt-gantt::data-cell-tr-height");
      int _index = _rowHeight.indexOf("px");
      if (_index != -1)
      {
        int _h = Integer.parseInt(_rowHeight.substring(0, _index));
        
        // Gecko agents up to version 15 get a row height one pixel smaller.
        Agent agent = renderingContext.getAgent();
        if ("gecko".equals(agent.getAgentName()))
        {
          // Versions are compared with compareTo, so an agent version of 15 or lower gives a
          // result of at most 0; a skin value of "22px" then yields 21 for such agents.
          Version version15 = new Version("15");
          Version version = new Version(agent.getAgentVersion());
          if (version.compareTo(version15) <= 0)
            _h--;
        }
        // The adjusted value is cached, so the agent check and skin parse happen only once per
        // shared context.
        if (_ctx != null)
          _ctx.setRowHeight(_h);
        return _h;
      }
    }
    
    // Reached when there is no rendering context or the skin value has no px unit; the fallback is
    // cached exactly as a parsed value would be.
    if (_ctx != null)
      _ctx.setRowHeight(MIN_ROW_HEIGHT);
    
    return MIN_ROW_HEIGHT;    
  }
  
  /**
   * Get Task Bar height.
   */
  protected int getTaskbarHeight(RenderingContext renderingContext, String selector)
  {
    // Reads an integer height from the given skin selector, falling back to
    // DEFAULT_TASKBAR_HEIGHT.
    return GanttUtils.getIntSkinValue(renderingContext, selector, DEFAULT_TASKBAR_HEIGHT);
  }
  
  /**
   * Get Task Bar height.
   */
  protected int getTaskbarHeight(RenderingContext renderingContext)
  {
    // Same lookup fixed to the normal-task height selector; renderDependencies passes the result
    // to renderVerticalArrowDependency to size arrowed vertical lines.
    return GanttUtils.getIntSkinValue(renderingContext, "af|dvt-gantt::normal-task-tr-height",
                                      DEFAULT_TASKBAR_HEIGHT);
  }


  /** 
   * Adjust labels and icons position. By default they are centered. When there are
   * several taskbars, adjust labels/icons so that they fit to the row(or rows)
   * that the taskbar associates with.
   */
  protected int getMarginTopOffset(RenderingContext renderingContext, 
                                    RectangleHolder holder, int initialMargin)
  {
    // The number of entries in intersects decides the stacking; with fewer than two the initial
    // margin comes back unchanged.
    int intersectingBars = holder.intersects.size();
    if (intersectingBars > 1) // 2 or more
    {
      int height = getRowHeight(renderingContext);
      // The bar's index within the stack is its y offset divided by the row height, so the bars
      // are treated as stacked one row height apart, starting at index 0 at the top.
      int barNumber = holder.rect.y/height;
      // Bars above the middle index move up (constant -1) and bars at or below it move down
      // (constant 1), by whole row heights times their distance from the middle.
      int intersectingHalf  = intersectingBars/2;    
      int constant = 1;
      if (barNumber < intersectingHalf)
        constant = -1;
      int barDiff = Math.abs(intersectingHalf - barNumber);
      // With an even count the middle falls between two bars, so every bar also moves half a row:
      // for 2 bars and row height 22, bar 0 gets initial-11 and bar 1 gets initial+11.
      if(intersectingBars%2 == 0)
      {
        if(barNumber < intersectingHalf)
          barDiff = intersectingHalf - (barNumber+1);
        return initialMargin + constant*height/2 + constant*height*barDiff;
      }
      else
        return initialMargin + (constant*height)*barDiff;          
    }
    else
    {
      return initialMargin;
    } 
  }

  /**
   * Get margin top style for adjustments. By default they are centered. When there are
   * several taskbars, adjust labels/icons so that they fit to the row(or rows)
   * that taskbar associates with.
   */
  protected String getMarginTopStyle(RenderingContext renderingContext, 
                                    RectangleHolder holder, String selector, int defaultMarginTop)
  {
    // The skin selector's value overrides defaultMarginTop; with no holder there is no stacking
    // information, so that plain margin is written.
    int defaultValue = GanttUtils.getIntSkinValue(renderingContext, 
                                                  selector,
                                                  defaultMarginTop);
    if (holder == null)
      return "margin-top:" + defaultValue + "px;";
    return "margin-top:" + getMarginTopOffset(renderingContext, holder, defaultValue) + "px;";
    
  }

  /**
   * Find the Gantt component.
   */
  protected UIGantt findGantt(UIComponent component)
  {
    // Walks up the parent chain recursively; reaching the root without meeting a UIGantt returns
    // null.
    if (component == null)
      return null;

    if (component instanceof UIGantt)
    {
      return (UIGantt) component;
    }
    return findGantt(component.getParent());
  }

  /*
   *  Prepare dependency lines info for taskbars.
   */
  protected void populateDependencyLineInfo(FacesContext context, 
                                          ELResolver resolver,
                                          UIGantt gantt)
  {
    // Builds the shared map of dependency links by walking every row once, so that each link knows
    // both of its task objects and the ids of all rows it crosses.
    GanttTreeTableRenderingContext _ctx = 
      GanttTreeTableRenderingContext.getInstance();
    if (_ctx == null)
      return;
    
    HashMap<String, List<BetweenLineInfo>> _betweenMap = _ctx.getBetweenLines();
    // The map is filled only once per shared context: the flag is set in finally, so a pass that
    // throws is not repeated either, and a null map disables dependency lines altogether.
    if (_betweenMap != null && !_ctx.isBetweenLinesSet())
    {
      TreeModel _model = ModelUtils.toTreeModel(gantt.getValue());
      // The model's current row key is saved here and restored in finally, so the caller's row is
      // current again afterwards, whatever row the loop leaves current.
      Object _oldRowKey = _model.getRowKey();
      // Rows are walked in the order of the row key index; that order decides which end of each
      // link is met first and therefore the line directions, and without an index nothing is
      // built.
      RowKeyIndex _rowKeyIndex = _ctx.getRowKeyIndex();
      if (_rowKeyIndex == null)
        return;
      try
      {
        int _size = _rowKeyIndex.getRowCount();
        for (int i = 0; i < _size; i++)
        {
          // Each row's data is taken from the data entry of the row map and passed to the
          // subclass's findTasks to get the tasks drawn in that row.
          Object _data = ((AbstractMap) _rowKeyIndex.getRowData(i)).get("data"); 
          List _tasks = findTasks(context, gantt, resolver, _data);
          // Collects the lists created while processing this row, so the scheduling step below can
          // leave lines that begin in this same row out of the resource-id pass.
          ArrayList _holderForScheduling = new ArrayList(3);

          if (_tasks != null)
          {
            for (Object _task : _tasks)
            {
              // The task id is resolved to a string with ComponentUtils.resolveString, while
              // dependencies go through getELProperty so a task type without that property yields
              // null instead of throwing.
              String _id = ComponentUtils.resolveString(resolver.getValue(context.getELContext(), _task, 
                                                          "taskId"));
              List _dependencies = (List) getELProperty(resolver, context.getELContext(), _task, 
                                                        "dependencies");

              // Lists are keyed by the id of the end not yet reached; finding this task's id as a
              // key means an earlier row opened lines that end here.
              List<BetweenLineInfo> _list = _betweenMap.get(_id); 
   
              // adding tasks obj if possible 
              if (_list != null)
              {   
                // Each such link is closed: marked done so it stops collecting ids, and given this
                // task object as whichever end its ids name.
                for (BetweenLineInfo _info : _list)
                {
                  _info.setDone(true);
                  if (_id.equals(_info.getToID()))
                    _info.setToTask(_task);
                  else if (_id.equals(_info.getFromID()))
                    _info.setFromTask(_task);
                }
              }
              
              // add _id into object(s)'s list which need it. 
              Iterator<String> _it = _betweenMap.keySet().iterator();
              // Every link still open when this task is reached passes through its row, so this
              // task's id joins its ids list; renderBetweenLines later draws a segment in each row
              // whose id is listed there.
              while (_it.hasNext())
              {
                List<BetweenLineInfo> _eachBLI = _betweenMap.get(_it.next());
                for (BetweenLineInfo _info : _eachBLI)
                {
                  if (!_info.isDone())
                    _info.add(_id);
                }
              }
              
              // register the dependency lines of this task
              if (_dependencies != null && _dependencies.size() > 0)
              {
                for (int j = 0; j < _dependencies.size(); j++)
                {
                  // Both ends and the relation type of each dependency are read through
                  // getELProperty; the same link may appear in both tasks' dependency lists, which
                  // the duplicate check below handles.
                  Object _dependency = _dependencies.get(j);
                  String _fromId = (String) 
                      getELProperty(resolver, context.getELContext(), _dependency, 
                                    "fromId"); 
                  String _toId = (String) 
                      getELProperty(resolver, context.getELContext(), _dependency, 
                                    "toId");
                  String _relation = (String) 
                      getELProperty(resolver, context.getELContext(), _dependency, 
                                    "type");
                  String _betweenLineInfoKey = null;
                  List<BetweenLineInfo> _temp = null;
                  
                  Object _fromTask = null;
                  Object _toTask = null;

                  // When this task is the source, the link is filed under the target id with this
                  // task as its from end; when it is the target, it is filed under the source id
                  // with this task as its to end.
                  if (_id.equals(_fromId))
                  {
                    _betweenLineInfoKey = _toId;
                    _temp = _betweenMap.get(_fromId);
                    _fromTask = _task;
                  }
                  else if (_id.equals(_toId))
                  {
                    _betweenLineInfoKey = _fromId;
                    _temp = _betweenMap.get(_toId);
                    _toTask = _task;
                  }
                 
                  _list = _betweenMap.get(_betweenLineInfoKey);
                  
                  String _fromDirection = BetweenLineInfo.UP;
                  String _toDirection = BetweenLineInfo.DOWN;
                  
                  // The task met first is the upper end: as the source the line leaves it downward
                  // and reaches the target from above; as the target the directions are reversed.
                  if (_id.equals(_fromId))
                  {
                    _fromDirection = BetweenLineInfo.DOWN;
                    _toDirection = BetweenLineInfo.UP;
                  }
                  else
                  {
                    _fromDirection = BetweenLineInfo.UP;
                    _toDirection = BetweenLineInfo.DOWN;
                  }
                  
                  boolean _alreadyAdded = false;
                    
                  // use a boolean variable as double check
                  if (_list != null && _list.size() > 0)
                  {
                    // A link with the same from and to ids already filed under the other end's key
                    // means it was registered while processing the other task earlier in this
                    // pass.
                    for (BetweenLineInfo _info : _list)
                    {
                      if (_info.getFromID().equals(_fromId) && 
                          _info.getToID().equals(_toId))
                      {
                        _alreadyAdded = true;
                      }
                    }
                  }

                  // The list under this task's own key is checked too: when the other task came
                  // first and filed the link under this id, it sits there, so the link is not
                  // added again.
                  if (_temp != null && _temp.size() > 0)
                  {
                    for (BetweenLineInfo _info : _temp)
                    {
                      if (_info.getFromID().equals(_fromId) && 
                          _info.getToID().equals(_toId))
                      {
                        _alreadyAdded = true;
                      }
                    }
                  }
                  
                  if (!_alreadyAdded)
                  {
                    // A new list is created only when the key has none yet, and is remembered in
                    // the per-row holder so the scheduling pass skips it.
                    if (_list == null)
                    { 
                      _list = new ArrayList<BetweenLineInfo>(5);
                      _holderForScheduling.add(_list);
                    }
                    // The new link starts with only the end seen so far; the other task object is
                    // filled in when that task's row closes the link.
                    _list.add(new BetweenLineInfo(_fromId, _fromTask, _toId, _toTask, _relation,  
                                                  _fromDirection, _toDirection));
                    // Putting an existing list back under its own key leaves the map as it was;
                    // only a newly created list actually adds an entry.
                    _betweenMap.put(_betweenLineInfoKey, _list);
                  }
                }                
              }
            }
          }
            
          // add the resource business id as a key to find out the Resource object.
          if (gantt instanceof UISchedulingGantt)
          {
            if (_model instanceof ResourceIndex)
              _data = ((ResourceIndex)_model).getResource(_data);
            String _resourceId = (String) resolver.getValue(context.getELContext(), _data, "resourceId");

            Iterator<String> _it = _betweenMap.keySet().iterator();
            while (_it.hasNext())
            {
              List<BetweenLineInfo> _eachBLI = _betweenMap.get(_it.next());
              for (BetweenLineInfo _info : _eachBLI)
              {
                if (!_info.isDone() && !_holderForScheduling.contains(_eachBLI))
                  _info.add(_resourceId);
              }
            }
          }
          // Emptied so that lists created in this row are skipped only in this row's scheduling
          // pass.
          _holderForScheduling.clear();
        }
      }
      finally
      {
        // Always runs, even when a lookup throws: the caller's row is restored and the map is
        // marked built so no later row retries.
        _model.setRowKey(_oldRowKey);
        _ctx.setBetweenLinesSet(true);
      }
      
    }    
  }

  /*
   * Render Dependency lines between two taskbars.
   */
  protected void renderBetweenLines(String id, FacesContext context,
                              RenderingContext renderingContext, 
                              ResponseWriter writer, StringBuffer style, 
                              UIComponent component, ELResolver resolver, GanttCalendar calendar, 
                              Marker marker, int height) throws IOException
  {
    // Draws, for the row with the given id, the segments of every registered link that crosses
    // that row, computing each link's position once and reusing it afterwards.
    GanttTreeTableRenderingContext _ctx = 
      GanttTreeTableRenderingContext.getInstance();
    if (_ctx == null)
      return;    
    
    HashMap<String, List<BetweenLineInfo>> _betweenMap = _ctx.getBetweenLines();
    if (_betweenMap == null)
      return;
    
    // Every list in the map is scanned; only links whose ids list contains this row's id pass
    // through the row and get a segment here.
    Collection<List<BetweenLineInfo>> _collection = _betweenMap.values();

    for (List<BetweenLineInfo> _list: _collection)
    {
      for (BetweenLineInfo _info: _list)
      {
        ArrayList<String>_ids = _info.getIds();
        if (_ids != null && _ids.contains(id))
        {
          // reuse the dependency line computed before
          DepLineInfo _depLine = _info.getDepLine();
          // The position is computed on the first crossed row that needs it and stored on the
          // link, so every later row the link crosses draws at the same x.
          if (_depLine == null)
          {
            // take the id of the task the line goes down from
            String _theId;
            if (_info.getFromDirection().equals(BetweenLineInfo.DOWN)) 
              _theId = _info.getFromID();
            else 
              _theId = _info.getToID();
            
            // getDepLine returns null when, for instance, either end task object is missing or a
            // date is outside the range; nothing is stored then, and the next crossed row tries
            // again.
            _depLine = getDepLine(_info, context, component, 
                                  resolver, _theId, calendar, marker);
            if (_depLine != null)
              _info.setDepLine(_depLine);  
          }
          // The subclass draws the segment at the computed position; height and the shared style
          // buffer are passed through unchanged.
          if (_depLine != null)
            renderBetweenLine(context, renderingContext, component, writer, style, 
                              _depLine, height);
        }
      }
    }
  }
  
  /*
   * Get line position information for a dependency line.
   */    
  private DepLineInfo getDepLine(BetweenLineInfo info, FacesContext context, 
                                 UIComponent component, ELResolver resolver, 
                                 String id, GanttCalendar calendar, Marker marker) 
                                 throws IOException
  {
    // The Gantt supplies width, time zone and locale; the component itself is the Taskbars whose
    // adjusted range maps dates to pixels.
    UIGantt _gantt    = findGantt(component);
    
    Taskbars _taskbars = (Taskbars)component;
    Date _adjustedStartTime = _taskbars.getAdjustedStartTime();
    Date _adjustedEndTime = _taskbars.getAdjustedEndTime();
    
    GanttTreeTableRenderingContext _ctx = 
      GanttTreeTableRenderingContext.getInstance();
    if (_ctx == null)
      return null;
    
    // Both ends must have been matched to task objects during populateDependencyLineInfo; a link
    // whose other end was never reached has a null task and gets no position.
    if (info.getFromTask() == null || info.getToTask() == null)
      return null;
    Object _depData  = null;

    // _depData is the task named by id, the upper end of the line as chosen by renderBetweenLines;
    // its dates fix the rectangle that the x offsets below are measured from.
    if (info.getToID().equals(id))
      _depData  = info.getToTask();
    else
      _depData  = info.getFromTask();

    Date _start = null;
    Date _end = null;
    Date _actualStart = null;
    Date _actualEnd = null;
    String _depType = null;
     
    // startTime, endTime and taskType are read with resolver.getValue, which may throw for missing
    // properties, while the actual times and startupTime go through getELProperty and come back
    // null when the property does not exist.
    _start = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), 
                                                        _depData, "startTime"));
    _end = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), 
                                                      _depData, "endTime"));
    
    _actualStart = GanttUtils.convertToDate(getELProperty(resolver, context.getELContext(), 
                                                          _depData, "actualStartTime"));
    _actualEnd = GanttUtils.convertToDate(getELProperty(resolver, context.getELContext(), 
                                                        _depData, "actualEndTime"));
    _depType = (String) resolver.getValue(context.getELContext(), _depData, 
                                          "taskType");

    Integer _startupTime = GanttUtils.convertToInteger(
      getELProperty(resolver, context.getELContext(), _depData, 
                    "startupTime"));

    Calendar _cal = Calendar.getInstance(_gantt.getTimeZone(), _gantt.getLocale());
    // A positive startupTime, in minutes, moves the start earlier so the rectangle covers the
    // startup period. For example, a 09:00 start with startupTime 30 becomes 08:30. A missing
    // start is left to the fallback below.
    if (_start != null && _startupTime != null && _startupTime > 0) 
    {
      _cal.setTime(_start);
      _cal.add(Calendar.MINUTE, 0-_startupTime);
      _start = _cal.getTime();    
    }
    
    // Pixel rectangle of the planned span within the adjusted range; a null rectangle ends the
    // computation with no line.
    Rectangle _rect = 
        GanttUtils.getTaskBarRect(_gantt, calendar, _adjustedStartTime, _adjustedEndTime, 
                                  _start, _end, marker);
    if (_rect == null)
      return null;
    
    Rectangle _actualRect = _rect;
    if (_actualStart != null && _actualEnd != null)
    {
      _actualRect = 
        GanttUtils.getTaskBarRect(_gantt, calendar, _adjustedStartTime, 
                                  _adjustedEndTime, 
                                  _actualStart, _actualEnd, marker);
    }
 
    // Minimum drawn width for a non-milestone bar, also used as the stub length in the offsets
    // below: a 2px-wide task is widened to 5, so the line positions clear its end.
    final int ET_WIDTH = 5;

    if (_rect.width < ET_WIDTH && !"Milestone".equals(_depType)) 
      _rect.width = ET_WIDTH;
    
    // A task with only one of its dates is treated as a point at that date; with neither date
    // there is no line.
    if (_end == null) 
      _end = _start;
    if (_start == null) 
      _start = _end;

    if (_start == null || _end == null)
      return null;

    // Each DepLineInfo returned below holds an x position and a second value of 0 or 1; the cases
    // mirror the segment placement in renderDependencies for each relation type and for whether
    // this task is the source or the target.
    String _fromId = info.getFromID();
    String _toId = info.getToID();
    String _relation = info.getRelation();

    // This task is the source, so the other end is the target, taken from the link or, when
    // absent, looked up by id through the subclass.
    if (id.equals(_fromId))
    {
      Object _data = info.getToTask(); 
      if (_data == null)
        _data = findDataByTaskId(context, _gantt, resolver, _toId);

      if (_data != null)
      {
        // For finish-to-start the target's start is wanted, falling back through actual start,
        // start, actual end and end; without any of them there is no line.
        if ("fs".equals(_relation))
        {
          Date _startDate = GanttUtils.convertToDate(
              getELProperty(resolver, context.getELContext(), _data, 
                            "actualStartTime"));
          
          if (_startDate == null)
            _startDate = GanttUtils.convertToDate(
                resolver.getValue(context.getELContext(), _data, 
                                  "startTime"));
          if (_startDate == null)
            _startDate = GanttUtils.convertToDate(
                getELProperty(resolver, context.getELContext(), _data, 
                              "actualEndTime"));
          if (_startDate == null)
            _startDate =  GanttUtils.convertToDate(
                resolver.getValue(context.getELContext(), _data, 
                                  "endTime"));
          if (_startDate == null)
            return null;
          // Every date taken from the other task goes through the calendar's adjustDate with the
          // same arguments before it is compared or positioned.
          _startDate = calendar.adjustDate(_startDate, 11, false);
          
          // A target starting after the visible range gets no line, and neither does a source
          // whose end maps beyond the chart width.
          if (_startDate.after(_adjustedEndTime))
            return null;

          int _endPos =
            GanttUtils.getDatePosition(_end, _adjustedStartTime, _adjustedEndTime, 
                                       _gantt.getWidth());        

          if (_endPos > _gantt.getWidth())
            return null;
          
          // If this task ends at or after the target's start, the line sits just left of the
          // target: its start position minus the stub and 1px, so a target at 300px gives 294;
          // otherwise it sits 2px right of the target's start.
          if (_end.after(_startDate) || _end.equals(_startDate)) 
          {
            int _pos = 
              getStartDatePositionForTask(context, resolver, _data, _startDate, 
                                          _adjustedStartTime, _adjustedEndTime, 
                                          _gantt.getWidth());
            return new DepLineInfo(_pos - SIZER_WIDTH - 1, 0);
          }
          
          int _pos = GanttUtils.getDatePosition(_startDate, _adjustedStartTime, 
                                                _adjustedEndTime, 
                                                    _gantt.getWidth());
          return new DepLineInfo(_pos + 2, 0);
        }
        else if ("ss".equals(_relation))
        {
          Date _startDate;
          
          // For start-to-start the target's start is found with the same four-step fallback as for
          // finish-to-start.
          _startDate = GanttUtils.convertToDate(
                        getELProperty(resolver, context.getELContext(), _data, 
                                      "actualStartTime"));
          if (_startDate == null)
            _startDate = 
              GanttUtils.convertToDate(resolver.getValue(context.getELContext(), _data, 
                                                     "startTime"));          
          if (_startDate == null)
            _startDate = 
              GanttUtils.convertToDate(
                                        getELProperty(resolver, context.getELContext(), _data, 
                                                      "actualEndTime"));
          if (_startDate == null)
            _startDate = 
              GanttUtils.convertToDate(resolver.getValue(context.getELContext(), _data, 
                                                     "endTime"));
          
          if (_startDate == null)
            return null;
          _startDate =  calendar.adjustDate(_startDate, 11, false);

          // If this task starts later than the target, the line sits ET_WIDTH+1 left of the
          // target's start; otherwise it sits 5px left of this task's own start, with second value
          // 1.
          if (_start.after(_startDate))
          {
            int _pos = getStartDatePositionForTask(context, resolver, _data, 
                                                   _startDate, _adjustedStartTime, 
                                                   _adjustedEndTime, _gantt.getWidth());
            return new DepLineInfo(_pos - ET_WIDTH - 1, 0);
          }
          else
          {
            int _pos = getStartDatePositionForTask(context, resolver, _depData, _start, 
                                                   _adjustedStartTime, _adjustedEndTime, 
                                                   _gantt.getWidth());
            return new DepLineInfo(_pos - 5, 1);
          }
        }
        else if ("sf".equals(_relation))
        {
          // _isStartEqualEnd records that the target had no end and its start was used, so the end
          // position is moved 5px right unless this task is a Milestone.
          boolean _isStartEqualEnd = false;

          Date _endDate = GanttUtils.convertToDate(
            getELProperty(resolver, context.getELContext(), _data,
          "actualEndTime"));
          if (_endDate == null)
            _endDate = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), _data, 
                                                              "endTime"));

          if (_endDate == null)
          {
            _endDate = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), _data, 
                                                              "startTime"));
          _isStartEqualEnd = true;
          }
          
          if (_endDate == null)
            return null;
          _endDate = calendar.adjustDate(_endDate, 11, false);
          
          // A target ending after the visible range gets no line.
          if (_endDate.after(_adjustedEndTime))
            return null;
          
          // If this task starts after the target ends, the line is 3px left of the target's end
          // position from getEndDatePosition, which adds S_WIDTH for zero-length tasks; otherwise
          // it is 5px right of the position from the overridable getEndDatePositionForTask.
          if (_start.after(_endDate))
          {
            int _pos = getEndDatePosition(context, resolver, _data, _endDate, 
                                          _adjustedStartTime, _adjustedEndTime, 
                                          _gantt.getWidth());
            if (_isStartEqualEnd && !"Milestone".equals(_depType))
              _pos += 5;
            return new DepLineInfo(_pos - 3, 0);
          }
          else
          {
            int _pos = getEndDatePositionForTask(context, resolver, _data, _endDate, 
                                                _adjustedStartTime, _adjustedEndTime, 
                                                _gantt.getWidth());
            if (_isStartEqualEnd && !"Milestone".equals(_depType))
              _pos += 5;
            return new DepLineInfo(_pos + 5, 1);
          }
        }
        else if ("ff".equals(_relation))
        {
          // For finish-to-finish the target's end comes from actual end, then end, then start,
          // with the start case flagged as for start-to-finish.
          Date _endDate = GanttUtils.convertToDate(
            getELProperty(resolver, context.getELContext(), _data, 
          "actualEndTime"));
          boolean _isStartEqualEnd = false;
          if (_endDate == null)
            _endDate = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), _data, 
                                                              "endTime"));

          if (_endDate == null)
          {
            _endDate = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), _data, 
                                                              "startTime"));
            _isStartEqualEnd = true;
          }
          
          if (_endDate == null)
            return null;
          
          _endDate = calendar.adjustDate(_endDate, 11, false);
          
          if (_endDate.after(_adjustedEndTime))
            return null;
          
          // If this task ends later than the target, the line is ET_WIDTH right of this bar's
          // right edge, measured from rect.x, or from this task's end position when it is a
          // Milestone.
          if (_end.after(_endDate))
          {
            int _endPos = _rect.x;
            if (_depType.equals("Milestone"))
              _endPos = getEndDatePositionForTask(context, resolver, _depData, _end, 
                                          _adjustedStartTime, _adjustedEndTime, _gantt.getWidth());
            return new DepLineInfo(_endPos + _rect.width + ET_WIDTH, 1);
          }
          else
          {
            int _pos = getEndDatePositionForTask(context, resolver, _data, _endDate, 
                                          _adjustedStartTime, _adjustedEndTime, 
                                          _gantt.getWidth());
            if (_isStartEqualEnd && !"Milestone".equals(_depType))
              _pos += 5;
            
            // When the link's from direction is UP no position is returned in this case; otherwise
            // the line is 5px right of the target's end position.
            if (info.getFromDirection().equals(BetweenLineInfo.UP))
              return null;
            else
              return new DepLineInfo(_pos + 5, 1);
          }
        }

      }
    }
    else if (id.equals(_toId))
    {
      // This task is the target, so the other end is the source, taken from the link or looked up
      // by id through the subclass.
      Object _data = info.getFromTask();
      if (_data == null)
        _data = findDataByTaskId(context, _gantt, resolver, _fromId);
  
      if (_data != null)
      {
        if ("fs".equals(_relation))
        {
          // Finish-to-start from the target side uses the source's end, falling back to its start;
          // actual times are not consulted on this side.
          Date _endDate = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), _data, 
                                                                 "endTime"));
          
          if (_endDate == null)
            _endDate = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), _data, 
                                                                 "startTime"));
          if (_endDate == null)
            return null;
          _endDate = calendar.adjustDate(_endDate, 11, false);
          
          if (_endDate.after(_adjustedEndTime))
            return null;
          
          // If this task starts at or before the source's end, the line sits 6px left of this
          // task's start; otherwise 2px right of this bar's left edge.
          if (_start.before(_endDate) || _start.equals(_endDate))
          {
            int _pos = getStartDatePositionForTask(context, resolver, _depData, _start, 
                                                   _adjustedStartTime, _adjustedEndTime, 
                                                   _gantt.getWidth());

            return new DepLineInfo(_pos - 5 - 1, 0);
          }
          else
            return new DepLineInfo(_rect.x + 2, 0);
        }
        else if ("ss".equals(_relation))
        {
          Date _startDate = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), 
                                                                       _data, "startTime"));

          if (_startDate == null)
            _startDate = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), _data, 
                                                                 "endTime"));
          if (_startDate == null)
            return null;

          _startDate = calendar.adjustDate(_startDate, 11, false);
          
          if (_startDate.after(_adjustedEndTime))
            return null;

          // The source's start position is computed before the branch because only the second
          // route uses it.
          int _pos = getStartDatePositionForTask(context, resolver, _data, _startDate, 
                                                 _adjustedStartTime, _adjustedEndTime, 
                                                 _gantt.getWidth());

          // If this task starts before the source, the line is ET_WIDTH+1 left of this task's
          // start, taken from its start position for a Milestone and from rect.x otherwise;
          // otherwise it is ET_WIDTH left of the source's start, with second value 1.
          if (_start.before(_startDate))
          {
            if (_depType.equals("Milestone"))
            {
              int _fromPos = getStartDatePositionForTask(context, resolver, _depData, _start, 
                                                     _adjustedStartTime, _adjustedEndTime, 
                                                     _gantt.getWidth());
              return new DepLineInfo(_fromPos - ET_WIDTH - 1, 0);
            }
            else
              return new DepLineInfo(_rect.x - ET_WIDTH - 1, 0);
          }
          else
            return new DepLineInfo(_pos - ET_WIDTH, 1);
        }
        else if ("sf".equals(_relation))
        {
          Date _startDate = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), 
                                                                       _data, "startTime"));
          // if there is no start date, try the end date as a backup
          if (_startDate == null)
            _startDate = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), _data, 
                                                                 "endTime"));

          if (_startDate == null)
            return null;
          _startDate = calendar.adjustDate(_startDate, 11, false);
          
          if (_startDate.after(_adjustedEndTime))
            return null;
          
          // When this task ends before the source starts, the line sits 3px in from this bar's
          // right edge, the rectangle width being halved first when the source's type is
          // Milestone.
          if (_end.before(_startDate))
          {
            String _type = (String) resolver.getValue(context.getELContext(), _data, 
                                                      "taskType");
            if ("Milestone".equals(_type))
              _rect.width = _rect.width/2;
            
            return new DepLineInfo(_rect.x + _rect.width - 3, 0);
          }
          else
          {
            _ctx.getDepLines();
            // Otherwise the line lies beyond this bar's right edge, measured from rect.x or, for a
            // Milestone, from this task's end position: ET_WIDTH*2 beyond when the from direction
            // is DOWN, S_WIDTH beyond when it is UP.
            int _pos = _rect.x;
            if (_depType.equals("Milestone"))
              _pos = getEndDatePositionForTask(context, resolver, _depData, _end, _adjustedStartTime, 
                                            _adjustedEndTime, _gantt.getWidth());
            
            if (info.getFromDirection().equals(BetweenLineInfo.DOWN))
              return new DepLineInfo(_pos + _rect.width + ET_WIDTH*2, 1);
            else
              return new DepLineInfo(_pos + _rect.width + S_WIDTH, 1);
          }
        }
        else if ("ff".equals(_relation))
        {
          // Finish-to-finish from the target side reads the source's start, or its end when there
          // is none, and then its end; a missing end reuses the adjusted start and sets
          // _isStartEqualEnd.
          Date _startDate = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), 
                                                                       _data, "startTime"));
          
          if (_startDate == null)
            _startDate = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), _data, 
                                                                 "endTime"));

          boolean _isStartEqualEnd = false;
          if (_startDate == null)
            return null;
          _startDate = calendar.adjustDate(_startDate, 11, false);

          
          Date _endDate = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), _data,
                                    "endTime"));
          
          if (_endDate == null)
          {
            _endDate = _startDate;
            _isStartEqualEnd = true;
          } 
          
          if (_endDate == null)
            return null;
          
          _endDate = calendar.adjustDate(_endDate, 11, false);
          
          // A source ending before the visible range yields no line.
          if (_endDate.before(_adjustedStartTime))
            return null;
          
          // If this task ends before the source, the line is 5px right of the source's end
          // position, plus 5 more for a start-only source unless this task is a Milestone;
          // otherwise it lies beyond this bar by ET_WIDTH*2 or ET_WIDTH depending on the from
          // direction.
          if (_end.before(_endDate))
          {
            int _pos = getEndDatePositionForTask(context, resolver, _data, _endDate,
                                             _adjustedStartTime, _adjustedEndTime, 
                                             _gantt.getWidth());
            if (_isStartEqualEnd && !"Milestone".equals(_depType))
              _pos += 5;
            return new DepLineInfo(_pos + 5, 1);
          }
          else
          {
            
            int _startPos = _rect.x;
            if (_depType.equals("Milestone"))
              _startPos = getEndDatePositionForTask(context, resolver, _depData, _end, _adjustedStartTime, 
                                                  _adjustedEndTime, _gantt.getWidth());
            
            if (info.getFromDirection().equals(BetweenLineInfo.DOWN))
              return new DepLineInfo(_startPos + _rect.width + ET_WIDTH*2, 1);
            else
              return new DepLineInfo(_startPos + _rect.width + ET_WIDTH, 1);
          }
        }
      }
    }
   
    // Reached when id names neither end, the other task cannot be found, or the relation is none
    // of fs, ss, sf and ff.
    return null;
  }

  /*
   * Check whether line is UP. 
   */  
  private boolean isLineUp(String id, String fromId, String toId)
  {
    // Reports whether the dependency segments for this task attach to the upper half of the row,
    // as decided by the directions recorded in the shared link map.
    GanttTreeTableRenderingContext _ctx =
      GanttTreeTableRenderingContext.getInstance();
    if (_ctx == null)
      return false;

    HashMap<String, List<BetweenLineInfo>> _betweenMap = _ctx.getBetweenLines();
    if (_betweenMap == null)
      return false;
    
    // The link is looked up under this task's id first, then under the from id and then the to id,
    // since populateDependencyLineInfo files a link under whichever end it had not yet met.
    List<BetweenLineInfo> _list = _betweenMap.get(id);

    if (_list == null)
    {
      _list = _betweenMap.get(fromId);
    }
    
    if (_list == null)
    {
      _list = _betweenMap.get(toId);
    }

    if (_list != null)
    {
      for (BetweenLineInfo _info : _list)
      {
        // A link matching both ids is up when this task is its source and the from direction is
        // UP, or its target and the to direction is UP; every other case, including a missing
        // context or map, answers false.
        if (fromId.equals(_info.getFromID()) && toId.equals(_info.getToID()))
        {
          if ((id.equals(fromId) && _info.getFromDirection().equals(BetweenLineInfo.UP))
              || (id.equals(toId) && _info.getToDirection().equals(BetweenLineInfo.UP)))
            return true;
        }
      }
    }    
    return false; 
  }  
  
  /*
   * Render Horizontal Dependency Line.
   */
  private void renderHorizontalDependencyLine(FacesContext context, 
                              RenderingContext renderingContext, 
                              ResponseWriter writer, UIComponent component, 
                              String style) throws IOException
  {

    // Emits one empty div tagged with the horizontal-line part; all geometry comes from the style
    // string the caller builds.
    writer.startElement("div", component);
    writer.writeAttribute(PART_ATTR, HLINE_PART, null);
    renderStyleClass(context, renderingContext, 
                     "af|dvt-gantt::dependency-horizontal");    
    writer.writeAttribute("style", style, null);
    writer.endElement("div");
  }

  /*
   * Render Vertical Dependency Line.
   */
  private void renderVerticalDependencyLine(FacesContext context, 
                              RenderingContext renderingContext, 
                              ResponseWriter writer, UIComponent component, 
                              String style) throws IOException
  {
    // Emits one empty div tagged with the vertical-line part, styled by the dependency-vertical
    // skin class and the caller's geometry.
    writer.startElement("div", component);
    writer.writeAttribute(PART_ATTR, VLINE_PART, null);
    renderStyleClass(context, renderingContext, 
                     "af|dvt-gantt::dependency-vertical");      
    writer.writeAttribute("style", style, null);
    writer.endElement("div");
  }

  /**
   * Render dependency arrows
   */
  private void renderDependencyArrow(FacesContext context, 
                            RenderingContext renderingContext,
                            ResponseWriter writer, UIComponent component, 
                            int left, String styleClass, StringBuffer _style)
                            throws IOException
  {
    // The caller's buffer is cleared and reused, so any style it held is lost; only the horizontal
    // offset is written, the arrow's shape coming from the style class passed in.
    _style.setLength(0);
    if (renderingContext.isRightToLeft())
      _style.append("right:");
    else
      _style.append("left:");
    
    _style.append(left);
    _style.append("px;");
    writer.startElement("div", component);
    writer.writeAttribute(PART_ATTR, VLINE_PART, null);
    renderStyleClass(context, renderingContext, styleClass);
    writer.writeAttribute("style", _style.toString(), null); 
    writer.endElement("div");
  }


  /**
   * Render vertical line for edge dependency.
   */
  private void renderVerticalEdgeDependency(FacesContext context, 
                            RenderingContext renderingContext, 
                            ResponseWriter writer, UIComponent component, 
                            int left, boolean isLineUp,
                            StringBuffer _style) throws IOException
  {
    // A vertical segment at the row edge: going up it spans from the row's top to its middle,
    // going down from the middle to 1px above the bottom.
    _style.setLength(0);
    if (renderingContext.isRightToLeft())
      _style.append("right:");
    else
      _style.append("left:");
    _style.append(left);
    if(isLineUp)
    {
      Agent agent = renderingContext.getAgent();
      // IE 7 agents get the same upward segment without the 1px bottom margin.
      if ("ie".equals(agent.getAgentName()) && 
          (agent.getAgentVersion().startsWith("7")))
        _style.append("px;top:0px;bottom:50%;");
      else
        _style.append("px;top:0px;bottom:50%;margin-bottom:1px;");
    }
    else
      _style.append("px;bottom:1px;top:50%;");      
    
    renderVerticalDependencyLine(context, renderingContext, writer, component, 
                                 _style.toString());
  }

 /**
  * Render vertical line for middle dependency.
  */
  private void renderVerticalMidDependency(FacesContext context, 
                            RenderingContext renderingContext, 
                            ResponseWriter writer, UIComponent component, 
                            int left, boolean isLineUp,
                            StringBuffer _style, RectangleHolder holder) throws IOException
  {
    // Unlike the edge variant, an upward segment ends at getDependencyMid's percentage from the
    // bottom, so with stacked bars it reaches the middle of this bar's slice of the row rather
    // than the row centre.
    _style.setLength(0);
    if (renderingContext.isRightToLeft())
      _style.append("right:");
    else
      _style.append("left:");
    _style.append(left);

    Agent agent = renderingContext.getAgent();
    if (isLineUp)
    {
      if ("ie".equals(agent.getAgentName()) && 
          (agent.getAgentVersion().startsWith("7")))
        _style.append("px;top:0px;bottom:" + getDependencyMid(renderingContext, holder, false) + "%;");
      else
        _style.append("px;top:0px;bottom:" + getDependencyMid(renderingContext, holder, false) 
                                                + "%;margin-bottom:1px;");
    }
    else
      if ("ie".equals(agent.getAgentName()))
        _style.append("px;bottom:-1px;top:50%;");
      else
        _style.append("px;bottom:0px;top:50%;");      

    renderVerticalDependencyLine(context, renderingContext, writer, component, 
                                 _style.toString());
  }

  /*
   * Render vertical line for bottom(edge) dependency.
   */
  private void renderVerticalBottomDependency(FacesContext context, 
                            RenderingContext renderingContext, 
                            ResponseWriter writer, UIComponent component,
                            int left, StringBuffer _style) throws IOException
  {
    // A 1px-high stub at the very bottom of the row, written where a downward line turns onto the
    // bottom edge.
    _style.setLength(0);
    if (renderingContext.isRightToLeft())
      _style.append("right:");
    else
      _style.append("left:");
    _style.append(left);
    _style.append("px;height:1px;bottom:0px;");

    renderVerticalDependencyLine(context, renderingContext, writer, component, 
                                 _style.toString());
  }

  /*
   * Render horizontal line for edge dependency.
   */
  private void renderHorizontalEdgeDependency(FacesContext context, RenderingContext renderingContext, 
                            ResponseWriter writer, UIComponent component,
                            int left, int width, boolean isLineUp, StringBuffer _style) throws IOException
  {
    // Upward lines run along the row's top edge and downward ones 1px above its bottom, matching
    // the vertical edge segments.
    _style.setLength(0);
    if (renderingContext.isRightToLeft())
      _style.append("right:");
    else
      _style.append("left:");
    _style.append(left);
    if (isLineUp)
    {
      _style.append("px;top:0px;width:");
  
    }
    else
      _style.append("px;bottom:1px;width:");
    _style.append(width);
    _style.append("px;");
    
    renderHorizontalDependencyLine(context, renderingContext, writer, component, _style.toString());
  }


  /*
   * Render horizontal line for middle dependency.
   */
  private void renderHorizontalMidDependency(FacesContext context, RenderingContext renderingContext,
                      ResponseWriter writer, UIComponent component,
                      int left, int width,
                      StringBuffer _style,
                      RectangleHolder holder) throws IOException
  {
    // The top is a percentage from getDependencyMid measured from the top, pulled up 1px by the
    // negative margin; a null holder gives 50%.
    _style.setLength(0);
    if (renderingContext.isRightToLeft())
      _style.append("right:");
    else
      _style.append("left:");
    _style.append(left);
    _style.append("px;top:");
    _style.append(getDependencyMid(renderingContext, holder, true));
    _style.append("%;margin-top:-1px;width:");
    _style.append(width);
    _style.append("px;");
    
    renderHorizontalDependencyLine(context, renderingContext, writer, component, _style.toString());
  }

  /*
   * Render vertical arrow dependency.
   */
   private void renderVerticalArrowDependency(FacesContext context, RenderingContext renderingContext,
                      ResponseWriter writer, UIComponent component,
                      int left, boolean isLineUp,
                      StringBuffer _style, int taskbarHeight) throws IOException
  {
    // A line with isLineUp false rises from the row bottom to just below the bar and ends in an up
    // arrow; otherwise it drops from the row top to just above the bar and ends in a down arrow.
    Agent agent = renderingContext.getAgent();
    if (!isLineUp)
    {             
      _style.setLength(0);
      if ("ie".equals(agent.getAgentName()))
        _style.append("bottom:-1px;top:50%;margin-top:");
      else
        _style.append("bottom:0px;top:50%;margin-top:");          
      
      // The margin skips half the taskbar and the arrow: with the default height 15 that is
      // 15/2+3, 10px below the middle.
      _style.append(taskbarHeight/2 + ARROW_HEIGHT);
      if (renderingContext.isRightToLeft())
        _style.append("px;right:");
      else
        _style.append("px;left:");
      // The vertical is shifted ARROW_OFFSET right of the arrow, which renderDependencyArrow
      // places at left itself.
      _style.append(left + ARROW_OFFSET);
      _style.append("px;");
      renderVerticalDependencyLine(context, renderingContext, writer, component, 
                                   _style.toString());
      // renderDependencyArrow clears the shared buffer, so the vertical line's style must already
      // be written, as it is by the call above.
      renderDependencyArrow(context, renderingContext, writer, component, left, 
                          "af|dvt-gantt::dependency-up", _style); 
    }

    else
    {
      _style.setLength(0);
      _style.append("top:0px;bottom:50%;margin-bottom:");
      
      if ("ie".equals(agent.getAgentName()) && 
          agent.getAgentVersion().startsWith("7"))
        _style.append((int)Math.ceil(taskbarHeight/2.0) + ARROW_OFFSET);
      else
        _style.append((int)Math.ceil(taskbarHeight/2.0) + ARROW_HEIGHT);
      
      if (renderingContext.isRightToLeft())
        _style.append("px;right:");
      else
        _style.append("px;left:");
      _style.append(left + ARROW_OFFSET);
      _style.append("px;");

      renderVerticalDependencyLine(context, renderingContext, writer, component, 
                                   _style.toString());
      renderDependencyArrow(context, renderingContext, writer, component, left, 
                          "af|dvt-gantt::dependency-down", 
                          _style); 
    }
  }
   
  /*
  * Calculate where is the mid point of the dependency lines.
  */
  private int getDependencyMid(RenderingContext renderingContext, 
                               RectangleHolder holder, boolean isTop)
  {
    // Returns a percentage of the row height. With several bars stacked in the row, each takes
    // 100/n percent and the line aims at the middle of this bar's slice, counted from the top, or
    // from the bottom when isTop is false.
    int _mid = 50;

    int intersectingBars = (holder != null) ? holder.intersects.size():1;
    if (intersectingBars > 1) // 2 or more
    {
      int height = getRowHeight(renderingContext);
      int barNumber = holder.rect.y/height;
      // Integer division: for 3 bars the slices are 33% with middle 16, so bar 0 gives 16 from the
      // top and 82 from the bottom, and bar 1 gives 49 either way.
      int rowHeight =  100/intersectingBars;
      int rowMid = rowHeight/2;
      if (isTop)
        _mid = barNumber*rowHeight + rowMid;
      else
      {
        int _rowCountBelow = intersectingBars - (barNumber+1);
        _mid = _rowCountBelow*rowHeight + rowMid;
      }
    }
    return _mid;
  }

 /**
  * Render dependency dropdowns. 
  */
  protected void dependencyLinesDropdown(FacesContext context, 
                             RenderingContext renderingContext, 
                             ResponseWriter writer, UIComponent component, 
                             int left, int right, String id, List dependencies) 
                             throws IOException
  {

    // At most one successor marker and one predecessor marker are drawn per task, however many
    // dependencies it has; the loop ends as soon as both exist.
    if (dependencies == null || dependencies.size() == 0)
      return;
    boolean _predecessor = false;
    boolean _successor = false;

    for (int i = 0; i < dependencies.size(); i++)
    {
      Object _dependency = dependencies.get(i);
      ELResolver _resolver = context.getApplication().getELResolver();
      String _fromId = (String) _resolver.getValue(context.getELContext(), _dependency,
        "fromId");
      String _toId = (String) _resolver.getValue(context.getELContext(), _dependency,
        "toId");

      String _dpType = "";
      // s marks a dependency where this task is the source, so the marker leads to its successors;
      // p marks one where it is the target.
      if (id.equals(_fromId))
        _dpType = "s";
      else if (id.equals(_toId))
        _dpType = "p";

      // A second dependency of a kind already drawn is skipped, which keeps one marker per side.
      if("s".equals(_dpType) && _successor ||
         "p".equals(_dpType) && _predecessor)
        continue;

      UIGantt _gantt = findGantt(component);

      StringBuffer _style = new StringBuffer();
      _style.append("position:absolute;z-index:2;");
      String _tooltip = "";

      // Successor markers sit 5px past the bar's right end; predecessor markers are anchored by
      // the opposite side at the chart width minus left plus 5, so a 1000px chart and a bar
      // starting at 200 give right:805px.
      if ("s".equals(_dpType))
      {
        if (renderingContext.isRightToLeft())
          _style.append("right:");
        else
          _style.append("left:");
        _style.append(right + 5);
        _tooltip = renderingContext.getTranslatedString("af_dvt_gantt.TOOLTIP.SELECTSUCCESSOR");
      }
      else if ("p".equals(_dpType))
      {
        if (renderingContext.isRightToLeft())
          _style.append("left:");
        else
          _style.append("right:");
        _style.append(_gantt.getWidth() - left + 5);
        _tooltip = renderingContext.getTranslatedString("af_dvt_gantt.TOOLTIP.SELECTPREDECESSOR");
      }

      _style.append("px;top:50%;margin-top:");
      // The marker is lifted 6px above the row middle.
      _style.append(-(6) + "px;");

      writer.startElement("div", component);
      // dpType, over, out and tooltip are custom attributes read on the client; over and out carry
      // short handler codes.
      writer.writeAttribute("dpType", _dpType, null);
      writer.writeAttribute("over", "sdt", null);
      writer.writeAttribute("out", "hdt", null);
      writer.writeAttribute("style", _style.toString(), null);
      writer.writeAttribute("tooltip", _tooltip, null);

      // The enabled, hover and pressed skin icons are all resolved here; their URIs are written as
      // src_ena, src_ovr and src_dwn, with src starting as the enabled image.
      Icon _popup_ena = renderingContext.getIcon(
      "af|dvt-gantt::task-dependency-popup-icon");
      Icon _popup_ovr = renderingContext.getIcon(
                          "af|dvt-gantt::task-dependency-popup-icon:hover");
      Icon _popup_dwn =  renderingContext.getIcon(
                          "af|dvt-gantt::task-dependency-popup-icon:active");


      writer.startElement("img", component);
      renderStyleClass(context, renderingContext, ".AFDvtGanttDependencyPopupIconStyle:alias");
      writer.writeAttribute("src", _popup_ena.getImageURI(context, renderingContext), null);
      writer.writeAttribute("src_ena", _popup_ena.getImageURI(context, renderingContext), null);
      writer.writeAttribute("src_ovr", _popup_ovr.getImageURI(context, renderingContext), null);
      writer.writeAttribute("src_dwn", _popup_dwn.getImageURI(context, renderingContext), null);
      writer.endElement("img");

      writer.endElement("div");

      // A stub of S_WIDTH+1 pixels at mid-height joins the bar end to the marker; the buffer can
      // be reused because the marker's style was already written.
      if ("s".equals(_dpType))
        renderHorizontalMidDependency(context, renderingContext, writer, component, 
                                       right, S_WIDTH + 1, 
                                       _style, null);
      else if ("p".equals(_dpType))
        renderHorizontalMidDependency(context, renderingContext, writer, component, 
                                       left - S_WIDTH - 1, S_WIDTH + 1, 
                                       _style, null);
      
      if ("p".equals(_dpType))
        _predecessor = true;
      if ("s".equals(_dpType))
        _successor = true;

      if (_predecessor && _successor)
        break;
    }
  }


  /**
   * Render dependency lines for this task.
   */
  protected void renderDependencies(FacesContext context, 
                                    RenderingContext renderingContext, 
                                    UIComponent component, ResponseWriter writer,
                                    UIGantt _gantt, ELResolver resolver, 
                                    List dependencies, String id, Rectangle rect, 
                                    Date start, Date end, GanttCalendar calendar,
                                    RectangleHolder holder) throws IOException
  {
    // Draws, inside this task's row, the segments of each of its dependencies; the rows between
    // the two ends receive their pieces through renderBetweenLines.
    GanttTreeTableRenderingContext _ctx = 
      GanttTreeTableRenderingContext.getInstance();
    if (_ctx == null)
      return;
    
    Taskbars _taskbars = (Taskbars)component;
    Date _adjustedStartTime = _taskbars.getAdjustedStartTime();
    Date _adjustedEndTime = _taskbars.getAdjustedEndTime();
    
    // A task with only one date is treated as a point at it; with no dates nothing is drawn.
    if (end == null) 
      end = start;
    if (start == null) 
      start = end;

    if (start == null || end == null)
      return;
    
    // One buffer serves every segment helper below; each helper clears it before building its own
    // style.
    StringBuffer _style = new StringBuffer();
    // dependencies must be non-null here; the loop does not check it.
    for (int i = 0; i < dependencies.size(); i++)
    {
      Object _dependency = dependencies.get(i);

      String _fromId = (String) resolver.getValue(context.getELContext(), _dependency, 
                                                  "fromId");
      String _toId = (String) resolver.getValue(context.getELContext(), _dependency, 
                                                "toId");
      String _relation = (String) resolver.getValue(context.getELContext(), _dependency, 
                                                    "type");

      // The direction is looked up once per dependency from the shared link map and decides
      // whether segments attach to the upper or lower half of the row.
      boolean isLineUp = isLineUp(id, _fromId, _toId);

      if (id.equals(_fromId))
      {
        // Tasks that act as a source are recorded in the context's predecessor list, each id once.
        List<String> _predecessors = _ctx.getPredecessors();
        if (!_predecessors.contains(id))
          _predecessors.add(id);

        // The target is sought with findSiblingByTaskId first; if only the findDataByTaskId
        // fallback finds it, refreshChart queues a client refresh of the whole chart.
        Object _data = findSiblingByTaskId(context, _gantt, resolver, _toId);
        if (_data == null)
        {
          _data = findDataByTaskId(context, _gantt, resolver, _toId);
          if (_data != null)
            refreshChart(context, _gantt);
        }    
        
        String _type = (String) resolver.getValue(context.getELContext(), 
                                                  _data, "taskType");
          
        if (_data == null)
          continue;

        // Finish-to-start uses the same four-step fallback for the target's start as getDepLine,
        // then drops targets after the range and sources whose end maps beyond the chart.
        if ("fs".equals(_relation))
        {
          Date _startDate = GanttUtils.convertToDate(
                 getELProperty(resolver, context.getELContext(), _data, 
                 "actualStartTime"));
          if (_startDate == null)
            _startDate = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), 
                                                                    _data, "startTime"));
          if (_startDate == null)
            _startDate = GanttUtils.convertToDate(getELProperty(resolver, context.getELContext(), 
                                                                _data, "actualEndTime"));

          if (_startDate == null)
            _startDate = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), 
                                                                    _data, "endTime"));

          if (_startDate == null)
            continue;
          _startDate = calendar.adjustDate(_startDate, 11, false);
          
          if (_startDate.after(_adjustedEndTime))
            continue;
          
          int _endPos =
            GanttUtils.getDatePosition(end, _adjustedStartTime, _adjustedEndTime, _gantt.getWidth());        
          if (_endPos > _gantt.getWidth())
            continue;
          
          // When the target starts at or before this task's end, the line leaves the right end,
          // turns down or up at S_WIDTH, runs back along the row edge to just left of the target
          // and, for downward lines, closes the corner with a bottom stub.
          if (end.after(_startDate) || end.equals(_startDate))
          {
            int _pos = getStartDatePositionForTask(context, resolver, _data, _startDate, 
                                                   _adjustedStartTime, _adjustedEndTime, 
                                                   _gantt.getWidth());

            renderHorizontalMidDependency(context, renderingContext, writer, component, 
                                          rect.x + rect.width, S_WIDTH + 1, _style, holder);            
            renderVerticalEdgeDependency(context, renderingContext, writer, component, 
                                         rect.x + rect.width + S_WIDTH, isLineUp, _style);
            // For a bar from 100 to 200 and a target at 150, the edge line starts at 144 and is
            // 200-148+10 = 62px wide, reaching 206, just past the turn at 205.
            renderHorizontalEdgeDependency(context, renderingContext, writer, component, 
                                           _pos - (S_WIDTH + 1), rect.x + rect.width - (_pos - 2) + 10,
                                           isLineUp, _style);
            if (!isLineUp)
              renderVerticalBottomDependency(context, renderingContext, writer, component, 
                                             _pos - S_WIDTH - 1, _style);
          }
          else
          {
            // Otherwise one mid-height line runs right from the bar end to 2px past the target's
            // start and turns vertically there: bar end 200 and target at 260 give a 63px line.
            int _pos = GanttUtils.getDatePosition(_startDate, _adjustedStartTime, 
                                                  _adjustedEndTime, _gantt.getWidth());

            renderHorizontalMidDependency(context, renderingContext, writer, component, 
                                          rect.x + rect.width, _pos - (rect.x + rect.width) + 2 + 1, 
                                          _style, holder);
            renderVerticalMidDependency(context, renderingContext, writer, component, 
                                        _pos + 2, isLineUp, _style, holder);
          }
        }
        else if ("ss".equals(_relation))
        {
          // Start-to-start reads the target's start with the same fallback; the route depends on
          // which task starts first.
          Date _startDate = GanttUtils.convertToDate(
                 getELProperty(resolver, context.getELContext(), _data, 
                               "actualStartTime"));
          if (_startDate == null)
            _startDate = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), _data, 
                                                                    "startTime"));          
          if (_startDate == null)
            _startDate = GanttUtils.convertToDate(getELProperty(resolver, context.getELContext(), 
                                                                _data, "actualEndTime"));
          if (_startDate == null)
            _startDate = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), 
                                                                    _data, "endTime"));
          if (_startDate == null)
            continue;
          _startDate = calendar.adjustDate(_startDate, 11, false);
          
          // If this task starts later, the vertical stands S_WIDTH+1 left of the target's start
          // and the line runs right to this bar's x; otherwise a short stub leaves this bar's left
          // edge and turns straight away.
          if (start.after(_startDate))
          {
            int _pos = getStartDatePositionForTask(context, resolver, _data, _startDate, 
                                               _adjustedStartTime, _adjustedEndTime, 
                                               _gantt.getWidth());
            renderVerticalMidDependency(context, renderingContext, writer, component, 
                                        _pos - S_WIDTH - 1, isLineUp, _style, holder);
            renderHorizontalMidDependency(context, renderingContext, writer, component, 
                                          _pos - S_WIDTH - 1, rect.x - _pos + S_WIDTH + 1, 
                                          _style, holder);
          }
          else
          {
            renderHorizontalMidDependency(context, renderingContext, writer, component, 
                                          rect.x - S_WIDTH, S_WIDTH, _style, holder);
            renderVerticalMidDependency(context, renderingContext, writer, component, 
                                        rect.x - S_WIDTH, isLineUp, _style, holder);
          }
        }
        else if ("sf".equals(_relation))
        {
          // Start-to-finish reads the target's end from actual end, end, then start, flagging the
          // start case so a non-milestone target's end position moves 5px right.
          boolean _isStartEqualEnd = false;

          Date _endDate = 
            GanttUtils.convertToDate(getELProperty(resolver, context.getELContext(), 
                                                   _data, "actualEndTime"));
          if (_endDate == null)
            _endDate = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), 
                                                                  _data, "endTime"));
          
          if (_endDate == null)
          {
            _endDate = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), 
                                                                  _data, "startTime"));
            _isStartEqualEnd = true;
          }
          
          if (_endDate == null)
            continue;
          
          _endDate = calendar.adjustDate(_endDate, 11, false);
          
          if (_endDate.after(_adjustedEndTime))
            continue;
          
          // When this task starts after the target ends, a mid-height line runs from 3px left of
          // that end to this bar's x.
          if (start.after(_endDate))
          {
            int _pos = getEndDatePosition(context, resolver, _data, _endDate, 
                                          _adjustedStartTime, _adjustedEndTime, 
                                          _gantt.getWidth());
            if (_isStartEqualEnd && !"Milestone".equals(_type))
              _pos += 5;
            
            renderHorizontalMidDependency(context, renderingContext, writer, component, 
                                          _pos - 3, rect.x - _pos + 2 + 1, 
                                          _style, holder);
            renderVerticalMidDependency(context, renderingContext, writer, component, 
                                        _pos - 3, isLineUp, _style, holder);

          }
          else
          {
            // Otherwise the line leaves this bar's left side, runs along the row edge to S_WIDTH
            // past the target's end and, going down, ends with a bottom stub there.
            int _pos = getEndDatePositionForTask(context, resolver, _data, _endDate, 
                                               _adjustedStartTime, _adjustedEndTime, 
                                               _gantt.getWidth());
            if (_isStartEqualEnd && !"Milestone".equals(_type))
              _pos += 5;
            
            renderHorizontalMidDependency(context, renderingContext, writer, component, 
                                          rect.x - S_WIDTH, S_WIDTH, _style, holder);
            renderVerticalEdgeDependency(context, renderingContext, writer, component, 
                                         rect.x - S_WIDTH, isLineUp, _style);
            renderHorizontalEdgeDependency(context, renderingContext, writer, component, 
                                           rect.x - S_WIDTH, _pos - rect.x + S_WIDTH*2 + 1, isLineUp, _style);
            if (!isLineUp)
              renderVerticalBottomDependency(context, renderingContext, writer, component, 
                                             _pos + S_WIDTH , _style);
          }
        }
        else if ("ff".equals(_relation))
        {
          // Finish-to-finish reads the target's end the same way; if this task ends later, a stub
          // leaves the right end and turns at S_WIDTH.
          Date _endDate = GanttUtils.convertToDate(getELProperty(resolver, context.getELContext(), 
                                                                 _data, "actualEndTime"));
          boolean _isStartEqualEnd = false;
          if (_endDate == null)
            _endDate = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), _data, 
                                                                  "endTime"));
          
          if (_endDate == null)
          {
            _endDate = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), _data, 
                                                                  "startTime"));
            _isStartEqualEnd = true;
          }
          if (_endDate == null)
            continue;
          _endDate = calendar.adjustDate(_endDate, 11, false);
          
          if (_endDate.after(_adjustedEndTime))
            continue;
           
          if (end.after(_endDate))
          {
            renderHorizontalMidDependency(context, renderingContext, writer, component, 
                                         rect.x + rect.width, S_WIDTH + 1, 
                                          _style, holder);
            renderVerticalMidDependency(context, renderingContext, writer, component, 
                                        rect.x + rect.width + S_WIDTH, isLineUp, _style, holder);
          }
          else
          {
            // Otherwise a mid-height line runs from this bar's end to S_WIDTH past the target's
            // end, where the vertical stands.
            int _pos = getEndDatePositionForTask(context, resolver, _data, _endDate, 
                                          _adjustedStartTime, _adjustedEndTime, 
                                          _gantt.getWidth());
            if (_isStartEqualEnd && !"Milestone".equals(_type))
              _pos += 5;

            renderHorizontalMidDependency(context, renderingContext, writer, component, 
                                          rect.x + rect.width, _pos - (rect.x + rect.width) + S_WIDTH + 1, 
                                          _style, holder);
            renderVerticalMidDependency(context, renderingContext, writer, component, 
                                        _pos + S_WIDTH, isLineUp, _style, holder);
           
          }
        }
      }
      else if (id.equals(_toId))
      {
        // Tasks that act as a target are recorded, each id once, in the list returned by
        // getSucessors.
        List<String> _successors = _ctx.getSucessors();
        if (!_successors.contains(id))
          _successors.add(id);
        
        // The source is sought the same way as a target above, sibling lookup first and
        // refreshChart only on a fallback hit.
        Object _data = findSiblingByTaskId(context, _gantt, resolver, _fromId);
        String _type = (String) resolver.getValue(context.getELContext(), 
                                                  _data, "taskType");
        if (_data == null)
        {
          _data = findDataByTaskId(context, _gantt, resolver, _fromId);
          if (_data != null)
            refreshChart(context, _gantt);
        }

        if (_data == null)
          continue;

        // Finish-to-start reads the source's end, falling back to its start.
        if ("fs".equals(_relation))
        {
          Date _endDate = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), 
                                                                     _data, "endTime"));
          
          if (_endDate == null)
            _endDate = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), 
                                                                  _data, "startTime"));
          if (_endDate == null)
            continue;
          _endDate = calendar.adjustDate(_endDate, 11, false);
          
          if (_endDate.after(_adjustedEndTime))
            continue;
          
          // At or before the source's end, the line comes in from the left at S_WIDTH+1, runs a
          // 3px stub and ends with a right-pointing arrow before the bar.
          if (start.before(_endDate) || start.equals(_endDate))
          {
            renderVerticalMidDependency(context, renderingContext, writer, component, 
                                        rect.x - S_WIDTH - 1, isLineUp, _style, holder);
            renderHorizontalMidDependency(context, renderingContext, writer, component, 
                                          rect.x - S_WIDTH - 1, S_WIDTH - 2, _style, holder);
            renderDependencyArrow(context, renderingContext, writer, component, 
                                  rect.x - S_WIDTH+ARROW_OFFSET, 
                                  "af|dvt-gantt::dependency-right", _style);
          }
          else
          {
            // Otherwise an arrowed vertical meets this task's start from above or below, sized by
            // the normal-task height from getTaskbarHeight.
            int _pos = GanttUtils.getDatePosition(start, _adjustedStartTime, 
                                                  _adjustedEndTime, _gantt.getWidth());
            renderVerticalArrowDependency(context, renderingContext, writer, component, 
                                          _pos, isLineUp, _style, getTaskbarHeight(renderingContext));
          }
        }
        else if ("ss".equals(_relation))
        {
          Date _startDate = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), 
                                                                       _data, "startTime"));
          if (_startDate == null)
            _startDate = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), 
                                                                    _data, "endTime"));
          if (_startDate == null)
            continue;
          _startDate = calendar.adjustDate(_startDate, 11, false);
          
          if (_startDate.after(_adjustedEndTime))
            continue;

          // The source's start position is computed up front because only the second route uses
          // it.
          int _pos = getStartDatePositionForTask(context, resolver, _data, _startDate, 
                                               _adjustedStartTime, _adjustedEndTime, 
                                               _gantt.getWidth());
          if (start.before(_startDate))
          {
            // The offsets cancel to rect.x-6, so for rect.x 100 the vertical and the 3px stub
            // start at 94 and the right arrow sits at 97.
            renderHorizontalMidDependency(context, renderingContext, writer, component, 
                                          rect.x - ARROW_OFFSET - S_WIDTH + ARROW_OFFSET - 1, S_WIDTH - 2, 
                                          _style, holder);
            renderVerticalMidDependency(context, renderingContext, writer, component, 
                                        rect.x - ARROW_OFFSET - S_WIDTH + ARROW_OFFSET - 1, isLineUp, 
                                        _style, holder);
            renderDependencyArrow(context, renderingContext, writer, component, 
                                  rect.x - S_WIDTH + ARROW_OFFSET, 
                                  "af|dvt-gantt::dependency-right", _style);
          }
          else
          {
            // When this task starts first, the vertical stands S_WIDTH before the source's start
            // and the line runs right to the same arrow.
            renderVerticalMidDependency(context, renderingContext, writer, component, 
                                        _pos - S_WIDTH, isLineUp, _style, holder);
            renderHorizontalMidDependency(context, renderingContext, writer, component, 
                                          _pos - S_WIDTH, rect.x - _pos + ARROW_OFFSET, _style, holder);
            renderDependencyArrow(context, renderingContext, writer, component, 
                                  rect.x - S_WIDTH + ARROW_OFFSET, 
                                  "af|dvt-gantt::dependency-right", _style);
          }
        }
        else if ("sf".equals(_relation))
        {
          // Start-to-finish reads the source's start, falling back to its end.
          Date _startDate = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), 
                                                                       _data, "startTime"));
          if (_startDate == null)
            _startDate = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), 
                                                                    _data, "endTime"));
          if (_startDate == null)
            continue;
          _startDate = calendar.adjustDate(_startDate, 11, false);
          
          if (_startDate.after(_adjustedEndTime))
            continue;
          
          // When this task ends before the source starts, an arrowed vertical reaches the bar near
          // its right end, the rectangle width being halved first when the source's type is
          // Milestone.
          if (end.before(_startDate))
          {
            if ("Milestone".equals(_type))
              rect.width = rect.width/2;
            renderVerticalArrowDependency(context, renderingContext, writer, component, 
                                          rect.x + rect.width - S_WIDTH, isLineUp, 
                                          _style, getTaskbarHeight(renderingContext));
          }
          else
          {
            // Otherwise the line arrives from the right: a vertical S_WIDTH past the bar end, a
            // short stub and a left-pointing arrow at the bar end.
            renderVerticalMidDependency(context, renderingContext, writer, component, 
                                        rect.x + rect.width + S_WIDTH, isLineUp, _style, holder);
            renderHorizontalMidDependency(context, renderingContext, writer, component, 
                                          rect.x + rect.width + S_WIDTH -  ARROW_OFFSET, ARROW_HEIGHT, 
                                          _style, holder);
            renderDependencyArrow(context, renderingContext, writer, component, 
                                  rect.x + rect.width, 
                                  "af|dvt-gantt::dependency-left", _style);
          } 
        }
        else if ("ff".equals(_relation))
        {
          // Finish-to-finish reads the source's start and end; a missing end reuses the adjusted
          // start and flags it for the 5px shift.
          Date _startDate = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), 
                                                                       _data,  "startTime"));
          if (_startDate == null)
            _startDate = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), 
                                                                    _data, "endTime"));
          boolean _isStartEqualEnd = false;

          if (_startDate == null)
            continue;
          _startDate = calendar.adjustDate(_startDate, 11, false);
          
          Date _endDate = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), 
                                                                     _data, "endTime"));
          if (_endDate == null)
          {
            _endDate = _startDate;
            _isStartEqualEnd = true;
          }
          
          if (_endDate == null)
            continue;
          
          _endDate = calendar.adjustDate(_endDate, 11, false);
          
          if (_endDate.before(_adjustedStartTime))
             continue;
          
          // If this task ends before the source, the vertical stands S_WIDTH past the source's end
          // and the line comes back left to an arrow at this bar's end: bar end 200 and source end
          // 260 give a line from 203, 63px wide.
          if (end.before(_endDate))
          {
            int _pos = getEndDatePositionForTask(context, resolver, _data, _endDate, 
                                          _adjustedStartTime, _adjustedEndTime, 
                                          _gantt.getWidth());
            
            if (_isStartEqualEnd && !"Milestone".equals(_type))
              _pos += 5;
            
            renderVerticalMidDependency(context, renderingContext, writer, component, 
                                        _pos + S_WIDTH, isLineUp, _style, holder);          
            renderHorizontalMidDependency(context, renderingContext, writer, component, 
                                          rect.x + rect.width + S_WIDTH - ARROW_OFFSET, 
                                          _pos + S_WIDTH - (rect.x + rect.width + ARROW_OFFSET), 
                                          _style, holder);
            renderDependencyArrow(context, renderingContext, writer, component, 
                                  rect.x + rect.width, 
                                  "af|dvt-gantt::dependency-left", _style);
          }
          else
          {
            // Otherwise the vertical stands S_WIDTH right of this bar with a short stub and a
            // left-pointing arrow, as in the start-to-finish case.
            renderVerticalMidDependency(context, renderingContext, writer, component, 
                                        rect.x + rect.width + S_WIDTH, isLineUp, _style, holder);
            renderHorizontalMidDependency(context, renderingContext, writer, component, 
                                          rect.x + rect.width + S_WIDTH - ARROW_OFFSET, ARROW_HEIGHT, 
                                          _style, holder);
            renderDependencyArrow(context, renderingContext, writer, component, 
                                  rect.x + rect.width, 
                                  "af|dvt-gantt::dependency-left", _style);
          }
        }
      }
    }
  }

  /**
   * Render aria-label attribute for screen readers.
   */
  protected void renderAriaLabelAttribute(FacesContext context, UIGantt gantt,
                                        ResponseWriter writer, String id, 
                                        String name, Date startTime, Date endTime, 
                                        String type, List dependencies) 
                                        throws IOException
  {
    // Each data- attribute is written only when its value is present: name, formatted start and
    // end, type label, and space-separated successor and predecessor ids.
    if (name != null)
      writer.writeAttribute("data-n", name, null);
    if (startTime != null)
    {
      // Dates are formatted with the converter registered for the Gantt's startTime attribute;
      // without a converter no data-fst is written, and the same holds for endTime and data-fet.
      Converter _timeConverter = GanttUtils.getAttributeConverter(gantt, "startTime");
      if (_timeConverter != null)
        writer.writeAttribute("data-fst", _timeConverter.getAsString(context, gantt, startTime),
                              null);
    }

    if (endTime != null)
    {
      Converter _timeConverter = GanttUtils.getAttributeConverter(gantt, "endTime");
      if (_timeConverter != null)
        writer.writeAttribute("data-fet", _timeConverter.getAsString(context, gantt, endTime), 
                              null);
    }
    if (type != null)
    {
       // A registered taskbar format supplies the type's display label; an unregistered type is
       // written as the raw string.
       TaskbarFormat _format = gantt.getTaskbarFormatManager().getTaskbarFormat(type);
       if (_format != null)
         writer.writeAttribute("data-tt", _format.getLabel(), null);
       else
         writer.writeAttribute("data-tt", type, null);
    }

    if (dependencies != null)
    {
      ELResolver _resolver = context.getApplication().getELResolver();
      int _size = dependencies.size();
      ArrayList<String> _successors = new ArrayList<String>();
      ArrayList<String> _predecessors = new ArrayList<String>();
      
      for (int i = 0; i < _size; i++)
      {
        Object _dependency = dependencies.get(i);
        String _fromId = (String) _resolver.getValue(context.getELContext(), _dependency,
          "fromId");
        String _toId = (String) _resolver.getValue(context.getELContext(), _dependency,
          "toId");
        
        // A dependency whose fromId is this task contributes its toId as a successor, any other
        // contributes its fromId as a predecessor: for A to B and C to A on task A, data-suc is
        // "B" and data-pre is "C".
        if (_fromId.equals(id))
          _successors.add(_toId); 
        else 
          _predecessors.add(_fromId);
      }
      _size = _successors.size();
      if (_size > 0) 
      {
        StringBuilder _builder = new StringBuilder();
        for (int j = 0; j < _size; j++)
        {
          if (j > 0)
            _builder.append(" ");
          _builder.append(_successors.get(j));
        }
        
        writer.writeAttribute("data-suc", _builder.toString() , null);
      }

      _size = _predecessors.size();
      if (_predecessors.size() > 0)
      {
        StringBuilder _builder = new StringBuilder();
        for (int k = 0; k < _size; k++)
        {
          if (k > 0)
            _builder.append(" ");
          _builder.append(_predecessors.get(k));
        }

        writer.writeAttribute("data-pre", _builder.toString(), null);
      }
    }  
  }
  
  /**
   * Finds a task's data by id when a dependency's other end must be located; renderDependencies
   * and getDepLine treat a null return as no line.
   */
  protected abstract Object findDataByTaskId(FacesContext context, UIGantt gantt, 
                                             ELResolver resolver, String taskId);
  /**
   * Tried before findDataByTaskId in renderDependencies; only a hit in the fallback makes
   * refreshChart queue a script.
   */
  protected abstract Object findSiblingByTaskId(FacesContext context, 
                                                UIGantt gantt, ELResolver resolver, 
                                                String taskId);
  /**
   * Returns the tasks drawn for one row's data during populateDependencyLineInfo; null means the
   * row contributes nothing.
   */
  protected abstract List findTasks(FacesContext context, UIGantt gantt, 
                                    ELResolver resolver, Object data);
  /**
   * Draws the segment of a registered link for the row being rendered, at the x held by depLine.
   */
  protected abstract void renderBetweenLine(FacesContext context, 
                                      RenderingContext renderingContext, 
                                      UIComponent component, 
                                      ResponseWriter writer, StringBuffer style, 
                                      DepLineInfo depLine, int height) 
                                      throws IOException;

  /**
   * Render tasks.
   */
  protected abstract void renderTasks(FacesContext context, RenderingContext renderingContext, 
                                      UIComponent component, ResponseWriter writer, 
                                      TaskbarFormat format, Object task, StringBuffer style, 
                                      Rectangle rect, UIGantt gantt, Marker marker, 
                                      Object data, IntHolder leftHolder, IntHolder rightHolder, 
                                      int index, HashMap<Date, RectangleHolder> holders, 
                                      GanttCalendar calendar) throws IOException;
  
  /**
   * The base version ignores the task data and maps the date straight to pixels; subclasses can
   * override it to place a particular task's start differently.
   */
  protected int getStartDatePositionForTask(FacesContext context, 
                                            ELResolver resolver, Object data,
                                            Date date, Date adjustedStartTime, 
                                            Date adjustedEndTime, int width)
  {
    int _pos =
      GanttUtils.getDatePosition(date, adjustedStartTime, adjustedEndTime, width);
    return _pos;

  }

  /**
   * Delegates to getEndDatePosition; getDepLine and renderDependencies call this hook in some
   * cases and getEndDatePosition directly in others.
   */
  protected int getEndDatePositionForTask(FacesContext context, 
                                          ELResolver resolver, Object data, Date date, 
                                          Date adjustedStartTime, 
                                          Date adjustedEndTime, 
                                          int width)
  {
    return getEndDatePosition(context, resolver, 
                                  data, date, adjustedStartTime, adjustedEndTime, width);

  }

  /**
   * Maps the date to pixels and, when the task's own start equals its end, adds S_WIDTH: a
   * zero-length task at 300px gives 305. A task missing either date keeps the plain position.
   */
  protected int getEndDatePosition(FacesContext context, ELResolver resolver,
                                   Object data, Date date, Date adjustedStartTime, 
                                   Date adjustedEndTime, int width)
  {
    int _pos =
      GanttUtils.getDatePosition(date, adjustedStartTime, adjustedEndTime, width);
    Date _start = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), data, 
                                                            "startTime"));
    Date _end = GanttUtils.convertToDate(resolver.getValue(context.getELContext(), data, 
                                                           "endTime"));

    if (_end == null || _start == null)
      return _pos;
    if (_start.equals(_end))
      _pos += S_WIDTH;
    
    return _pos;
  }
  
  /**
   * Style class hook for the current-date marker, overridable by subclasses.
   */
  protected String getCurrentDateClass()
  {
    return "af|dvt-gantt::current-date";
  }

  /**
   * Render current date.
   */
  protected void renderCurrentDate(FacesContext context, 
                      RenderingContext renderingContext, UIComponent component,
                      ResponseWriter writer, int height) throws IOException
  {
    GanttTreeTableRenderingContext _ctx = 
      GanttTreeTableRenderingContext.getInstance();
    if (_ctx != null)
    {
      // Once one row has computed the marker's style it is cached in the context, and every later
      // row writes the same div without recomputing.
      String _style = _ctx.getCurrentDateStyle();
      if (_style != null)
      {
        writer.startElement("div", component);
        renderStyleClass(context, renderingContext, getCurrentDateClass());       
        writer.writeAttribute("style", _style.toString(), null);
        writer.endElement("div");
        return;
      }
    }

    UIGantt _gantt = findGantt(component);
    Taskbars _taskbars = (Taskbars)component;
    final Date _adjustedStartTime = _taskbars.getAdjustedStartTime();
    final Date _adjustedEndTime = _taskbars.getAdjustedEndTime();
    
    final Date _renderStartTime = GanttUtils.getRenderStartTime(_gantt);
    final Date _renderEndTime = GanttUtils.getRenderEndTime(_gantt);
    
    Date _renderStartDate = _renderStartTime;
    Date _renderEndDate = _renderEndTime;
    // The render window is clipped to the adjusted range, so a render time outside it, or none,
    // falls back to the range's own bound.
    if (_renderStartDate == null || 
        _renderStartDate.before(_adjustedStartTime))
      _renderStartDate = _adjustedStartTime;
    if (_renderEndDate == null || 
        _renderEndDate.after(_adjustedEndTime))
      _renderEndDate = _adjustedEndTime;

    // A Gantt without an explicit current date uses the server clock at the time of rendering.
    Date _currentDate = _gantt.getCurrentDate();

    if (_currentDate == null)
      _currentDate = new Date(System.currentTimeMillis());

    // The date must lie strictly inside the window; a current date equal to either bound draws
    // nothing and caches nothing.
    if (!(_currentDate.after(_renderStartDate) && 
          _currentDate.before(_renderEndDate)))
      return;

    int _x = GanttUtils.getDatePosition(_currentDate, _adjustedStartTime, 
                                        _adjustedEndTime, _gantt.getWidth());

    writer.startElement("div", component);
    renderStyleClass(context, renderingContext, getCurrentDateClass());

    StringBuffer _style = new StringBuffer();
    if (renderingContext.isRightToLeft())
      _style.append("right:");
    else
      _style.append("left:");
    _style.append(_x);
    _style.append("px;");

    writer.writeAttribute("style", _style.toString(), null);
    writer.endElement("div");
    // The computed style is stored so the next row takes the early path above.
    if (_ctx != null)
      _ctx.setCurrentDateStyle(_style.toString());
  }
 
  protected String getInnerLabelClass()
  {
    return "af|dvt-gantt::task-inner-label";
  }

  protected boolean areIconsNull(String[] icons)
  {
    // Returns true for an empty array as well, since no element is non-null.
    for (int i = 0; i < icons.length; i++)
    {
      if (icons[i] != null)
        return false;
    }
    return true;
  }
 /**
  * Render Icons and Labels for tasks.
  */
  protected void renderIconsAndLabels(FacesContext context, 
                            RenderingContext renderingContext, 
                            UIComponent component, ResponseWriter writer, 
                            String label, String[] icons, Integer labelAlign, 
                            Integer iconAlign, int left, int right, 
                            RectangleHolder holder, TaskbarFormat format)
                             throws IOException
  {

    // Nothing is drawn when there is no label and no non-null icon; icons may be null.
    if (label == null && (icons == null || areIconsNull(icons)))
      return;

    GanttTreeTableRenderingContext _ctx =
      GanttTreeTableRenderingContext.getInstance();
    if (_ctx == null)
      return;

    // Alignment 1 places content after the bar's end and 0 before its start in left-to-right
    // layouts; a missing value defaults to 1, and a label or icons with any other value are not
    // drawn.
    int _labelAlign = 1;
    if (labelAlign != null)
      _labelAlign = labelAlign;
    
    int _iconAlign = 1;
    if (iconAlign != null)
      _iconAlign = iconAlign;
    
    // The combined table is used only when both a label and a non-null icon exist and share the
    // same valid side; otherwise each is drawn as its own positioned div.
    if (label != null && icons != null && !areIconsNull(icons) && 
        _labelAlign == _iconAlign &&
        (_labelAlign == 0 || _labelAlign == 1) &&
        (_iconAlign == 0 || _iconAlign == 1))
    {
      // label and icons on the same side: render them in one table
      writer.startElement("table", component);
      writer.writeAttribute("cellpadding", "0", null);
      writer.writeAttribute("cellspacing", "0", null);
      StringBuffer _style = new StringBuffer();
      _style.append("position:absolute;z-index:2;");
      
      if (_labelAlign == 1)
      {
        UIGantt _gantt = findGantt(component);
        // After the bar: in left-to-right the offset is 5px past the bar's right end, so right 300
        // gives left:305px; in right-to-left it is the chart width minus the bar's left plus 5,
        // still written as left.
        _style.append("left:");
        if (renderingContext.isRightToLeft())
          _style.append(_gantt.getWidth() - left + 5);
        else
          _style.append(right + 5);
      }
      else if (_labelAlign == 0)
      {
        UIGantt _gantt = findGantt(component);
        // Before the bar: anchored by its right side 5px left of the bar start, so a 1000px chart
        // and a bar starting at 200 give right:805px.
        _style.append("right:");
        if (renderingContext.isRightToLeft())
          _style.append(right + 5);
        else
          _style.append(_gantt.getWidth() - left + 5);
      }
      else
      {
        s_logger.warning(GanttUtils.getMessage("af_dvt_gantt.23011", 
                                               new Object[] {labelAlign}));
        if (renderingContext.isRightToLeft())
          _style.append("right:0");
        else
          _style.append("left:0");
      }

      // Vertical placement starts at the row middle and is shifted by getMarginTopStyle, which
      // spreads labels of stacked bars over their own rows.
      _style.append("px;top:50%;");
      _style.append(getMarginTopStyle(renderingContext, holder, 
                                      "af|dvt-gantt::task-label-tr-marginTop", 
                                       DEFAULT_LABEL_ICON_MARGINTOP));
      writer.writeAttribute("style", _style.toString(), null);
      
      writer.startElement("tr", component);
      writer.startElement("td", component);
      writer.startElement("div", component);
      writer.writeAttribute(PART_ATTR, LABEL_PART, null);
      renderStyleClass(context, renderingContext, 
                       "af|dvt-gantt::task-label");      
      // The format's label colour overrides the skin colour on the label div only.
      if (format.getLabelColor() != null)
        writer.writeAttribute("style", "color:" + format.getLabelColor(), null);
      writer.writeText(label, null);
      writer.endElement("div");
      writer.endElement("td");      

      writer.startElement("td", component);
      writer.startElement("div", component);
      // A 2px spacer cell separates the label from the icons.
      writer.writeAttribute("style", "width:2px;height:1px", null);
      writer.endElement("div");
      writer.endElement("td");

      writer.startElement("td", component);
      for (int i = 0; i < icons.length; i++) 
      {
        if (icons[i] != null) 
        {
          writer.startElement("img", component);
          renderStyleClass(context, renderingContext, 
           "af|dvt-gantt::task-icon");
          // Icon strings are turned into URIs with CoreRenderer.toUri; null entries are skipped,
          // so gaps in the array leave no empty img.
          writer.writeAttribute("src", CoreRenderer.toUri(icons[i]), null);
          writer.endElement("img");
        }
      }      
      writer.endElement("td");
      writer.endElement("tr");
      
      writer.endElement("table");
    }
    else 
    {
      // Separate layout: the label and the icons are positioned independently, so a label before
      // the bar and icons after it end up on opposite ends.
      if (label != null &&
          (_labelAlign == 0 || _labelAlign == 1))
      {
        StringBuffer _style = new StringBuffer();
        _style.append("position:absolute;z-index:2;");
        if (_labelAlign == 1)
        {
          UIGantt _gantt = findGantt(component);
          _style.append("left:");
          if (renderingContext.isRightToLeft())
            _style.append(_gantt.getWidth() - left + 5);
          else
            _style.append(right + 5);
        }
        else if (_labelAlign == 0)
        {
          UIGantt _gantt = findGantt(component);
          _style.append("right:");
          if (renderingContext.isRightToLeft())
            _style.append(right + 5);
          else
            _style.append(_gantt.getWidth() - left + 5);
        }
        else
        {
          s_logger.warning(GanttUtils.getMessage("af_dvt_gantt.23011", 
                                                 new Object[] {labelAlign}));
          _style.append("left:0");
        }

        _style.append("px;top:50%;");
        
        _style.append(getMarginTopStyle(renderingContext, holder, 
                                        "af|dvt-gantt::task-label-tr-marginTop",
                                         DEFAULT_LABEL_ICON_MARGINTOP));
        
        // Here the label colour joins the div's positioning style after the margin-top
        // declaration.
        if (format.getLabelColor() != null)
        {
          _style.append("color:");
          _style.append(format.getLabelColor());
        }

        writer.startElement("div", component);
        writer.writeAttribute(PART_ATTR, LABEL_PART, null);
        renderStyleClass(context, renderingContext, 
                         "af|dvt-gantt::task-label");        
        
        writer.writeAttribute("style", _style.toString(), null);
        writer.writeText(label, null);
        writer.endElement("div");
      }

      // Icons get their own div with the same side rules and vertical offset as the label.
      if (icons != null && !areIconsNull(icons) && 
         (_iconAlign == 0 || _iconAlign == 1)) 
      {
        StringBuffer _style = new StringBuffer();
        _style.append("position:absolute;z-index:2;");
        
        if (_iconAlign == 1)
        {
          UIGantt _gantt = findGantt(component);
          _style.append("left:");
          if (renderingContext.isRightToLeft())
            _style.append(_gantt.getWidth() - left + 5);
          else
            _style.append(right + 5);
        }
        else if (_iconAlign == 0)
        {
          UIGantt _gantt = findGantt(component);
          _style.append("right:");
          if (renderingContext.isRightToLeft())
            _style.append(right + 5);
          else
            _style.append(_gantt.getWidth() - left + 5);
        }
        else
        {
          s_logger.warning(GanttUtils.getMessage("af_dvt_gantt.23011", 
                                                 new Object[] {iconAlign}));
          _style.append("left:0");
        }

        _style.append("px;top:50%;");
        _style.append(getMarginTopStyle(renderingContext, holder, 
                                        "af|dvt-gantt::task-label-tr-marginTop",
                                         DEFAULT_LABEL_ICON_MARGINTOP));
        writer.startElement("div", component);
        writer.writeAttribute("style", _style.toString(), null);
        for (int i = 0; i < icons.length; i++)
        {
          if (icons[i] != null)
          {
            writer.startElement("img", component);
            renderStyleClass(context, renderingContext, 
                             "af|dvt-gantt::task-icon");
            writer.writeAttribute("src", CoreRenderer.toUri(icons[i]), null);
            writer.endElement("img");
          }
        }
        writer.endElement("div");
      }
    }
  }
  
  protected String getInnerIconStyleClass()
  {
    return "af|dvt-gantt::task-inner-icon";
  }

  /**
   * Render icons and labels within the task bar.
   * @param context
   * @param renderingContext
   * @param component
   * @param writer
   * @param icons
   * @param iconAlign
   * @param labelAlign
   * @param label
   * @param format
   * @param labelClass  style class with label color from skin - fall back option,
   *                    if format does not provide specific format for labels 
   * @throws IOException
   */
  protected void renderInnerIconsAndLabels(FacesContext context, 
                                           RenderingContext renderingContext,
                                           UIComponent component, 
                                           ResponseWriter writer, 
                                           String[] icons, Integer iconAlign,
                                           Integer labelAlign, String label, 
                                           TaskbarFormat format, 
                                           String labelClass)
    throws IOException
  {
    // Delegates with a null rectangle; the full version explains how that affects the icon limits
    // in each layout.
    renderInnerIconsAndLabels(context, renderingContext, component, writer, 
                              icons, iconAlign, labelAlign, label, format, 
                              labelClass, null);
  }

  /**
   * Render icons and labels within the task bar.
   * @param context
   * @param renderingContext
   * @param component
   * @param writer
   * @param icons
   * @param iconAlign
   * @param labelAlign
   * @param label
   * @param format
   * @param labelClass  style class with label color from skin - fall back option,
   *                    if format does not provide specific format for labels 
   * @param rect        passed in for icons when they are rendered inside task
   *                    and we don't know the size of the task (width) in advance.
   *                    We don't want icons to be rendered outside of the task.
   *                    We limit number of rendered icons (based on task width)
   *                    to prevent that from happening. 
   * @throws IOException
   */
  protected void renderInnerIconsAndLabels(FacesContext context, 
                            RenderingContext renderingContext,
                            UIComponent component, ResponseWriter writer, 
                            String[] icons, Integer iconAlign, 
                            Integer labelAlign,
                            String label, TaskbarFormat format, 
                            String labelClass, Rectangle rect)
    throws IOException
  {

    // Icons are taken as 12px wide when deciding how many fit inside the bar.
    final int ICON_WIDTH = 12;
    GanttTreeTableRenderingContext _ctx = 
      GanttTreeTableRenderingContext.getInstance();
    if (_ctx == null)
      return;

    // Inside-bar alignments are 3 for left, 2 for centre and 4 for right, as the align values
    // written for them show; a missing value means centre.
    int _labelAlign = 2;
    if (labelAlign != null)
      _labelAlign = labelAlign;
    
    int _iconAlign = 2;
    if (iconAlign != null)
      _iconAlign = iconAlign;
    
    // An array holding only null entries is treated as no icons, which keeps the branch tests
    // below simple.
    if (icons != null)
    {
      boolean _empty = true;
      for (int i = 0; i < icons.length; i++)
      {
        if (icons[i] != null)
        {
          _empty = false;
          break;
        }
      }
      if (_empty)
        icons = null;
    }
    // Three layouts follow: one table when label and icons share an alignment, a fixed
    // three-column table when they differ, and plain divs when only one exists or an alignment
    // lies outside 2 to 4.
    if (label != null && icons != null && 
        _labelAlign == _iconAlign &&
        (_labelAlign == 3 || _labelAlign == 4 || 
         _labelAlign == 2)) 
    {
      // label and icons at the same position: render them in one table
      writer.startElement("table", component);
      writer.writeAttribute("cellpadding", "0", null);
      writer.writeAttribute("cellspacing", "0", null);
      writer.writeAttribute("style", "", null);

      if (_labelAlign == 4)
        writer.writeAttribute("align", "right", null);
      else if (_labelAlign == 3)
        writer.writeAttribute("align", "left", null);
      else if (_labelAlign == 2)
        writer.writeAttribute("align", "center", null);
      else
      {
        s_logger.warning(GanttUtils.getMessage("af_dvt_gantt.23011", 
                                               new Object[] {labelAlign}));
        writer.writeAttribute("align", "center", null);
      }
      
      writer.startElement("tr", component);
      writer.startElement("td", component);      
      writer.startElement("div", component);
      writer.writeAttribute(PART_ATTR, INNER_PART, null);
      
      // The format's label style class wins; the labelClass argument is only the fallback.
      if (format.getLabelStyleClass() != null)
      {
        renderStyleClass(context, renderingContext, 
                         format.getLabelStyleClass());
      }
      else if (labelClass != null)
      {
        renderStyleClass(context, renderingContext, labelClass);      
      }
      
      StringBuffer _style = new StringBuffer();
      if (format.getLabelColor() != null)
      {
        _style.append("color:");
        _style.append(format.getLabelColor());
        _style.append(";");
      }
      if (_labelAlign == 3)
      {
        // Keep a 5px gap for cutoff labels
        _style.append("padding-left:5px;");
      }

      if (_style.length() > 0) 
        writer.writeAttribute("style", _style.toString(), null);
      
      writer.writeText(label, null);
      writer.endElement("div");
      writer.endElement("td");      

      writer.startElement("td", component);
      writer.startElement("div", component);
      writer.writeAttribute("style", "width:2px;height:1px", null);
      writer.endElement("div");
      writer.endElement("td");

      writer.startElement("td", component);
      writer.startElement("div", component);
      writer.writeAttribute(PART_ATTR, INNER_PART, null);
      writer.writeAttribute("style", "position:relative;z-index:3", null);
      for (int i = 0; i < icons.length; i++) 
      {
        if (icons[i] != null) 
        {
          if (rect != null)
          {
            // An icon is drawn only if it ends, with S_WIDTH to spare, inside the bar; the index
            // counts null entries too, and the first icon that does not fit ends the loop. For a
            // 40px bar, icons 0 and 1 fit (17 and 29) and the third (41) stops it.
            if ((i + 1) * ICON_WIDTH + S_WIDTH > rect.width)
            {
              break;
            }
          }
          
          writer.startElement("img", component);

          renderStyleClass(context, renderingContext, getInnerIconStyleClass());
          
          writer.writeAttribute("src", CoreRenderer.toUri(icons[i]), null);
          writer.endElement("img");
        }
      }      
      writer.endElement("div");
      writer.endElement("td");
      writer.endElement("tr");      
      writer.endElement("table");
    }
    else if (label != null &&
             (_labelAlign == 3 || _labelAlign == 4 || _labelAlign == 2) &&
             icons != null &&
             (_iconAlign == 3 || _iconAlign == 4 || _iconAlign == 2))
    {
      // label and icons at different positions: spread them over a fixed table
      writer.startElement("table", component);
      writer.writeAttribute("cellspacing", "0", null);
      writer.writeAttribute("cellpadding", "0", null);
      writer.writeAttribute("style", "width:100%;table-layout:fixed", null);
      writer.startElement("tr", component);
      writer.startElement("td", component);
      // The first column holds whichever of label or icons is left-aligned, sized 50% when the
      // other is on the right and 30% when it is centred; with neither on the left it stays an
      // empty 30% cell.
      if (_labelAlign == 3)
      {
        if (_iconAlign == 4)
          writer.writeAttribute("style", "width:50%", null);
        else if (_iconAlign == 2)
          writer.writeAttribute("style", "width:30%", null);

        writer.startElement("div", component);
        writer.writeAttribute(PART_ATTR, INNER_PART, null);
        if (format.getLabelStyleClass() != null)
        {
          renderStyleClass(context, renderingContext, 
                           format.getLabelStyleClass());
        }
        else if (labelClass != null)
        {
          renderStyleClass(context, renderingContext, labelClass);      
        }

        StringBuffer _style = new StringBuffer("padding-left:5px;");
        if (format.getLabelColor() != null)
        {
          _style.append("color:");
          _style.append(format.getLabelColor());
          _style.append(";");
        }
        writer.writeAttribute("style", _style, null);
        writer.writeText(label, null);
        writer.endElement("div");
      }
      else if (_iconAlign == 3)
      {
        if (_labelAlign == 4)
          writer.writeAttribute("style", "width:50%; white-space:nowrap", null);
        else if (_labelAlign == 2)
          writer.writeAttribute("style", "width:30%; white-space:nowrap", null);

        writer.startElement("div", component);
        writer.writeAttribute("style", "position:relative;z-index:3", null);
        for (int i = 0; i < icons.length; i++)
        {
          if (icons[i] != null)
          {
            if (rect != null)
            {
              if ((i + 1) * ICON_WIDTH + S_WIDTH > rect.width)
              {
                break;
              }
            }

            writer.startElement("img", component);
            // Only the first array slot gets the 5px left padding, so if icons[0] is null no icon
            // receives it.
            if (i == 0)
              writer.writeAttribute("style", "padding-left:5px", null);
            renderStyleClass(context, renderingContext, getInnerIconStyleClass());
            writer.writeAttribute("src", CoreRenderer.toUri(icons[i]), null);
            writer.endElement("img");
          }
        }
        writer.endElement("div");
      }
      else
        writer.writeAttribute("style", "width:30%; white-space:nowrap", null);
      writer.endElement("td");

      // A 40% centre column appears only when the label or the icons are centred.
      if (_labelAlign == 2 || _iconAlign == 2)
      {
        writer.startElement("td", component);
        writer.writeAttribute("align", "center", null);
        writer.writeAttribute("style", "width:40%; white-space:nowrap", null);
        writer.startElement("div", component);
        if (_labelAlign == 2)
        {
          writer.startElement("div", component);
          writer.writeAttribute(PART_ATTR, INNER_PART, null);
          if (format.getLabelStyleClass() != null)
          {
            renderStyleClass(context, renderingContext, 
                             format.getLabelStyleClass());
          }
          else if (labelClass != null)
          {
            renderStyleClass(context, renderingContext, labelClass);      
          }
          if (format.getLabelColor() != null)
            writer.writeAttribute("style", "color:" + format.getLabelColor(), null);
          writer.writeText(label, null);
          writer.endElement("div");
        }
        else if (_iconAlign == 2)
        {
          writer.writeAttribute(PART_ATTR, INNER_PART, null);
          writer.writeAttribute("style", "position:relative;z-index:3", null);
          // Centred icons may use 60% of the bar: a 100px bar gives 60px and fits five icons. With
          // no rect the limit is 0 and no icon is drawn in this column.
          int _rectWidth = 0;
          if (rect != null)
            _rectWidth = (int) (rect.width * 0.6);
          for (int i = 0; i < icons.length; i++)
          {
            if (icons[i] != null)
            {
              if ((i + 1) * ICON_WIDTH > _rectWidth)
                break;
              writer.startElement("img", component);
              renderStyleClass(context, renderingContext, getInnerIconStyleClass());
              writer.writeAttribute("src", CoreRenderer.toUri(icons[i]), null);
              writer.endElement("img");
            }
          }
        }
        writer.endElement("div");
        writer.endElement("td");
      }

      writer.startElement("td", component);
      writer.writeAttribute("align", "right", null);
      // The right column is fixed at 30% unless something is right-aligned, in which case it takes
      // the remaining width.
      if (_labelAlign != 4 && _iconAlign != 4)
        writer.writeAttribute("width", "30%", null);
      if (_labelAlign == 4)
      {
        writer.startElement("div", component);
        writer.writeAttribute(PART_ATTR, INNER_PART, null);
        if (format.getLabelStyleClass() != null)
        {
          renderStyleClass(context, renderingContext, 
                           format.getLabelStyleClass());
        }
        else if (labelClass != null)
        {
          renderStyleClass(context, renderingContext, labelClass);      
        }
        if (format.getLabelColor() != null)
          writer.writeAttribute("style", "color:" + format.getLabelColor(), null);
        writer.writeText(label, null);
        writer.endElement("div");
      }
      else if (_iconAlign == 4)
      {
        writer.startElement("div", component);
        writer.writeAttribute(PART_ATTR, INNER_PART, null);
        writer.writeAttribute("style", "position:relative;z-index:3", null);
        // Right-aligned icons may use 30% of the bar: a 100px bar fits two (24 within 30, 36
        // beyond it), and with no rect none are drawn.
        int _rectWidth = 0;
        if (rect != null)
          _rectWidth = (int) (rect.width * 0.3);
        for (int i = 0; i < icons.length; i++)
        {
          if (icons[i] != null)
          {
            if ((i + 1) * ICON_WIDTH > _rectWidth)
              break;
            writer.startElement("img", component);
            renderStyleClass(context, renderingContext, getInnerIconStyleClass());
            writer.writeAttribute("src", CoreRenderer.toUri(icons[i]), null);
            writer.endElement("img");
          }
        }
        writer.endElement("div");
      }
      writer.endElement("td");
      writer.endElement("tr");
      writer.endElement("table");
    }
    else 
    {
      /*
       * Laying icons label on left/middle/right 
       * Do not use table below
       */
       if (label != null &&
          (_labelAlign == 3 || _labelAlign == 4 ||
           _labelAlign == 2))
       {
         writer.startElement("div", component);
         writer.writeAttribute(PART_ATTR, INNER_PART, null);

         if (format.getLabelStyleClass() != null)
         {
           renderStyleClass(context, renderingContext, 
                            format.getLabelStyleClass());
         }
         else if (labelClass != null)
         {
           renderStyleClass(context, renderingContext, labelClass);      
         }
         
         
         StringBuffer _style = new StringBuffer();

         if (_labelAlign == 4)
         {
           // 1px out since labels can cutoff
           _style.append("padding-right:1px;");
           writer.writeAttribute("align", "right", null);
         }
         else if (_labelAlign == 3)
         {
           // 5px out since labels can cutoff
           _style.append("padding-left:5px;");
           writer.writeAttribute("align", "left", null);
         }
         else if (_labelAlign == 2)
           writer.writeAttribute("align", "center", null);

         // The format's label colour is appended after any padding, and the style is written only
         // when something was added.
         if (format.getLabelColor() != null)
         {
           _style.append("color:");
           _style.append(format.getLabelColor());
           _style.append(";");
         }
         if (_style.length() > 0)
           writer.writeAttribute("style", _style.toString(), null);

         writer.writeText(label, null);
         writer.endElement("div");                  
       }     

      if (icons != null && (_iconAlign == 3 || 
         _iconAlign == 4 || _iconAlign == 2))
      
      {
        writer.startElement("div", component);
        writer.writeAttribute(PART_ATTR, INNER_PART, null);        
        StringBuffer _style = new StringBuffer();
        // Icons are nudged down 1px and use stacking level 3, as in the table layouts.
        _style.append("position:relative;z-index:3;top:1px;");
        if (_iconAlign == 4)
          writer.writeAttribute("align", "right", null);
        else if (_iconAlign == 3)
        {
          // Keep a 5px gap for cutoff labels          
          _style.append("padding-left:5px");
          writer.writeAttribute("align", "left", null);
        }
        else if (_iconAlign == 2)
          writer.writeAttribute("align", "center", null);
      
        writer.writeAttribute("style", _style.toString(), null);
        for (int i = 0; i < icons.length; i++)
        {
          if (icons[i] != null)
          {
            if (rect != null)
            {
              // Same fit rule as in the first table: each icon must end S_WIDTH inside the bar,
              // and the first that does not stops the loop.
              if ((i + 1) * ICON_WIDTH +  S_WIDTH > rect.width)
              {
                break;
              }
            }
          
            writer.startElement("img", component);

            renderStyleClass(context, renderingContext, getInnerIconStyleClass());            
           
            writer.writeAttribute("src", CoreRenderer.toUri(icons[i]), null);
            writer.endElement("img");
          }
        }
        writer.endElement("div");
      }  
    }
  }
  
  /*
   * Get task rectangle for rendering Anytime task,  the whole row height 
   * contains the icons and labels. 
   */
  protected Rectangle getEntireRect(FacesContext context, ELResolver resolver, 
                                    UIGantt gantt, GanttCalendar calendar, Date adjustedStartTime,
                                    Date adjustedEndTime, Object data, 
                                    Marker marker, Date entireStartTime, 
                                    Date entireEndTime,
                                    Date travelStartTime)
  {
    // The base version uses only the entire start and end; data, resolver and travelStartTime are
    // passed so that overrides can use them.
    return GanttUtils.getTaskBarRect(gantt, calendar, adjustedStartTime, adjustedEndTime, 
                                     entireStartTime, entireEndTime, marker);
  }

  /**
   * Render startup time for the task
   */
  protected void renderStartupTime(FacesContext context, 
                                   RenderingContext renderingContext, 
                                   UIComponent component, 
                                   ResponseWriter writer, UIGantt gantt, 
                                   GanttCalendar calendar,
                                   Date adjustedStartTime, 
                                   Date adjustedEndTime, 
                                   TaskbarFormat format, 
                                   Date entireStartTime, Marker marker, 
                                   Date travelStartTime) 
                                   throws IOException
  {
    // empty by default; subclasses may override
  }
  
  
  /*
   * Collect the rectangles of the splits, sort their start dates and copy
   * the rectangle of the last one into lastRect. Returns true if a split
   * lies outside the visible range or none is visible.
   */
  private boolean findLastRect(FacesContext context, List splitTasks, 
                               GanttCalendar calendar,
                               Date adjustedStartTime, Date adjustedEndTime, 
                               Marker marker, ELResolver resolver, UIGantt gantt, 
                               Rectangle lastRect, IntHolder left, 
                               IntHolder right, HashMap map, 
                               ArrayList<Date> sortedDates, 
                               int entireTaskLeft)
  {
    // _splitBeyond ends up true if any split has no drawable rectangle.
    boolean _splitBeyond = false;
    for (int i = 0; i < splitTasks.size(); i++)
    {
      Object _split = splitTasks.get(i);
      Date _startTime = GanttUtils.convertToDate(resolver.getValue(context.getELContext(),
                                                                   _split, "startTime"));
      Date _endTime = GanttUtils.convertToDate(resolver.getValue(context.getELContext(),
                                                                 _split, "endTime"));
      String _sid = (String) resolver.getValue(context.getELContext(),
                                               _split, "splitId");
      
      
    
    // Each split's rectangle within the adjusted range; a null rectangle marks the split as not
    // drawable and leaves it out of the map and the dates.
    Rectangle _rect = 
      GanttUtils.getTaskBarRect(gantt, calendar, adjustedStartTime, adjustedEndTime, 
                                _startTime, _endTime, marker);

      if (_rect == null)
      {
        _splitBeyond = true;
      }
      else
      {
        // Positions become relative to the whole task by subtracting entireTaskLeft, matching the
        // children placed inside the task's container div.
        _rect.x = _rect.x - entireTaskLeft;
        // left and right collect the smallest x and the largest right edge of the drawable splits.
        if (_rect.x < left.getVal())
          left.setVal(_rect.x);
        if (_rect.x + _rect.width > right.getVal())
          right.setVal(_rect.x + _rect.width);
        // Splits are keyed by start time, so two splits starting at the same instant share one map
        // entry, the later one replacing the earlier, while both dates stay in sortedDates.
        map.put(_startTime, new LinkInfo(_sid, _rect));
        sortedDates.add(_startTime);
      }
    }

    // Sorting goes through an array; a list of zero or one date is already in order.
    Date[] _arr = new Date[sortedDates.size()];
    sortedDates.toArray(_arr);
    if (_arr.length > 1)
    {
      Arrays.sort(_arr);
      sortedDates.clear();
      for (int i = 0; i < _arr.length; i++)
        sortedDates.add(_arr[i]);
    }

    if (_arr.length < 1)
      return true;
    
    // Copied field by field into the caller's rectangle, since reassigning the parameter would not
    // reach the caller.
    Rectangle _rect = ((LinkInfo)map.get(_arr[_arr.length - 1]))._rect;
    lastRect.x = _rect.x;
    lastRect.y = _rect.y;
    lastRect.width = _rect.width;
    lastRect.height = _rect.height;

    return _splitBeyond;
  }

  /*
   * Render Split Tasks.
   */
  protected void renderSplitTasks(FacesContext context, 
                           RenderingContext renderingContext, 
                           UIComponent component, ResponseWriter writer, 
                           TaskbarFormat format, List splitTasks, Object data, 
                           String editsAllowed)
                           throws IOException
  {
    UIGantt _gantt = findGantt(component);
    
    Taskbars _taskbars = (Taskbars)component;
    Date _adjustedStartTime = _taskbars.getAdjustedStartTime();
    Date _adjustedEndTime = _taskbars.getAdjustedEndTime();
    
    ELResolver _resolver = context.getApplication().getELResolver();
    String _id =
      (String) _resolver.getValue(context.getELContext(), data, "taskId");

    // Without a task id the split bar cannot be addressed, so a warning is logged and nothing is
    // written.
    if (_id == null) 
    {
      s_logger.warning(GanttUtils.getMessage("af_dvt_gantt.23014", (Object[])null));
      return;
    }

    Date _entireStartTime = GanttUtils.convertToDate(_resolver.getValue(context.getELContext(),
                                                         data, "startTime"));
    Date _entireEndTime = GanttUtils.convertToDate(_resolver.getValue(context.getELContext(),
                                                         data, "endTime"));

    Marker _marker = new Marker(false, true, false);
    
    GanttTreeTableRenderingContext _ctx = 
      GanttTreeTableRenderingContext.getInstance();
    if (_ctx == null)
      return;
    
    GanttCalendar _calendar = GanttUtils.getGanttCalendar(_gantt);
    // travelStartTime starts as the current time and is handed to getEntireRect and, later,
    // possibly to renderStartupTime.
    Date _travelStartTime = new Date();

    Rectangle _entireRect = 
      getEntireRect(context, _resolver, _gantt, _calendar, _adjustedStartTime,
                    _adjustedEndTime, data, _marker, _entireStartTime, 
                    _entireEndTime, _travelStartTime);

    // The container carries the task id and the whole task's start and end in epoch milliseconds;
    // every split, cap, grabber and linker below is positioned inside it, relative to its left.
    writer.startElement("div", component);
    writer.writeAttribute(TASKID_ATTR, _id, null);
    writer.writeAttribute(STARTTIME_ATTR, formatDate(_entireStartTime), null);
    writer.writeAttribute(ENDTIME_ATTR, formatDate(_entireEndTime), null);
    writer.writeAttribute(PART_ATTR, "splitbar", null);

    Rectangle _lastRect = new Rectangle();
    IntHolder _leftHolder = new IntHolder();
    IntHolder _rightHolder = new IntHolder();
    // Left starts at Integer.MAX_VALUE and right at -1, so the first drawable split replaces both.
    _leftHolder.setVal(Integer.MAX_VALUE);
    _rightHolder.setVal(-1);
    HashMap _map = new HashMap(splitTasks.size());
    ArrayList<Date> _sortedDates = new ArrayList<Date>(splitTasks.size());
    boolean _splitBeyond = findLastRect(context, splitTasks, _calendar, 
                                        _adjustedStartTime, _adjustedEndTime, 
                                        _marker, _resolver, _gantt, 
                                        _lastRect, _leftHolder, _rightHolder, 
                                        _map, _sortedDates, _entireRect.x);
  
    String styleClass = format.getStyleClass();

    // Normal tasks get the split container classes and scheduling Gantts the scheduling task
    // classes; any other style class adds no container class here.
    if ("af|dvt-gantt::normal-task".equals(styleClass))
      renderStyleClasses(context, renderingContext, GanttUtils.getTaskbarStyleClasses(
      "af|dvt-gantt::split-normal-task-container"));
    else if (_gantt instanceof UISchedulingGantt)
      renderStyleClasses(context, renderingContext, 
      GanttUtils.getTaskbarStyleClasses("af|dvt-gantt::scheduling-task"));     
    
    StringBuffer _style = new StringBuffer();

    if (renderingContext.isRightToLeft())
      _style.append("right:");
    else
      _style.append("left:");
    _style.append(_entireRect.x);

    _style.append("px;height:");

    // The container height is written only when the format has no style class, adding 2px for a
    // 1px border on each side.
    if (styleClass == null)
    {
      if (format.getBorderColor() != null)
        _style.append(format.getHeight() + 2);
      else
        _style.append(format.getHeight());
    }

    _style.append("px;width:");

    // When some split cannot be drawn, the width is derived from the last drawable split with
    // 106px added; when every split ends before the chart width, it is the whole task's width;
    // otherwise it runs to the chart's right edge.
    if (_splitBeyond)
    {
      if (_lastRect != null)
        _style.append(_lastRect.x + _lastRect.width - _entireRect.x + 106);
    }
    else if (_rightHolder.getVal() < _gantt.getWidth())
      _style.append(_entireRect.width);
    else
      _style.append(_gantt.getWidth() - _entireRect.x);

    _style.append("px;");
    writer.writeAttribute("style", _style.toString(), null);

    // The edits-allowed marker is written only while the edit feature is on; a task whose
    // editsAllowed is none gets ea=f.
    List<String> _featuresOff = Arrays.asList(
      (_gantt.getFeaturesOff() != null) ? _gantt.getFeaturesOff() : new String[0]);
    if (!_featuresOff.contains("edit"))
    {
      if (editsAllowed != null && editsAllowed.equals("none"))
        writer.writeAttribute(EDITSALLOWED_ATTR, NO_EDITSALLOWED_WRITE, null);
    }

    // With the default getEntireRect, travelStartTime is still the current time, so only a task
    // starting in the future calls renderStartupTime, which writes nothing unless overridden.
    if (_travelStartTime.before(_entireStartTime))
    {
      renderStartupTime(context, renderingContext, component, writer, _gantt, _calendar,
                        _adjustedStartTime, _adjustedEndTime, format, 
                        _entireStartTime, _marker, _travelStartTime);
    }
    
    // The loop recomputes each split's rectangle instead of reusing the map from findLastRect, and
    // skips splits that cannot be drawn.
    int _left = Integer.MAX_VALUE;
    int _right = -1;
    for (int i = 0; i < splitTasks.size(); i++)
    {
      Object _split = splitTasks.get(i);

      Date _startTime = GanttUtils.convertToDate(_resolver.getValue(context.getELContext(),
                                                                    _split, "startTime"));
      Date _endTime = GanttUtils.convertToDate(_resolver.getValue(context.getELContext(),
                                                                  _split, "endTime"));
      String _sid = (String) _resolver.getValue(context.getELContext(),
                                                _split, "splitId");

      Rectangle _rect = 
        GanttUtils.getTaskBarRect(_gantt, _calendar, _adjustedStartTime, 
                                  _adjustedEndTime, _startTime, _endTime, 
                                  _marker);

      if (_rect == null)
        continue;

      _rect.x = _rect.x - _entireRect.x;
      // _left and _right track the drawn splits so far; _right decides below whether a split body
      // is shortened for its grabber.
      if (_rect.x < _left)
        _left = _rect.x;
      if (_rect.x + _rect.width > _right)
        _right = _rect.x + _rect.width;

      // The left cap is a styled div when the format names a left style class, otherwise an
      // optional image placed at the split's x.
      String leftStyleClass = format.getLeftStyleClass();
      if (leftStyleClass != null)
      {
        writer.startElement("div", component);
        writer.writeAttribute(PART_ATTR, "left", null);
        writer.writeAttribute(SPLITID_ATTR, _sid, null);

        _style.setLength(0);
        if (renderingContext.isRightToLeft())
          _style.append("right:");
        else
          _style.append("left:");
        _style.append(_rect.x);
        _style.append("px;");
        renderStyleClasses(context, renderingContext, 
                           new String[]{leftStyleClass, 
                            "p_AFSplit", 
                            "af|dvt-gantt::task-position"});
        writer.writeAttribute("style", _style, null);
        writer.endElement("div");
      }
      else
      {
        String leftImage = format.getLeftImage();
        if (leftImage != null)
        {
          writer.startElement("img", component);
          _style.setLength(0);
          if (renderingContext.isRightToLeft())
            _style.append("right:");
          else
            _style.append("left:");
          _style.append(_rect.x);
          _style.append("px;position:absolute;z-index:3;top:2px;");
          writer.writeAttribute("style", _style.toString(), null);
          writer.writeAttribute("src", leftImage, null);
          writer.endElement("img"); 
        }
      }

      // The right cap div sits on the split's last pixel; its image variant is pinned at right:0px
      // of the container instead.
      String rightStyleClass = format.getRightStyleClass();
      if (rightStyleClass != null)
      {
        writer.startElement("div", component);
        writer.writeAttribute(PART_ATTR, "right", null);
        writer.writeAttribute(SPLITID_ATTR, _sid, null);
        
        _style.setLength(0);
        if (renderingContext.isRightToLeft())
          _style.append("right:");
        else
          _style.append("left:");
        _style.append(_rect.x + _rect.width - 1);
        _style.append("px;");
        renderStyleClasses(context, renderingContext, 
                           new String[]{rightStyleClass, 
                            "p_AFSplit", 
                            "af|dvt-gantt::task-position"});
        writer.writeAttribute("style", _style, null);
        writer.endElement("div");
      }
      else
      {
        String rightImage = format.getRightImage();
        if (rightImage != null)
        {
          writer.startElement("img", component);
          _style.setLength(0);
          if (renderingContext.isRightToLeft())
            _style.append("left:");
          else
            _style.append("right:");
          _style.append("0px;position:absolute;z-index:3;top:2px;");        
          writer.writeAttribute("style", _style.toString(), null);   
          writer.writeAttribute("src", rightImage, null);
          writer.endElement("img");
        }
      }

      // The split body carries its own split id, the task id and the split's own times in epoch
      // milliseconds; over and out name client handlers.
      writer.startElement("div", component);
      writer.writeAttribute(PART_ATTR, SPLIT_PART, null);
      writer.writeAttribute(SPLITID_ATTR, _sid, null);
      writer.writeAttribute("over", "smc", null);
      writer.writeAttribute("out", "rc", null);
      writer.writeAttribute(TASKID_ATTR, _id, null);

      writer.writeAttribute(STARTTIME_ATTR, formatDate(_startTime), null);
      writer.writeAttribute(ENDTIME_ATTR, formatDate(_endTime), null);

      _style.setLength(0);
      if (renderingContext.isRightToLeft())
        _style.append("right:");
      else
        _style.append("left:");
      _style.append(_rect.x);
      _style.append("px;width:");

      // While every split drawn so far ends inside the chart, the body leaves SIZER_WIDTH for the
      // grabber on desktop and keeps full width on touch platforms; otherwise the body runs to the
      // chart's right edge and no grabber follows.
      if (_right < _gantt.getWidth())
      {
        if (!isMobileTouchDevice(renderingContext))
          _style.append(_rect.width - SIZER_WIDTH);
        else
          // touch devices use the full width
          _style.append(_rect.width);
      }
      else
        _style.append(_gantt.getWidth() - _rect.x);

      _style.append("px;");

      if (styleClass != null)
      {
        if (_gantt instanceof UISchedulingGantt)
        {
          renderStyleClasses(context, renderingContext, 
         GanttUtils.getTaskbarStyleClasses(styleClass));     
        }
        else
        {
        renderStyleClasses(context, renderingContext, 
                           new String[]{styleClass, 
                            "p_AFSplit", 
                            "af|dvt-gantt::task-position"});
        }
      }
      else
      {
        // Without a style class the body is painted from the format: its height, an optional
        // repeating fill image, a fill colour and a 1px border.
        renderStyleClass(context, renderingContext,
                         "af|dvt-gantt::task-position");
        _style.append(" height: ");
        _style.append(format.getHeight());

        if (format.getFillImagePattern() != null)
        {
          _style.append("px; background-image: url('");
          // The image URL is built from the images directory followed by ../../ and the format's
          // pattern path.
          _style.append(CoreRenderer.toUri(FileUtils.getImagesDirectory(context)));
          _style.append("../../");
          _style.append(format.getFillImagePattern());
          _style.append("'); background-repeat: repeat-x;");
        }

        if (format.getFillColor() != null)
        {
          _style.append("px; background-color: ");
          _style.append(format.getFillColor());
          _style.append(";");
        }

        if (format.getBorderColor() != null)
        {
          _style.append(" border-style: solid; border-width: 1px; border-color: ");
          _style.append(format.getBorderColor());
        }
      }
      writer.writeAttribute("style", _style, null);
      writer.endElement("div");

      // The grabber is written only while the splits so far end inside the chart, with the same
      // ids and times as the body so a drag can be tied to this split.
      if (_right < _gantt.getWidth())
      {
        writer.startElement("div", component);
        writer.writeAttribute(PART_ATTR, GRABBER_PART, null);
        writer.writeAttribute(SPLITID_ATTR, _sid, null);
        writer.writeAttribute(TASKID_ATTR, _id, null);
        writer.writeAttribute(STARTTIME_ATTR, formatDate(_startTime), null);
        writer.writeAttribute(ENDTIME_ATTR, formatDate(_endTime), null);

        writer.writeAttribute("over", "src", null);

        _style.setLength(0);
        // border-left-style:none is set first and repeated after any border colour below, because
        // the later border-style:solid would otherwise restore the left border.
        _style.append("border-left-style:none;");

        if (renderingContext.isRightToLeft())
          _style.append("right:");
        else
          _style.append("left:");

        // Desktop grabbers are SIZER_WIDTH wide at the split's right end. On touch platforms they
        // are 28px, or half the split width when it is under 56px but at least SIZER_WIDTH: a 30px
        // split gets 15px and an 8px split gets 5px.
        if(!isMobileTouchDevice(renderingContext))
            _style.append((_rect.x + _rect.width - SIZER_WIDTH) + "px;" + "width:" + 
                    SIZER_WIDTH + "px;");
        else 
        {
          int grabberWidth = MOBILE_TOUCH_SIZER_WIDTH;
          if(_rect.width < 2*MOBILE_TOUCH_SIZER_WIDTH)
          {
              grabberWidth = _rect.width/2;
              if(grabberWidth < SIZER_WIDTH)
                  grabberWidth = SIZER_WIDTH;
          }
          _style.append((_rect.x + _rect.width - grabberWidth) + "px;" + "width:" + 
              grabberWidth + "px;");
        }
        if (styleClass != null)
        {
          if (_gantt instanceof UISchedulingGantt)
          {
            renderStyleClasses(context, renderingContext, 
           GanttUtils.getTaskbarStyleClasses(styleClass));                               
          }
          else
          {
          renderStyleClasses(context, renderingContext, 
                             new String[]{styleClass, 
                              "p_AFSplit", 
                              "af|dvt-gantt::task-position"});
          }
        }
        else
        {
          renderStyleClass(context, renderingContext,
                           "af|dvt-gantt::task-position");
          _style.append("height:");
          _style.append(format.getHeight());

          if (format.getFillImagePattern() != null)
          {
            _style.append("px;background-image:url('");
            _style.append(CoreRenderer.toUri(FileUtils.getImagesDirectory(context)));
            _style.append("../../");
            _style.append(format.getFillImagePattern());
            _style.append("');background-repeat:repeat-x;");
          }

          if (format.getFillColor() != null)
          {
            _style.append("px;background-color:");
            _style.append(format.getFillColor());
            _style.append(";");
          }

          if (format.getBorderColor() != null)
          {
            _style.append("border-style:solid;border-width:1px;border-color:");
            _style.append(format.getBorderColor());
            _style.append(";border-left-style:none;");
          }
        }

        // On touch platforms the grabber overlaps the full-width body, so its background is
        // cleared to show the body beneath.
        if(isMobileTouchDevice(renderingContext))
          _style.append("background-image:none;background-color:transparent;");
        writer.writeAttribute("style", _style.toString(), null);

        writer.endElement("div");
      }
    }

    // Linkers join consecutive splits in start order: each starts 2px after one split's right end
    // and stops ARROW_OFFSET before the next split's x, so a split ending at 80 and the next
    // starting at 120 give a linker at 82, 38px wide.
    for (int j = 0; j < _sortedDates.size() - 1; j++)
    {
      LinkInfo _link = (LinkInfo) _map.get(_sortedDates.get(j));
      LinkInfo _nextLink = (LinkInfo) _map.get(_sortedDates.get(j + 1));
      
      writer.startElement("div", component);
      writer.writeAttribute(PART_ATTR, LINKER_PART, null);
      writer.writeAttribute(SPLITFROM_ATTR, _link._splitId, null);
      writer.writeAttribute(SPLITTO_ATTR, _nextLink._splitId, null);
      writer.writeAttribute("over", "smec", null);
      writer.writeAttribute("out", "rec", null);

      String _linker = format.getLinker();
      if (_linker == null) 
        renderStyleClass(context, renderingContext, 
                         "af|dvt-gantt::default-linker");
      else
        renderStyleClass(context, renderingContext, _linker);
      
      _style.setLength(0);

      if (renderingContext.isRightToLeft())
        _style.append("right:");
      else
        _style.append("left:");
      
      int _start = _link._rect.x + _link._rect.width; 
      _style.append(_start + 2);
      _style.append("px;width:");
      _style.append(_nextLink._rect.x - _start - ARROW_OFFSET);
      _style.append("px;");
      writer.writeAttribute("style", _style.toString(), null);

      writer.endElement("div");

      // _lastRect follows the most recently linked split.
      _lastRect = _nextLink._rect;
    }
      
    // When some split cannot be drawn and exactly one was drawn, a 100px linker and an overflow
    // arrow follow that split; with several drawn splits _link stays null and neither is written.
    if (_splitBeyond)
    {
      LinkInfo _link = null;
      if (_sortedDates.size() == 1)
      {
        _link = (LinkInfo) _map.get(_sortedDates.get(0));
        _lastRect = _link._rect;
      }

      if (_link != null) 
      {
        writer.startElement("div", component);
        writer.writeAttribute(PART_ATTR, LINKER_PART, null);
        writer.writeAttribute(SPLITFROM_ATTR, _link._splitId, null);
        writer.writeAttribute("over", "smec", null);
        writer.writeAttribute("out", "rec", null);

        String _linker = format.getLinker();
        if (_linker == null)
          renderStyleClass(context, renderingContext, 
                           "af|dvt-gantt::default-linker");
        else
          renderStyleClass(context, renderingContext, _linker);
        _style.setLength(0);
        if (renderingContext.isRightToLeft())
          _style.append("right:");
        else
          _style.append("left: ");
        int _start = _lastRect.x + _lastRect.width;
        _style.append(_start + 2);
        _style.append("px; width: 100px;");
        writer.writeAttribute("style", _style.toString(), null);

        writer.endElement("div");

        writer.startElement("div", component);
        writer.writeAttribute(PART_ATTR, ARROW_PART, null);
        renderStyleClass(context, renderingContext, 
                         "af|dvt-gantt::linker-overflow"); 
        _style.setLength(0);
        if (renderingContext.isRightToLeft())
          _style.append("right:");
        else
          _style.append("left: ");
        // The overflow arrow is placed at _start+100, two pixels before the end of the 100px
        // linker that began at _start+2.
        _style.append(_start + 100);
        _style.append("px;");
        writer.writeAttribute("style", _style.toString(), null);
        writer.endElement("div");
      }
    }
    // Closes the split container opened before the splits were drawn.
    writer.endElement("div");
  }

  /*
   * Render a set of recurring tasks.
   */
  protected void renderRecurringTasks(FacesContext context, 
                             RenderingContext renderingContext, 
                             UIComponent component, ResponseWriter writer, 
                             TaskbarFormat format,
                             List recurringTasks, Object data, 
                             StringBuffer style, Rectangle rect, UIGantt gantt, 
                             Marker marker, 
                             HashMap<Date, RectangleHolder> holders, 
                             String editsAllowed) throws IOException
  {
    // Wraps every occurrence of a recurring task in one container and delegates each occurrence to
    // the subclass's renderTasks.
    UIGantt _gantt = findGantt(component);

    Taskbars _taskbars = (Taskbars)component;
    Date _adjustedStartTime = _taskbars.getAdjustedStartTime();
    Date _adjustedEndTime = _taskbars.getAdjustedEndTime();
    
    ELResolver _resolver = context.getApplication().getELResolver();
    String _id =
      (String) _resolver.getValue(context.getELContext(), data, "taskId");
   
    // As for split tasks, a task without an id is logged and skipped.
    if (_id == null){
      s_logger.warning(GanttUtils.getMessage("af_dvt_gantt.23014", (Object[])null));
      return;
    }

    Date _entireStartTime = GanttUtils.convertToDate(_resolver.getValue(context.getELContext(),
                                                         data, "startTime"));
    Date _entireEndTime = 
      GanttUtils.convertToDate(_resolver.getValue(context.getELContext(),
                                                  data, "endTime"));

    GanttTreeTableRenderingContext _ctx = 
      GanttTreeTableRenderingContext.getInstance();
    if (_ctx == null)
      return;

    Date _travelStartTime = new Date();
    GanttCalendar _calendar = GanttUtils.getGanttCalendar(_gantt);

    Rectangle _entireRect = 
      getEntireRect(context, _resolver, _gantt, _calendar, _adjustedStartTime,
                    _adjustedEndTime, data, marker, _entireStartTime, 
                    _entireEndTime, _travelStartTime);

    writer.startElement("div", component);
    writer.writeAttribute(TASKID_ATTR, _id, null);
    writer.writeAttribute(STARTTIME_ATTR, formatDate(_entireStartTime), null);
    writer.writeAttribute(ENDTIME_ATTR, formatDate(_entireEndTime), null);

    renderStyleClasses(context, renderingContext, 
                       GanttUtils.getTaskbarStyleClasses(
                       "af|dvt-gantt::recurring-task"));

    // Fresh holders for the leftmost and rightmost positions, shared by all occurrences through
    // renderTasks.
    IntHolder _leftHolder = new IntHolder();
    IntHolder _rightHolder = new IntHolder();
    _leftHolder.setVal(Integer.MAX_VALUE);
    _rightHolder.setVal(-1);

    // The caller's style buffer is reused for the container width: the whole task width plus 2px
    // unless the right holder already reaches the chart width, in which case it runs to the
    // chart's right edge.
    style.setLength(0);
    style.append("width:");
    if (_rightHolder.getVal() < _gantt.getWidth())
      style.append(_entireRect.width + 2);
    else
      style.append(_gantt.getWidth() - _entireRect.x);
    style.append("px;");
    writer.writeAttribute("style", style.toString(), null);

    List<String> _featuresOff = Arrays.asList(
                                (_gantt.getFeaturesOff() != null) ? _gantt.getFeaturesOff() : new String[0]);
    if (!_featuresOff.contains("edit"))
    {
      if (editsAllowed != null && editsAllowed.equals("none"))
        writer.writeAttribute(EDITSALLOWED_ATTR, NO_EDITSALLOWED_WRITE, null);
    }
    
    for (int i = 0; i < recurringTasks.size(); i++) 
    {
      Object _task = recurringTasks.get(i);

      // An occurrence with a subType switches to that type's format, and the switch carries over
      // to later occurrences without a subType, since format itself is reassigned.
      String _subtype = (String) 
        _resolver.getValue(context.getELContext(), _task, "subType");
      if (_subtype != null) 
        format = _gantt.getTaskbarFormatManager().getTaskbarFormat(_subtype);

      // Each occurrence goes to the subclass with its index in the list, the shared holders and
      // the Gantt's calendar.
      renderTasks(context, renderingContext, component, writer, format, _task, style, 
                  rect, _gantt, marker, data, _leftHolder, _rightHolder, 
                  i, holders, _calendar);
    }
    writer.endElement("div");
  }

  protected String getHighlighterClass()
  {
    return "af|dvt-gantt::highlighter";
  }

  protected boolean isSelected(UIComponent component)
  {
    // The component's grandparent must be the RichTreeTable, positioned on this component's row:
    // selection is decided by whether the table's current row key is among the selected keys.
    final RichTreeTable _treeTable = (RichTreeTable)
      component.getParent().getParent();
    RowKeySet _selected = _treeTable.getSelectedRowKeys();

    final Object _rowKey = _treeTable.getRowKey();
    if (_selected != null && _selected.contains(_rowKey))
      return true;
    return false;
  }

  /**
   * Render non working days.
   */
  protected void renderNonWorkingDays(FacesContext context, RenderingContext renderingContext,
                                      UIComponent component, ResponseWriter writer, int height,
                                      GanttCalendar calendar) throws IOException
  {
    GanttTreeTableRenderingContext _ctx = 
      GanttTreeTableRenderingContext.getInstance();
    if (_ctx == null)
      return;

    UIGantt _gantt = findGantt(component);
    boolean _isSelected = isSelected(component);
    
    // When an earlier row cached the shading styles, they are written again with both highlighter
    // classes; selected rows hide them with display:none.
    if (_ctx.getNonWorkingDaysStyles() != null)
    {
      List<String> _styles = _ctx.getNonWorkingDaysStyles();
      for (int i = 0; i < _styles.size(); i++)
      {
        writer.startElement("div", component);
        writer.writeAttribute(PART_ATTR, BACKGROUND_PART, null);
        String _style = _styles.get(i);
        renderStyleClasses(context, renderingContext, 
                           new String[]{getHighlighterClass(), 
                           "af|dvt-gantt::non-working-days"});
        if (_isSelected)
          _style = _style + "display:none;";
        writer.writeAttribute("style", _style, null);
        writer.endElement("div");
      }
      return;
    }
    
    // The render window is clipped to the adjusted range exactly as for the current-date marker.
    Taskbars _taskbars = (Taskbars)component;
    final Date _adjustedStartTime = _taskbars.getAdjustedStartTime();
    final Date _adjustedEndTime = _taskbars.getAdjustedEndTime();
    
    final Date _renderStartTime = GanttUtils.getRenderStartTime(_gantt);
    final Date _renderEndTime = GanttUtils.getRenderEndTime(_gantt);
    
    Date _renderStartDate = _renderStartTime;
    Date _renderEndDate = _renderEndTime;
    if (_renderStartDate == null || 
        _renderStartDate.before(_adjustedStartTime))
      _renderStartDate = _adjustedStartTime;
    
    if (_renderEndDate == null || 
        _renderEndDate.after(_adjustedEndTime))
      _renderEndDate = _adjustedEndTime;

    String _nonwColor = _gantt.getNonWorkingDaysColor();
    int[] nw_weekd = _gantt.getNonWorkingDaysOfWeek();
    java.util.Date[] nw_days = _gantt.getNonWorkingDays();

    // Nothing is shaded unless the Gantt defines non-working weekdays or specific non-working
    // dates.
    if(nw_weekd == null && nw_days == null)
      return;

    // Styles are collected for caching only when height equals the standard row height.
    ArrayList<String> _styles = null;
    if (height == getRowHeight(renderingContext))
      _styles = new ArrayList<String>(50);
    StringBuffer _style = new StringBuffer();

    if (nw_weekd != null)
    {
      for (int i = 0; i < nw_weekd.length; i++)
      {
        // Weekday numbers follow java.util.Calendar, SUNDAY 1 to SATURDAY 7; any other number is
        // logged and skipped.
        if(nw_weekd[i] < Calendar.SUNDAY || nw_weekd[i] > Calendar.SATURDAY)
        {
            s_logger.warning(GanttUtils.getMessage("af_dvt_gantt.23010", 
                                                   new Object[]{new Integer(nw_weekd[i])}));
            continue;
        }
        // Starting from the first matching weekday the calendar finds from the render start, the
        // loop steps with getNextDate until the render end; each block spans from that date to
        // getNextDate(date, 8, true).
        for(Date nonwd = calendar.getNextDayOfWeek(_renderStartDate, nw_weekd[i]); 
            nonwd.before(_renderEndDate); 
            nonwd = calendar.getNextDate(nonwd, 7, true))
        {
          Date end_nonwd = calendar.getNextDate(nonwd, 8, true);
          final int x1 = GanttUtils.getDatePosition(nonwd, _adjustedStartTime, 
                                                    _adjustedEndTime, _gantt.getWidth());
          final int x2 = GanttUtils.getDatePosition(end_nonwd, _adjustedStartTime, 
                                                    _adjustedEndTime, _gantt.getWidth());
          writer.startElement("div", component);
          
          _style.setLength(0);
          if (renderingContext.isRightToLeft())
            _style.append("right:");
          else
            _style.append("left:");

          _style.append(x1);
          _style.append("px;width:");
          _style.append(x2 - x1);
          _style.append("px;");

          if (_nonwColor != null)
          {
            _style.append("background:");
            _style.append(_nonwColor);
            _style.append(";");
          }
          renderStyleClasses(context, renderingContext, 
                             new String[]{getHighlighterClass(), 
                                          "af|dvt-gantt::non-working-days"});
          // The cached copy is taken before display:none is added, so a later unselected row
          // reuses it visible.
          if (_styles != null)
            _styles.add(_style.toString());
          if (_isSelected)
            _style.append("display:none;");
          writer.writeAttribute("style", _style.toString(), null);
          writer.writeAttribute(PART_ATTR, BACKGROUND_PART, null);
          writer.endElement("div");
        }
      }
    }

    if (nw_days != null)
    {
      for (int i = 0; i < nw_days.length; i++)
      { 
        Date nonwd = nw_days[i];
        // Specific dates outside the render window are skipped; these blocks carry only the
        // highlighter class and always write the Gantt's non-working colour.
        if (nonwd.before(_renderStartDate) || nonwd.after(_renderEndDate))
          continue;
        
        Date end_nonwd = calendar.getNextDate(nonwd, 8, true);
        final int x1 = GanttUtils.getDatePosition(nonwd, _adjustedStartTime, 
                                                  _adjustedEndTime, _gantt.getWidth());
        final int x2 = GanttUtils.getDatePosition(end_nonwd, _adjustedStartTime, 
                                                  _adjustedEndTime, _gantt.getWidth());
        writer.startElement("div", component);
        renderStyleClass(context, renderingContext, getHighlighterClass());
        
        _style.setLength(0);
        if (renderingContext.isRightToLeft())
          _style.append("right:");
        else
          _style.append("left:");
        _style.append(x1);
        _style.append("px;width:");
        _style.append(x2 - x1);
        _style.append("px;background:");
        _style.append(_nonwColor);
        _style.append(";");

        if (_styles != null)
          _styles.add(_style.toString());
        if (_isSelected)
          _style.append("display:none;");
        writer.writeAttribute("style", _style.toString(), null);
        writer.writeAttribute(PART_ATTR, BACKGROUND_PART, null);
        writer.endElement("div");
      }
    }
    
    // The cache is stored after both loops, so it holds weekday and specific-date blocks together.
    if (_styles != null)
      _ctx.setNonWorkingDaysStyles(_styles);
  }

  protected void renderHighlightedTimePeriod(FacesContext context, RenderingContext renderingContext,
                                             UIComponent component, ResponseWriter writer,
                                             int height) throws IOException
  {
    GanttTreeTableRenderingContext _ctx = 
      GanttTreeTableRenderingContext.getInstance();
    if (_ctx == null)
      return;

    boolean _isSelected = isSelected(component);
    
    UIGantt _gantt = findGantt(component);

    // A highlight style cached by an earlier row is written again, hidden for selected rows.
    if (_ctx.getHighlightStyle() != null)
    {
      String _style = _ctx.getHighlightStyle();
      writer.startElement("div", component);
      renderStyleClasses(context, renderingContext, 
                         new String[]{getHighlighterClass(), 
                                      "af|dvt-gantt::highlight-days"});
      if (_isSelected)
        _style = _style + "display:none;";
      writer.writeAttribute("style", _style, null);
      writer.writeAttribute(PART_ATTR, BACKGROUND_PART, null);
      writer.endElement("div");
      return;
    }

    Taskbars _taskbars = (Taskbars)component;
    final Date _adjustedStartTime = _taskbars.getAdjustedStartTime();
    final Date _adjustedEndTime = _taskbars.getAdjustedEndTime();
    
    final Date _renderStartTime = GanttUtils.getRenderStartTime(_gantt);
    final Date _renderEndTime = GanttUtils.getRenderEndTime(_gantt);
    
    Date _renderStartDate = _renderStartTime;
    Date _renderEndDate = _renderEndTime;
    if (_renderStartDate == null || 
        _renderStartDate.before(_adjustedStartTime))
      _renderStartDate = _adjustedStartTime;
    
    if (_renderEndDate == null || 
        _renderEndDate.after(_adjustedEndTime))
      _renderEndDate = _adjustedEndTime;

    java.util.Date _startTime = _gantt.getHighlightStartTime();
    java.util.Date _endTime = _gantt.getHighlightEndTime();
    String _color = _gantt.getHighlightColor();

    // No highlight is drawn without both times or when the period lies wholly outside the render
    // window.
    if (_startTime == null || _endTime == null ||
        _endTime.before(_renderStartDate) || _startTime.after(_renderEndDate))
      return;

    final int x1 = GanttUtils.getDatePosition(_startTime, _adjustedStartTime, 
                                              _adjustedEndTime, _gantt.getWidth());
    final int x2 = GanttUtils.getDatePosition(_endTime, _adjustedStartTime, 
                                              _adjustedEndTime, _gantt.getWidth());

    writer.startElement("div", component);
    renderStyleClasses(context, renderingContext, 
                       new String[]{getHighlighterClass(), 
                                    "af|dvt-gantt::highlight-days"});
    
    StringBuffer _style = new StringBuffer();
    if (renderingContext.isRightToLeft())
      _style.append("right:");
    else
      _style.append("left:");
    _style.append(x1);
    _style.append("px;width:");
    _style.append(x2 - x1);
    _style.append("px;");
    if (_gantt.getHighlightColor() != null)
    {
      _style.append("background:");
      _style.append(_color);
      _style.append(";");
    }

    // Rows taller than the standard height get one extra pixel per standard row: height 44 with
    // row height 22 becomes 46.
    int rowHeight = getRowHeight(renderingContext);
    if (height > rowHeight)
    {
      height = height + height/rowHeight;
      _style.append("height:");
      _style.append(height);
      _style.append("px;");
    }
    // Only standard-height rows store the style for reuse; a taller row's height was already
    // raised above, so it never matches.
    if (height == rowHeight)
      _ctx.setHighlightStyle(_style.toString());
    if (_isSelected)
      _style.append("display:none;");
    writer.writeAttribute("style", _style.toString(), null);
    writer.writeAttribute(PART_ATTR, BACKGROUND_PART, null);
    writer.endElement("div");
  }
  
  protected void renderBackgroundBars(FacesContext context, RenderingContext renderingContext,
                                      UIComponent component, ResponseWriter writer,
                                      ELResolver _resolver, UIGantt gantt,
                                      Date adjustedStartTime,
                                      Date adjustedEndTime,
                                      List _backgroundBars) throws IOException
  {
    // The render window is clipped to the adjusted range as in the other background renderers.
    final Date _renderStartTime = GanttUtils.getRenderStartTime(gantt);
    final Date _renderEndTime = GanttUtils.getRenderEndTime(gantt);
    
    Date _renderStartDate = _renderStartTime;
    Date _renderEndDate = _renderEndTime;
    if (_renderStartDate == null || 
        _renderStartDate.before(adjustedStartTime))
      _renderStartDate = adjustedStartTime;
    
    if (_renderEndDate == null || 
        _renderEndDate.after(adjustedEndTime))
      _renderEndDate = adjustedEndTime;

    for (int i = 0; i < _backgroundBars.size(); i++)
    {
      Object _backgroundBar = _backgroundBars.get(i);
      java.util.Date _startTime =
        GanttUtils.convertToDate(_resolver.getValue(context.getELContext(), _backgroundBar, 
                                                    "startTime"));
      java.util.Date _endTime = 
        GanttUtils.convertToDate(_resolver.getValue(context.getELContext(), _backgroundBar, 
                                                    "endTime"));
     
      // Both times must be non-null; bars ending before they start, or lying wholly outside the
      // window, are skipped.
      if (_endTime.before(_startTime) || _endTime.before(_renderStartDate) || 
          _startTime.after(_renderEndDate))
        continue;

      final int x1 = GanttUtils.getDatePosition(_startTime, adjustedStartTime, 
                                                adjustedEndTime, gantt.getWidth());
      final int x2 = GanttUtils.getDatePosition(_endTime, adjustedStartTime, 
                                                adjustedEndTime, gantt.getWidth());

      writer.startElement("div", component);
      writer.writeAttribute(PART_ATTR, BACKGROUND_PART, null);
      
      StringBuffer _style = new StringBuffer();
      _style.setLength(0);
      
      BackgroundBarFormat format = null;
      
      // The bar's type picks a BackgroundBarFormat; an unknown or missing type falls back to the
      // default background-bar class with no fill styles.
      String _type =
        (String) _resolver.getValue(context.getELContext(), _backgroundBar, 
                                    "type");
      if (_type != null)
        format = gantt.getTaskbarFormatManager().getBackgroundBarFormat(_type);

      if (format != null) 
      {
        String styleClass = format.getStyleClass();
        if (styleClass != null)
          renderStyleClass(context, renderingContext, styleClass);
        else
          renderStyleClass(context, renderingContext, 
                           "af|dvt-gantt::background-bar");

        String fillImagePattern = format.getFillImagePattern();
        if (fillImagePattern != null) 
        {
          _style.append("background-image:url('");
          _style.append(CoreRenderer.toUri(FileUtils.getImagesDirectory(context)));
          _style.append("../../");
          _style.append(fillImagePattern);
          _style.append("');background-repeat:repeat-x;");
        }

        String fillColor = format.getFillColor();
        if (fillColor != null) 
        {
          _style.append("background-color:");
          _style.append(fillColor);
          _style.append(";");
        }
      }
      else
      {
        renderStyleClass(context, renderingContext, 
                         "af|dvt-gantt::background-bar");
      }

      // The position is appended after any fill styles the format contributed.
      if (renderingContext.isRightToLeft())
        _style.append("right:");
      else
        _style.append("left:");
      _style.append(x1);
      _style.append("px;width:");
      _style.append(x2 - x1);
      _style.append("px;");
      writer.writeAttribute("style", _style.toString(), null);
      writer.endElement("div");
    }    
  }
  
  protected String getJsFunction(FacesContext context,
                                 String clientId, String function) {
    // Builds a guarded client call: the function text is appended after getPeer(), so it must
    // carry its own arguments; "refresh()" gives a call to refresh() on the peer, made only when
    // the component is found.
    return "if (AdfPage.PAGE.findComponent('" + clientId + "') != null) "+
      "AdfPage.PAGE.findComponent('" + clientId + "').getPeer()." + function;
  }

  protected String getStyleClass(String styleClass)
  {
    return GanttUtils.getStyleClass(styleClass);
  }

  protected boolean isDesignTime(UIGantt gantt, RenderingContext context)
  {
    // Design mode set on the Gantt wins; otherwise the rendering context decides.
    if ("design".equals(gantt.getMode()))
      return true;
    return context.isDesignTime();
  }
  
  protected Object getELProperty(ELResolver resolver, ELContext context, 
                          Object data, String key)
  {
    // Optional properties come back null when the resolver reports them missing with
    // PropertyNotFoundException; any other exception still propagates.
    try
    {
      return resolver.getValue(context, data, key);
    }
    catch (PropertyNotFoundException pne)
    {
      return null;
    }
  }  
  
  /**
   * Escape string.
   */
  static String escape(String text)
  {
     if (text == null)
       return null;
    // Escapes HTML-special characters and commas. A null text stays null. Characters above 0xff
    // become decimal references: '€' (0x20ac) becomes "&#8364;", while 'é' (0xe9) is kept as is. A
    // character outside the Basic Multilingual Plane comes out as two references, one per
    // surrogate.
    StringBuffer sb = new StringBuffer(text.length());

    for (int i = 0; i < text.length(); ++i) {
      final char c = text.charAt(i);
      switch (c)
      {
        case '<':
          sb.append("&lt;");
          break;
        case '>':
          sb.append("&gt;");
          break;
        case '&':
          sb.append("&amp;");
          break;
        // Both quote characters are escaped, so the output fits inside attribute values delimited
        // by either.
        case '\'':
          sb.append("&#39;");
          break;
        case '\"':
          sb.append("&quot;");
          break;
        // Escape commas as well
        case ',':
          sb.append("&#44;");
          break;
        default:
          if( c > 0xff )
          {
            sb.append("&#");
            sb.append((int)c);
            sb.append(";");
          }
          else
          {
            sb.append(c);
          }
      }
    }
    return sb.toString();
  }

  private void refreshChart(FacesContext context, UIGantt gantt)
  {
    // Expand-all and collapse-all events never queue a refresh here.
    if (GanttUtils.isExpandCollapseAllEvent(context, gantt)) 
      return;

    GanttTreeTableRenderingContext _ctx = 
      GanttTreeTableRenderingContext.getInstance();
    // Once the script has been added for a row disclosure, every later call for this context
    // returns here.
    if (_ctx.isRefreshScriptSet())
      return;

    // The script is always stored in the context, but it is added to the response only for row
    // disclosure events.
    _ctx.setRefreshScript("AdfDhtmlBaseGanttPeer.refreshChart('" + 
                          gantt.getClientId(context) + "');");

    if (GanttUtils.isRowDisclosureEvent(context, gantt))
    {
      ExtendedRenderKitService _service = 
       Service.getRenderKitService(context, 
       ExtendedRenderKitService.class);          
     _service.addScript(context, _ctx.getRefreshScript()); 
     _ctx.setRefreshScriptSet(true);
    }

  }

  protected String formatDate(Date date)
  {
    // Dates travel to the client as epoch milliseconds, so a Date one second after the epoch gives
    // "1000"; null stays null.
    if (date == null)
      return null;
    
    return String.valueOf(date.getTime());
  }
 
  protected boolean isLabelInside(String label, Integer labelAlign)
  {
    // Alignments 1 to 4 count as inside, while 0, any other value, a null alignment or a null
    // label do not.
    if (label != null && labelAlign != null &&
        (labelAlign.intValue() == 2 || 
         labelAlign.intValue() == 3 ||
         labelAlign.intValue() == 4 || 
         labelAlign.intValue() == 1))
      return true;
    
    return false; 
  }
  
  protected boolean isMobileTouchDevice(RenderingContext renderingContext)
  {
      // Only the iphone and android platform names count as touch devices; they get wider grabbers
      // and full-width split bodies in renderSplitTasks.
      String platform = renderingContext.getAgent().getPlatformName();
      return "iphone".equals(platform) || "android".equals(platform);  
  }
  
  /**
   * Layout record for one bar: the y of rect gives the bar's stack index for getMarginTopOffset
   * and getDependencyMid, and the size of intersects is the number of bars stacked with it.
   */
  protected class RectangleHolder
  {
    Rectangle rect; 
    Rectangle taskRect; 
    Date startTime;
    Date endTime;
    /**
     * Only its size is read in this class; getMarginTopOffset requires it to be non-null.
     */
    List<String> intersects;
    
    RectangleHolder(Rectangle rect, Rectangle taskRect, Date startTime, 
                    Date endTime, List<String> intersects)
    {
      this.rect = rect;
      this.taskRect = taskRect;
      this.startTime = startTime;
      this.endTime = endTime;
      this.intersects = intersects;
    }    
  }
}
