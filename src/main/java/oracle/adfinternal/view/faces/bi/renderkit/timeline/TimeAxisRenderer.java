/*
 * Draws a timeline's time axis as one root div holding, for each tick in the visible range, a
 * separator div and a label div placed in pixels. encodeAll finds the owning timeline, records its
 * orientation for the style class lookup, and works out the date range to draw. It then walks that
 * range tick by tick, using either a custom time scale registered on the timeline under the axis
 * scale name or the calendar plus a date format. Each tick goes to renderAxisLabel. Positions are
 * shifted by the pixel position of the first drawn date, so that date sits at 0.
 */
package oracle.adfinternal.view.faces.bi.renderkit.timeline;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.view.faces.bi.component.gantt.CustomTimeScale;
import oracle.adf.view.faces.bi.component.gantt.GanttCalendar;
import oracle.adf.view.faces.bi.component.gantt.TimeAxis;
import oracle.adf.view.faces.bi.component.gantt.TimeAxisDateFormat;
import oracle.adf.view.faces.bi.component.timeline.UITimeline;
import oracle.adf.view.faces.bi.component.timeline.UITimelineOverview;
import oracle.adf.view.rich.render.ClientComponent;
import oracle.adf.view.rich.render.ClientMetadata;
import oracle.adf.view.rich.render.RichRenderer;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.context.RenderingContext;

/**
 * Renders the timeline component's time axis.
 */
