/*
 * Writes the HTML for one resource row of a scheduling Gantt chart: a positioned div holding
 * taskbars, travel (startup) segments, grabbers, daily bars, working-time bands and other
 * background layers. encodeAll reads the row's resource through EL and lets getTaskbarRects place
 * each task as a rectangle and stack overlapping ones. It sizes the row from the lowest stack,
 * then hands those rectangles to renderTaskbars and renderTasks, which write the markup. A task's
 * startupTime, in minutes, pulls its drawn start earlier, and that shift recurs in every layout
 * and drawing step. Per-render state lives in GanttTreeTableRenderingContext (cached top offset,
 * selection flag) and in the request map (selection script flag).
 */
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.el.ELResolver;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.convert.Converter;

import oracle.adf.view.faces.bi.component.gantt.GanttCalendar;
import oracle.adf.view.faces.bi.component.gantt.TaskbarFormat;
import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.faces.bi.component.gantt.UISchedulingGantt;
import oracle.adf.view.faces.bi.model.ResourceIndex;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import oracle.adf.view.rich.render.ClientComponent;
import oracle.adfinternal.view.faces.bi.util.FileUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.model.ModelUtils;
import org.apache.myfaces.trinidad.model.RowKeyIndex;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.TreeModel;
import org.apache.myfaces.trinidad.render.CoreRenderer;
import org.apache.myfaces.trinidad.render.ExtendedRenderKitService;
import org.apache.myfaces.trinidad.util.ComponentUtils;
import org.apache.myfaces.trinidad.util.Service;

/**
 * This renderer draws and manages an array of taskbars for scheduling gantt charts.
 */

public class SchedulingTaskbarsRenderer extends TaskbarsRenderer
{
  /**
   * Registers the renderer for the SchedulingTaskbars component type with the base taskbars
   * renderer.
   */
  public SchedulingTaskbarsRenderer()
  {
    super(SchedulingTaskbars.TYPE);
  }

  /**
   * Returns SKIP_ALWAYS for every row, so no client component is requested for this renderer;
   * accordingly getClientConstructor names no constructor.
   */
  protected ClientComponent.Type getClientComponentType(
    FacesContext context,
    UIComponent component,
    FacesBean bean)
  {
    return ClientComponent.Type.SKIP_ALWAYS;
  }

  protected String getClientConstructor()
  {
    return null;
  }

  /**
   * Skin selector this renderer supplies for icons drawn inside a scheduling bar.
   */
  protected String getInnerIconStyleClass()
  {
    return "af|dvt-gantt::scheduling-task-inner-icon";
  }

  /**
   * Places each task of one resource as a rectangle and stacks overlapping ones. For each task it
   * reads taskId, start and end: fixed sample times in design time, otherwise EL values with
   * startupTime minutes taken off the start. It skips tasks wholly outside the gantt's render
   * window. It then either files the task in dayBuckets (daily-bar mode) or computes two
   * rectangles: rect from the startup-adjusted start and taskRect from the real start. The
   * returned map is keyed by taskId. Tasks that are bucketed, skipped or left without a rectangle
   * get no entry, and renderTaskbars draws nothing for them.
   */
  private HashMap<String, RectangleHolder> getTaskbarRects(
    FacesContext context,
    RenderingContext renderingContext,
    UIGantt gantt,
    String resourceId,
    List tasks,
    Date adjustedStartTime,
    Date adjustedEndTime,
    GanttCalendar calendar,
    HashMap<Date, ArrayList> dayBuckets)
  {
    // _rects holds the result; _arr keeps only the rectangles placed so far, by id, so each new
    // rectangle can be tested against those placed before it.
    HashMap<String, RectangleHolder> _rects = new HashMap<String, RectangleHolder>(tasks.size());
    Map<String, Rectangle> _arr = new HashMap<String, Rectangle>();

    ELResolver _resolver = context.getApplication().getELResolver();
    Marker _marker = new Marker(false, true, false);
    // _taskIds records ids already seen, so a second task with the same id is logged and collected
    // in _dupTasks instead of being laid out; contains on a list makes this check linear per task.
    ArrayList _dupTasks = new ArrayList(tasks.size());
    ArrayList _taskIds = new ArrayList(tasks.size());

    for (int i=0; i<tasks.size(); i++)
    {
      Object _data = tasks.get(i);
      String _id = (String)_resolver.getValue(context.getELContext(), _data, "taskId");
      // A task with no id cannot be keyed in the result map, so it is only logged and left out of
      // the layout.
      if (_id == null)
      {
        s_logger.warning(GanttUtils.getMessage("af_dvt_gantt.23014", null));
      }
      else if ((_id != null) && _taskIds.contains(_id))
      {
        s_logger.warning(GanttUtils.getMessage("af_dvt_gantt.23017",
                                               new String[] { resourceId, _id }));
        _dupTasks.add(_data);
      }
      else
      {
        if (_id != null)
          _taskIds.add(_id);

        Date _startTime = null;
        Date _endTime = null;
        Date _taskStartTime = null;

        // In design time there is no real model, so start and end come from getStartTime and
        // getEndTime for the sample ids, and no startup shift is applied.
        if (isDesignTime(gantt, RenderingContext.getCurrentInstance()))
        {
          _startTime = getStartTime(gantt, _id);
          _endTime = getEndTime(gantt, _id);
          _taskStartTime = _startTime;
        }
        else
        {
          _startTime = GanttUtils.convertToDate(_resolver.getValue(context.getELContext(), _data,
                                                                   "startTime"));
          _endTime = GanttUtils.convertToDate(_resolver.getValue(context.getELContext(), _data,
                                                                 "endTime"));
          _taskStartTime = _startTime;
          // startupTime is a number of minutes before the task start; a positive value moves
          // _startTime earlier while _taskStartTime keeps the real start. Example: start 10:00
          // with startupTime 45 gives _startTime 09:15. Null, zero or negative values leave the
          // start unchanged.
          Integer _startupTime = GanttUtils.convertToInteger(getELProperty(_resolver,
                                                                           context.getELContext(),
                                                                           _data, "startupTime"));
          // The calendar uses the gantt's time zone and locale, so the minute shift follows that
          // zone's rules.
          Calendar _cal = Calendar.getInstance(gantt.getTimeZone(), gantt.getLocale());

          if (_startTime != null && _startupTime != null && _startupTime > 0)
          {
            _cal.setTime(_startTime);
            _cal.add(Calendar.MINUTE, 0 - _startupTime.intValue());
            _startTime = _cal.getTime();
          }
        }

        Date _renderStart = GanttUtils.getRenderStartTime(gantt);
        Date _renderEnd = GanttUtils.getRenderEndTime(gantt);

        // A task is skipped when it lies entirely before the render start or entirely after the
        // render end; a task crossing either edge is kept. The test uses the startup-adjusted
        // start, so a travel segment reaching into the window keeps the task. When a render window
        // is set, both times are dereferenced here, so each task needs a start and an end.
        if (_renderStart != null &&
            _renderEnd != null &&
            ((_startTime.before(_renderStart) && _endTime.before(_renderStart)) ||
             (_endTime.after(_renderEnd) && _startTime.after(_renderEnd))))
          continue;

        // In daily-bar mode the task is only collected into dayBuckets, under the date
        // calendar.adjustDate gives for its adjusted start, and the bucket list is created on
        // first use of each key. No rectangle is made, so renderTaskbars skips the task and
        // renderDailyBar draws one merged bar per bucket.
        if (((UISchedulingGantt)gantt).isShowTasksAsDailyBar() &&
            dayBuckets != null)
        {
          Date _dayStart = calendar.adjustDate(_startTime, 8, false);
          ArrayList _list = dayBuckets.get(_dayStart);
          if (_list == null)
          {
            _list = new ArrayList();
            dayBuckets.put(_dayStart, _list);
          }

          _list.add(_data);
        }
        else
        {
          // Two rectangles are kept: _rect spans the startup-adjusted start to the end and drives
          // stacking and the outer bar, while _taskRect spans the real start to the end. The gap
          // between their x values is the travel offset renderTasks uses.
          Rectangle _rect = GanttUtils.getTaskBarRect(gantt, calendar, adjustedStartTime,
                                                      adjustedEndTime, _startTime, _endTime, _marker);
          Rectangle _taskRect = GanttUtils.getTaskBarRect(gantt, calendar, adjustedStartTime,
                                                          adjustedEndTime, _taskStartTime, _endTime, _marker);

          if (_rect != null)
          {
            // Stacking: the new rectangle starts at y 0 with the row height and is compared with
            // each placed rectangle at that rectangle's y. On the first overlap it joins that
            // rectangle's intersects list and drops one row per member. Example with row height
            // 20: A spans x 0-100 and gets y 0 and list [A]; B spans 50-150, overlaps A, takes
            // list [A] and y 1*20 = 20, and the list becomes [A,B]; a third bar over A then gets y
            // 40.
            _rect.y = 0;
            _rect.height = getRowHeight(renderingContext);
            List<String> intersects = new ArrayList<String>();

            // HashMap iteration order is unspecified, so when the new rectangle overlaps bars of
            // different groups, it joins whichever overlapping bar the iteration reaches first.
            for (String id : _arr.keySet())
            {
              Rectangle _r = _arr.get(id);
              _rect.y = _r.y;

              if (_rect.intersects(_r))
              {
                // The intersects list is shared by reference among all members of a group, so
                // adding this id also grows the list seen through every earlier holder;
                // renderTasks uses its size to decide on a top margin.
                intersects = _rects.get(id).intersects;
                _rect.y = intersects.size() * _r.height;
                break;
              }
              else
                _rect.y = 0;
            }

            // When no overlap was found, intersects is a fresh list holding only this id, so the
            // bar sits at y 0 as a group of one.
            intersects.add(_id);
            RectangleHolder _holder = new RectangleHolder(_rect, _taskRect, _taskStartTime,
                                                          _endTime, intersects);
            // Both maps are keyed by taskId; the holder also keeps the real start and the end, and
            // renderTaskbars later keys its single-entry map by that real start.
            _rects.put(_id, _holder);
            _arr.put(_id, _rect);
          }
          else
          {
            // Without a rectangle the task is only logged with its id and gets no holder, so it is
            // not drawn.
            s_logger.warning(GanttUtils.getMessage("af_dvt_gantt.23008", new String[] { _id }));
          }
        }
      }
    }

    // Remove the duplicate tasks.
    for (Object _task : _dupTasks)
      tasks.remove(_task);

    // Because tasks is the list read from the resource, the removal above changes it in place;
    // encodeAll then walks the same shortened list when it renders taskbars.
    return _rects;

  }

