/*
 * Renders one resource row of a resource utilization Gantt chart as HTML: a relatively positioned
 * row div holding one child div per time bucket across the rendered date range, each with metric
 * bars, stepped lines and partial highlight strips scaled against a y-axis maximum. encodeAll
 * finds the enclosing tree table and gantt, reads the row's resource through the EL resolver, then
 * either writes a spacer image or hands off to renderTimeBuckets, which calls renderAriaLabel,
 * renderHighlightAsChildren and renderBars per bucket. Time bucket selection is resolved once per
 * tree table rendering context and sent to the client as a script at most once per request. Bucket
 * ids are date strings from one shared formatter that is accessed under synchronization.
 */
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.awt.Font;
import java.awt.Rectangle;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.el.ELResolver;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.convert.Converter;

import oracle.adf.view.faces.bi.component.gantt.CustomTimeScale;
import oracle.adf.view.faces.bi.component.gantt.GanttCalendar;
import oracle.adf.view.faces.bi.component.gantt.MetricFormat;
import oracle.adf.view.faces.bi.component.gantt.TaskbarFormat;
import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.faces.bi.component.gantt.UIResourceUtilizationGantt;
import oracle.adf.view.faces.bi.model.NodeWrapper;
import oracle.adf.view.faces.bi.model.ResourceIndex;
import oracle.adf.view.faces.bi.model.TimeBucketIndex;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import oracle.adf.view.rich.render.ClientComponent;
import oracle.adfinternal.view.faces.bi.util.FileUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.TreeModel;
import org.apache.myfaces.trinidad.render.CoreRenderer;
import org.apache.myfaces.trinidad.render.ExtendedRenderKitService;
import org.apache.myfaces.trinidad.util.Service;

/**
 * Renderer for ResourceUtilizationTaskbars component's children.
 */
public class ResourceUtilizationTaskbarsRenderer extends TaskbarsRenderer
{
  /**
   * Registers this renderer for the ResourceUtilizationTaskbars component type through the
   * superclass constructor.
   */
  public ResourceUtilizationTaskbarsRenderer()
  {
    super(ResourceUtilizationTaskbars.TYPE);
  }

  /**
   * SKIP_ALWAYS asks the framework not to create a client component for this output; the only
   * client-side hook written here is the selection script queued in encodeAll.
   */
  @Override
  protected ClientComponent.Type
  getClientComponentType(FacesContext context, UIComponent component,
                         FacesBean bean)
  {
    return ClientComponent.Type.SKIP_ALWAYS;
  }

  /**
   * Returns no client constructor, which is consistent with the skipped client component type
   * above.
   */
  protected String getClientConstructor()
  {
    return null;
  }

  /**
   * Returns null when neither ancestor is a RichTreeTable, but encodeAll calls methods on the
   * result directly, so rendering requires this component to sit two or three levels below a
   * RichTreeTable and to have a parent and grandparent.
   */
  private RichTreeTable findTreeTable(UIComponent component)
  {
    // The tree table is either the grandparent or the great-grandparent
    UIComponent _comp = component.getParent().getParent();
    if (_comp instanceof RichTreeTable)
    {
      return (RichTreeTable) _comp;
    }

    if (_comp.getParent() instanceof RichTreeTable)
    {
      return (RichTreeTable) _comp.getParent();
    }

    return null;
  }

  protected void encodeAll(FacesContext context,
                           RenderingContext      renderingContext,
                           UIComponent           component,
                           ClientComponent       clientComponent,
                           FacesBean    facesBean
                           ) throws IOException
  {
    // The tree table supplies both the current row (getRowData) and the model (getValue), so this
    // must run while the table is positioned on the row being rendered.
    RichTreeTable _treeTable = findTreeTable(component);

    // The cast requires the gantt found from the tree table to be a UIResourceUtilizationGantt.
    UIResourceUtilizationGantt _gantt = (UIResourceUtilizationGantt) findGantt(_treeTable);

    Object _data = null;
    Object _rowData = _treeTable.getRowData();
    Object _model = _treeTable.getValue();
    // With a ResourceIndex model the resource object comes from the index; with any other model
    // the current row data is treated as the resource itself.
    if (_model instanceof ResourceIndex)
    {
      _data = ((ResourceIndex) _model).getResource();
    }
    else
    {
      _data = _rowData;
    }

    ELResolver _resolver = context.getApplication().getELResolver();
    // The resourceId is both the key into the row height map and the value of the resId attribute
    // written on the row container.
    String _resourceId = toString(_resolver.getValue(
      context.getELContext(), _data, "resourceId"));
    ResponseWriter _writer = context.getResponseWriter();

    ResourceUtilizationTaskbars _taskbars = (ResourceUtilizationTaskbars) component;
    // Spacer-only rows write a single blank image sized to the row and return early, so no
    // buckets, current date marker, resize handle or selection handling happen for them.
    if (_taskbars.isSpacerOnly())
    {
      int _height = _gantt.getYAxisHeight();
      // Row height map values are strings whose last two characters are a unit suffix that is cut
      // off before parsing; for example "45px" yields 45. Values of two characters or fewer keep
      // the y-axis height, and a prefix that isn't an integer makes parseInt throw.
      if (_taskbars.getRowHeightMap() != null && _taskbars.getRowHeightMap().get(_resourceId) != null)
      {
        String _h = toString(_taskbars.getRowHeightMap().get(_resourceId));
        if (_h != null && _h.length() > 2)
        {
          _height = Integer.parseInt(_h.substring(0, _h.length() - 2));
        }
      }

      _writer.startElement("img", component);
      renderId(context, component);
      _writer.writeAttribute(
       "src",
       CoreRenderer.toUri(
          FileUtils.getImagesDirectory(
            FacesContext.getCurrentInstance()) + "gantt/blank.png"),
       null);
      renderStyleClass(context, renderingContext, "af|dvt-gantt::spaceholder");
      // An inline height is written only when the row is taller than the default row height from
      // getRowHeight; otherwise the image carries no style attribute.
      if (_height > getRowHeight(renderingContext))
      {
        StringBuffer _style = new StringBuffer();
        _style.append("height:"); _style.append(_height);_style.append("px;");
        _writer.writeAttribute("style", _style.toString(), null);
      }

      _writer.endElement("img");
      return;
    }

    // The resource's timeBuckets list may be null or empty, in which case renderTimeBuckets still
    // draws empty bucket divs but no bars.
    List _buckets = (List) getELProperty(
          _resolver,
          context.getELContext(),
          _data,
          "timeBuckets");

    // The calendar drives date alignment and stepping for every bucket, non-working day and
    // highlight computation inside renderTimeBuckets.
    GanttCalendar _calendar = GanttUtils.getGanttCalendar(_gantt);

    // start rendering the row container
    _writer.startElement("div", component);
    _writer.writeAttribute("resId", _resourceId, null);
    renderId(context, component);
    // The mouse wheel handler is passed the gantt's client id so the client can scroll the right
    // chart; it is left off on mobile touch devices.
    if (!GanttUtils.isMobileTouchDevice())
    {
      _writer.writeAttribute("onmousewheel", "hmw(event, '" + _gantt.getClientId(context) + "')", null);
    }
    // position:relative makes the row div the containing block for absolutely positioned
    // descendants; its height repeats the same row-height-map lookup used by the spacer branch.
    StringBuffer _style = new StringBuffer();
    _style.append("position:relative;");
    _style.append("height:");
    int _height = _gantt.getYAxisHeight();
    // Same rule as the spacer branch: a stored value such as "60px" becomes 60, and anything of
    // two characters or fewer keeps the y-axis height.
    if (_taskbars.getRowHeightMap() != null && _taskbars.getRowHeightMap().get(_resourceId) != null)
    {
      String _h = toString(_taskbars.getRowHeightMap().get(_resourceId));
      if (_h != null && _h.length() > 2)
      {
        _height = Integer.parseInt(_h.substring(0, _h.length() - 2));
      }
    }
    _style.append(_height);
    _style.append("px;");
    _style.append("width:");
    _style.append(_gantt.getWidth());
    _style.append("px;");
    _style.append("z-index:0;");
    if (_gantt.getBackgroundColor() != null)
    {
      _style.append("background-color:" + _gantt.getBackgroundColor());
    }

    _writer.writeAttribute("style", _style.toString(), null);
    // The resolved row height is passed on so bar heights are scaled to the actual row, not to the
    // default y-axis height.
    renderTimeBuckets(context, renderingContext, component, _writer, _gantt, _buckets, _height, _calendar);

    // Writes the current date marker inside the row container after the buckets, so it follows
    // them in document order.
    if (_gantt.isShowCurrentDate())
    {
      renderCurrentDate(context, renderingContext, component, _writer, -1);
    }

    // for row resizing
    if (_gantt.isRowResizable() && !renderingContext.isDesignTime())
    {
      // The resize handle is written last inside the row container and is omitted at design time.
      renderRowResizeHandle(component, _writer, _gantt, _height);
    }
    _writer.endElement("div");

    // Check to see if any time bucket should be selected
    handleSetSelectedTaskRowKeys(context, _gantt, _taskbars);
    // handleSetSelectedTaskRowKeys must run first because it is what sets or clears the selected
    // time bucket read here.
    Object _object = _taskbars.getSelectedTimeBucket();
    // The request-map flag keeps the selection script to a single call per request even though
    // encodeAll runs once per resource row.
    if (_object != null && context.getExternalContext().getRequestMap().get(RUG_SELECT_SCRIPT_SET) == null)
    {
      ExtendedRenderKitService _service =
                    Service.getRenderKitService(
                      context,
                      ExtendedRenderKitService.class);
      // The map built by handleSetSelectedTaskRowKeys carries the client row key under "rowKey"
      // and the bucket id under "bucketId", which become the second and third script arguments.
      Map _selectedTimeBucket = (Map) _object;
      StringBuilder _script = new StringBuilder("AdfDhtmlBaseResourceUtilizationGanttPeer.selectTimeBucketByRow('");
      _script.append(_gantt.getClientId(context)); _script.append("','");
      _script.append(_selectedTimeBucket.get("rowKey")); _script.append("','");
      _script.append(_selectedTimeBucket.get("bucketId")); _script.append("');");
      _service.addScript(context, _script.toString());
      // Flag to know if script has been called within a request
      context.getExternalContext().getRequestMap().put(RUG_SELECT_SCRIPT_SET, Boolean.TRUE);
    }
  }

