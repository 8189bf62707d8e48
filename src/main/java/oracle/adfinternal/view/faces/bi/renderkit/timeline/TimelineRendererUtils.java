package oracle.adfinternal.view.faces.bi.renderkit.timeline;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.el.ELContext;
import javax.el.ValueExpression;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.faces.bi.component.gantt.CustomTimeScale;
import oracle.adf.view.faces.bi.component.gantt.GanttCalendar;
import oracle.adf.view.faces.bi.component.gantt.TimeAxis;
import oracle.adf.view.faces.bi.component.gantt.TimeAxisDateFormat;
import oracle.adf.view.faces.bi.component.timeline.UITimeline;
import oracle.adf.view.faces.bi.component.timeline.UITimelineItem;
import oracle.adf.view.faces.bi.component.timeline.UITimelineOverview;
import oracle.adf.view.faces.bi.component.timeline.UITimelineSeries;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.datatransfer.ClientEncoder;
import oracle.adf.view.rich.event.ActiveDataEntry;
import oracle.adf.view.rich.event.ActiveDataEvent;
import oracle.adf.view.rich.event.ActiveDataUpdateEvent;
import oracle.adf.view.rich.model.ActiveDataModel;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.adf.view.rich.render.RichRenderer;
import oracle.adf.view.rich.util.LoggerUtils;
import oracle.adfinternal.model.dvt.util.transform.CollectionServices;
import oracle.adfinternal.view.faces.bi.util.CSSStyle;
import oracle.adfinternal.view.faces.bi.util.CSSStyleUtils;
import oracle.adfinternal.view.faces.event.rich.ClientEventUtils;
import oracle.adfinternal.view.faces.renderkit.rich.ContentFetchUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXCollection;
import org.apache.myfaces.trinidad.context.Agent;
import org.apache.myfaces.trinidad.context.PartialPageContext;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.render.ClientRowKeyManager;
import org.apache.myfaces.trinidad.util.ComponentUtils;
import org.apache.myfaces.trinidadinternal.convert.GenericConverterFactory;

/**
 * Renderer utility class for the timeline component and its
 * child component.
 */
public final class TimelineRendererUtils
{
  /**
   * Writes the client row key of the current row as the given attribute.
   */
  static void renderRowKeyAttribute(
    UIXCollection timelineSeries, 
    ResponseWriter rw,
    String AttrKey) throws IOException
  {
    assert(timelineSeries instanceof UIXCollection);
    
    String rowKey = timelineSeries.getClientRowKey();

    rw.writeAttribute(AttrKey, rowKey, null);
  }
  
  /**
   * Returned the parent timeline component, if there is one. Note
   * that component can be timeline item, overview, series or timeline
   */
  static UITimeline findTimeline(UIComponent component)
  {    
    // Only the direct parent is checked, so a component nested deeper gets null.
    UIComponent _parent = component.getParent();
    if (_parent instanceof UITimeline)
    {
      return (UITimeline) _parent;
    }
    
    return null;    
  }

  /**
   * Updates the selection state with the current selected row keys and queues
   * a selection event if this is a selection request.
   * @param value a String of client row keys separated by the row key delimiter
   */
  public static void decodeSelectedRowKeys(
    FacesContext context,
    UIXCollection  component,
    String clientId,
    Object value,
    RowKeySet      oldSelectionState,
    RowKeySet      newSelectionState)
  {    
    String strValue = (String) value;    
    // A null value leaves the selection untouched and queues nothing; an empty string clears it.
    if (value != null)
    {
      // Rebuild the selection state from the submitted value
      newSelectionState.clear();      
      
      if (strValue.length() != 0)
      {        
        // The current row is saved here and restored after the lookups, so the collection ends on
        // its earlier row.
        Object oldRowKey = component.getRowKey();
        ClientRowKeyManager tokenManager = component.getClientRowKeyManager();        
        // split takes a regular expression, hence the escaped "$" in the delimiter; "a$afr$b"
        // yields "a" and "b".
        String[] tokens = strValue.split(ROWKEY_DELIMITER); // the token array of row keys
           
        for (int i = 0; i < tokens.length; i++)
        {
          String rowToken = tokens[i];
          Object rowKeyObject = tokenManager.getRowKey(context, component, rowToken);
          
          // Tokens the manager cannot map are dropped, so those rows simply stay unselected.
          if (rowKeyObject != null)
          {
            newSelectionState.add(rowKeyObject);
          }
        }
        component.setRowKey(oldRowKey);
      }
      
      // The state above is rebuilt for any submitted value, but an event is queued only for a
      // "selection" client event.
      if (isSelectionEvent(context, clientId))
      {
        queueSelectionEvent(component, newSelectionState, oldSelectionState);
      }
    }
  }

  /**
   * Queue a SelectionEvent if the selection state has changed. The added and/or removed 
   * rows are used to construct the SelectionEvent.  
   */  
  public static void queueSelectionEvent(
    UIComponent component, 
    RowKeySet newSelectionState, 
    RowKeySet oldSelectionState)
  {
    // Clones are diffed so neither argument is modified. Rows only in the old state are unselected
    // and rows only in the new state are selected; identical states queue no event.
    RowKeySet unselectedRows = oldSelectionState.clone();
    unselectedRows.removeAll(newSelectionState);    
    RowKeySet selectedRows = newSelectionState.clone();
    selectedRows.removeAll(oldSelectionState);    

    if (!unselectedRows.isEmpty() || !selectedRows.isEmpty())
    {
      SelectionEvent event = new SelectionEvent(component, unselectedRows, selectedRows);
      event.queue();
    }
  }
 
  /**
   * Determines whether to broadcast selection event
   */
  public static boolean isSelectionEvent(FacesContext context, String clientId)
  {    
    ClientEvent event = ClientEventUtils.getEvent(context, clientId, "selection");
    return (event != null);
  }
  