  /**
   * Same placement and stacking as getTaskbarRects, applied to the recurrences of one task. Here
   * entries are identified by recurringTaskId, and the startup shift comes from the parent task's
   * startupTime argument, not from each recurrence. There is no design-time path and no duplicate
   * check. The result is keyed by each recurrence's real start time so renderTasks can find a
   * holder from the recurrence's startTime. Two recurrences with the same start share one key, and
   * the later one replaces the earlier in the map.
   */
  private HashMap<Date, RectangleHolder> getTaskbarRectsRecurring(
    FacesContext context,
    RenderingContext renderingContext,
    UIGantt gantt,
    List recurringTasks,
    Integer startupTime,
    Date adjustedStartTime,
    Date adjustedEndTime,
    GanttCalendar calendar,
    HashMap<Date, ArrayList> dayBuckets)
  {
    HashMap<Date, RectangleHolder> _rects = new HashMap<Date, RectangleHolder>(recurringTasks.size());
    Map<String, Rectangle> _arr = new HashMap<String, Rectangle>();

    ELResolver _resolver = context.getApplication().getELResolver();
    Marker _marker = new Marker(false, true, false);

    for (int i=0; i<recurringTasks.size(); i++)
    {
      Object _data = recurringTasks.get(i);
      String _rid = (String)_resolver.getValue(context.getELContext(), _data, "recurringTaskId");

      // A recurrence without recurringTaskId is logged with the same message key as a task without
      // an id and left out.
      if (_rid == null)
      {
        s_logger.warning(GanttUtils.getMessage("af_dvt_gantt.23014", null));
      }
      else
      {
        Date _startTime = GanttUtils.convertToDate(_resolver.getValue(context.getELContext(), _data,
                                                                      "startTime"));
        Date _endTime = GanttUtils.convertToDate(_resolver.getValue(context.getELContext(), _data,
                                                                    "endTime"));
        Date _taskStartTime = _startTime;
        Calendar _cal = Calendar.getInstance(gantt.getTimeZone(), gantt.getLocale());

        // Example: startupTime 30 and a recurrence starting 14:00 give an adjusted start of 13:30
        // for layout, while _taskStartTime stays 14:00.
        if ((_startTime != null) && (startupTime != null) && (startupTime > 0))
        {
          _cal.setTime(_startTime);
          _cal.add(Calendar.MINUTE, 0 - startupTime.intValue());
          _startTime = _cal.getTime();
        }

        Date _renderStart = GanttUtils.getRenderStartTime(gantt);
        Date _renderEnd = GanttUtils.getRenderEndTime(gantt);

        // Recurrences wholly outside the render window are skipped, by the same rule as plain
        // tasks.
        if (_renderStart != null &&
            _renderEnd != null &&
            ((_startTime.before(_renderStart) && _endTime.before(_renderStart)) ||
             (_endTime.after(_renderEnd) && _startTime.after(_renderEnd))))
          continue;

        // As in getTaskbarRects, daily-bar mode only buckets the recurrence and makes no holder
        // for it.
        if (((UISchedulingGantt)gantt).isShowTasksAsDailyBar() &&
            dayBuckets != null)
        {
          Date _dayStart = calendar.adjustDate(_startTime, 8, false);
          ArrayList _list = dayBuckets.get(_dayStart);
          if (_list == null)
          {
            _list = new ArrayList();
            dayBuckets.put(_dayStart, _list);
          }

          _list.add(_data);
        }
        else
        {
          Rectangle _rect = GanttUtils.getTaskBarRect(gantt, calendar, adjustedStartTime,
                                                      adjustedEndTime, _startTime, _endTime, _marker);
          Rectangle _taskRect = GanttUtils.getTaskBarRect(gantt, calendar, adjustedStartTime,
                                                          adjustedEndTime, _taskStartTime, _endTime, _marker);

          if (_rect != null)
          {
            _rect.y = 0;
            _rect.height = getRowHeight(renderingContext);
            List<String> intersects = new ArrayList<String>();

            // The overlap test against earlier recurrences works as in getTaskbarRects, with _arr
            // keyed by recurringTaskId.
            for (String id : _arr.keySet())
            {
              Rectangle _r = _arr.get(id);
              _rect.y = _r.y;

              if (_rect.intersects(_r))
              {
                intersects = _rects.get(id).intersects;
                _rect.y = intersects.size() * _r.height;
                break;
              }
              else
                _rect.y = 0;
            }

            intersects.add(_rid);
            RectangleHolder _holder = new RectangleHolder(_rect, _taskRect, _taskStartTime, _endTime,
                                                          intersects);
            // Keyed by the unadjusted start so renderTasks, which looks holders up by the
            // recurrence's startTime value, finds this entry; _arr still uses the id for overlap
            // tests.
            _rects.put(_taskStartTime, _holder);
            _arr.put(_rid, _rect);
          }
          else
          {
            s_logger.warning(GanttUtils.getMessage("af_dvt_gantt.23008", new String[] { _rid }));
          }
        }
      }
    }

    return _rects;
  }

  /**
   * Looks for the RichTreeTable two levels above the component, then three levels above, and
   * returns null when neither ancestor is one. The parent and grandparent must exist, since both
   * are dereferenced.
   */
  private RichTreeTable findTreeTable(UIComponent component)
  {
    UIComponent _comp = component.getParent().getParent();
    if (_comp instanceof RichTreeTable)
      return (RichTreeTable)_comp;

    if (_comp.getParent() instanceof RichTreeTable)
      return (RichTreeTable)_comp.getParent();

    return null;
  }