  /**
   * Resource-utilization-specific skin selector returned in place of the inherited current date
   * class.
   */
  @Override
  protected String getCurrentDateClass()
  {
    return "af|dvt-gantt::rug-current-date";
  }

  /**
   * Resource-utilization-specific highlighter selector; renderHighlightAsChildren reads it for
   * every partial highlight strip.
   */
  @Override
  protected String getHighlighterClass()
  {
    return "af|dvt-gantt::rug-highlighter";
  }

  /**
   * Writes a 5px strip across the full chart width, tagged with the rbar part so the client can
   * find it.
   */
  private void renderRowResizeHandle(UIComponent component, ResponseWriter writer,
    UIResourceUtilizationGantt gantt, int height) throws IOException
  {
    writer.startElement("div", component);

    StringBuffer _style = new StringBuffer();
    _style.append("position:relative;");
    // height - 3 places the resize bar just above the bottom edge of the row
    _style.append("height:5px;");
    _style.append("width:");
    _style.append(gantt.getWidth());
    _style.append("px;");
    _style.append("top:");
    // With a row height of 40 the handle's top offset is 37px.
    _style.append(height - 3);
    _style.append("px;");

    // The part attribute value comes from RESIZEBAR_PART, so client code that looks for the handle
    // depends on that constant.
    writer.writeAttribute("part", RESIZEBAR_PART, null);
    writer.writeAttribute("style", _style.toString(), null);
    writer.endElement("div");
  }