  /**
   * Examines whether or not any of the DVT PPR targets match the component.
   * If there are matching targets, returns the row keys. If a purging is needed
   * returns null. Returns an empty set if no row refresh is needed.
   */
  static Set<Object> containsPprTarget(
    FacesContext context,
    RenderingContext renderingContext,
    UIComponent component,
    String clientId,
    ClientRowKeyManager rowKeyManager)
  {
    Set<Object> rowKeys = null;
    
    // See if any of the partial targets are within this component.
    String prefix = clientId + NamingContainer.SEPARATOR_CHAR;
    PartialPageContext ppc = renderingContext.getPartialPageContext();
    for (Iterator<String> targets = ppc.getPartialTargets(); targets.hasNext(); )
    {
      String target = targets.next();
      
      // If this matches, include it in the refresh
      if ((target != null) && target.startsWith(prefix))
      {
        // Without a row key manager, a target inside the component cannot be mapped to a row, so
        // null asks the caller to purge.
        if (rowKeyManager == null)
          return null;
        
        // Look for the client row key
        String clientRowKey = target.substring(prefix.length());
        // Targets look like clientId:rowKey:child, so "tl:0:item" yields the client row key "0". A
        // target such as "tl:0" has no second separator and is skipped.
        int ncIndex = clientRowKey.indexOf(NamingContainer.SEPARATOR_CHAR);
        if (ncIndex < 0)
          continue;

        clientRowKey = clientRowKey.substring(0, ncIndex);
        
        // Try to get the row key
        Object rowKey = rowKeyManager.getRowKey(context, component, clientRowKey);
        // An unknown client row key also forces a purge.
        if (rowKey == null)
          return null;

        if (rowKeys == null)
          rowKeys = new HashSet<Object>();
        
        rowKeys.add(rowKey);
      }
    }
    
    // If there are no rowKeys, then we can just return an empty set
    // to indicate that we don't need to remove anything
    if (rowKeys == null)
      rowKeys = Collections.emptySet();
    
    return rowKeys;
  }
  
  static Date getAdjustedStartTime(UITimeline timeline)
  {
    // Reads the bean property by name rather than getStartTime, so it returns whatever was stored
    // as the adjusted start.
    PropertyKey _key = PropertyKey.createPropertyKey("adjustedStartTime");
    return ComponentUtils.resolveDate(timeline.getFacesBean().getProperty(_key));
  }
  
  static Date getAdjustedEndTime(UITimeline timeline)
  {
    PropertyKey _key = PropertyKey.createPropertyKey("adjustedEndTime");
    return ComponentUtils.resolveDate(timeline.getFacesBean().getProperty(_key));
  }
  
  static int getHorizontalFetchSize(
    RenderingContext renderingContext,
    UITimeline timeline,
    PropertyKey horizontalFetchSizeKey)
  {
    // A null key means the default "horizontalFetchSize" property.
    if (horizontalFetchSizeKey == null)
      horizontalFetchSizeKey = PropertyKey.createPropertyKey("horizontalFetchSize");
    
    FacesBean _facesBean  = timeline.getFacesBean();    
    Object o = _facesBean.getProperty(horizontalFetchSizeKey);
    // The explicit property wins, then the override attribute. The override is parsed from its
    // string form, so a non-numeric value throws NumberFormatException.
    if (o != null && o instanceof Integer)
      return ((Integer)o);
    
    // Try to use the override
    Object _override = timeline.getAttributes().get("horizontalFetchSizeOverride");
    if (_override != null)
      return Integer.valueOf(_override.toString());
    
    // use the timeline width capped at the default fetch size, or -1 if it is smaller
    int _width = Math.min(DEFAULT_HORIZONTAL_FETCH_SIZE, getWidth(renderingContext, timeline));      
    // Widths below 2000 give -1; otherwise the result is capped at 2000. A width of 1500 gives -1
    // and 2500 gives 2000.
    return ((_width < DEFAULT_HORIZONTAL_FETCH_SIZE) ? -1 : _width);
  }
  
  static GanttCalendar getCalendar(RenderingContext renderingContext, UITimeline timeline)
  {
    // A new calendar is built on every call from the current locale and zone.
    GanttCalendar _calendar = new TimelineCalendar(getLocale(renderingContext), getTimeZone(
        timeline, renderingContext));
    return _calendar;
  }
  
  static int calculateWidth(RenderingContext renderingContext, UITimeline timeline, int unitWidth)
  {
    GanttCalendar _calendar = getCalendar(renderingContext, timeline);    
    
    TimeAxis _timeAxis = getTimeAxis(timeline);
    if (_timeAxis == null)
    {
      _LOG.severe("Missing timeAxis facet");
      return 0;
    }
    String _timeScale = _timeAxis.getScale();
    Map<String, CustomTimeScale> _customTimeScales = timeline.getCustomTimeScales();
    CustomTimeScale _custScale = ((_customTimeScales == null) ? null : _customTimeScales
        .get(_timeScale));
    Date _start     = getAdjustedStartTime(timeline);
    Date _end       = getAdjustedEndTime(timeline);
    int _width = 0;    
    
    // Counts scale units from the adjusted start to the adjusted end, adding unitWidth for each,
    // so both dates must be set. A partial last unit counts whole. On the days scale with
    // unitWidth 20, a 31-day range gives 620. The loop relies on getNextDate returning a later
    // date.
    if (_custScale != null)
    {
      while (_start.before(_end))
      {
        Date next_d = _custScale.getNextDate(_start);
        _start = next_d;
        _width += unitWidth;
      }
    }    
    else
    {
      int _scale = GanttCalendar.convertScale(_timeScale);
      
      while (_start.before(_end))
      {
        Date next_d = _calendar.getNextDate(_start, _scale, true);
        _start = next_d;
        _width += unitWidth;       
      }
    }
    
    return _width;
  }
  