  /**
   * Renders one resource row. Layout runs first so the row height includes stacked bars.
   * Dependency-line info is populated before any between-lines are drawn. Taskbars are written
   * before the background layers in the same div. The selection script is added only after
   * handleSetSelectedTaskRowKeys has filled the component's selected tasks.
   */
  protected void encodeAll(
    FacesContext context,
    RenderingContext renderingContext,
    UIComponent component,
    ClientComponent clientComponent,
    FacesBean facesBean) throws IOException
  {
    RichTreeTable _treeTable = findTreeTable(component);
    UIGantt _gantt = findGantt(_treeTable);
    SchedulingTaskbars _taskbars = (SchedulingTaskbars )component;
    Date _adjustedStartTime = _taskbars.getAdjustedStartTime();
    Date _adjustedEndTime = _taskbars.getAdjustedEndTime();
    Object _data = null;
    // The row data comes from the tree table's current row; with a ResourceIndex model the
    // resource is taken from the index instead, and that object is what every EL lookup below
    // reads.
    Object _rowData = _treeTable.getRowData();
    Object _model = _treeTable.getValue();

    if (_model instanceof ResourceIndex)
      _data = ((ResourceIndex)_model).getResource();
    else
      _data = _rowData;

    ELResolver _resolver = context.getApplication().getELResolver();
    String _resourceId = (String)_resolver.getValue(context.getELContext(), _data, "resourceId");
    List _tasks = (List)getELProperty(_resolver, context.getELContext(), _data, "tasks");
    String _workingStartTime = null;
    String _workingEndTime = null;
    int[] _workingDaysOfTheWeek = null;
    String _resourceName = null;

    // Working times, working days and the resource name are read only outside design time. In
    // design time they stay null, so no data-wst/data-wet, no resource name and no working-time
    // bands are written.
    if (!isDesignTime(_gantt, renderingContext))
    {
      _workingStartTime = (String)getELProperty(_resolver, context.getELContext(), _data,
                                               "workingStartTime");
      _workingEndTime = (String)getELProperty(_resolver, context.getELContext(), _data,
                                             "workingEndTime");
      _workingDaysOfTheWeek = (int[])getELProperty(_resolver, context.getELContext(), _data,
                                                   "workingDaysOfTheWeek");
      _resourceName = (String)getELProperty(_resolver, context.getELContext(), _data,
                                             "resourceName");
    }

    // Dependency lines are hidden only when dependencyLinesVisible is exactly "none"; any other
    // value, null included, shows them and calls populateDependencyLineInfo before any line is
    // rendered.
    boolean _depLinesHidden = "none".equals(((UISchedulingGantt)_gantt).getDependencyLinesVisible());

    if (!_depLinesHidden)
      populateDependencyLineInfo(context, _resolver, _gantt);

    ArrayList<String> _taskIds = null;
    GanttCalendar _calendar = GanttUtils.getGanttCalendar(_gantt);
    ResponseWriter _writer = context.getResponseWriter();
    HashMap<Date, ArrayList> _dayBuckets = null;

    // The bucket map exists only in daily-bar mode with a task list; getTaskbarRects fills it and
    // renderDailyBar draws from it.
    if (((UISchedulingGantt)_gantt).isShowTasksAsDailyBar() &&
        _tasks != null)
      _dayBuckets = new HashMap<Date, ArrayList>(_tasks.size());

    HashMap<String, RectangleHolder> _rects = null;
    // Row height starts at the skin row height and grows to the bottom of the lowest stacked
    // rectangle. Example: row height 20 and a third stacked bar at y 40 with height 20 give 60.
    int _height = getRowHeight(renderingContext);

    if ((_tasks != null))
    {
      _rects = getTaskbarRects(context, renderingContext, _gantt, _resourceId, _tasks,
                               _adjustedStartTime, _adjustedEndTime, _calendar, _dayBuckets);
      Iterator _iter = _rects.keySet().iterator();

      while (_iter.hasNext())
      {
        RectangleHolder _last = _rects.get(_iter.next());
        _height = Math.max(_height, _last.rect.y + _last.rect.height);
      }
    }

    // A spacer-only row writes a blank image instead of bars, with an explicit height only when
    // stacking made the row taller than the default. It then returns, so no taskbars, backgrounds
    // or selection script are written for it.
    if (_taskbars.isSpacerOnly())
    {
      _writer.startElement("img", component);
      renderId(context, component);
      _writer.writeAttribute("src",
                             CoreRenderer.toUri(FileUtils.getImagesDirectory(FacesContext.getCurrentInstance()) +
                                                "gantt/blank.png"),
                             null);
      renderStyleClass(context, renderingContext, "af|dvt-gantt::spaceholder");
      if (_height > getRowHeight(renderingContext))
      {
        StringBuffer _style = new StringBuffer();
        _style.append("height:").append(_height).append("px;");
        _writer.writeAttribute("style", _style.toString(), null);
      }
      _writer.endElement("img");
      return;
    }

    String _clientId = _gantt.getClientId(context);
    _writer.startElement("div", component);
    renderId(context, component);

    // Working start and end are exposed as data attributes only as a pair.
    if (_workingStartTime != null &&
        _workingEndTime != null)
    {
      _writer.writeAttribute("data-wst", _workingStartTime, null);
      _writer.writeAttribute("data-wet", _workingEndTime, null);
    }

    _writer.writeAttribute("down", "sd", null);

    // Desktop browsers get a mouse-wheel handler bound to the gantt's client id; touch devices get
    // none.
    if (!GanttUtils.isMobileTouchDevice())
      _writer.writeAttribute("onmousewheel", "hmw(event, '" + _clientId + "')", null);

    _writer.writeAttribute(RESOURCEID_ATTR, _resourceId, null);

    // The resource name goes through the gantt's resourceName converter when one exists, otherwise
    // it is written as is.
    if (_resourceName != null)
    {
      Converter resourceNameConverter = GanttUtils.getAttributeConverter(_gantt, "resourceName");
      if (resourceNameConverter != null)
      {
        _writer.writeAttribute(RESOURCENAME_ATTR,
                               resourceNameConverter.getAsString(context, _gantt, _resourceName),
                               null);
      }
      else
        _writer.writeAttribute(RESOURCENAME_ATTR, _resourceName, null);
    }

    // Without horizontal grid lines the row gets one extra pixel; _height is passed to every later
    // layer, so all of them use the larger value.
    if (!((UISchedulingGantt)_gantt).isHorizontalGridVisible())
      ++_height;

    StringBuffer _style = new StringBuffer();
    _style.append("position:relative;height:").append(_height).append("px;width:").append(_gantt.getWidth()).append("px;");

    // The background color ends the style string without a semicolon, so anything appended after
    // it would merge into that declaration.
    if (!_taskbars.isSpacerOnly() &&
        _gantt.getBackgroundColor() != null)
      _style.append("background:").append(_gantt.getBackgroundColor());

    _writer.writeAttribute("style", _style.toString(), null);

    Marker _marker = new Marker(false, true, false);

    // A row with no tasks still gets its dependency between-lines when lines are shown; rows with
    // tasks draw them in the block below, written before their taskbars.
    if (!_depLinesHidden &&
        (_tasks == null || _tasks.size() == 0))
      renderBetweenLines(_resourceId, context, renderingContext, _writer, _style, component,
                         _resolver, _calendar, _marker, _height);

    if ((_tasks != null) && (_tasks.size() > 0))
    {
      _taskIds = new ArrayList(_tasks.size());

      for (int i=0; i<_tasks.size(); i++)
      {
        Object _task = _tasks.get(i);
        String _id = (String)_resolver.getValue(context.getELContext(), _task, "taskId");
        _taskIds.add(_id);
      }

      if (!_depLinesHidden)
        renderBetweenLines(_resourceId, context, renderingContext, _writer, _style, component,
                           _resolver, _calendar, _marker, _height);

      // renderTaskbars draws every task that received a holder; in daily-bar mode no holders exist
      // and renderDailyBar draws the buckets instead.
      renderTaskbars(context, renderingContext, component, _writer, _gantt, _calendar, _tasks, _rects,
                     _depLinesHidden);

      if (((UISchedulingGantt)_gantt).isShowTasksAsDailyBar())
        renderDailyBar(context, renderingContext, component, _writer, _gantt, _dayBuckets,
                       _calendar, _adjustedStartTime, _adjustedEndTime);
    }

    // Background layers follow the bars inside the same div: working-time bands, non-working days,
    // the highlighted period, bars from the resource's backgroundBars property and the
    // current-date line, each sized by the row height.
    renderWorkingTime(context, renderingContext, component, _writer, _gantt, _workingStartTime,
                      _workingEndTime, _workingDaysOfTheWeek, _adjustedStartTime, _adjustedEndTime,
                      _calendar, _height);
    renderNonWorkingDays(context, renderingContext, component, _writer, _height, _calendar);
    renderHighlightedTimePeriod(context, renderingContext, component, _writer, _height);

    List _backgroundBars = (List)getELProperty(_resolver, context.getELContext(), _data,
                                               "backgroundBars");
    if (_backgroundBars != null)
      renderBackgroundBars(context, renderingContext, component, _writer, _resolver, _gantt,
                           _adjustedStartTime, _adjustedEndTime, _backgroundBars);

    if (_gantt.isShowCurrentDate())
      renderCurrentDate(context, renderingContext, component, _writer, _height);

    _writer.endElement("div");

    // Selection is resolved at most once per rendering context, then read back from the component.
    handleSetSelectedTaskRowKeys(context, _gantt, _taskbars);

    List _selectedTasks = _taskbars.getSelectedTasks();

    // The selection script is added once per request, guarded by SELECT_SCRIPT_SET in the request
    // map, even though this method runs for every row. Each selected task becomes a quoted pair of
    // client row key and task id, escaped by escapeScriptString. Example: two selections give
    // ['k1','t1','k2','t2'] as one flat array.
    if (_selectedTasks != null &&
        _selectedTasks.size() > 0 &&
        context.getExternalContext().getRequestMap().get(SELECT_SCRIPT_SET) == null)
    {
      StringBuffer _arr = new StringBuffer();
      for (int i=0; i<_selectedTasks.size(); i++)
      {
        if (i > 0)
          _arr.append(",");

        Map _map = (Map)_selectedTasks.get(i);
        _arr.append("'").append(escapeScriptString(_map.get("rowKey"))).append("','").
          append(escapeScriptString(_map.get("taskId"))).append("'");
      }

      ExtendedRenderKitService _service = Service.getRenderKitService(context, ExtendedRenderKitService.class);
      String _script = "AdfDhtmlBaseSchedulingGanttPeer.setSelectedTasks('" +
                       _gantt.getClientId(context) + "',[" + _arr.toString() + "]);";
      _service.addScript(context, _script);
      context.getExternalContext().getRequestMap().put(SELECT_SCRIPT_SET, Boolean.TRUE);
    }
  }

  /**
   * Draws one vertical dependency line across the full row height at the x offset from info,
   * measured from the right edge in right-to-left layouts. The style buffer is shared with the
   * caller, so it is cleared first and holds this line's style afterwards.
   */
  protected void renderBetweenLine(
    FacesContext context,
    RenderingContext renderingContext,
    UIComponent component,
    ResponseWriter writer,
    StringBuffer style,
    DepLineInfo info,
    int height) throws IOException
  {
    int _y = info.getPos();

    writer.startElement("div", component);
    writer.writeAttribute("part", "vl", null);
    renderStyleClass(context, renderingContext, "af|dvt-gantt::dependency-vertical");
    style.setLength(0);

    if (renderingContext.isRightToLeft())
      style.append("right:");
    else
      style.append("left:");

    style.append(_y).append("px;top:0px;bottom:0px;");

    writer.writeAttribute("style", style.toString(), null);
    writer.endElement("div");
  }