  /**
   * Walks from the adjusted render start to the adjusted render end one minor-axis step at a time
   * and writes one div per step. Bar heights are scaled against a maximum that is fixed on the
   * gantt or found from the bucket data. Non-working day and highlight spans are turned into pixel
   * pairs before the walk.
   */
  private void renderTimeBuckets(FacesContext context,
                                 RenderingContext     renderingContext,
                                 UIComponent          component,
                                 ResponseWriter       writer,
                                 UIResourceUtilizationGantt gantt,
                                 List buckets,
                                 int                  height,
                                 GanttCalendar        calendar
                                 ) throws IOException
  {
    ResourceUtilizationTaskbars _taskbars = (ResourceUtilizationTaskbars) component;

    // Pixel positions are always computed against the taskbars' adjusted start and end span and
    // the gantt width, even when the render start and end narrow the range that is walked.
    int       _width              = gantt.getWidth();
    Date      _adjustedStartTime  = _taskbars.getAdjustedStartTime();
    Date      _adjustedEndTime    = _taskbars.getAdjustedEndTime();
    // Render start and end are optional; when either is null the adjusted start or end of the
    // taskbars is used for that side.
    Date      _renderStart        = GanttUtils.getRenderStartTime(gantt);
    Date      _renderEnd          = GanttUtils.getRenderEndTime(gantt);

    // The minor axis scale name selects a custom time scale when the gantt defines one under that
    // name; custom scales then step with their own getNextDate in the bucket loop.
    String _scale = RichGanttRenderer.getMinorAxis(gantt).getScale();
    Map<String, CustomTimeScale> _customTimescales = gantt.getCustomTimeScales();
    CustomTimeScale  _custScale  = _customTimescales != null? _customTimescales.get(_scale) : null;
    // A custom scale gets the fixed value 15 for calendar alignment; built-in scale names are
    // mapped with GanttCalendar.convertScale.
    int _scaleInt = -1;
    if (_customTimescales != null && _customTimescales.containsKey(_scale))
    {
      _scaleInt = 15;
    }
    else
    {
      _scaleInt = GanttCalendar.convertScale(_scale);
    }

    // adjust renderstart/end times
    Date _adjustedRenderStartTime = _adjustedStartTime;
    // Render boundaries are aligned with calendar.adjustDate for the current scale, so the walk
    // starts and ends on the same dates the bucket loop generates.
    if (_renderStart != null)
    {
      _adjustedRenderStartTime = calendar.adjustDate(_renderStart, _scaleInt, false);
    }

    Date _adjustedRenderEndTime = _adjustedEndTime;
    if (_renderEnd != null)
    {
      _adjustedRenderEndTime = calendar.adjustDate(_renderEnd, _scaleInt, false);
    }

    // put date->time bucket mapping into Map
    HashMap _map = null;
    // A gantt y-axis maximum above -1 is used as given; otherwise the maximum is found below from
    // the in-range buckets only.
    double _maxValue = 0.0;

    // max y value to calculate the y coordinates
    if (gantt.getYAxisMaxValue() > -1)
    {
      _maxValue = gantt.getYAxisMaxValue();
    }

    // Buckets are keyed by their Date. The loop later looks them up with the exact dates it
    // generates, so a bucket whose time doesn't equal a generated step date is kept in the map but
    // never drawn.
    if (buckets != null && buckets.size() > 0)
    {
      String[] _metrics = gantt.getMetrics();
      ELResolver _resolver  = context.getApplication().getELResolver();
      _map                  = new HashMap(buckets.size());
      for (int i=0; i<buckets.size(); i++)
      {
        // Buckets with no time are logged and left out of the map; buckets outside the aligned
        // render range are skipped and don't count toward the maximum.
        Object _data  = buckets.get(i);
        Date   _time  = GanttUtils.convertToDate(_resolver.getValue(
          context.getELContext(), _data, "time"));
        if (_time == null)
        {
          s_logger.warning("Date is missing in time bucket", (Object[]) null);
        }
        else if (_time.before(_adjustedRenderStartTime) || _time.after(_adjustedRenderEndTime))
        {
          continue;
        }
        else
        {
          // A later bucket with the same time replaces an earlier one in the map.
          _map.put(_time, _data);

          // The maximum is computed only when no fixed y-axis maximum is configured, and only from
          // buckets whose values array is non-null.
          if (gantt.getYAxisMaxValue() < 0)
          {
            // need to find out the max total value
            double[] _values = (double[]) _resolver.getValue(
              context.getELContext(), _data, "values");

            double[] _attrValues = (double[]) getELProperty(
              _resolver,
              context.getELContext(),
              _data,
              "attributeValues");

            String[] _attrFormatLabels = (String[]) getELProperty(
              _resolver,
              context.getELContext(),
              _data,
              "attributeFormatLabels");

            // The running total follows stacking: a stacked metric after the first adds onto the
            // total, while any other metric restarts it. For values [3,4,2] with the second format
            // stacked and the others not, the totals are 3, 7 and 2, so the maximum becomes 7.
            if (_values != null)
            {
              double _total = 0.0;
              // Each metric's format is looked up by the metric name at the same index and falls
              // back to a palette default, which is the same resolution renderBars uses for
              // drawing.
              for (int j=0; j<_values.length; j++)
              {
                // Use the label to get the Format
                TaskbarFormat _format = null;
                if (_metrics != null && _metrics.length > j)
                {
                  _format = gantt.getTaskbarFormatManager().getTaskbarFormat(_metrics[j]);
                  if (_format == null)
                  {
                    _format = getDefaultFormat(_metrics[j], j);
                  }
                }
                else
                {
                  _format = getDefaultFormat(null, j);
                }

                // The first metric always restarts the total, whatever its stacked flag is.
                if (j > 0 && _format.isStacked())
                {
                  _total = _total + _values[j];
                }
                else
                {
                  _total = _values[j];
                }

                if (_total > _maxValue)
                {
                  _maxValue = _total;
                }
              }

              // Attribute values continue from the last metric total; in the example above,
              // attribute values [1,1] raise it from 2 to 3 and then 4, which stays below the
              // maximum of 7.
              if (_attrValues != null)
              {
                // Attribute values are read only when the bucket also has metric values.
                for (int j=0; j<_attrValues.length; j++)
                {
                  TaskbarFormat _format = null;
                  if (_attrFormatLabels != null && _attrFormatLabels.length > j)
                  {
                    _format = gantt.getTaskbarFormatManager().getTaskbarFormat(_attrFormatLabels[j]);
                    if (_format == null)
                    {
                      _format = getDefaultFormat(_attrFormatLabels[j], j);
                    }
                  }
                  else
                  {
                    // assigned default
                    _format = getDefaultFormat(null, j);
                  }

                  // attribute values are always added to the running total
                  _total = _total + _attrValues[j];
                  if (_total > _maxValue)
                  {
                    _maxValue = _total;
                  }
                }
              }
            }
          }
        }
      }
    }

    // check non-working days bound
    int[] nw_weekd = gantt.getNonWorkingDaysOfWeek();
    // Non-working days become a list of {x1, x2} pixel pairs; renderTimeBuckets tests each bucket
    // against all of them.
    ArrayList _nonWorkingDays = null;
    String _nonwColor = gantt.getNonWorkingDaysColor();
    // Days of the week outside 1..7 are logged with a localized message and otherwise ignored.
    if (nw_weekd != null)
    {

      _nonWorkingDays = new ArrayList(100);
      // Each valid day of the week is handled on its own, so duplicate entries produce duplicate
      // spans.
      for (int j=0; j<nw_weekd.length; j++)
      {
        if (nw_weekd[j] < 1 || nw_weekd[j] > 7)
        {
          s_logger.warning(GanttUtils.getMessage(
              "af_dvt_gantt.23010",
              new Object[]{new Integer(nw_weekd[j])}));
        }
        else
        {
          // Occurrences start with the next matching date from the render start and repeat until
          // the render end; each span ends at getNextDate(nonwd, 8, true) and the next occurrence
          // comes from getNextDate(nonwd, 7, true).
          Date nonwd        = calendar.getNextDayOfWeek(_adjustedRenderStartTime, nw_weekd[j]);
          while(nonwd.before(_adjustedRenderEndTime))
          {
            Date end_nonwd  = calendar.getNextDate(nonwd, 8, true);
            int x1          = GanttUtils.getDatePosition(nonwd, _adjustedStartTime, _adjustedEndTime, _width);
            int x2          = GanttUtils.getDatePosition(end_nonwd, _adjustedStartTime, _adjustedEndTime, _width);
            // Pixel pairs use the same position mapping as the bucket divs, so coverage tests
            // compare like with like.
            _nonWorkingDays.add(new int[]{x1, x2});
            nonwd = calendar.getNextDate(nonwd, 7, true);
          }
        }
      }
    }

    // Explicit non-working dates are appended to the same list, which is created here if the
    // day-of-week pass didn't create it.
    Date[] nw_days = gantt.getNonWorkingDays();
    if (nw_days != null)
    {
      if (_nonWorkingDays == null)
      {
        _nonWorkingDays = new ArrayList(100);
      }

      for (int i=0; i<nw_days.length; i++)
      {
        Date nonwd = nw_days[i];
        Date end_nonwd = calendar.getNextDate(nonwd, 8, true);
        // A date is dropped only when its whole span lies outside the aligned render range;
        // partial overlaps are kept.
        if (end_nonwd.before(_adjustedRenderStartTime)
         || nonwd.after(_adjustedRenderEndTime))
        {
          continue;
        }
        int x1    = GanttUtils.getDatePosition(nonwd, _adjustedStartTime, _adjustedEndTime, _width);
        int x2    = GanttUtils.getDatePosition(end_nonwd, _adjustedStartTime, _adjustedEndTime, _width);

        _nonWorkingDays.add(new int[]{x1, x2});
      }
    }

    // check highlight for bounds
    int _highlightX1 = -1;
    // Both highlight pixels stay -1 unless start time, end time and highlight color are all set
    // and the highlight overlaps the render range; -1 is what the loop checks for to skip
    // highlight strips.
    int _highlightX2 = -1;
    Date _highlightStartTime = gantt.getHighlightStartTime();
    Date _highlightEndTime   = gantt.getHighlightEndTime();
    if (_highlightStartTime == null || _highlightEndTime == null
     || gantt.getHighlightColor() == null)
    {
      // no highlight
    }
    else if (_highlightEndTime.before(_adjustedRenderStartTime)
     || _highlightStartTime.after(_adjustedRenderEndTime))
    {
      // highlight is outside the rendered range
    }
    else
    {
      _highlightX1 = GanttUtils.getDatePosition(_highlightStartTime,
        _adjustedStartTime,
        _adjustedEndTime, _width);
      _highlightX2 = GanttUtils.getDatePosition(_highlightEndTime,
        _adjustedStartTime,
        _adjustedEndTime, _width);
    }

    // render time bucket div and bar one by one
    String _align = renderingContext.isRightToLeft() ? "right:" : "left:";
    // Each bucket's start pixel reuses the previous bucket's end pixel, so neighbouring buckets
    // share an edge exactly; only the first start is computed here and clamped at 0.
    int _nextPos = -1;
    // The loop stops once the step date is no longer before the render end, so a final partial
    // step that begins before the end is still drawn.
    for (Date d = _adjustedRenderStartTime; d.before(_adjustedRenderEndTime);)
    {
      Date next_d = null;
      if (_custScale != null)
      {
        next_d = _custScale.getNextDate(d);
      }
      else
      {
        next_d = calendar.getNextDate(d, _scaleInt, true);
      }
      int _pos =  _nextPos;
      if (_pos == -1)
      {
        _pos = Math.max(0,
          GanttUtils.getDatePosition(d, _adjustedStartTime, _adjustedEndTime, _width));
      }

      // The end pixel of this bucket becomes the start pixel of the next one.
      _nextPos  = GanttUtils.getDatePosition(next_d, _adjustedStartTime, _adjustedEndTime, _width);

      writer.startElement("div", component);

      renderStyleClass(context, renderingContext, "af|dvt-gantt::time-bucket");
      // The drawn box is one pixel narrower than the bucket's span and, left to right, shifted one
      // pixel over. For a start of 100 and an end of 160 the style is left:101px;width:59px; right
      // to left it is right:100px;width:59px.
      int _bucketWidth = _nextPos - _pos;
      int _renderPos = renderingContext.isRightToLeft() ? _pos : _pos+1;
      int _renderWidth = _bucketWidth-1;

      // write time bucket id
      writer.writeAttribute("tid", getBucketID(d), null);

      // set style
      boolean _backgroundSet = false;
      // Background precedence: a non-working span that fully covers the bucket wins (its color, or
      // #EFF5FF when none is set), then a highlight that fully covers it, then no background. Only
      // the first covering span is used.
      if (_nonWorkingDays != null)
      {
        for (int k=0; k<_nonWorkingDays.size(); k++)
        {
          int[] pts = (int[]) _nonWorkingDays.get(k);
          // Full coverage means the span starts at or before the bucket start and ends at or after
          // the bucket end; for a bucket at 100 with width 60, the pair {90,160} covers it and
          // {90,150} doesn't.
          if (pts[0] <= _pos
           && pts[1] >= _pos + _bucketWidth)
          {
            String _style = "width:" + _renderWidth + "px;" + _align + _renderPos + "px;background:";
            if (_nonwColor != null)
            {
              _style = _style + _nonwColor + ";";
            }
            else
            {
              _style = _style + "#EFF5FF;";
            }
            writer.writeAttribute("style", _style, null);
            _backgroundSet = true;
            break;
          }
        }
      }

      // When there is no highlight both pixels are -1, so the second comparison fails for any
      // bucket at 0 or beyond.
      if (_backgroundSet == false
        && gantt.getHighlightColor() != null
        && _highlightX1 <= _pos
        && _highlightX2 >= _pos + _bucketWidth)
      {
        String _style = "width:" + _renderWidth + "px;" + _align + _renderPos + "px;background:";

        _style = _style + gantt.getHighlightColor() + ";";
        writer.writeAttribute("style", _style, null);
        _backgroundSet = true;
      }

      // Every bucket gets a style attribute with width and position, whether or not it has a
      // background.
      if (_backgroundSet == false)
      {
        String _style = "width:" + _renderWidth + "px;" + _align + _renderPos + "px;";
        writer.writeAttribute("style", _style, null);
      }

      // Data is null for steps with no matching bucket; those steps still get a bucket div and
      // aria attributes but no bars.
      Object _data = null;
      if (_map != null)
      {
        _data = _map.get(d);
      }

      // The aria label is written before any child elements because attributes must be written
      // while the bucket's start tag is still open.
      renderAriaLabel(context, writer, gantt, _data, d);

      // render highlight position first
      if (_nonWorkingDays != null)
      {
        // Spans that cover the whole bucket were already shown as the background;
        // renderHighlightAsChildren only adds strips for spans that start or end inside this
        // bucket.
        for (int m=0; m<_nonWorkingDays.size(); m++)
        {
          int[] _pts = (int[]) _nonWorkingDays.get(m);
          renderHighlightAsChildren(context, renderingContext, writer, component, _nonwColor, _pts[0], _pts[1], _pos, _bucketWidth);
        }
      }

      // A partial highlight strip is passed the highlight color, so it always gets an inline
      // background instead of the non-working-days class.
      if (_highlightX1 != -1 && _highlightX2 != -1)
      {
        renderHighlightAsChildren(context, renderingContext, writer, component, gantt.getHighlightColor(), _highlightX1, _highlightX2, _pos, _bucketWidth);
      }

      // render bars
      if (_map != null && _data != null)
      {
        // The next step's bucket data is passed so stepped lines can draw a vertical joint. The
        // arguments land in renderBars' parameter named height (holding the maximum value) and the
        // one named maxHeight (holding the row's pixel height), and they reach renderBar and
        // renderLine in matching positions.
        renderBars(context, renderingContext, component, writer, gantt, _data, _maxValue, height, _bucketWidth, _map.get(next_d));
      }
      writer.endElement("div");
      // The next date computed for this step becomes the start of the following bucket, so every
      // step begins exactly where the previous one ended.
      d = next_d;
    }
  }