  /**
   * Returns the width of the timeline
   */
  static int getWidth(RenderingContext renderingContext, UITimeline timeline)
  {
    PropertyKey _key = PropertyKey.createPropertyKey("width");
    Integer _value = (Integer) timeline.getFacesBean().getProperty(_key);
    
    if (_value != null)
    {
      return _value;
    }
    
    TimeAxis _timeAxis = getTimeAxis(timeline);
    if (_timeAxis == null)
    {
      _LOG.severe("Missing timeAxis facet");
      return 0;
    }
    
    String _timeScale = _timeAxis.getScale();
    // Each scale unit gets the width from getDefaultWidth.
    int _width = calculateWidth(renderingContext, timeline, getDefaultWidth(_timeScale));
    int _minimumWidth = DEFAULT_DT_TIMELINE_WIDTH;
    
    // if minimum-width is specified and greater than 0, use it for min-width
    Integer _minWidth = (Integer)timeline.getFacesBean().getProperty(
                                        UITimeline.MINIMUM_WIDTH_KEY);
    if ((_minWidth != null) && (_minWidth > 0))
      _minimumWidth = _minWidth.intValue();
    
    // The width is at least 1000, or at least minimumWidth when that is positive. It is stored in
    // "width" so later calls return it without recomputing.
    _width = Math.max(_width, _minimumWidth);    
    timeline.getFacesBean().setProperty(_key, _width);    
    
    return _width;
  }

  /**
   * Determines whether the time axis of the series should be rendered.
   */
  static boolean isTimeAxisRendered(UITimelineSeries timelineSeries)
  {
    PropertyKey _key = PropertyKey.createPropertyKey("renderTimeAxis");
    Boolean _value = (Boolean) timelineSeries.getFacesBean().getProperty(_key);

    // The result is stored in "renderTimeAxis", so later calls, or an explicit setting, return
    // without counting.
    if (_value != null)
    {
      return _value.booleanValue();
    }

    int _numOfSeries = 0;
    List<UIComponent> _children = timelineSeries.getParent().getChildren();
    
    for (int i = 0; i < _children.size(); i++)
    {
      if (_children.get(i) instanceof UITimelineSeries)
      {
        _numOfSeries++;
      }
    }
    
    // A lone series always shows the axis.
    if (_numOfSeries == 1)
    {
      timelineSeries.getFacesBean().setProperty(_key, Boolean.TRUE);
      return true;
    }
    
    int _current = 0;
    // The series that shows the time axis is series number floor(n/2)-1, counted from zero among
    // the series children; with two or three series it is the first. Integer division already
    // floors, so Math.floor changes nothing.
    int _index = (int) Math.floor(_numOfSeries / 2) - 1;
    
    for (int i = 0; i < _children.size(); i++)
    {
      UIComponent _comp = _children.get(i);
      
      if (_comp instanceof UITimelineSeries)
      {
        if (_children.get(i) == timelineSeries && _current == _index)
        {
          timelineSeries.getFacesBean().setProperty(_key, Boolean.TRUE);
          return true;
        }
        
        _current++;
      }
    }
    
    timelineSeries.getFacesBean().setProperty(_key, Boolean.FALSE);
    return false;
  }
    
  /**
   * Unlisted scales, including twoyears, twomonths, twoweeks and threehours from s_scales, fall
   * back to 70.
   */
  static int getMinimumWidth(String scale)
  {
    if ("quarterhours".equals(scale))
    {
      return 70;
    }
    else if ("halfhours".equals(scale))
    {
      return 70;
    }
    else if ("hours".equals(scale))
    {
      return 70;
    }
    else if ("sixhours".equals(scale))
    {
      return 70;
    }
    else if ("days".equals(scale))
    {
      return 20;
    }
    else if ("weeks".equals(scale))
    {
      return 40;
    }
    else if ("months".equals(scale))
    {
      return 60;
    }
    else if ("quarters".equals(scale))
    {
      return 60;
    }
    else if ("halfyears".equals(scale))
    {
      return 20;
    }
    else if ("years".equals(scale))
    {
      return 20;
    }
    
    return 70;
  }
  
  /**
   * Each maximum is three times the matching minimum, for example days going from 20 to 60;
   * unlisted scales get 210.
   */
  static int getMaximumWidth(String scale)
  {
    if ("quarterhours".equals(scale))
    {
      return 210;
    }
    else if ("halfhours".equals(scale))
    {
      return 210;
    }
    else if ("hours".equals(scale))
    {
      return 210;
    }
    else if ("sixhours".equals(scale))
    {
      return 210;
    }
    else if ("days".equals(scale))
    {
      return 60;
    }
    else if ("weeks".equals(scale))
    {
      return 120;
    }
    else if ("months".equals(scale))
    {
      return 180;
    }
    else if ("quarters".equals(scale))
    {
      return 180;
    }
    else if ("halfyears".equals(scale))
    {
      return 60;
    }
    else if ("years".equals(scale))
    {
      return 60;
    }
    
    return 210;
  }
  
  /**
   * Same value as getMinimumWidth for every scale.
   */
  static int getDefaultWidth(String scale)
  {
    if ("quarterhours".equals(scale))
    {
      return 70;
    }
    else if ("halfhours".equals(scale))
    {
      return 70;
    }
    else if ("hours".equals(scale))
    {
      return 70;
    }
    else if ("sixhours".equals(scale))
    {
      return 70;
    }
    else if ("days".equals(scale))
    {
      return 20;
    }
    else if ("weeks".equals(scale))
    {
      return 40;
    }
    else if ("months".equals(scale))
    {
      return 60;
    }
    else if ("quarters".equals(scale))
    {
      return 60;
    }
    else if ("halfyears".equals(scale))
    {
      return 20;
    }
    else if ("years".equals(scale))
    {
      return 20;
    }
    
    return 70;
  }
  
  static int getDatePosition(Date date, UITimeline timeline)
  {
    // Passes a null rendering context, so if getWidth must compute, it uses the view root locale
    // and the timeline or default time zone.
    return getDatePosition(date, getAdjustedStartTime(timeline), 
      getAdjustedEndTime(timeline), 
      getWidth(null, timeline));
  }
  