  /**
   * Draws each task that getTaskbarRects gave a holder, by one of three paths: split tasks when
   * more than one split exists, recurrences with their own rectangles from
   * getTaskbarRectsRecurring, or a single bar through renderTasks. Dependencies and the outer
   * icons and labels are then drawn from the main holder. If a task type has no TaskbarFormat the
   * method logs and returns, so tasks after it in the list are not drawn.
   */
  private void renderTaskbars(
    FacesContext context,
    RenderingContext renderingContext,
    UIComponent component,
    ResponseWriter writer,
    UIGantt gantt,
    GanttCalendar calendar,
    List tasks,
    HashMap<String, RectangleHolder> rects,
    boolean _depLinesHidden) throws IOException
  {
    SchedulingTaskbars _taskbars = (SchedulingTaskbars )component;
    Date _adjustedStartTime = _taskbars.getAdjustedStartTime();
    Date _adjustedEndTime = _taskbars.getAdjustedEndTime();
    ELResolver _resolver = context.getApplication().getELResolver();
    Marker _marker = new Marker(false, true, false);
    StringBuffer _style = new StringBuffer();

    for (int i=0; i<tasks.size(); i++)
    {
      Object _data = tasks.get(i);
      String _id = (String)_resolver.getValue(context.getELContext(), _data, "taskId");

      // Tasks without an id were already logged during layout; they are logged again here and
      // skipped.
      if (_id == null)
      {
        s_logger.warning(GanttUtils.getMessage("af_dvt_gantt.23014", null));
      }
      else
      {
        RectangleHolder _holder = rects.get(_id);

        // No holder means the task was outside the render window, bucketed for a daily bar, or had
        // no rectangle, so nothing is drawn for it.
        if (_holder != null)
        {
          HashMap<Date, RectangleHolder> holders = null;
          String _type = (String)_resolver.getValue(context.getELContext(), _data, "taskType");
          String _label = (String)getELProperty(_resolver, context.getELContext(), _data, "label");
          List _splitTasks = (List)getELProperty(_resolver, context.getELContext(), _data,
                                                "splitTasks");
          List _recurringTasks = (List)getELProperty(_resolver, context.getELContext(), _data,
                                                     "recurringTasks");
          String _icon1 = (String)getELProperty(_resolver, context.getELContext(), _data, "icon1");
          String _icon2 = (String)getELProperty(_resolver, context.getELContext(), _data, "icon2");
          String _icon3 = (String)getELProperty(_resolver, context.getELContext(), _data, "icon3");
          Integer _labelAlign = GanttUtils.convertToInteger(getELProperty(_resolver, context.getELContext(),
                                                                          _data, "labelAlign"));
          Integer _iconAlign = GanttUtils.convertToInteger(getELProperty(_resolver, context.getELContext(),
                                                                         _data, "iconAlign"));
          List _dependencies = (List)getELProperty(_resolver, context.getELContext(), _data, "dependencies");
          String _editsAllowed = (String)getELProperty(_resolver, context.getELContext(), _data, "editsAllowed");

          // Per-task alignments win only when they are zero or more; otherwise the gantt's
          // labelPlacement and iconPlacement decide.
          _labelAlign = getLabelAlign(gantt, _labelAlign);
          _iconAlign = getIconAlign(gantt, _iconAlign);

          // _right is the outer rectangle's right edge, spanning from the startup-adjusted start
          // to the end; _left may be replaced below by the x reported through _leftHolder.
          int _left = _holder.rect.x;
          int _right = _holder.rect.x+_holder.rect.width;

          TaskbarFormat _format = gantt.getTaskbarFormatManager().getTaskbarFormat(_type);

          if (_format == null)
          {
            s_logger.warning(GanttUtils.getMessage("af_dvt_gantt.23009", new String[] { _type, _id }));
            return;
          }

          IntHolder _leftHolder = new IntHolder();
          IntHolder _rightHolder = new IntHolder();

          // Split rendering needs at least two splits; a single split falls through to the
          // recurring or plain path. Spacer-only rows skip both split and recurring rendering and
          // take the plain path.
          if ((_splitTasks != null) && (_splitTasks.size() > 1) &&
              !_taskbars.isSpacerOnly())
            renderSplitTasks(context, renderingContext, component, writer, _format, _splitTasks,
                             _data, _editsAllowed);
          else if ((_recurringTasks != null) && (_recurringTasks.size() > 0) &&
                   !_taskbars.isSpacerOnly())
          {
            HashMap<Date, ArrayList> _dayBuckets = null;

            if (((UISchedulingGantt)gantt).isShowTasksAsDailyBar())
              _dayBuckets = new HashMap<Date, ArrayList>(tasks.size());

            // Recurrence rectangles are laid out here, on demand, with the parent task's
            // startupTime applied to every recurrence.
            holders = getTaskbarRectsRecurring(context, renderingContext, gantt, _recurringTasks,
                                               GanttUtils.convertToInteger(_resolver.getValue(context.getELContext(), _data,
                                                                                              "startupTime")),
                                               _adjustedStartTime, _adjustedEndTime,
                                               calendar, _dayBuckets);
            renderRecurringTasks(context, renderingContext, component, writer, _format,
                                 _recurringTasks, _data, _style, null, gantt, _marker,
                                 holders, _editsAllowed);
          }
          else
          {
            // The plain path wraps the task's holder in a one-entry map keyed by its real start,
            // which matches the startTime renderTasks reads from the task to find it.
            holders = new HashMap<Date, RectangleHolder>();
            holders.put(_holder.startTime, _holder);

            Integer _startupTime = GanttUtils.convertToInteger(_resolver.getValue(context.getELContext(), _data, "startupTime"));
            Calendar _cal = Calendar.getInstance(gantt.getTimeZone(), gantt.getLocale());
            Date _startTime = _holder.startTime;

            if (_startTime != null && _startupTime != null && _startupTime > 0)
            {
              _cal.setTime(_startTime);
              _cal.add(Calendar.MINUTE, 0 - _startupTime.intValue());
              _startTime = _cal.getTime();
            }

            renderTasks(context, renderingContext, component, writer, _format, _data, _style, null,
                        gantt, _marker, _data, _leftHolder, _rightHolder, -1, holders, calendar);
          }

          // Dependencies are drawn from the main holder's rectangle and times, whichever path drew
          // the bar.
          if (!_depLinesHidden &&
              (_dependencies != null))
            renderDependencies(context, renderingContext, component, writer, gantt, _resolver,
                               _dependencies, _id, _holder.rect, _holder.startTime,
                               _holder.endTime, calendar, _holder);

          // _left takes the value reported by the bar rendering when it differs, and serves as the
          // left edge for outer icons and labels.
          if (_leftHolder.getVal() != _left)
            _left = _leftHolder.getVal();

          renderIconsAndLabels(context, renderingContext, component, writer, _label,
                               new String[] { _icon1, _icon2, _icon3 }, _labelAlign, _iconAlign,
                               _left, _right, _holder, _format);
        }
      }
    }
  }

  /**
   * Searches the fetched block of rows for a task with the given id and returns its data, or null.
   * The range comes from moving the model to the context's first index: at depth 0 it runs from
   * that index over the fetch size, capped by the row count when known; deeper, it runs from 0 to
   * the row count read there. With a first index of -1 the range is empty and null is returned.
   * taskId is compared with equals, so it must not be null.
   */
  protected Object findSiblingByTaskId(
    FacesContext context,
    UIGantt gantt,
    ELResolver resolver,
    String taskId)
  {
    GanttTreeTableRenderingContext _ctx = GanttTreeTableRenderingContext.getInstance();
    TreeModel _model =  ModelUtils.toTreeModel(gantt.getValue());
    int _start = 0;
    int _end = -1;

    if (_ctx.getFirstIndex() != -1)
    {
      int _old = _model.getRowIndex();

      try
      {
        _model.setRowIndex(_ctx.getFirstIndex());

        if (_model.getDepth() == 0)
        {
          _start = _ctx.getFirstIndex();
          _end = _ctx.getFirstIndex() + _ctx.getFetchSize();
          if (_model.getRowCount() != -1)
            _end = Math.min(_model.getRowCount(), _end);
        }
        else
        {
          _end = _model.getRowCount();
        }
      }
      finally
      {
        // Restoring the row index in finally keeps the model on the row being rendered even if
        // reading the range throws.
        _model.setRowIndex(_old);
      }
    }

    for (int i=_start; i<_end; i++)
    {
      if (_model.isRowAvailable(i))
      {
        Object _data = _model.getRowData(i);
        if (_data != null)
        {
          if (_model instanceof ResourceIndex)
            _data = ((ResourceIndex)_model).getResource(_data);

          List _tasks = (List)getELProperty(resolver, context.getELContext(), _data, "tasks");

          if (_tasks != null)
          {
            for (int j=0; j<_tasks.size(); j++)
            {
              Object _task = _tasks.get(j);
              // Task ids are turned into strings with resolveString before comparing, so
              // non-string ids still match their text.
              String _id = ComponentUtils.resolveString(resolver.getValue(context.getELContext(), _task, "taskId"));

              if (taskId.equals(_id))
                return _task;
            }
          }
        }
      }
    }

    return null;
  }

  /**
   * Walks every row of the context's RowKeyIndex, reads each row's resource from the "data" entry
   * of its row map, and returns the first task whose id matches, or null. It returns null without
   * searching when there is no rendering context or no row key index. Both current row keys are
   * saved first and restored in finally, since setRowIndex moves the index while scanning.
   */
  protected Object findDataByTaskId(
    FacesContext context,
    UIGantt gantt,
    ELResolver resolver,
    String taskId)
  {
    GanttTreeTableRenderingContext _ctx = GanttTreeTableRenderingContext.getInstance();

    if (_ctx == null)
      return null;

    TreeModel _model =  ModelUtils.toTreeModel(gantt.getValue());
    Object _oldRowKey = _model.getRowKey();
    RowKeyIndex _rowKeyIndex = _ctx.getRowKeyIndex();

    if (_rowKeyIndex == null)
      return null;

    Object _key = _rowKeyIndex.getRowKey();

    try
    {
      int _size = _rowKeyIndex.getRowCount();

      for (int i=0; i<_size; i++)
      {
        _rowKeyIndex.setRowIndex(i);
        Object _data = ((AbstractMap)_rowKeyIndex.getRowData()).get("data");

        if (_model instanceof ResourceIndex)
          _data = ((ResourceIndex)_model).getResource(_data);

        List _tasks = (List)getELProperty(resolver, context.getELContext(), _data, "tasks");

        if (_tasks != null)
        {
          for (int j=0; j<_tasks.size(); j++)
          {
            Object _task = _tasks.get(j);
            String _id = ComponentUtils.resolveString(resolver.getValue(context.getELContext(), _task, "taskId"));

            if (taskId.equals(_id))
              return _task;
          }
        }
      }
    }
    finally
    {
      _rowKeyIndex.setRowKey(_key);
      _model.setRowKey(_oldRowKey);
    }

    return null;
  }

  /**
   * Returns the resource's task list for a row object, mapped through the ResourceIndex when the
   * gantt's model is one, or null when no tree-table rendering context exists.
   */
  protected List findTasks(FacesContext context, UIGantt gantt, ELResolver resolver, Object data)
  {
    GanttTreeTableRenderingContext _ctx = GanttTreeTableRenderingContext.getInstance();

    if (_ctx == null)
      return null;

    TreeModel _model = ModelUtils.toTreeModel(gantt.getValue());
    Object _data = data;

    if (_model instanceof ResourceIndex)
      _data = ((ResourceIndex)_model).getResource(_data);

    List _tasks = (List)getELProperty(resolver, context.getELContext(), _data, "tasks");

    return _tasks;
  }