  /**
   * Works in chart pixels for a span [x1, x2] and a bucket starting at pos. A span starting
   * strictly inside the bucket gets a strip from its start, clipped to the bucket: pos 100, width
   * 60, x1 130, x2 400 gives left 30 and width min(270, 29) = 29. Otherwise a span ending strictly
   * inside gets a strip from the bucket edge: x2 120 gives width 20. A span that starts and ends
   * inside uses only the first branch, with width x2-x1.
   */
  private void renderHighlightAsChildren(FacesContext context, RenderingContext renderingContext, ResponseWriter writer, UIComponent component, String _highlightColor, int x1, int x2, int pos, int _bucketWidth) throws IOException
  {
    // highlight starts inside this bucket
    if (x1 > pos && pos+_bucketWidth > x1)
    {
      writer.startElement("div", component);
      // A null color marks a non-working span drawn without a configured color, so the
      // non-working-days class supplies its look instead of an inline background.
      if (_highlightColor == null)
      {
        renderStyleClasses(context, renderingContext,
          new String[] {getHighlighterClass(), "af|dvt-gantt::non-working-days"});
      }
      else
      {
        renderStyleClass(context, renderingContext, getHighlighterClass());
      }

      StringBuffer _style = new StringBuffer();
      if (renderingContext.isRightToLeft())
      {
        _style.append("right:");
      }
      else
      {
        _style.append("left:");
      }
      _style.append(x1-pos);
      _style.append("px;");

      _style.append("width:");
      _style.append(Math.min(x2-x1, pos+(_bucketWidth-1)-x1));
      _style.append("px;");

      if (_highlightColor != null)
      {
        _style.append("background:");
        _style.append(_highlightColor);
        _style.append(";");
      }

      writer.writeAttribute("style", _style.toString(), null);
      writer.endElement("div");
    }
    else if (x2 > pos && pos+_bucketWidth > x2)
    {
      // highlight ends inside this bucket
      writer.startElement("div", component);
      if (_highlightColor == null)
      {
        renderStyleClasses(context, renderingContext,
          new String[] {getHighlighterClass(), "af|dvt-gantt::non-working-days"});
      }
      else
      {
        renderStyleClass(context, renderingContext, getHighlighterClass());
      }

      StringBuffer _style = new StringBuffer();
      if (renderingContext.isRightToLeft())
      {
        _style.append("right:0px;width:");
      }
      else
      {
        _style.append("left:0px;width:");
      }

      // Only this end-of-span branch writes height:100%.
      _style.append(x2-pos);
      _style.append("px;");

      if (_highlightColor != null)
      {
        _style.append("background:");
        _style.append(_highlightColor);
        _style.append(";");
      }
      _style.append("height:100%");

      writer.writeAttribute("style", _style.toString(), null);
      writer.endElement("div");
    }
  }

  /**
   * Builds text such as "a 2.0, b 5.0" for metrics a and b with values 2.0 and 5.0 when neither
   * has a format or converter. Metric parts are written only when there are at least as many
   * metric names as values; attribute parts follow, using the same format fallback as the bars.
   * With nothing to describe the result is an empty string.
   */
  private String getAriaLabel(FacesContext context, UIGantt gantt, String[] metrics, double[] values, double[] attrValues, String[] attrFormatLabels)
  {
    StringBuffer _ariaLabel = new StringBuffer();

    if (values != null && metrics != null
        && metrics.length >= values.length)
    {
      for (int m=0; m < values.length; m++)
      {
        if (m > 0)
        {
          _ariaLabel.append(", ");
        }

        // A configured format's label replaces the raw metric name in the spoken text.
        TaskbarFormat _format = gantt.getTaskbarFormatManager().getTaskbarFormat(metrics[m]);
        if (_format != null)
        {
          _ariaLabel.append(_format.getLabel());
        }
        else
        {
          _ariaLabel.append(metrics[m]);
        }
        _ariaLabel.append(" ");

        // A per-metric converter formats the value; without one the raw double is appended as Java
        // prints it.
        Converter metricConverter = GanttUtils.getAttributeConverter(gantt, metrics[m]);
        if (metricConverter != null)
        {
          _ariaLabel.append(metricConverter.getAsString(context, gantt, values[m]));
        }
        else
        {
          _ariaLabel.append(values[m]);
        }
      }
    }

    // Render attribute values
    for (int n=0; attrValues != null && n < attrValues.length; n++)
    {
      // The separator is added only between attribute values, counted from the first attribute
      // value.
      if (n > 0)
      {
        _ariaLabel.append(", ");
      }
      TaskbarFormat _format = null;
      if (attrFormatLabels != null && attrFormatLabels.length > n)
      {
        _format = gantt.getTaskbarFormatManager().getTaskbarFormat(attrFormatLabels[n]);
        if (_format == null)
        {
          _format = getDefaultFormat(attrFormatLabels[n], n);
        }
      }
      else
      {
        // assigned default
        _format = getDefaultFormat(null, n);
      }

      // Attribute parts always use a format label, falling back to the palette default whose label
      // is the index when no format label is given.
      _ariaLabel.append(_format.getLabel());
      _ariaLabel.append(" ");

      _ariaLabel.append(attrValues[n]);
    }
    return _ariaLabel.toString();
  }