  /**
   * Returns the x-position for the date.
   */
  static int getDatePosition(Date date, Date axis_start, Date axis_end, int width)
  {
    // Any missing date yields -1 rather than a position.
    if (date == null || axis_start == null || axis_end == null)
    {
      return -1;
    }
    
    long start_time = axis_start.getTime();
    long end_time = axis_end.getTime();
    
    // Linear interpolation across the axis. With start 0 ms, end 1000 ms and width 500, a date at
    // 250 ms maps to 125. Dates outside the axis give positions below 0 or above width. The
    // multiplication is done in double, not long.
    return (int) Math.round((double)(date.getTime() - start_time) * width / (end_time - start_time));
  }
  
  static Date getPositionDate(int pos, Date axis_start, Date axis_end, int totalWidth)
  {    
    // Inverse of getDatePosition in whole milliseconds, truncated: position 125 on the axis above
    // gives 250 ms.
    long _time = pos * (axis_end.getTime() - axis_start.getTime()) / totalWidth 
      + axis_start.getTime();
    
    return new Date(_time);
  }

  static void fixStartAndEndTime(RenderingContext renderingContext, UITimeline timeline)
  {
    Date _startTime = timeline.getStartTime();
    Date _endTime   = timeline.getEndTime();
    
    if (_startTime != null && _endTime != null)
    {
      // A valid range is kept as given.
      if (_endTime.after(_startTime))
        return;
      
      // An end that is not after the start is discarded and rebuilt from the start below.
      _endTime = null;
    }
    
    if (_startTime == null)
    {
      if (_endTime == null)
      {
        // With neither date set, the range runs from now for three months.
        _startTime = new Date();
      }
      else
      {
        // Month arithmetic uses the timeline's zone and locale. Calendar clamps the day of month,
        // so a shift from a 31st into a shorter month lands on that month's last day.
        Calendar _calendar = Calendar.getInstance(getTimeZone(timeline, renderingContext), getLocale(renderingContext));
        _calendar.setTime(_endTime);
        
        _calendar.add(Calendar.MONTH, -3);
        _startTime = _calendar.getTime();
      }
    }
    
    if (_endTime == null)
    {
      Calendar _calendar = Calendar.getInstance(getTimeZone(timeline, renderingContext), getLocale(renderingContext));
      _calendar.setTime(_startTime);
      
      _calendar.add(Calendar.MONTH, 3);
      _endTime = _calendar.getTime();
    }
    
    // Both times are written back, so later calls see a valid range and return early.
    timeline.setStartTime(_startTime);
    timeline.setEndTime(_endTime);
  }
  
  static Locale getLocale(RenderingContext renderingContext)
  {
    Locale _locale = null;
        
    // The rendering context's formatting locale comes first, then the view root locale; a null
    // context skips the first.
    if (renderingContext != null)
      _locale = renderingContext.getLocaleContext().getFormattingLocale();
    
    if (_locale == null)
    {
      _locale = FacesContext.getCurrentInstance().getViewRoot().getLocale();
    }
    
    return _locale;    
  }
  
  static TimeZone getTimeZone(UITimeline timeline, RenderingContext renderingContext)
  {
    // Order is the timeline's own zone, then the rendering context's zone, then the JVM default.
    TimeZone _tz = timeline.getTimeZone();
    if (_tz != null)
      return _tz;
    
    if (renderingContext != null)
      _tz = renderingContext.getLocaleContext().getTimeZone();
    
    if (_tz != null)
      return _tz;
    
    return TimeZone.getDefault();
  }
  
  /**
   * Returns the node stamp for rendering that belongs to the specified component
   * @return null if no node stamp is specified.
   */
  public static UITimelineItem getNodeStamp(UIComponent component)
  {
    // Searches direct children only and returns the first match; getTimeAxis and getOverview
    // follow the same rule.
    List<UIComponent> _children = component.getChildren();
    
    for (int i = 0; i < _children.size(); i++)
    {
      if (_children.get(i) instanceof UITimelineItem)
      {
        return (UITimelineItem) (_children.get(i));
      }
    }
    
    return null;
  }
  
  static TimeAxis getTimeAxis(UIComponent component)
  {
    List<UIComponent> _children = component.getChildren();
    
    for (int i = 0; i < _children.size(); i++)
    {
      if (_children.get(i) instanceof TimeAxis)
      {
        return (TimeAxis) (_children.get(i));
      }
    }
    
    return null;
  }
  
  static UITimelineOverview getOverview(UIComponent component)
  {
    List<UIComponent> _children = component.getChildren();
    
    for (int i = 0; i < _children.size(); i++)
    {
      if (_children.get(i) instanceof UITimelineOverview)
      {
        return (UITimelineOverview) (_children.get(i));
      }
    }
    
    return null;
  }
  
  public static boolean getRenderOnly(FacesContext context, String clientId)
  {
    boolean ret = false;
    
    ClientEvent event = ContentFetchUtils.getFetchEvent(context, clientId);
    if (event != null)
    {
      Map<String, Object> params = event.getParameters();
      
      Boolean renderOnly = (Boolean)params.get(_RENDER_ONLY_PARAM);      
        
      // An explicit renderOnly flag wins; otherwise only an initial fetch (subtype 0) counts.
      if (Boolean.TRUE.equals(renderOnly))
      {
        ret = true;
      }
      else
      {
        try
        {
          // A missing or non-numeric subtype throws here, which is caught and read as not
          // render-only.
          int subtype = ((Number)params.get(SUBTYPE_PARAM)).intValue();
          ret = (FETCH_INITIAL_SUBTYPE == subtype);
        }
        catch (Throwable e)
        {
          ret = false;
        }
      }
    }
    
    return ret;
  }
  