  /**
   * Draws one bar per dayBuckets entry, covering every task in it, with the "default" taskbar
   * format. For each bucket the span is seeded with the bucket date plus one day as start and the
   * bucket date as end, then widened to the earliest startup-adjusted start and latest end.
   * Example: bucket date D with tasks 09:00-11:00 (startupTime 30) and 13:00-17:00 gives D 08:30
   * to D 17:00.
   */
  private void renderDailyBar(
    FacesContext context,
    RenderingContext renderingContext,
    UIComponent component,
    ResponseWriter writer,
    UIGantt gantt,
    HashMap<Date, ArrayList> dayBuckets,
    GanttCalendar calendar,
    Date adjustedStartTime,
    Date adjustedEndTime) throws IOException
  {
    ELResolver _resolver = context.getApplication().getELResolver();
    Marker _marker = new Marker(false, true, false);
    StringBuffer _style = new StringBuffer();
    // One Calendar serves both the one-day offset and the startup shifts; each use sets its time
    // first.
    Calendar _cal = Calendar.getInstance(gantt.getTimeZone(), gantt.getLocale());

    Iterator _iterator = dayBuckets.keySet().iterator();

    while (_iterator.hasNext())
    {
      Date _date = (Date)_iterator.next();
      _cal.setTime(_date);
      _cal.add(Calendar.DAY_OF_YEAR, 1);
      Date _startDate = _cal.getTime();
      Date _endDate = _date;

      ArrayList _list = dayBuckets.get(_date);
      for (int i=0; i<_list.size(); i++)
      {
        Object _data = _list.get(i);
        Date _startTime = GanttUtils.convertToDate(_resolver.getValue(context.getELContext(), _data,
                                                                  "startTime"));
        Date _endTime = GanttUtils.convertToDate(_resolver.getValue(context.getELContext(), _data,
                                                                "endTime"));
        Integer _startupTime = GanttUtils.convertToInteger(_resolver.getValue(context.getELContext(), _data,
                                                                          "startupTime"));

        // Bucketed tasks are expected to carry both times, since both are compared directly here.
        if ((_startupTime != null) && (_startupTime > 0))
        {
          _cal.setTime(_startTime);
          _cal.add(Calendar.MINUTE, 0 - _startupTime.intValue());
          _startTime = _cal.getTime();
        }

        if (_startTime.before(_startDate))
          _startDate = _startTime;

        if (_endTime.after(_endDate))
          _endDate = _endTime;
      }

      Rectangle _rect = GanttUtils.getTaskBarRect(gantt, calendar, adjustedStartTime, adjustedEndTime,
                                       _startDate, _endDate, _marker);

      // A bucket outside the chart yields no rectangle and ends the method, so buckets later in
      // the map's iteration order are not drawn either.
      if (_rect == null)
        return;

      // Daily bars always use the "default" format, whatever the task types in the bucket; without
      // it the method logs and returns.
      TaskbarFormat _format = gantt.getTaskbarFormatManager().getTaskbarFormat("default");

      if (_format == null)
      {
        s_logger.warning(GanttUtils.getMessage("af_dvt_gantt.23009", new String[] { "default", "N/A" }));
        return;
      }

      writer.startElement("div", component);

      _style.setLength(0);
      _style.append("position:absolute;border-right-style:none;z-index:1;");

      if (renderingContext.isRightToLeft())
        _style.append("right:");
      else
        _style.append("left:");

      // Width leaves 5 pixels plus one on desktop and one pixel on touch devices. Example: a
      // 100-pixel rectangle gives width 94 on desktop and 99 on touch.
      _style.append(_rect.x).append("px;").append("top:").append(getTop()).append("px;").
        append("width:");

      if (!isMobileTouchDevice(renderingContext))
        _style.append(_rect.width-5-1).append("px;");
      else
        _style.append(_rect.width-1).append("px;");

      // A format style class replaces inline fill and border styling; otherwise a fill image
      // pattern takes priority over the fill color, and a border color adds a one-pixel solid
      // border without a right side.
      String styleClass = _format.getStyleClass();

      if (styleClass != null)
        renderStyleClasses(context, renderingContext, GanttUtils.getTaskbarStyleClasses(styleClass));
      else
      {
        if (_format.getFillImagePattern() != null)
        {
          _style.append("background-image:url('").append(CoreRenderer.toUri(FileUtils.getImagesDirectory(context))).
            append("../../").append(_format.getFillImagePattern()).append("');").
            append("background-repeat:repeat-x;");
        }
        else
          _style.append("background:").append(_format.getFillColor()).append(";");

        if (_format.getBorderColor() != null)
        {
          _style.append("border-style:solid;border-width:1px;border-color:").
            append(_format.getBorderColor()).append(";").
            append("border-right-style:none;");
        }
      }

      writer.writeAttribute("style", _style.toString(), null);
      writer.endElement("div");
    }
  }

  /**
   * Returns the rectangle from travel start to the entire end and reports the travel start through
   * travelStartTime, whose value is overwritten in place. The startup minutes are unboxed
   * directly, so the task needs a startupTime value. Example: entire start 10:00 and startupTime
   * 20 set travelStartTime to 09:40.
   */
  protected Rectangle getEntireRect(
    FacesContext context,
    ELResolver resolver,
    UIGantt gantt,
    GanttCalendar calendar,
    Date adjustedStartTime,
    Date adjustedEndTime,
    Object data,
    Marker marker,
    Date entireStartTime,
    Date entireEndTime,
    Date travelStartTime)
  {
    Integer _startupTime = GanttUtils.convertToInteger(resolver.getValue(context.getELContext(), data,
                                                      "startupTime"));
    Calendar _cal = Calendar.getInstance(gantt.getTimeZone(), gantt.getLocale());
    _cal.setTime(entireStartTime);
    _cal.add(Calendar.MINUTE, 0 - _startupTime);
    travelStartTime.setTime(_cal.getTimeInMillis());

    return GanttUtils.getTaskBarRect(gantt, calendar, adjustedStartTime, adjustedEndTime,
                                     travelStartTime, entireEndTime, marker);
  }

  /**
   * Writes the travel segment for a startup period as its own div, sized from travel start to the
   * entire start. Offset and width are written only when that rectangle exists. A startup style
   * class replaces inline styling; otherwise a border in the format's color, or black when it has
   * none, is drawn without a right side.
   */
  protected void renderStartupTime(
    FacesContext context,
    RenderingContext renderingContext,
    UIComponent component,
    ResponseWriter writer,
    UIGantt gantt,
    GanttCalendar calendar,
    Date adjustedStartTime,
    Date adjustedEndTime,
    TaskbarFormat format,
    Date entireStartTime,
    Marker marker,
    Date travelStartTime) throws IOException
  {
    Rectangle _startupRect = GanttUtils.getTaskBarRect(gantt, calendar, adjustedStartTime, adjustedEndTime,
                                                       travelStartTime, entireStartTime, marker);
    writer.startElement("div", component);
    writer.writeAttribute("part", "travel", null);
    writer.writeAttribute("over", "smc", null);
    writer.writeAttribute("out", "rc", null);
    writer.writeAttribute("down", "srcot", null);
    StringBuffer _style = new StringBuffer();

    if (_startupRect != null)
    {
      if (renderingContext.isRightToLeft())
        _style.append("right:0");
      else
        _style.append("left:0");

      // The offset "0" is completed by the "px;" appended here, giving for example
      // left:0px;width:30px;.
      _style.append("px;width:").append(_startupRect.width).append("px;");
    }

    String startupStyleClass = format.getStartupStyleClass();

    if (startupStyleClass != null)
      renderStyleClasses(context, renderingContext, GanttUtils.getTaskbarStyleClasses(startupStyleClass));
    else
    {
      if (format.getBorderColor() != null)
      {
        _style.append("position:absolute;z-index:1;border-right-style:none;top:0px;height:").
          append(format.getHeight()).append("px;").
          append("border-style:solid;border-width:1px;border-color:").
          append(format.getBorderColor()).append(";").
          append("border-right-style:none;");
      }
      else
      {
        _style.append("height:").append(format.getHeight()).
         append("px;").append("border-style:solid;border-width:1px;border-color:#000000;").
          append("border-right-style:none;");
      }
    }

    writer.writeAttribute("style", _style.toString(), null);
    writer.endElement("div");
  }