  private void renderAriaLabel(FacesContext context, ResponseWriter writer, UIResourceUtilizationGantt gantt, Object data, Date key) throws IOException
  {
    // write formatted time bucket date if a converter is set
    Converter timeConverter = GanttUtils.getAttributeConverter(gantt, "time");
    // data-fd carries the bucket's date formatted by the gantt's "time" converter; it is written
    // only when such a converter exists.
    if (timeConverter != null)
    {
      writer.writeAttribute("data-fd", timeConverter.getAsString(context, gantt, key), null);
    }

    ELResolver _resolver = context.getApplication().getELResolver();
    String[] _metrics = gantt.getMetrics();
    // The same values, attribute values and attribute format labels that drive the bars are read
    // again here to build the label.
    double[] _values = (double[]) _resolver.getValue(
          context.getELContext(), data, "values");

    double[] _attrValues = (double[]) getELProperty(
          _resolver,
          context.getELContext(),
          data,
          "attributeValues");

    String[] _attrFormatLabels = (String[]) getELProperty(
        _resolver,
        context.getELContext(),
        data,
        "attributeFormatLabels");

    String _label = getAriaLabel(context, gantt, _metrics, _values, _attrValues, _attrFormatLabels);

    // An empty label writes no aria-label attribute.
    if (_label != null && _label.length() > 0)
    {
      writer.writeAttribute("aria-label", _label, null);
    }
  }

  /**
   * Draws the bars of one bucket. Non-stacked, non-line metrics sit side by side, stacked metrics
   * sit on top of the previous bar, stepped lines span the bucket, and attribute values form a
   * last column. The parameter named height holds the maximum value and maxHeight holds the row's
   * pixel height.
   */
  private void renderBars(FacesContext context,
                          RenderingContext     renderingContext,
                          UIComponent          component,
                          ResponseWriter       writer,
                          UIResourceUtilizationGantt gantt,
                          Object data,
                          double height,
                          int    maxHeight,
                          int    bucketWidth,
                          Object nextData
                          ) throws IOException
  {
    // get all metrics
    ELResolver _resolver = context.getApplication().getELResolver();
    // One StringBuffer is shared by every bar and line call; each call clears it before use.
    StringBuffer _style = new StringBuffer();
    String[] _metrics = gantt.getMetrics();
    double[] _values = (double[]) _resolver.getValue(
          context.getELContext(), data, "values");
    // A bucket without a values array draws nothing, not even its attribute bars.
    if (_values == null)
    {
      return;
    }
    // Render Values
    String[] _labels = (String[]) getELProperty(_resolver,
      context.getELContext(),
      data,
      "labels");

    // A labelAlign on the bucket data overrides the gantt's label placement when it is 0 or more.
    Integer _labelAlign = GanttUtils.convertToInteger(getELProperty(_resolver,
      context.getELContext(),
      data,
      "labelAlign"));
    int _align = getLabelAlign(gantt, _labelAlign);

    // Render attribute values
    double[] _attrValues = (double[]) getELProperty(
      _resolver,
      context.getELContext(),
      data,
      "attributeValues");
    String[] _attrFormatLabels = (String[]) getELProperty(
      _resolver,
      context.getELContext(),
      data,
      "attributeFormatLabels");
    String[] _attrLabels = (String[]) getELProperty(
      _resolver,
      context.getELContext(),
      data,
      "attributeLabels");

    Object _rowData = data;
    if (_rowData instanceof NodeWrapper)
    {
      _rowData = ((NodeWrapper) _rowData).getNode();
    }

    // For calculating the placement of two bars per bucket
    int _width = 0;
    // The group width counts the first metric always and later metrics only when they are neither
    // stacked nor stepped lines, because only those take new horizontal space.
    for (int i=0; i < _values.length; i++)
    {
      TaskbarFormat _format = null;
      if (_metrics != null && _metrics.length > i)
      {
        _format = gantt.getTaskbarFormatManager().getTaskbarFormat(_metrics[i]);
        if (_format == null)
        {
          _format = getDefaultFormat(_metrics[i], i);
        }
      }
      else
      {
        // assigned default
        _format = getDefaultFormat(null, i);
      }

      // Increment width if not stacking bars
      // value may be overwritten by styleClass
      if (i == 0 || (!_format.isStacked()  &&  !isSteppedLine(_format)))
      {
        _width += _format.getWidth();
      }
    }

    // Increment width if there exists attribute labels
    if (_attrFormatLabels != null && _attrFormatLabels.length > 0)
    {
      // An attribute column, if present, adds one palette-default width to the group.
      _width += getDefaultFormat(null, 0).getWidth();
    }

    // calculate starting position of first bar in bucket
    int _left = ((bucketWidth/2) - (_width/2));

    // The group is centered: for a bucket width of 60 and two side-by-side formats of width 20,
    // the group width is 40 and the first bar starts at 30 - 20 = 10, the second at 30.
    // _prevHeight carries the top of the last drawn bar so stacked bars can sit on it.
    double _prevHeight = 0.0;
    // Format lookup matches the max-value computation, so stacking here agrees with how the
    // maximum was found.
    for (int m=0; m < _values.length; m++)
    {
      TaskbarFormat _format = null;
      if (_metrics != null && _metrics.length > m)
      {
        _format = gantt.getTaskbarFormatManager().getTaskbarFormat(_metrics[m]);
        if (_format == null)
        {
          _format = getDefaultFormat(_metrics[m], m);
        }
      }
      else
      {
        // assigned default
        _format = getDefaultFormat(null, m);
      }

      // increment next bar position if not stacking bars
      // value may be overwritten by styleClass
      if (m > 0 && !_format.isStacked() && !isSteppedLine(_format))
      {
        // The offset grows by the current format's width, so side-by-side bars of unequal width
        // are spaced by the later bar's width.
        _left = _left + _format.getWidth();
      }

      String _label = null;
      // Labels come from the bucket's labels array by index; a missing entry falls back to the
      // value as a string, which renderBar then formats as a number.
      if (_labels != null && _labels.length > m)
      {
        _label = _labels[m];
      }
      else
      {
        _label = String.valueOf(_values[m]);
      }

      // Stepped lines don't update _prevHeight, so a stacked bar after a line stacks on the last
      // bar, not on the line.
      if (isSteppedLine(_format))
      {
        // A next bucket with no values array passes -1, which tells renderLine not to draw the
        // vertical joint.
        double[] _nextValues = (double[]) _resolver.getValue(context.getELContext(), nextData, "values");
        renderLine(context, renderingContext, writer, component,
                  gantt, _style, (MetricFormat) _format,
                  _left, _prevHeight, _values[m], height, _label, maxHeight, _align, bucketWidth, ((_nextValues != null) ? _nextValues[m] : -1));
      }
      else
      {
        // renderBar returns the bar's top: its own height for non-stacked bars, or the cumulative
        // height for stacked ones.
        _prevHeight = renderBar(context, renderingContext, writer, component,
                  gantt, _style, _format,
                  _left, _prevHeight, _values[m], height, _label, maxHeight, _align);
      }
    }

    // render attribute bars.
    for(int m = 0; _attrValues != null && m < _attrValues.length; m++)
    {
      // Attribute formats resolve by attribute format label, otherwise by the palette default for
      // the attribute's index.
      TaskbarFormat _format = null;
      if (_attrFormatLabels != null && _attrFormatLabels.length > m)
      {
        _format = gantt.getTaskbarFormatManager().getTaskbarFormat(_attrFormatLabels[m]);
        if (_format == null)
        {
          _format =  getDefaultFormat(_attrFormatLabels[m], m);
        }
      }
      else
      {
        // assigned default
        _format =  getDefaultFormat(null, m);
      }
      // The first attribute bar starts a new column to the right of the metric bars, and each
      // later attribute is stacked on the one before it.
      if (m == 0)
      {
        // Increment position if necessary (above value bars)
        if (_values != null && _values.length > 0)
        {
          _left += _format.getWidth();
        }
        // The stacked flag is set on the format object that was returned, right before it is used
        // to draw.
        _format.setStacked(false);
      }
      else
      {
        _format.setStacked(true);
      }

      String _label = null;
      if (_attrLabels != null && _attrLabels.length > m)
      {
        _label = _attrLabels[m];
      }
      else
      {
        _label = String.valueOf(_attrValues[m]);
      }

      // _prevHeight carries over from the metric bars, so the first attribute, drawn as not
      // stacked, restarts at bottom 0 and its height then seeds the stack for the rest.
      _prevHeight = renderBar(context, renderingContext, writer, component,
                gantt, _style, _format,
                _left, _prevHeight, _attrValues[m], height, _label, maxHeight, _align);
    }
  }