public class TimeAxisRenderer
  extends RichRenderer
{
  /**
   * Constructs an TimeAxisRenderer.
   */
  public TimeAxisRenderer()
  {
    super(TimeAxis.TYPE);
  }

  /**
   * Constructs an TimeAxisRenderer with the specified type.
   */
  public TimeAxisRenderer(FacesBean.Type type)
  {
    super(type);
  }

  @Override
  protected void findTypeConstants(FacesBean.Type type, ClientMetadata metadata)
  {
    super.findTypeConstants(type, metadata);
    // Only the key is created here; encodeAll writes the timeline's orientation under it and
    // getDefaultStyleClass reads it back.
    _orientationKey = PropertyKey.createPropertyKey("orientation");
  }

  @Override
  protected ClientComponent.Type getClientComponentType
    (FacesContext context, UIComponent component, FacesBean bean)
  {
    // Every instance returns SKIP_ALWAYS, and getClientConstructor returns null to match.
    return ClientComponent.Type.SKIP_ALWAYS;
  }

  protected String getClientConstructor()
  {
    return null;
  }

  @Override
  protected String getDefaultStyleClass(
    FacesContext    context,
    RenderingContext arc,
    FacesBean        bean
    )
  {
    // Any value other than "horizontal", including null when no orientation was stored, selects
    // the vertical style.
    if("horizontal".equals(bean.getProperty(_orientationKey)))
      return "af|dvt-timeline::timeaxis";
    else
      // Horizontal and vertical orientations have separate styles.
      return "af|dvt-timeline::timeaxis-vertical";
  }


  /**
   * Adds specific style properties depending upon whether the HTML file is in design or runtime mode.
   * @param bean FacesBean associated with this renderer
   */
  @Override
  protected String getInlineStyle(FacesBean bean)
  {
    String _inlineStyle = super.getInlineStyle(bean);
    
    // Hide overflow at design time.
    if(RenderingContext.getCurrentInstance().isDesignTime())
    {
      // A null style becomes "overflow:hidden"; "color:red" becomes "color:red;overflow:hidden".
      _inlineStyle = (_inlineStyle == null) ? "overflow:hidden" : _inlineStyle + ";overflow" + ":" + "hidden";
    }
    
    return _inlineStyle;
  }

  protected void encodeAll(
    FacesContext    context,
    RenderingContext rc,
    UIComponent      component,
    ClientComponent  clientComponent,
    FacesBean        facesBean
    ) throws IOException
  {
    ResponseWriter _writer = context.getResponseWriter();

    TimeAxis _timeAxis = (TimeAxis)component;
    UITimeline _timeline = null;
    // Inside an overview the axis is a grandchild of the timeline rather than a direct child.
    if (component.getParent() instanceof UITimelineOverview)
      _timeline = (UITimeline)component.getParent().getParent();
    else
      _timeline = (UITimeline)component.getParent();

    GanttCalendar _calendar = TimelineRendererUtils.getCalendar(rc, _timeline);

    // Store the timeline's orientation on the bean for the style class lookup.
    facesBean.setProperty(_orientationKey, _timeline.getOrientation());

    _writer.startElement("div", component);

    renderId(context, component, clientComponent);
    renderRootStyleAttributes(context, rc, component, clientComponent, facesBean);

    // Expose the separator style class on the root element.
    boolean _vertical = TimelineRendererUtils.isVertical(_timeline);
    // The separator style class is written as the root's "_sc" attribute in addition to being used
    // on each separator div.
    if (_vertical)
      _writer.writeAttribute("_sc", rc.getStyleClass("af|dvt-timeline::timeaxis-separator-vertical"), null);
    else
      _writer.writeAttribute("_sc", rc.getStyleClass("af|dvt-timeline::timeaxis-separator"), null);
    
    // An axis inside an overview ignores the timeline's fetch window and draws the whole adjusted
    // range.
    boolean _fullRender = false;
    if (component.getParent() instanceof UITimelineOverview)
      _fullRender = true;

    Date _startTime = TimelineRendererUtils.getAdjustedStartTime(_timeline);
    Date _renderStart = _timeline.getFetchStartTime();
    // With no fetch start, drawing starts at the adjusted start time; the end is handled the same
    // way below.
    if ((_renderStart == null) || _fullRender)
      _renderStart = _startTime;
    Date _endTime = TimelineRendererUtils.getAdjustedEndTime(_timeline);
    Date _renderEnd = _timeline.getFetchEndTime();
    if ((_renderEnd == null) || _fullRender)
      _renderEnd = _endTime;
    int _width = TimelineRendererUtils.getWidth(rc, _timeline);

    // Pixel offset of the first drawn date, subtracted from every tick. For example, if it is 200,
    // a tick at position 300 is drawn at 100.
    int _left = TimelineRendererUtils.getDatePosition(_renderStart, _startTime, _endTime, _width);
    String _align = "left:";
    // In right-to-left locales offsets are measured from the right edge.
    if (rc.isRightToLeft())
      _align = "right:";

    String _timeScale = _timeAxis.getScale();

    Map<String, CustomTimeScale> _customTimeScales = _timeline.getCustomTimeScales();
    // A null map or no entry for the scale name falls through to the calendar-based branch.
    CustomTimeScale _custScale = (_customTimeScales != null) ? _customTimeScales.get(_timeScale) : null;
    if (_custScale != null)
    {
      // The loop stops once the next date reaches or passes the render end. Custom labels have no
      // separate tooltip, so the label is used for both.
      while (_renderStart.before(_renderEnd))
      {
        Date _nextDay = _custScale.getNextDate(_renderStart);
        String _label = _custScale.getLabel(_renderStart);

        // Generate the label div
        int _pos = (TimelineRendererUtils.getDatePosition(_renderStart, _startTime, _endTime, _width) - _left);
        // The end is clipped to the axis width. A tick at 950 whose next date maps to 1100 gets
        // nextPos 1000, so the label is 50 wide.
        int _nextPos = Math.min(_width, (TimelineRendererUtils.getDatePosition(_nextDay, _startTime, _endTime, _width) - _left));
        renderAxisLabel(context, rc, component, _writer, _vertical, _pos, _nextPos, _align, _label, _label);
        _renderStart = _nextDay;
      }
    }
    else
    {
      // get the dateformat, or create a default one.
      TimeAxisDateFormat _format = _timeAxis.getDateFormat();
      if (_format == null)
      {
        // With no format on the axis, one is built from the rendering locale and the timeline's
        // time zone.
        _format = new TimeAxisDateFormat(TimelineRendererUtils.getLocale(rc), TimelineRendererUtils.getTimeZone(_timeline, rc), false);
        _format.setDefaultStylePattern(1);
      }

      // The scale name is converted to the calendar's int form for stepping. It is converted back
      // for the formatter calls below.
      int _scale = GanttCalendar.convertScale(_timeScale);

      while (_renderStart.before(_renderEnd))
      {
        // _nextDay is the next day to be displayed
        Date _nextDay  = _calendar.getNextDate(_renderStart, _scale, true);

        // get the formatted date and its tooltip.
        String _label = _format.format(_renderStart, _calendar.getCount(_renderStart, _scale), GanttCalendar.convertScale(_scale));
        String _tooltip = _format.formatTooltip(_renderStart, _calendar.getCount(_renderStart, _scale), GanttCalendar.convertScale(_scale));

        // Generate the label div
        int _pos = TimelineRendererUtils.getDatePosition(_renderStart, _startTime, _endTime, _width) - _left;
        // Same clipping as the custom branch, so the last label never runs past the axis width.
        int _nextPos = Math.min(_width, TimelineRendererUtils.getDatePosition(_nextDay, _startTime, _endTime, _width) - _left);
        renderAxisLabel(context, rc, component, _writer, _vertical, _pos, _nextPos, _align, _label, _tooltip);

        // Advancing to the next date is what ends the loop once it is no longer before the render
        // end.
        _renderStart = _nextDay;
      }
    }
    _writer.endElement("div");
  }

  // Render the actual label markup
  private void renderAxisLabel(
    FacesContext context,
    RenderingContext rc,
    UIComponent component,
    ResponseWriter writer,
    boolean vertical,
    int pos,
    int nextPos,
    String align,
    String label,
    String tooltip) throws IOException
  {
    // The separator is placed at pos, and the label spans pos to nextPos. Math.max keeps a
    // negative span at 0, for example pos 300 with nextPos 250. In the vertical case line-height
    // equals height, which centres one text line in the slot.
    if (vertical)
    {
      writer.startElement("div", component);
      renderStyleClass(
        context,
        rc,
        "af|dvt-timeline::timeaxis-separator-vertical");
      writer.writeAttribute(
        "style",
        "top:" + pos + "px;",
        null);
      writer.endElement("div");

      writer.startElement("div", component);
      renderStyleClass(
        context,
        rc,
        "af|dvt-timeline::timeaxis-label-vertical");
      writer.writeAttribute(
        "style",
        "top:" + pos + "px;height:" + (Math.max(0, nextPos - pos))
        + "px;line-height:" + (Math.max(0, nextPos - pos)) + "px",
        null);
      if(tooltip != null)
      {
        writer.writeAttribute("title", tooltip, null);
      }
      writer.writeText(label, null);
      writer.endElement("div");
    }
    else
    {
      // Generate the separator
      writer.startElement("div", component);
      renderStyleClass(
        context,
        rc,
        "af|dvt-timeline::timeaxis-separator");
      writer.writeAttribute(
        "style",
        align + pos + "px;",
        null);
      writer.endElement("div");

      writer.startElement("div", component);
      renderStyleClass(context, rc, "af|dvt-timeline::timeaxis-label");
      // For example, this writes "left:100px;width:50px", or "right:..." in right-to-left.
      writer.writeAttribute("style", align + (pos) + "px;width:"
                            + (Math.max(0, nextPos - pos)) + "px", null);
      if(tooltip != null)
      {
        writer.writeAttribute("title", tooltip, null);
      }
      writer.writeText(label, null);
      writer.endElement("div");
    }
  }

  /**
   * Set in findTypeConstants and shared by encodeAll and getDefaultStyleClass through the bean.
   */
  private PropertyKey _orientationKey;
}