  /**
   * Writes the full markup for one bar: an outer div with ids and times, optional left and right
   * end decorations, an optional travel segment for the startup period, the main bar with inner
   * icons and label, and a resize grabber when the bar ends inside the chart. The holder is found
   * in holders by the task data's startTime, matching the keys used for plain tasks and
   * recurrences, so holders needs an entry for that start.
   */
  protected void renderTasks(
    FacesContext context,
    RenderingContext renderingContext,
    UIComponent component,
    ResponseWriter writer,
    TaskbarFormat format,
    Object data,
    StringBuffer _style,
    Rectangle rect,
    UIGantt gantt,
    Marker marker,
    Object taskData,
    IntHolder left,
    IntHolder right,
    int index,
    HashMap<Date, RectangleHolder> holders,
    GanttCalendar calendar) throws IOException
  {
    ELResolver _resolver = context.getApplication().getELResolver();
    Integer _startupTime = GanttUtils.convertToInteger(_resolver.getValue(context.getELContext(),
                                                                          taskData, "startupTime"));
    Calendar _cal = Calendar.getInstance(gantt.getTimeZone(), gantt.getLocale());
    SchedulingTaskbars _taskbars = (SchedulingTaskbars )component;
    Date _adjustedStartTime = _taskbars.getAdjustedStartTime();
    Date _adjustedEndTime = _taskbars.getAdjustedEndTime();
    String _id = (String)_resolver.getValue(context.getELContext(), taskData, "taskId");
    Integer _iconAlign = GanttUtils.convertToInteger(getELProperty(_resolver, context.getELContext(), taskData, "iconAlign"));
    String _icon1 = (String)getELProperty(_resolver, context.getELContext(), taskData, "icon1");
    String _icon2 = (String)getELProperty(_resolver, context.getELContext(), taskData, "icon2");
    String _icon3 = (String)getELProperty(_resolver, context.getELContext(), taskData, "icon3");
    String _label = (String)getELProperty(_resolver, context.getELContext(), taskData, "label");
    Integer _labelAlign = GanttUtils.convertToInteger(getELProperty(_resolver, context.getELContext(), taskData, "labelAlign"));
    List _recurringTasks = (List)getELProperty(_resolver, context.getELContext(), taskData, "recurringTasks");
    String _editsAllowed = (String)getELProperty(_resolver, context.getELContext(), taskData, "editsAllowed");

    _labelAlign = getLabelAlign(gantt, _labelAlign);
    _iconAlign = getIconAlign(gantt, _iconAlign);

    Date _startTime = null;
    Date _endTime = null;
    RectangleHolder _holder = null;

    // The holder is looked up by the data's unshifted startTime, the same value the layout methods
    // used as key.
    if (holders != null)
    {
      _startTime = GanttUtils.convertToDate(_resolver.getValue(context.getELContext(), data, "startTime"));
      _holder = holders.get(_startTime);

      if (_startTime != null &&
          _startupTime != null &&
          _startupTime > 0)
      {
        _cal.setTime(_startTime);
        _cal.add(Calendar.MINUTE, 0 - _startupTime);
        _startTime = _cal.getTime();
        _cal = Calendar.getInstance(gantt.getTimeZone(), gantt.getLocale());
      }
    }

    String _rid = null;

    // Recurrences carry a recurringTaskId, written as rid on the outer div and on each part drawn
    // for the recurrence below.
    if (_recurringTasks != null)
      _rid = (String)_resolver.getValue(context.getELContext(), data, "recurringTaskId");

    // The caller reads this x back as the left edge for outer icons and labels.
    left.setVal(_holder.rect.x);

    writer.startElement("div", component);

    if (_recurringTasks != null)
      writer.writeAttribute("rid", _rid, null);

    writer.writeAttribute("tid", _id, null);

    // For recurrences the st and et attributes come from the recurrence data; for plain tasks they
    // come from the holder, which keeps the unshifted start.
    if (_recurringTasks != null)
    {
      _startTime = GanttUtils.convertToDate(_resolver.getValue(context.getELContext(), data, "startTime"));
      _endTime = GanttUtils.convertToDate(_resolver.getValue(context.getELContext(), data, "endTime"));
    }
    else
    {
      _startTime = _holder.startTime;
      _endTime = _holder.endTime;
    }

    writer.writeAttribute("st", formatDate(_startTime), null);
    writer.writeAttribute("et", formatDate(_endTime), null);

    // ea="f" marks a task whose editsAllowed is "none", and is written only when the gantt's
    // featuresOff does not include "edit".
    List<String> _featuresOff = Arrays.asList((gantt.getFeaturesOff() != null) ?
                                              gantt.getFeaturesOff() : new String[0]);

    if (!_featuresOff.contains("edit") &&
        (_editsAllowed != null) &&
        (_editsAllowed.equals("none")))
      writer.writeAttribute("ea", "f", null);

    // Label and icon alignment attributes are written only when the task's code differs from the
    // gantt default, and only for codes 0 ("l") and 1 ("r"). The label must be present, or
    // areIconsNull must return false for the icons.
    if (!_labelAlign.equals(getLabelAlign(gantt, null)))
    {
      if ((_labelAlign.intValue() == 0) &&
          (_label != null))
        writer.writeAttribute("la", "l", null);
      else if ((_labelAlign.intValue() == 1) &&
               (_label != null))
        writer.writeAttribute("la", "r", null);
    }

    if (!_iconAlign.equals(getIconAlign(gantt, null)))
    {
      String[] _icons = { _icon1, _icon2, _icon3 };

      if ((_iconAlign.intValue() == 0) &&
          (_icons != null) &&
          (!areIconsNull(_icons)))
        writer.writeAttribute("ia", "l", null);
      else if ((_iconAlign.intValue() == 1) &&
               (_icons != null) &&
               (!areIconsNull(_icons)))
        writer.writeAttribute("ia", "r", null);
    }

    renderStyleClasses(context, renderingContext,
                       GanttUtils.getTaskbarStyleClasses("af|dvt-gantt::scheduling-task"));
    _style.setLength(0);

    if (renderingContext.isRightToLeft())
      _style.append("right:");
    else
      _style.append("left:");

    // The outer div starts one pixel left of the rectangle's x, or right of it in right-to-left
    // layouts.
    _style.append(_holder.rect.x-1).append("px;");
    String styleClass = format.getStyleClass();

    // Without a format style class the height is inline: the format height, plus 2 when a border
    // color is set, matching the 1-pixel border drawn on the inner bar.
    if (styleClass == null)
    {
      _style.append("height:");

      if (format.getBorderColor() != null)
        _style.append(format.getHeight()+2);
      else
        _style.append(format.getHeight());

      _style.append("px;");
    }

    // A shared intersects list with more than one id means this bar is part of a stack, so a top
    // margin is added, with DEFAULT_TASKBAR_MARGINTOP passed as the fallback.
    int intersectingBars = _holder.intersects.size();

    if (intersectingBars > 1)
    {
      _style.append(getMarginTopStyle(renderingContext, _holder, "af|dvt-gantt::scheduling-task-tr-marginTop",
                                      DEFAULT_TASKBAR_MARGINTOP));
    }

    _style.append("width:");

    // The width is clipped when the bar runs past the chart's right edge: _diff is how far x-1
    // plus the width extends beyond the gantt width. Example: gantt width 1000 and a rectangle at
    // x 950, width 100, give width 101 and _diff 949+101-1000 = 50, so width becomes 101-50+4 =
    // 55.
    int _width = _holder.rect.width + 1;
    int _diff = _holder.rect.x - 1 + _width - gantt.getWidth();

    if (_diff > 0)
      _width = _width - _diff + 4;

    _style.append(_width).append("px;");

    writer.writeAttribute("style", _style.toString(), null);

    Date _travelStartTime = null;

    // The travel start is the holder's start minus the startup minutes, for example 10:00 with 45
    // minutes gives 9:15. It is null when there is no start or no positive startup time, and then
    // no travel part or startup aria data is written.
    if ((_holder.startTime != null) &&
        (_startupTime != null) &&
        (_startupTime > 0))
    {
      _cal.setTime(_holder.startTime);
      _cal.add(Calendar.MINUTE, 0 - _startupTime);
      _travelStartTime = _cal.getTime();
    }

    // The aria data uses taskName from the task data, the times written above, the format name and
    // the travel start, with no dependency list.
    String _taskName = (String)getELProperty(_resolver, context.getELContext(), data, "taskName");

    renderAriaLabelAttribute(context, gantt, writer, _id, _taskName, _startTime, _endTime, format.getName(), null, _travelStartTime);

    // A left style class is placed at the offset between the real start and the shifted start,
    // marking the task start after any travel segment; without one, an optional left image is
    // placed at that offset.
    String leftStyleClass = format.getLeftStyleClass();

    if (leftStyleClass != null)
    {
      writer.startElement("div", component);
      renderStyleClasses(context, renderingContext, GanttUtils.getTaskbarStyleClasses(leftStyleClass));
      _style.setLength(0);
      if (renderingContext.isRightToLeft())
        _style.append("right:");
      else
        _style.append("left:");
      _style.append(_holder.taskRect.x - _holder.rect.x).append("px");
      writer.writeAttribute("style", _style.toString(), null);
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
        _style.append(_holder.taskRect.x-_holder.rect.x).append("px;").
          append("position:absolute;z-index:3;top:2px;");
        writer.writeAttribute("style", _style.toString(), null);
        writer.writeAttribute("src", leftImage, null);
        writer.endElement("img");
      }
    }

    // The right decoration sits at the outer rectangle's width when styled by class, or is pinned
    // to the far edge at 0px when drawn as an image; the side flips in right-to-left layouts.
    String rightStyleClass = format.getRightStyleClass();
    if (rightStyleClass != null)
    {
      writer.startElement("div", component);
      renderStyleClasses(context, renderingContext, GanttUtils.getTaskbarStyleClasses(rightStyleClass));
      _style.setLength(0);
      if (renderingContext.isRightToLeft())
        _style.append("right:");
      else
        _style.append("left:");
      _style.append(_holder.rect.width).append("px");
      writer.writeAttribute("style", _style.toString(), null);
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

    // The travel segment spans from travel start to the holder's real start, and its width is
    // later taken off the main bar's width. Example: a startup that maps to 15 pixels inside a
    // 101-pixel outer width leaves 86 before the device offset.
    int _travelWidth = 0;

    if (_travelStartTime != null)
    {
      Rectangle _travelRect = GanttUtils.getTaskBarRect(gantt, calendar, _adjustedStartTime,
                                                        _adjustedEndTime, _travelStartTime,
                                                        _holder.startTime, marker);
      if (_travelRect != null)
      {
        writer.startElement("div", component);
        writer.writeAttribute("part", "travel", null);

        if (_recurringTasks != null) writer.writeAttribute("rid", _rid, null);

        writer.writeAttribute("over", "smc", null);
        writer.writeAttribute("out", "rc", null);
        writer.writeAttribute("down", "srcot", null);

        _style.setLength(0);
        _style.append("width:").append(_travelRect.width).append("px;");

        String startupStyleClass = format.getStartupStyleClass();
        if (startupStyleClass != null)
          renderStyleClasses(context, renderingContext, GanttUtils.getTaskbarStyleClasses(startupStyleClass));
        else
        {
          _style.append("position:relative;z-index:2;border-right-style:none;top:0px;");

          if (renderingContext.isRightToLeft())
            _style.append("right:0px;");
          else
            _style.append("left:0px;");

          if (format.getBorderColor() != null)
          {
            _style.append("height:").
              append(format.getHeight()).append("px;").
              append("border-style:solid;border-width:1px;border-color:").
              append(format.getBorderColor()).append(";").
              append("border-right-style:none;");
          }
          else
          {
            _style.append("height:").
              append(format.getHeight()).append("px;").
              append("border-style:solid;border-width:1px;border-color:#000000;").
              append("border-right-style:none;");
          }
        }

        writer.writeAttribute("style", _style.toString(), null);
        writer.endElement("div");
        _travelWidth = _travelRect.width;
      }
    }

    // A grabber is drawn only when the real task is wider than 5 pixels and the bar's right edge
    // lies strictly inside the chart.
    boolean _renderGrabber = (_holder.taskRect.width > 5) &&
                             (_holder.rect.x + _holder.rect.width > 0) &&
                             (_holder.rect.x + _holder.rect.width < gantt.getWidth());

    writer.startElement("div", component);
    writer.writeAttribute("part", "bar", null);
    if (_recurringTasks != null)
      writer.writeAttribute("rid", _rid, null);

    writer.writeAttribute("over", "smc", null);
    writer.writeAttribute("out", "rc", null);
    writer.writeAttribute("down", "srcot", null);

    _style.setLength(0);

    // The bar is shifted by the travel offset only when there is one; otherwise it starts at the
    // outer div's edge.
    if (_holder.taskRect.x - _holder.rect.x > 0)
    {
      if (renderingContext.isRightToLeft())
        _style.append("right:");
      else
        _style.append("left:");

      _style.append(_holder.taskRect.x - _holder.rect.x).append("px;");
    }

    _style.append("width:");

    // The bar width subtracts the travel width and a device offset: 2 on touch devices, or 5 when
    // a desktop grabber is drawn and the bar was not clipped. It never drops below 1 pixel.
    // Example: width 101, travel 15 and a grabber give 81.
    int offset = 0;

    if (isMobileTouchDevice(renderingContext))
      offset = 2;
    else if (_renderGrabber &&
        (_diff <= 0))
      offset = 5;

    _style.append(Math.max(1, _width - _travelWidth - offset)).append("px;");

    // A format style class replaces inline styling; otherwise the bar gets absolute position,
    // height, optional fill image, fill color and border, with no right border side.
    if (styleClass != null)
      renderStyleClasses(context, renderingContext, GanttUtils.getTaskbarStyleClasses(styleClass));
    else
    {
      _style.append("border-right-style:none;position:absolute;z-index:2;top:0px;").
        append("height:").append(format.getHeight()).append("px;");

      if (format.getFillImagePattern() != null)
      {
        _style.append("background-image:url('").append(CoreRenderer.toUri(FileUtils.getImagesDirectory(context))).
          append("../../").append(format.getFillImagePattern()).append("');").
          append("background-repeat:repeat-x;");
      }

      if (format.getFillColor() != null)
        _style.append("background-color:").append(format.getFillColor()).append(";");

      if (format.getBorderColor() != null)
      {
        _style.append("border-style:solid;border-width:1px;border-color:").
          append(format.getBorderColor()).append(";").
          append("border-right-style:none;");
      }
    }

    // A label drawn inside the bar is clipped to it by overflow:hidden.
    if (isLabelInside(_label, _labelAlign))
      _style.append("overflow:hidden;");

    writer.writeAttribute("style", _style.toString(), null);

    String[] _icons = null;

    // Icons are passed only when icon1 is set or both icon2 and icon3 are; otherwise null is
    // passed to the inner rendering.
    if ((_icon1 != null) ||
        ((_icon2 != null) && (_icon3 != null)))
      _icons = new String[] { _icon1, _icon2, _icon3 };

    renderInnerIconsAndLabels(context, renderingContext, component, writer, _icons, _iconAlign,
                              _labelAlign, _label, format, getInnerLabelClass(), _holder.rect);
    writer.endElement("div");

    // The grabber sits at the bar's right end and carries the end time as et: from the recurrence
    // data for recurrences, from the holder otherwise.
    if (_renderGrabber)
    {
      writer.startElement("div", component);
      writer.writeAttribute("part", "grbr", null);
      writer.writeAttribute("tid", _id, null);

      if (_recurringTasks != null)
      {
        writer.writeAttribute("rid", _rid, null);
        writer.writeAttribute("et", formatDate(_endTime), null);
      }
      else
      {
        writer.writeAttribute("et", formatDate(_holder.endTime), null);
      }

      writer.writeAttribute("over", "src", null);
      writer.writeAttribute("out", "rc", null);
      _style.setLength(0);

      if (renderingContext.isRightToLeft())
        _style.append("border-right-style:none;right:");
      else
        _style.append("border-left-style:none;left:");

      // Desktop grabbers are 5 pixels wide, placed at rect width minus 5. On touch the width is
      // 28, reduced to half the rectangle width when that is under 56, but never below 5. Example:
      // a 40-pixel bar gives 20; a 6-pixel bar gives 3, raised to 5.
      if (!isMobileTouchDevice(renderingContext))
      {
        _style.append((_holder.rect.width-5)+
                      "px;width:"+5+"px;");
      }
      else
      {
        int grabberWidth = 28;

        if (_holder.rect.width < 2 * grabberWidth)
        {
          grabberWidth = _holder.rect.width / 2;
          if (grabberWidth < 5)
            grabberWidth = 5;
        }

        _style.append((_holder.rect.width-grabberWidth)+
                      "px;width:"+grabberWidth+"px;");
      }

      if (styleClass != null)
        renderStyleClasses(context, renderingContext,
                           GanttUtils.getTaskbarStyleClasses(styleClass, "af|dvt-gantt::grabber"));
      else
      {
        if (renderingContext.isRightToLeft())
          _style.append("border-right-style:");
        else
          _style.append("border-left-style:");

        _style.append("none;position:absolute;z-index:2;top:0px;").
          append("height:").append(format.getHeight()).append("px;");

        if (format.getFillImagePattern() != null)
        {
          _style.append("background-image:url('").
            append(CoreRenderer.toUri(FileUtils.getImagesDirectory(context))).
            append("../../").append(format.getFillImagePattern()).append("');").
            append("background-repeat:repeat-x;");
        }

        if (format.getFillColor() != null)
          _style.append("background-color:").append(format.getFillColor()).append(";");

        if (format.getBorderColor() != null)
        {
          _style.append("border-style:solid;border-width:1px;border-color:").
            append(format.getBorderColor());

          if (renderingContext.isRightToLeft())
            _style.append(";border-right-style:none;");
          else
            _style.append(";border-left-style:none;");
        }
      }

      // On touch devices the grabber's fill is cleared, so only its area remains.
      if (isMobileTouchDevice(renderingContext))
        _style.append("background-image:none;background-color:transparent;");

      writer.writeAttribute("style", _style.toString(), null);
      writer.endElement("div");
    }

    writer.endElement("div");
  }