  /**
   * Here maxValue is the y-axis maximum and height is the row's pixel height. Returns the rounded
   * top of the bar, which includes prevHeight when the format is stacked.
   */
  private double renderBar(FacesContext context, RenderingContext renderingContext,
    ResponseWriter writer, UIComponent component, UIResourceUtilizationGantt gantt,
    StringBuffer style, TaskbarFormat format, int left,
    double prevHeight, double value, double maxValue, String label, int height, int align) throws IOException
  {
    writer.startElement("div", component);
    writer.writeAttribute("part", "bar", null);

    // reserve space for highlight
    height = height-4;
    // Bar height is the value's share of the row minus 4px: value 5, maximum 10 and row 44 give
    // 5/10 * 40 = 20px.
    double _height = roundDouble(value/maxValue * height);

    // The shared buffer is cleared first because the previous bar's style is still in it.
    style.setLength(0);
    if (renderingContext.isRightToLeft())
    {
      style.append("right:");
    }
    else
    {
      style.append("left:");
    }
    style.append(left);
    style.append("px;");

    style.append("height:");
    style.append(_height);

    // write previous styleclass & update height
    if(format.isStacked())
    {
      // A stacked bar is placed with its bottom at the previous top, and its returned height
      // becomes the new cumulative top.
      _height = _height + prevHeight;
      style.append("px;bottom:" + prevHeight + "px;");
    }
    else
    {
      style.append("px;bottom:0px;");
    }

    // When the format has a style class, the inline style keeps only position and size and the
    // class supplies the look; otherwise fill, gradient or pattern image and border are written
    // inline.
    if (format.getStyleClass() != null)
    {
      // render style as style class
      renderStyleClass(context, renderingContext, format.getStyleClass());
    }
    else
    {
      // render style as normal style
      style.append("position:absolute;border-bottom-style:none;z-index:2;width:20px;");

      // A fill image pattern is a path appended to the images directory and replaces both the
      // gradient overlay and the fill color.
      if(format.getFillImagePattern() != null)
      {
        style.append("background-image:url('");
        style.append(CoreRenderer.toUri(
               FileUtils.getImagesDirectory(context)));
        style.append(format.getFillImagePattern());
        style.append("');");
        style.append("background-repeat:repeat;");
      }
      else
      {
        style.append("background-image:url('");
        style.append(CoreRenderer.toUri(
               FileUtils.getImagesDirectory(context)));
        style.append("gantt/gradient_overlay.png');");
        style.append("background-repeat:repeat;");
        style.append("background-color:");
        style.append(format.getFillColor());
        style.append(";");
      }

      if (format.getBorderColor() != null)
      {
        style.append("border-style:solid;border-width:1px;");
        style.append("border-color:");
        style.append(format.getBorderColor());
        style.append(";");
        style.append("border-right-style:none;");
      }
    }

    writer.writeAttribute("style", style.toString(), null);


    boolean _renderLabel = true;
    // Label will fit 9px with default font size
    // check whether stacked or not
    if (format.isStacked())
    {
      // The label is skipped for segments under 9px; for a stacked bar only its own segment
      // counts, so a 7px segment on top of a 30px stack has no label.
      if (_height - prevHeight < 9.0)
      {
        _renderLabel = false;
      }
    }
    else
    {
      if (_height < 9.0)
      {
        _renderLabel = false;
      }
    }

    if (_renderLabel)
    {
      // Labels also require a GanttTreeTableRenderingContext, whose graphics object is used to
      // measure the text.
      GanttTreeTableRenderingContext _ctx = GanttTreeTableRenderingContext.getInstance();
      if (label != null && label.length() > 0 && _ctx != null)
      {
        // Format numeric labels with the metric converter or the locale number format
        try
        {
          // try parsing the value
          double doub = Double.parseDouble(label);

          // Numeric labels are formatted with the gantt's metric converter or, without one, the
          // locale's number format; text that doesn't parse as a double is written as given.
          Converter metricConverter = gantt.getMetricConverter();
          if (metricConverter != null)
          {
            label = metricConverter.getAsString(context, gantt, doub);
          }
          else
          {
            NumberFormat numberFormat = NumberFormat.getInstance(GanttUtils.getLocale());
            label = numberFormat.format(doub);
          }
        }
        catch (NumberFormatException nfe)
        {
          //This must be a user entered value then - no need to do
          //anything other than setting the value on the div.
        }

        // The text width is measured with AWT font metrics for a 9pt font so the label can be
        // centered without any client-side layout.
        Font _font = new Font("Times Roman", Font.PLAIN, 9);
        int _fontWidth = _ctx.getGraphics().getFontMetrics(_font).stringWidth(label);

        style.setLength(0);
        if (renderingContext.isRightToLeft())
        {
          style.append("right:");
        }
        else
        {
          style.append("left:");
        }

        // Place Label Center of Bar
        int _center = (format.getWidth() - _fontWidth) / 2;
        // Centering is relative to the format's width: a width of 20 and text 12px wide give an
        // offset of 4px.
        style.append(_center);
        style.append("px;");

        // Determine top placement
        if (align == 1)
        {
          // Center alignment puts the label's top at half the segment height minus 4: a 20px
          // segment gives top:6.0px.
          style.append("top:");
          if (format.isStacked())
          {
            style.append((((_height-prevHeight)/2.)-4));
          }
          else
          {
            style.append(((_height)/2.)-4);
          }
          style.append("px;");
        }
        else // TOP
        {
          // reserve for highlight
          double _origHeight = value/maxValue * height;
          // Top alignment pins the label with top:0px only when the unrounded bar is under 14px;
          // taller bars get no top value here.
          if (_origHeight < 14)
          {
            style.append("top:0px;");
          }
        }

        style.append("width:");
        style.append(_fontWidth + 1);
        style.append("px;");

        // An inline label color is written only when the format has no label style class, because
        // a label style class takes over coloring.
        if (format.getLabelStyleClass() == null && format.getLabelColor() != null)
        {
          style.append("color:");
          style.append(format.getLabelColor());
        }

        writer.startElement("div", component);
        writer.writeAttribute("part", "lbl", null);

        // Labels without their own style class use the resource utilization label selector.
        if (format.getLabelStyleClass() != null)
        {
          renderStyleClass(context, renderingContext, format.getLabelStyleClass());
        }
        else
        {
          renderStyleClass(context, renderingContext, "af|dvt-gantt::rug-label");
        }

        writer.writeAttribute("style", style.toString(), null);
        writer.writeText(label, null);
        writer.endElement("div");
      }
    }
    writer.endElement("div");

    // Rounding again keeps the returned top on the same grid as the heights written into styles.
    return roundDouble(_height);
  }