  /**
   * Writes the selection state out as the "_selState" attribute of the component.
   */
  public static void writePojoSelectionState(
    FacesContext context,
    RenderingContext arc,
    UIComponent component,
    RowKeySet     selectionState) throws IOException
  { 
    // A null selection writes nothing, while an empty one still writes an encoded empty map. Keys
    // are client row tokens mapped to TRUE; keys with no token are left out.
    if (selectionState != null)
    {  
      ResponseWriter rw = context.getResponseWriter();
      Map<Object, Boolean> selectionModel = new HashMap<Object, Boolean>();
      UIXCollection table = (UIXCollection) component;
      int size = selectionState.getSize();
      if (size != 0)
      {     
        ClientRowKeyManager tokenManager = table.getClientRowKeyManager();
        for (Object key: selectionState)
        {
          String token = tokenManager.getClientRowKey(context, component, key);
          if (token != null)
            selectionModel.put(token, Boolean.TRUE);
        }
      }
      
      StringBuilder builder = new StringBuilder();
      ClientEncoder encoder = RichRenderer.getRichRenderingContext(arc).getClientEncoder();
      encoder.appendObject(builder, selectionModel);
      
      rw.writeAttribute("_selState", builder, null);
    }
  }
  
  private static boolean hasRefreshActiveDataEvents(Iterator<ActiveDataEvent> events)
  {
    while (events.hasNext())
    {
      ActiveDataEvent event = events.next();
      ActiveDataUpdateEvent updateEvent = (event instanceof ActiveDataUpdateEvent)?(ActiveDataUpdateEvent)event:null;
       
      // The scan stops at the first matching entry and leaves the iterator partly consumed.
      if(updateEvent != null)
      {
        for (ActiveDataEntry entry : updateEvent.getChangeList())
        {
          // By precedence, a null change type matches on its own; otherwise only a REFRESH entry
          // with no key path matches.
          if ( (null == entry.getChangeType()) || entry.getChangeType().equals(ActiveDataEntry.ChangeType.REFRESH) && (entry.getKeyPath() == null))
          {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  static boolean hasPendingModelChangeEvents(Object model, String clientId, boolean doClear)
  {
    boolean hasEvents = false;
    if (model != null && model instanceof ActiveDataModel)
    { 
      AdfFacesContext afc = AdfFacesContext.getCurrentInstance();
      Iterator<ActiveDataEvent> events = afc.getDataUpdateManager().getEventCache(clientId);
      // hasEvents is read before the scan because the scan advances the same iterator.
      hasEvents = ((events != null) && events.hasNext());
      boolean hasRefreshActiveDataEvents = hasEvents && hasRefreshActiveDataEvents(events);
      if (hasRefreshActiveDataEvents && doClear)
      {
        // With doClear, the client's event cache is emptied once a refresh is found.
        clearAutoPPREvents(clientId, true);
      }
      // True only when events are pending and none of them matched as a refresh.
      hasEvents &= !hasRefreshActiveDataEvents;
    }
    return (hasEvents);
  }

  static void clearAutoPPREvents(String clientId, boolean skipRefreshEvents)
  {
    AdfFacesContext afc = AdfFacesContext.getCurrentInstance();
    Iterator<ActiveDataEvent> events = afc.getDataUpdateManager().getEventCache(clientId);
    if (events != null)
    {      
      while (events.hasNext())
      {
        ActiveDataEvent event = events.next();
        if (skipRefreshEvents && event instanceof ActiveDataUpdateEvent)
        {
          ActiveDataUpdateEvent updateEvent = (ActiveDataUpdateEvent)event;
          for (ActiveDataEntry entry : updateEvent.getChangeList())
          {
           if ( (null != entry.getChangeType()) && !entry.getChangeType().equals(ActiveDataEntry.ChangeType.REFRESH))
            {
            }
          }
        }
        // Every event is removed through the iterator, so the client's cache is empty afterwards.
        events.remove();
      }
    }
  }
  
  public static boolean isTimelineItemReverse(UITimelineSeries series)
  {
    UITimeline _timeline = (UITimeline)series.getParent();
  
    return !isTimeAxisRendered(series);
  }

  public static boolean isDualTimeline(UITimeline timeline)
  {
    int _numOfSeries = 0;
    List<UIComponent> _children = timeline.getChildren();
    
    for (int i = 0; i < _children.size(); i++)
    {
      if (_children.get(i) instanceof UITimelineSeries)
      {
        _numOfSeries++;
      }
    }
    
    // Two or more series make the timeline dual.
    if (_numOfSeries > 1)
      return true;
    else 
      return false;
  }

  /**
   * Returns the timeline width from its inline style, or the default width.
   */
  static int getTimelineWidthForDT(UITimeline timeline)
  {
    String _inlineStyle = timeline.getInlineStyle();
    return extractStyleFromInlineStyle("width", _inlineStyle, DEFAULT_DT_TIMELINE_WIDTH);
  }

  /**
   * Returns the databody height of a component, after discounting the overview Height.
   */
  static int getTimelineDatabodyHeightForDT(UITimeline timeline)
  {
    UITimelineOverview _overview = getOverview(timeline);
    int _timelineHeight =  extractStyleFromInlineStyle("height", 
        timeline.getInlineStyle(), DEFAULT_DT_TIMELINE_HEIGHT);
    int _overviewHeight = 0;
    
    if (_overview != null)
    {
      _overviewHeight = extractStyleFromInlineStyle("height", _overview.getInlineStyle(), 
                                  DEFAULT_DT_OVERVIEW_HEIGHT);
    }
    
    // Two or more series split the remaining height evenly.
    if (isDualTimeline(timeline))
      return Math.round((_timelineHeight - _overviewHeight) / 2);
    else
      return _timelineHeight - _overviewHeight;
  }
    
  /**
   * Extract the specified style as int 
   */
  static int extractStyleFromInlineStyle(String property, String inlineStyle, 
                                         int defaultValue)
  {
    CSSStyle _cssStyle = CSSStyleUtils.parseStyle(inlineStyle);
    String _style = _cssStyle.getProperty(property);
    if (_style == null)
      return defaultValue;
    
    // Only a trailing "px" is stripped, so "250px" and "250" both give 250. "50%" or "12.5px" fail
    // to parse and give the default.
    if (_style.endsWith("px"))
      _style = _style.substring(0, _style.length() - 2);
    
    try
    {
      return Integer.parseInt(_style);
    }
    catch (Exception ex)
    {
      return defaultValue;
    }
  }

  public static boolean isTouchSupported(RenderingContext renderingContext)
  {
    Agent _agent = renderingContext.getAgent();
    String _platform = _agent.getPlatformName();
    // Only the platform names "iphone" and "android" count as touch.
    if (!"iphone".equals(_platform) && !"android".equals(_platform))
      return false;
    return true;    
  }

  /**
   * Return a Date converted from a value.
   */
  public static Date convertToDate(Object value)
  {
    Date d = null;

    if (value == null)
      return null;
    
    GenericConverterFactory fac = GenericConverterFactory.getCurrentInstance();

    // Date instances pass through unchanged, and other values go through the converter factory.
    // Unconvertible values are logged and give null.
    if (value instanceof Date)
      d = (Date)value;
    else if (fac.isConvertible(value, Date.class))
      d = (Date)fac.convert(value, Date.class);
    else
      _LOG.warning("Cannot convert value to date: " + value);

    return d;
  }
  
  public static Date getValue(UITimelineItem item)
  {
    return getDateValue(item, UITimelineItem.VALUE_KEY);
  }

  /**
   * Returns the date value of the given property of the item
   */
  public static Date getDateValue(UITimelineItem item, PropertyKey key)
  {   
    try
    {
      Object _value = item.getFacesBean().getProperty(key);
      return convertToDate(_value);
    }
    catch (Exception ex)
    {
      // If reading the property throws, a non-literal expression is evaluated again with Object as
      // its expected type and converted here; literal text gives null.
      ValueExpression _el = item.getFacesBean().getValueExpression(key);
      if (!_el.isLiteralText())
      {        
        FacesContext _context = FacesContext.getCurrentInstance();
        ELContext _elContext = _context.getELContext();              
        ValueExpression _newEl = fixValueExpression(_el);
        Object _value = _newEl.getValue(_elContext);
        return convertToDate(_value);
      }
    }
    
    return null;
  }

  /**
   * Recreates a non-literal value expression whose expected type is Date with
   * Object as the expected type, so that the value is converted by
   * convertToDate instead of by the EL engine.
   */
  public static ValueExpression fixValueExpression(ValueExpression ve)
  {
    if (ve != null && !ve.isLiteralText() && ve.getExpectedType() == Date.class)
    {
      FacesContext _context = FacesContext.getCurrentInstance();
      ELContext _elContext = _context.getELContext();      
      
      // re-create the expression with Object.class as the expected type
      ve = _context.getApplication().getExpressionFactory().createValueExpression(
          _elContext, ve.getExpressionString(), Object.class);
    }
    
    return ve;
  }

  /**
   * To perform sorting of the rows for the timeline series. A list of maps
   * holding the row index and date is returned, sorted by date. Rows where the
   * time value is null are skipped. 
   */  
  @SuppressWarnings("unchecked")
  static List<Map> sort(UITimelineSeries series)
  {
    String _sortData = ((UITimeline)series.getParent()).getSortData();
    // Sorting happens only when sortData is "auto"; otherwise null is returned.
    if (!"auto".equals(_sortData))
    {
      return null;      
    }
    
    UITimelineItem _item = getNodeStamp(series);    
    int _count = series.getRowCount();
    // A count of -1 means the model cannot report its row count, so no sorting is done.
    if (_count == -1)
      return null; // row count is unknown
    
    ArrayList<Map> _list = new ArrayList<Map>(_count);    
    try
    {
      for (int j = 0; j < _count; j++)
      {
        series.setRowIndex(j);
        // Rows without a date are left out, so the list may be shorter than the row count; "index"
        // keeps the original row index.
        Date _date = getValue(_item);
        // Build the list that contains sorting array (containing index and date).
        if (_date != null)
        {
          HashMap _map = new HashMap(2);
          _map.put("index", j);
          _map.put("date", _date);
          _list.add(_map);
        }
      }
    }
    finally
    {
      // Clears the current row even when reading a row fails.
      series.setRowKey(null);            
    }    
        
    return CollectionServices.sortRows(_list, new String[] {"date"}, null);
  }
  
  /**
   * Returns whether the scale of the time axis appears in its zoom order.
   */
  private static boolean isScaleInZoomOrder(TimeAxis timeAxis)
  {
    String _scale = timeAxis.getScale();
    String[] _order = timeAxis.getOrder();
    
    if (_order != null)
    {
      for (int i = 0; i < _order.length; i++)
      {
        if (_scale.equals(_order[i]))
        {
          return true;
        }
      }
    }
    
    return false;
  }
  
  /**
   * Generate the correct order string array for the timeline.
   */
  static void fixZoomOrder(TimeAxis timeAxis, UIComponent timeline)
  {
    String[] _zoomLevels = timeAxis.getOrder();

    // An order with fewer than two levels offers no zoom steps and is left as it is.
    if (_zoomLevels == null || _zoomLevels.length < 2)
      return;
    
    if (!isScaleInZoomOrder(timeAxis))
    {
      // A scale missing from its own order clears the order. _zoomLevels still refers to the
      // earlier array for the overview step below.
      timeAxis.setOrder(new String[]{});
    }        
    
    UITimelineOverview _overview = TimelineRendererUtils.getOverview(timeline);
    
    // Overview pruning applies only when a rendered overview exists.
    if (_overview == null || !_overview.isRendered())
      return;
    
    List<UIComponent> _children = _overview.getChildren();
    for (int i = 0; i < _children.size(); i++)
    {
      if (_children.get(i) instanceof TimeAxis)
      {
        String _overviewScale = ((TimeAxis)_children.get(i)).getScale();
        
        // overview scale must be less granular than the timeline scale
        if (compare(timeAxis.getScale(), _overviewScale) >= 0)
          throw new IllegalArgumentException("Overview scale must be greater than timeline scale");
        
        // The first element from _zoomLevels is arranged in the order from less granular
        // to more granular.
        String _maxScale = _zoomLevels[0];
        // Pruning happens only when the coarsest zoom level is at least as coarse as the overview
        // scale. Level 0 is always dropped, and later levels are kept only if they are finer than
        // the overview. With overview "months" and order {years, months, weeks, days}, the result
        // is {weeks, days}.
        if (compare(_maxScale, _overviewScale) >= 0)
        {        
          // Remove all higher levels that are higher than the overview scale 
          ArrayList<String> _newZoomLevels = new ArrayList<String>(_zoomLevels.length);
          for (int j = 1; j < _zoomLevels.length; j++)
          {
            if (compare(_overviewScale, _zoomLevels[j]) > 0)
              _newZoomLevels.add(_zoomLevels[j]);
          }
          timeAxis.setOrder(_newZoomLevels.toArray(new String[_newZoomLevels.size()]));
        }
        
        // Only the first time axis of the overview is used.
        break;
      }
    }
  }  
  
  /**
   * Month first, 24-hour clock and three-digit milliseconds after a space; one instance serves
   * every call.
   */
  private static final DateFormat s_format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss SSS");
  
  static String getDate(Date date)
  {
    synchronized (s_format)
    {
      return s_format.format(date);
    }
  }
  
  // Scales ordered from least to most granular
  private static ArrayList s_scales = new ArrayList(14);  
  /**
   * Position in this list drives compare, so inserting a scale changes every ordering it reports.
   */
  static 
  {
    s_scales.add("twoyears");
    s_scales.add("years");
    s_scales.add("halfyears");
    s_scales.add("quarters");
    s_scales.add("twomonths");
    s_scales.add("months");
    s_scales.add("twoweeks");
    s_scales.add("weeks");
    s_scales.add("days");
    s_scales.add("sixhours");
    s_scales.add("threehours");
    s_scales.add("hours");
    s_scales.add("halfhours");
    s_scales.add("quarterhours");
  }

  /**
   * Returns int value for skin constant defined in the style selector.
   * 
   * If the skin property can't be found, 'defaultValue' is returned.
   */
  static int getIntSkinValue(RenderingContext renderingContext, 
                             String selector, int defaultValue)
  {    
    String value = (String)renderingContext.getSkin().getProperty(selector); 
    if (value == null)
      return defaultValue;
    
    // Everything from the first "px" on is cut off, so "12px" gives 12; "1em" fails to parse and
    // gives the default.
    int _pxIndex = value.indexOf("px");
    if (_pxIndex != -1)
    {
      try
      {
        return Integer.parseInt(value.substring(0, _pxIndex));
      }
      catch (Exception e)
      {
        return defaultValue;
      }
    }
    
    try
    {
      return Integer.parseInt(value);
    }
    catch (Exception e)
    {
      return defaultValue;
    }
  }
  
  /**
   * Returns a map with the times and labels of the custom time scale
   */
  @SuppressWarnings("unchecked")
  public static Map<String, Object> getCustomTimeScaleMap(UITimeline timeline, CustomTimeScale customScale)
  {
    Map<String, Object> scaleMap = new HashMap<String, Object>();
    ArrayList<String> labels = new ArrayList<String>();
    ArrayList<String> times = new ArrayList<String>();
    Date currentTime = customScale.getPreviousDate(timeline.getStartTime());
    Date endTime = timeline.getEndTime();
    
    // The first boundary is the scale date at or before the start, and one more follows each
    // label. times therefore holds one entry more than labels, as millisecond strings.
    times.add(currentTime.getTime() + "");
    while (currentTime.before(endTime))
    {
      labels.add(customScale.getLabel(currentTime));
      currentTime = customScale.getNextDate(currentTime);
      times.add(currentTime.getTime() + "");
    }
  
    scaleMap.put("times", times);
    scaleMap.put("labels", labels);
    
    return scaleMap;
  }  

  /**
   * Returns a map to draw the custom scale bars
   */
  @SuppressWarnings("unchecked")
  public static Map<String, Object> getCustomFormatScaleMap(UITimeline timeline, RenderingContext renderingContext, 
      TimeAxisDateFormat dateFormat, String scale)
  {
    Map<String, Object> scaleMap = new HashMap<String, Object>();
    ArrayList<String> labels = new ArrayList<String>();
    ArrayList<String> times = new ArrayList<String>();
    GanttCalendar calendar = getCalendar(renderingContext, timeline);
    int scaleIndex = GanttCalendar.convertScale(scale);
    Date currentTime = calendar.getNextDate(timeline.getStartTime(), scaleIndex, false);
    Date renderStart = currentTime;
    Date endTime = timeline.getEndTime();
    
    times.add(currentTime.getTime() + "");
    while (currentTime.before(endTime))
    {
      // Counts are measured from the first boundary, not from the timeline start.
      labels.add(dateFormat.format(currentTime, calendar.getCount(renderStart, scaleIndex), scale));
      currentTime = calendar.getNextDate(currentTime, scaleIndex, true);
      times.add(currentTime.getTime() + "");
    }
    
    scaleMap.put("times", times);
    scaleMap.put("labels", labels);
    
    return scaleMap;
  }
  
  /**
   * Find, using a binary search, the next time where the timezone offset will be different.
   * Use the searchOrder passed in to know how deep to nest the binary search.
   * 
   * @param startTime The date to start looking on
   * @param startOffset The timezone offset to be different from
   * @param endTime The date to give up searching on
   * @param searchOrder The time spans to step by, the first one being the largest
   * @param timeZone The timezone whose offsets are compared
   * @return The next time, in milliseconds, where the timezone offset will be different
   */
  public static long getNextTimeZoneOffsetTime(
      long startTime, int startOffset, 
      long endTime, long[] searchOrder, TimeZone timeZone)
  {
    // Walks forward from startTime in steps of searchOrder[0], so searchOrder must hold at least
    // one span. Afterwards startTime holds the last probe with startOffset and endTime the first
    // probe with a different offset. Later steps only narrow that bracket.
    boolean add = true; // look forward if true, backward if false
    int newOffset = startOffset;
    long timeSpan = searchOrder[0];
    long newTime = startTime;
    
    // Get the initial large time span that we know will have a different offset
    while (newTime <= endTime)
    {            
      // Each probe lands a whole span past the last same-offset time, so the final probe may lie
      // up to one span beyond the original endTime.
      newTime = startTime + timeSpan;
      newOffset = timeZone.getOffset(newTime);
      if (newOffset != startOffset)
      {                
        add = false;
        endTime = newTime;
        break;
      }
      else
      {
        startTime = newTime;
      }
    }
    
    // With no change up to endTime, one millisecond past the range is returned so callers can tell
    // it apart from any time inside it.
    if (add) // We never found a time where the offset is different
      return endTime + 1;
    
    // Go through the search order to add or subtract time spans
    // until we get close enough to the next time where the 
    // offset will be different
    for (int i = 1; i < searchOrder.length; i++)
    {
      // Each remaining span is tried once: forward from startTime while the change is still ahead,
      // otherwise backward from endTime. When each span is half the one before, the bracket
      // shrinks to the last span; spans of 8, 4, 2 and 1 hours locate the change to within one
      // hour.
      timeSpan = searchOrder[i];
      if (add) // We must not have found a time where the offset is different yet
      {
        newTime = startTime + timeSpan;
        newOffset = timeZone.getOffset(newTime);
        if (newOffset != startOffset)
        {
          endTime = newTime;
          add = false;
        }
        else
        {
          startTime = newTime;
        }
      }
      else
      {
        newTime = endTime - timeSpan;
        newOffset = timeZone.getOffset(newTime);
        if (newOffset == startOffset)
        {
          add = true;
          startTime = newTime;
        }
        else
        {
          endTime = newTime;
        }
      }
    }
     
    
    // endTime has an offset different from startOffset, so the change falls after startTime and at
    // or before endTime.
    return endTime;
  }
  
  /**
   * Returns 1 when scale_1 is less granular than scale_2, -1 when it is more granular, 0 when
   * equal, and -2 when either scale is not in s_scales; compare("years", "days") is 1. Because -2
   * is below zero, unknown scales never pass the ">= 0" checks in fixZoomOrder.
   */
  static int compare(String scale_1, String scale_2)
  {
    int _scale1 = s_scales.indexOf(scale_1);
    int _scale2 = s_scales.indexOf(scale_2);
    
    if (_scale1 == -1 || _scale2 == -1)
      return -2;
    
    if (_scale1 < _scale2)
    {
      return 1;
    }
    
    if (_scale1 > _scale2)
    {
      return -1;
    }
    
    return 0;
  }
  
  static boolean isVertical(UITimeline timeline)
  {
    return ("vertical".equals(timeline.getOrientation()));
  }

  static final String HIDDEN_DATA_DIV = "dataW";
  static final int FETCH_INITIAL_SUBTYPE   = 0;
  static final int FETCH_BEFORE_POS_SUBTYPE = 1;
  static final int FETCH_AFTER_POS_SUBTYPE = 2;
  static final int FETCH_AT_INDEX_SUBTYPE  = 3;
  
  static final int FETCH_ID_AUTO_PPR  = -99; // auto ppr fetches have requestIds of -99
  static final int FETCH_ID_ZOOM = -98;       // zoom call has requestId of -98
  static final int FETCH_ID_DISCLOSURE = -97; // disclosure call has requestId of -97

  // Internal blockType mappings for DT autoPPR update events.
  static final int AUTO_PPR_UPDATE_BLOCK = 0;
  static final int AUTO_PPR_INSERT_BLOCK  = 1;
  static final int AUTO_PPR_REMOVE_BLOCK  = 2;
  static final int AUTO_PPR_REFRESH_BLOCK = 3;

  // Zoom subtypes mappings for DT customzoom
  static final int ZOOM_IN_SUBTYPE       = 0;
  static final int ZOOM_OUT_SUBTYPE      = 1;
  static final int ZOOM_TO_SUBTYPE       = 2;
  
  
  // Parameter for TimelineRenderingRequest to indicate the subType
  // of the fetch event.
  static final String SUBTYPE_PARAM = "subtype";
  // Parameter for TimelineRenderingRequest to
  // indicate the pos of a FetchByPos event
  static final String POS_PARAM     = "pos";
  // Parameter for TimelineRenderingRequest to indicate the item
  // id for FetchById event. The server side also uses this parameter
  // for indicating the auto PPR event ID and zoom ID
  static final String FETCH_ID_PARAM  = "id";
  static final String _RENDER_TIMEAXIS_ONLY_PARAM  = "renderTimeAxisOnly";
  // Parameter for TimelineRenderingRequest to indicate that the
  // client fetch event is being sent solely for the purpose of
  // generating the timeline structure, so content for the timeline
  // need not be rendered.
  private static final String _RENDER_ONLY_PARAM = "renderOnly";
  
  // Attribute used by the client to store the set of rows to be removed by an undo fetch.
  static final String UNDO_FETCH_ATTRIBUTE = "_afrUndFch";
  // Related items attribute
  static final String RELATED_ITEMS_ATTRIBUTE = "_afrRelItms";

  private static final String ROWKEY_DELIMITER = "\\$afr\\$";

  private static final int DEFAULT_HORIZONTAL_FETCH_SIZE = 2000;
  private static final int DEFAULT_DT_TIMELINE_WIDTH = 1000;
  private static final int DEFAULT_DT_TIMELINE_HEIGHT = 600;
  private static final int DEFAULT_DT_OVERVIEW_HEIGHT = 100;
      
  private static final ADFLogger _LOG = 
                   LoggerUtils.createADFLogger(TimelineRendererUtils.class);
}