  /**
   * Adds startup data before the base aria attributes: formatted as data-fsut with the gantt's
   * startTime converter when one exists, otherwise as epoch milliseconds in data-sut. Nothing
   * extra is written when there is no travel start.
   */
  private void renderAriaLabelAttribute(
    FacesContext context,
    UIGantt gantt,
    ResponseWriter writer,
    String id,
    String name,
    Date startTime,
    Date endTime,
    String type,
    List dependencies,
    Date startupTime) throws IOException
  {
    if (startupTime != null)
    {
      Converter _timeConverter = GanttUtils.getAttributeConverter(gantt, "startTime");
      if (_timeConverter != null)
        writer.writeAttribute("data-fsut", _timeConverter.getAsString(context, gantt, startupTime), null);
      else
        writer.writeAttribute("data-sut", startupTime.getTime(), null);
    }

    super.renderAriaLabelAttribute(context, gantt, writer, id, name, startTime, endTime, type, dependencies);
  }

  /**
   * Draws a background band for the working hours of each listed weekday, repeating weekly across
   * the visible range. Nothing is drawn when any of the three inputs is null or the end time is
   * before the start. The range is the render window clipped to the component's adjusted start and
   * end.
   */
  private void renderWorkingTime(
    FacesContext context,
    RenderingContext renderingContext,
    UIComponent component,
    ResponseWriter writer,
    UIGantt gantt,
    String workingStartTime,
    String workingEndTime,
    int[] workingDaysOfTheWeek,
    Date adjustedStartTime,
    Date adjustedEndTime,
    GanttCalendar calendar,
    int height)throws IOException
  {
    if (workingStartTime == null ||
        workingEndTime == null ||
        workingDaysOfTheWeek == null)
      return;

    Taskbars _taskbars = (Taskbars)component;
    Date _adjustedStartTime = _taskbars.getAdjustedStartTime();
    Date _adjustedEndTime = _taskbars.getAdjustedEndTime();
    Date _renderStartTime = GanttUtils.getRenderStartTime(gantt);
    Date _renderEndTime = GanttUtils.getRenderEndTime(gantt);

    if (_renderStartTime == null ||
        _renderStartTime.before(_adjustedStartTime))
      _renderStartTime = _adjustedStartTime;

    if (_renderEndTime == null ||
        _renderEndTime.after(_adjustedEndTime))
      _renderEndTime = _adjustedEndTime;

    // Times are "H:mm" strings turned into minutes since midnight; for example 08:00 and 17:00
    // become 480 and 1020.
    int _workingStartTime = getMinutes(workingStartTime);
    int _workingEndTime = getMinutes(workingEndTime);

    // Equal times give zero-width bands; an end before the start, such as 22:00 to 06:00, draws
    // nothing.
    if (_workingEndTime < _workingStartTime)
      return;

    String _color = ((UISchedulingGantt)gantt).getWorkingTimeColor();
    Calendar _cal = Calendar.getInstance(gantt.getTimeZone(), gantt.getLocale());
    boolean _isSelected = isSelected(component);

    // Days must lie from Calendar.SUNDAY to Calendar.SATURDAY; other values are logged and
    // ignored.
    for (int i=0; i<workingDaysOfTheWeek.length; i++)
    {
      if ((workingDaysOfTheWeek[i] < Calendar.SUNDAY) ||
          (workingDaysOfTheWeek[i] > Calendar.SATURDAY))
      {
        s_logger.warning(GanttUtils.getMessage("af_dvt_gantt.23010",
                                               new Object[] { new Integer(workingDaysOfTheWeek[i]) }));
        continue;
      }

      StringBuffer _style = new StringBuffer();
      // The first occurrence of the weekday is found from the adjusted render start; if that day's
      // working start falls outside the render window, the whole weekday is skipped, not only that
      // first week.
      Date _adjustedRenderStartTime = calendar.adjustDate(_renderStartTime, 8, false);
      Date _workingDay = calendar.getNextDayOfWeek(_adjustedRenderStartTime, workingDaysOfTheWeek[i]);

      _cal.setTime(_workingDay);
      _cal.add(Calendar.MINUTE, _workingStartTime);
      Date _startTime = _cal.getTime();

      if (_startTime.before(_renderStartTime) ||
          _startTime.after(_renderEndTime))
        continue;

      // Each pass draws one band from working start to working end of that day, positioned against
      // the adjusted range passed in, then moves 7 days ahead through calendar.getNextDate until
      // the render end is reached.
      while (_workingDay.before(_renderEndTime))
      {
        _cal.setTime(_workingDay);
        _cal.add(Calendar.MINUTE, _workingStartTime);
        _startTime = _cal.getTime();

        _cal.setTime(_workingDay);
        _cal.add(Calendar.MINUTE, _workingEndTime);
        Date _endTime = _cal.getTime();

        int x1 = GanttUtils.getDatePosition(_startTime, adjustedStartTime, adjustedEndTime,
                                             gantt.getWidth());
        int x2 = GanttUtils.getDatePosition( _endTime, adjustedStartTime, adjustedEndTime,
                                             gantt.getWidth());

        writer.startElement("div", component);
        writer.writeAttribute("part", "bg", null);

        _style.setLength(0);
        // A custom working-time color is applied inline on the highlighter class; without one, the
        // non-working-days class is added as well.
        if (_color != null)
        {
          renderStyleClass(context, renderingContext, "af|dvt-gantt::highlighter");
          _style.append("background:").append(_color).append(";");
        }
        else
          renderStyleClasses(context, renderingContext,
                             new String[] {"af|dvt-gantt::highlighter", "af|dvt-gantt::non-working-days"});

        if (renderingContext.isRightToLeft())
          _style.append("right:");
        else
          _style.append("left:");

        _style.append(x1).append("px;").
          append("width:").append(x2-x1).append("px;");

        // Bands are hidden with display:none when isSelected reports the component as selected.
        if (_isSelected)
          _style.append("display:none;");

        writer.writeAttribute("style", _style.toString(), null);
        writer.endElement("div");
        _workingDay = calendar.getNextDate(_workingDay, 7, true);
      }
    }
  }