  /**
   * Draws a stepped-line segment across the whole bucket at the scaled value, then, when the next
   * bucket's value differs, a vertical joint at the right edge linking the two levels. maxValue is
   * the y-axis maximum and height is the row's pixel height.
   */
  private void renderLine(FacesContext context, RenderingContext renderingContext, ResponseWriter writer, UIComponent component, UIResourceUtilizationGantt gantt, StringBuffer style, MetricFormat format,
                          int left, double prevHeight, double value, double maxValue, String label, int height, int align, int bucketWidth, double nextValue)
                          throws IOException
  {
    writer.startElement("div", component);
    writer.writeAttribute("part", "hl", null);

    // reserve space for highlight
    height = height-4;

    // The scaled value uses the same row-minus-4px rule as renderBar, so lines and bars align.
    double _height = roundDouble(value/maxValue * height);

    style.setLength(0);
    if (renderingContext.isRightToLeft())
    {
      style.append("right");
    }
    else
    {
      style.append("left");
    }
    style.append(":0");

    // The format's height is the line thickness, and the line's bottom sits at the scaled value.
    style.append("px;height:");
    style.append(format.getHeight());
    style.append("px;bottom:" + _height + "px;");

    if (format.getStyleClass() != null)
    {
      // render style as style class
      renderStyleClass(context, renderingContext, format.getStyleClass());
    }
    else
    {
      // render style as normal style
      style.append("position:absolute;border-bottom-style:none;z-index:3;width:");
      // The horizontal segment spans the full bucket width, unlike bars, which use a fixed width.
      style.append(bucketWidth + "px;");

      if(format.getFillImagePattern() != null)
      {
        style.append("background-image:url('");
        style.append(CoreRenderer.toUri(
               FileUtils.getImagesDirectory(context)));
        style.append(format.getFillImagePattern());
        style.append("');");
        style.append("background-repeat:repeat;");
      }
      else
      {
        style.append("background-image:url('");
        style.append(CoreRenderer.toUri(
               FileUtils.getImagesDirectory(context)));
        style.append("gantt/gradient_overlay.png');");
        style.append("background-repeat:repeat;");
        style.append("background-color:");
        style.append(format.getFillColor());
        style.append(";");
      }

      if (format.getBorderColor() != null)
      {
        style.append("border-style:solid;border-width:1px;");
        style.append("border-color:");
        style.append(format.getBorderColor());
        style.append(";");
        style.append("border-right-style:none;");
      }
    }

    writer.writeAttribute("style", style.toString(), null);
    writer.endElement("div");

    // If there exists a value for the next time bucket and if they are not equal
    // Then draw a vertical line
    if (nextValue != -1 && value != nextValue)
    {
      // The joint is drawn only when a next value exists and differs from this one; -1 is the
      // value renderBars passes when the next bucket has no values.
      writer.startElement("div", component);
      writer.writeAttribute("part", "vl", null);

      // The next bucket's height is scaled with this bucket's maximum and row height.
      double _nextHeight = roundDouble(nextValue/maxValue * height);

      // A 2px border allowance is included in the joint's geometry only when the format has a
      // border color.
      int _borderWidth = 2;

      if (format.getBorderColor() == null)
      {
        _borderWidth = 0;
      }

      // The joint runs from the lower level up to the higher one, extended by half the line
      // thickness plus the border. Current 30 and next 10 with thickness 2 and a border give
      // bottom 10 and top 30 + 2 = 32, so a height of 22.
      double _bottom = (_height < _nextHeight)? _height: _nextHeight;
      double _top = (_height < _nextHeight)? _nextHeight : _height;
      _top = (_height != _nextHeight)? _top + roundDouble((format.getHeight() + _borderWidth) / 2) : _top;

      style.setLength(0);
      if (renderingContext.isRightToLeft())
      {
        style.append("right:");
      }
      else
      {
        style.append("left:");
      }
      // The joint is placed at the bucket's right edge, inset by half the thickness plus the
      // border: a 60px bucket in that example puts it at 58px.
      style.append(bucketWidth - roundDouble((format.getHeight() + _borderWidth) / 2));

      style.append("px;height:");
      // The height is always positive here because equal values skip the joint.
      style.append(_top - _bottom);
      style.append("px;bottom:" + _bottom + "px;");

      if (format.getStyleClass() != null)
      {
        // render style as style class
        renderStyleClass(context, renderingContext, format.getStyleClass());
      }
      else
      {
        // render style as normal style
        style.append("position:absolute;border-bottom-style:none;z-index:3;width:");
        style.append(format.getHeight() + "px;");

        if(format.getFillImagePattern() != null)
        {
          style.append("background-image:url('");
          style.append(CoreRenderer.toUri(
                 FileUtils.getImagesDirectory(context)));
          style.append(format.getFillImagePattern());
          style.append("');");
          style.append("background-repeat:repeat;");
        }
        else
        {
          style.append("background-image:url('");
          style.append(CoreRenderer.toUri(
                 FileUtils.getImagesDirectory(context)));
          style.append("gantt/gradient_overlay.png');");
          style.append("background-repeat:repeat;");
          style.append("background-color:");
          style.append(format.getFillColor());
          style.append(";");
        }

        if (format.getBorderColor() != null)
        {
          style.append("border-style:solid;border-width:1px;");
          style.append("border-color:");
          style.append(format.getBorderColor());
          style.append(";");
        }
      }

      writer.writeAttribute("style", style.toString(), null);
      writer.endElement("div");
    }
  }

  /**
   * A format counts as a stepped line only when it is a MetricFormat whose displayAs is
   * STEPPED_LINE; plain TaskbarFormats are always drawn as bars.
   */
  private boolean isSteppedLine(TaskbarFormat format)
  {
    return (format instanceof MetricFormat &&
      (MetricFormat.Display.STEPPED_LINE.equals(((MetricFormat)format).getDisplayAs())))? true: false;
  }

  /**
   * Rounds to two decimals, then, for the webkit and ie agent names, rounds any remaining fraction
   * up to the next whole number. For example 12.345 becomes 12.35, or 13.0 on those agents.
   */
  private double roundDouble(double d)
  {
    // Scaling by 100 before Math.round and dividing after keeps two decimal places.
    double _d = (double)Math.round(d * Math.pow(10.0, 2.0)) / Math.pow(10.0, 2.0);

    RenderingContext _ctx = RenderingContext.getCurrentInstance();
    // The agent check needs a current RenderingContext; without one the two-decimal value is
    // returned as is.
    if(_ctx != null && ("webkit".equals(_ctx.getAgent().getAgentName()) || "ie".equals(_ctx.getAgent().getAgentName())))
    {
      double _diff = _d - Math.floor(_d);
      if (_diff > 0)
        _d = Math.floor(_d) + 1;
    }

    return _d;
  }

  /**
   * Resource utilization rows have no individual tasks, so task lookups by id always return null.
   */
  @Override
  protected Object findDataByTaskId(FacesContext context,
                                    UIGantt     gantt,
                                    ELResolver  resolver,
                                    String      taskId)
  {
    return null;
  }

  /**
   * Siblings are looked up by task id as well, so this lookup also always returns null.
   */
  @Override
  protected Object findSiblingByTaskId(FacesContext context,
                                    UIGantt     gantt,
                                    ELResolver  resolver,
                                    String      taskId)
  {
    return null;
  }

  /**
   * No task list exists for these rows, so null is returned for any data.
   */
  @Override
  protected List findTasks(FacesContext context,
                                    UIGantt     gantt,
                                    ELResolver  resolver,
                                    Object      data)
  {
    return null;
  }

  /**
   * Dependency lines between tasks don't apply to time buckets, so nothing is drawn.
   */
  @Override
  protected void renderBetweenLine(FacesContext context,
                        RenderingContext  renderingContext,
                        UIComponent       component,
                        ResponseWriter    writer,
                        StringBuffer      style,
                        DepLineInfo       d,
                        int               height)
    throws IOException
  {
    // not implemented
  }

  /**
   * Drawing goes through encodeAll and renderTimeBuckets, so the inherited task rendering hook
   * draws nothing.
   */
  @Override
  protected void renderTasks(FacesContext context,
                                 RenderingContext     renderingContext,
                                 UIComponent          component,
                                 ResponseWriter       writer,
                                 TaskbarFormat        format,
                                 Object               data,
                                 StringBuffer         style,
                                 Rectangle            currentView,
                                 UIGantt              gantt,
                                 Marker               highlightMarker,
                                 Object               rowData,
                                 IntHolder            leftMostPos,
                                 IntHolder            rightMostPos,
                                 int                  rowHeight,
                                 HashMap<Date, TaskbarsRenderer.RectangleHolder> dateToRectMap,
                                 GanttCalendar        calendar
                                 )
  {
    // nothing here
  }

  /**
   * The resulting value is 0 for top and 1 for centered; renderBar centers the label only for 1.
   */
  private Integer getLabelAlign(UIGantt gantt, Integer labelAlign)
  {
    // If the property is not set, get it from the UI
    if (labelAlign != null && labelAlign.intValue() > -1)
    {
      return labelAlign;
    }

    //Determine which Alignment we need to render for task
    String _align = gantt.getLabelPlacement();
    // Only the exact placement "top" gives 0.
    if ("top".equals(_align))
    {
      return 0;
    }
    else if ("center".equals(_align))
    {
      return 1;
    }

    // "center", an unset placement and any other value all give centered labels.
    return 1;
  }

  /**
   * Picks a style type from the palette by index modulo its 12 entries, so index 13 uses the
   * second entry; a null label becomes the index as a string, so index 13 also gets the label
   * "13".
   */
  private TaskbarFormat getDefaultFormat(String label, int index)
  {
    // generate a standard type
    String _type = s_types[index % s_types.length];
    if (label == null)
    {
      label = String.valueOf(index);
    }

    // The label given to TaskbarFormat.getInstance is also what getAriaLabel reads back for
    // unnamed values.
    return TaskbarFormat.getInstance(label, _type);
  }

  /**
   * Works out the selected time bucket once per GanttTreeTableRenderingContext and stores it on
   * the taskbars as a map with "rowKey" and "bucketId" entries. Only the first selected key is
   * used. Keys of any other shape leave the stored selection unchanged.
   */
  private void handleSetSelectedTaskRowKeys(FacesContext context,
                                       UIGantt gantt,
                                       ResourceUtilizationTaskbars  taskbars)
  {
    // Without a rendering context nothing is computed and the taskbars keep whatever selection
    // they already hold.
    GanttTreeTableRenderingContext _ctx = GanttTreeTableRenderingContext.getInstance();
    if (_ctx == null)
    {
      return;
    }

    // The selection-set flag on the rendering context means only the first row rendered with that
    // context does this work.
    if (!_ctx.isSelectionSet())
    {
      UIResourceUtilizationGantt        _gantt = (UIResourceUtilizationGantt) gantt;
      RowKeySet                         _keys  = _gantt.getSelectedTimeBucketRowKeys();
      // The chart tree table is found by the fixed id in _CHART_TREETABLE_ID; its model decides
      // how the selected key is read.
      RichTreeTable                     _chartTreeTable = (RichTreeTable) _gantt.findComponent(_CHART_TREETABLE_ID);
      TreeModel                         _model = (TreeModel)_chartTreeTable.getValue();

      // Get time bucket data for row key
      if (_keys != null && _keys.getSize() > 0)
      {
        // Only one selected bucket is supported: the first key the iterator returns.
        Object _timeBucketKey = _keys.iterator().next();
        Object _timeBucket    = _gantt.getTimeBucketData(_timeBucketKey);
        Object _resourceKey = null;

        // With a TimeBucketIndex model the key's container row key is the resource key, and the
        // bucket id is built from the bucket's time with getBucketID, matching the tid written on
        // bucket divs.
        if (_model instanceof TimeBucketIndex)
        {
          _resourceKey = _model.getContainerRowKey(_timeBucketKey);
          _timeBucket  = ((TimeBucketIndex)_model).getTimeBucket(_timeBucket);
          Date   _time = (Date) context.getApplication().getELResolver().getValue(
                  context.getELContext(), _timeBucket, "time");
          String _bucketId = getBucketID(_time);
          //Get client row key of resource key
          Object _rowKey = _chartTreeTable.getClientRowKeyManager().getClientRowKey(context, _chartTreeTable, _resourceKey);
          //Map which will be passed to script with row key and bucket id
          HashMap _map   = new HashMap(2);
          _map.put("rowKey", _rowKey);
          _map.put("bucketId", _bucketId);
          taskbars.setSelectedTimeBucket(_map);
        }
        else if (_timeBucketKey instanceof ArrayList && ((ArrayList)_timeBucketKey).size() == 2)
        {
          // Other models use a two-element list key holding the resource key and an already
          // formatted bucket id.
          _resourceKey = ((ArrayList)_timeBucketKey).get(0);
          //Get client row key of resource key
          Object _rowKey = _chartTreeTable.getClientRowKeyManager().getClientRowKey(context, _chartTreeTable, _resourceKey);
          HashMap _map   = new HashMap(2);
          _map.put("rowKey", _rowKey);
          //Client bucket id
          _map.put("bucketId", ((ArrayList)_timeBucketKey).get(1));
          taskbars.setSelectedTimeBucket(_map);
        }
      }
      else
      {
        // With no selected keys the stored selection is cleared, so encodeAll adds no script.
        taskbars.setSelectedTimeBucket(null);
      }
      // The flag is set only when a rendering context exists, including when the key shape matched
      // neither case.
      _ctx.setSelectionSet(true);
    }
  }

  /**
   * SimpleDateFormat keeps mutable state, so the shared instance is used only inside a lock on
   * itself.
   */
  static String getBucketID(Date date)
  {
    synchronized (timebucket_dateformat)
    {
      return timebucket_dateformat.format(date);
    }
  }

  /**
   * Reverses getBucketID with the same pattern; unparseable text returns null instead of throwing.
   */
  static Date parseBucketTime(String date)
  {
    Date _date = null;
    try
    {
      synchronized (timebucket_dateformat)
      {
        _date = timebucket_dateformat.parse(date);
      }
    }
    catch (ParseException pe)
    {}

    return _date;
  }

  /**
   * Pattern of two-digit month, two-digit day, four-digit year, then 24-hour hours, minutes and
   * seconds with no separators; milliseconds are dropped, so ids round-trip only to the second.
   */
  private static final SimpleDateFormat timebucket_dateformat =
    new SimpleDateFormat("MMddyyyyHHmmss");

  /**
   * Id used with findComponent on the gantt to locate the chart tree table whose model and row
   * keys drive selection.
   */
  private static final String _CHART_TREETABLE_ID = "ctt";

  //Key set so that script is called just once within a request
  private static final String RUG_SELECT_SCRIPT_SET = "_rugSelectScriptSet";
  private static final String RESOURCEID_ATTR       = "resId";

  /**
   * Part name that marks the row resize handle written by renderRowResizeHandle.
   */
  private static final String RESIZEBAR_PART = "rbar";

  //Styling constants
  static final int TOP_MARGIN = 4;
  static final int LEFT_MARGIN = 4;
  static final int RIGHT_MARGIN = 4;

  /**
   * Twelve style types cycled by getDefaultFormat for values and attributes that have no
   * configured format.
   */
  private static final String[] s_types =
  {
    "rug-midnightblue",
    "rug-brickred",
    "rug-lavender",
    "rug-teal",
    "rug-orange",
    "rug-plum",
    "rug-lime",
    "rug-indigo",
    "rug-green",
    "rug-gold",
    "rug-steelblue",
    "rug-lemon"
  };

}