  /**
   * Resolves label alignment to a code. An explicit value of 0 or more is returned unchanged;
   * otherwise labelPlacement maps left to 0, right to 1, inside and innerCenter to 2, innerLeft to
   * 3 and innerRight to 4. The start, end, innerStart and innerEnd values swap between those codes
   * in right-to-left layouts. Unknown or null placement gives 0, and renderTasks compares the
   * result with getLabelAlign(gantt, null) to detect a per-task override.
   */
  private Integer getLabelAlign(UIGantt gantt, Integer labelAlign)
  {
    if (labelAlign != null && labelAlign > -1)
      return labelAlign;

    String _align = gantt.getLabelPlacement();

    if ("left".equals(_align))
      return 0;

    if ("right".equals(_align))
      return 1;

    if ("inside".equals(_align))
      return 2;

    if ("innerCenter".equals(_align))
      return 2;

    if ("innerLeft".equals(_align))
      return 3;

    if ("innerRight".equals(_align))
      return 4;

    if ("start".equals(_align))
    {
      if (RenderingContext.getCurrentInstance().isRightToLeft())
        return 1;
      else
        return 0;
    }

    if ("end".equals(_align))
    {
      if (RenderingContext.getCurrentInstance().isRightToLeft())
        return 0;
      else
        return 1;
    }

    if ("innerStart".equals(_align))
    {
      if (RenderingContext.getCurrentInstance().isRightToLeft())
        return 4;
      else
        return 3;
    }

    if ("innerEnd".equals(_align))
    {
      if (RenderingContext.getCurrentInstance().isRightToLeft())
        return 3;
      else
        return 4;
    }

    return 0;
  }

  /**
   * Same mapping as getLabelAlign, read from the gantt's iconPlacement, including the
   * right-to-left swap for start and end values and 0 as the fallback.
   */
  private Integer getIconAlign(UIGantt gantt, Integer iconAlign)
  {
    if (iconAlign != null && iconAlign > -1)
      return iconAlign;

    String _align = gantt.getIconPlacement();

    if ("left".equals(_align))
      return 0;

    if ("right".equals(_align))
      return 1;

    if ("inside".equals(_align))
      return 2;

    if ("innerCenter".equals(_align))
      return 2;

    if ("innerLeft".equals(_align))
      return 3;

    if ("innerRight".equals(_align))
      return 4;

    if ("start".equals(_align))
    {
      if (RenderingContext.getCurrentInstance().isRightToLeft())
        return 1;
      else
        return 0;
    }

    if ("end".equals(_align))
    {
      if (RenderingContext.getCurrentInstance().isRightToLeft())
        return 0;
      else
        return 1;
    }

    if ("innerStart".equals(_align))
    {
      if (RenderingContext.getCurrentInstance().isRightToLeft())
        return 4;
      else
        return 3;
    }

    if ("innerEnd".equals(_align))
    {
      if (RenderingContext.getCurrentInstance().isRightToLeft())
        return 3;
      else
        return 4;
    }

    return 0;
  }

  /**
   * Parses "hours:minutes" into minutes since midnight, for example "08:30" gives 510. A string
   * without a colon makes the second nextToken throw NoSuchElementException, non-numeric parts
   * throw NumberFormatException, and tokens after the second are ignored.
   */
  private int getMinutes(String time)
  {
    StringTokenizer _tokenizer = new StringTokenizer(time, ":");
    int _hours = Integer.parseInt(_tokenizer.nextToken());
    int _minutes = Integer.parseInt(_tokenizer.nextToken());
    return _hours*60 + _minutes;
  }

  /**
   * Creates the start time of a task since we can't have a start time
   * on the design time model.
   */
  private Date getStartTime(UIGantt gantt, String id)
  {
    // Sample id t11 starts at the gantt start; t12, t21, t22 and t31 are offset by 4, 1, 5 and 3
    // hours with roll, which wraps within the same day instead of moving to the next date. Unknown
    // ids return the gantt start. This calendar uses the default time zone and locale, not the
    // gantt's.
    Date _startTime = GanttUtils.getStartTime(gantt, null, null);

    if ("t11".equals(id))
      return _startTime;

    Calendar _calendar = Calendar.getInstance();
    _calendar.setTime(_startTime);

    if ("t12".equals(id))
      _calendar.roll(Calendar.HOUR_OF_DAY, 4);
    else if ("t21".equals(id))
      _calendar.roll(Calendar.HOUR_OF_DAY, 1);
    else if ("t22".equals(id))
      _calendar.roll(Calendar.HOUR_OF_DAY, 5);
    else if ("t31".equals(id))
      _calendar.roll(Calendar.HOUR_OF_DAY, 3);

    return _calendar.getTime();
  }

  /**
   * Creates the end time of a task since we can't have an end time
   * on the design time model.
   */
  private Date getEndTime(UIGantt gantt, String id)
  {
    // End offsets pair with getStartTime: t11 ends 2 hours after the gantt start, t12 after 8, t21
    // after 3, t22 after 6 and t31 after 4, each rolled within the day. Unknown ids end at the
    // gantt start itself.
    Date _startTime = GanttUtils.getStartTime(gantt, null, null);
    Calendar _calendar = Calendar.getInstance();
    _calendar.setTime(_startTime);

    if ("t11".equals(id))
      _calendar.roll(Calendar.HOUR_OF_DAY, 2);
    else if ("t12".equals(id))
      _calendar.roll(Calendar.HOUR_OF_DAY, 8);
    else if ("t21".equals(id))
      _calendar.roll(Calendar.HOUR_OF_DAY, 3);
    else if ("t22".equals(id))
      _calendar.roll(Calendar.HOUR_OF_DAY, 6);
    else if ("t31".equals(id))
      _calendar.roll(Calendar.HOUR_OF_DAY, 4);

    return _calendar.getTime();
  }

  /**
   * Returns the top offset for daily bars and caches it in the rendering context once found. The
   * skin property for the data cell top is parsed up to "px" and reduced by 1, so "5px" gives 4.
   * When there is no rendering context or the value has no "px", TOP is cached and returned.
   */
  private int getTop()
  {
    GanttTreeTableRenderingContext _ctx = GanttTreeTableRenderingContext.getInstance();

    if (_ctx != null && _ctx.getTop() != -1)
      return _ctx.getTop();

    RenderingContext _context = RenderingContext.getCurrentInstance();

    if (_context != null)
    {
      String _top = (String)_context.getSkin().getProperty("af|dvt-gantt::data-cell-tr-top");
      int _index = _top.indexOf("px");

      if (_index != -1)
      {
        int _h = Integer.parseInt(_top.substring(0, _index))-1;

        if (_ctx != null)
          _ctx.setTop(_h);

        return _h;
      }
    }

    if (_ctx != null)
      _ctx.setTop(TOP);
    return TOP;
  }

  /**
   * Turns the gantt's selected task row keys into a list of maps holding the chart tree table's
   * client row key and the task id, and stores it on the taskbars component. The selection-set
   * flag is set even when there are no selected keys, so this runs at most once per rendering
   * context.
   */
  private void handleSetSelectedTaskRowKeys(
    FacesContext context,
    UIGantt gantt,
    SchedulingTaskbars taskbars)
  {
    GanttTreeTableRenderingContext _ctx = GanttTreeTableRenderingContext.getInstance();

    if (_ctx == null)
      return;

    if (!_ctx.isSelectionSet())
    {
      UISchedulingGantt _gantt = (UISchedulingGantt)gantt;
      RowKeySet _keys = _gantt.getSelectedTaskRowKeys();
      RichTreeTable _chartTreeTable = (RichTreeTable)_gantt.findComponent(_CHART_TREETABLE_ID);

      if (_keys != null)
      {
        ArrayList _list = new ArrayList();
        for (Object _key : _keys)
        {
          Object _task = _gantt.getTaskData(_key);
          String _taskId = toString(context.getApplication().getELResolver().
                                      getValue(context.getELContext(), _task, "taskId"));

          // The task row key is replaced by the row key of its resource: the container row key
          // with a ResourceIndex model, otherwise the first element of the key, which must then be
          // an ArrayList.
          TreeModel _model = (TreeModel)_chartTreeTable.getValue();
          if (_model instanceof ResourceIndex)
            _key = _model.getContainerRowKey(_key);
          else
            _key = ((ArrayList)_key).get(0);

          Object _rowKey = _chartTreeTable.getClientRowKeyManager().getClientRowKey(context,
                                                                                    _chartTreeTable,
                                                                                    _key);
          HashMap _map = new HashMap(2);
          _map.put("rowKey", _rowKey);
          _map.put("taskId", _taskId);
          _list.add(_map);
        }

        taskbars.setSelectedTasks(_list);
      }

      _ctx.setSelectionSet(true);
    }
  }

  private static String escapeScriptString(Object value)
  {
    String _s = String.valueOf(value);
    StringBuilder _sb = new StringBuilder(_s.length() + 16);

    for (int i = 0; i < _s.length(); i++)
    {
      char _c = _s.charAt(i);

      if (_c == '\'' || _c == '"' || _c == '\\' || _c == '<' || _c == '>' ||
          _c == '&' || _c < 0x20 || _c == 0x2028 || _c == 0x2029)
        _sb.append(String.format("\\u%04x", (int)_c));
      else
        _sb.append(_c);
    }

    return _sb.toString();
  }

  /**
   * Fallback top offset for daily bars when neither the rendering context nor the skin supplies
   * one.
   */
  private static final int TOP = 2;

  /**
   * Request-map key marking that the selection script was already added in this request.
   */
  private static final String SELECT_SCRIPT_SET = "_selectScriptSet";

  /**
   * Fallback margin passed to getMarginTopStyle for stacked bars.
   */
  private static final int DEFAULT_TASKBAR_MARGINTOP = -8;

  /**
   * Attribute names for the resource id and the converted resource name on each row div.
   */
  private static final String RESOURCEID_ATTR = "resId";
  private static final String RESOURCENAME_ATTR = "resName";
  private static final String TRAVEL_PART = "travel";
  /**
   * Id of the chart tree table looked up from the gantt when mapping selected row keys.
   */
  private static final String _CHART_TREETABLE_ID = "ctt";
}
