/*
 * Renders the timeline component and decodes its zoom and range events. Rendering goes one of four
 * ways: to the toolkit renderer when any child is a UITimeSeries, to the screen-reader renderer,
 * to the email renderer on emailable pages, or through this class's own HTML output. On a partial
 * request with a zoom or range event, only a hidden data element and the series children are
 * written. Decoding changes the TimeAxis scale, queues a TimeRangeChangeEvent and marks the
 * component as a partial target. Decode and encode pass the adjusted range, width, fetch window
 * and fetch size to each other through properties on the component's FacesBean. findTypeConstants
 * must run before any of these methods, because every key they use is assigned there.
 */
package oracle.adfinternal.view.faces.bi.renderkit.timeline;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.component.visit.VisitCallback;
import javax.faces.component.visit.VisitContext;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.faces.bi.component.gantt.CustomTimeScale;
import oracle.adf.view.faces.bi.component.gantt.GanttCalendar;
import oracle.adf.view.faces.bi.component.gantt.TimeAxis;
import oracle.adf.view.faces.bi.component.timeline.UITimeSeries;
import oracle.adf.view.faces.bi.component.timeline.UITimeline;
import oracle.adf.view.faces.bi.component.timeline.UITimelineOverview;
import oracle.adf.view.faces.bi.component.timeline.UITimelineSeries;
import oracle.adf.view.faces.bi.event.timeline.TimeRangeChangeEvent;
import oracle.adf.view.rich.activedata.ActiveComponentContext;
import oracle.adf.view.rich.render.ClientComponent;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.adf.view.rich.render.ClientMetadata;
import oracle.adf.view.rich.render.RichRenderer;
import oracle.adf.view.rich.render.RichRenderingContext;
import oracle.adf.view.rich.util.LoggerUtils;
import oracle.adfinternal.view.faces.bi.renderkit.imageView.ImageViewRendererUtils;
import oracle.adfinternal.view.faces.bi.renderkit.timeline.toolkit.TimelineRenderer;
import oracle.adfinternal.view.faces.event.rich.ClientEventUtils;
import oracle.adfinternal.view.faces.renderkit.rich.ContentFetchUtils;
import oracle.adfinternal.view.faces.renderkit.rich.RichRenderKit;
import oracle.adfinternal.view.faces.renderkit.rich.RichRenderUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponent;
import org.apache.myfaces.trinidad.context.Agent;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.style.Selector;
import org.apache.myfaces.trinidad.style.Style;
import org.apache.myfaces.trinidad.style.Styles;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * The three delegate renderers are held in fields, created on first use, and shared by every
 * timeline this instance renders.
 */
public class RichTimelineRenderer extends RichRenderer {

  /**
   * Default constructor.
   */
  public RichTimelineRenderer() {
    // Binding to UITimeline.TYPE is what makes findTypeConstants look up the timeline's declared
    // attributes, such as startTime and scrollLeft.
    super(UITimeline.TYPE);
  }

  /**
   * findTypeConstants looks up its attribute keys on the type given here, so that type must
   * declare the attributes this renderer reads.
   */
  public RichTimelineRenderer(FacesBean.Type type) {
    super(type);
  }

  /**
   * Keys come from two sources. Keys made with createPropertyKey are not declared on the component
   * type; they act as scratch slots in the bean, where decode leaves values for encode and one
   * render leaves values for the next. Keys from findKey are the component's declared attributes.
   * super runs first so the base renderer's keys and metadata exist before these are added.
   */
  @Override
  protected void findTypeConstants(FacesBean.Type type, ClientMetadata metadata) {
    // handle FacesBean PropertyKeys
    super.findTypeConstants(type, metadata);
    // These bean-only keys are new objects each time this method runs. Decode and encode therefore
    // share them only through this renderer instance's fields.
    _adjustedStartTimeKey = PropertyKey.createPropertyKey("adjustedStartTime");
    _adjustedEndTimeKey = PropertyKey.createPropertyKey("adjustedEndTime");
    _dualTimelineKey  = PropertyKey.createPropertyKey("dualTimeline");
    // The horizontal fetch size is stored under a created key, not a declared attribute, even
    // though its field sits among the framework properties.
    _horizontalFetchSizeKey = PropertyKey.createPropertyKey("horizontalFetchSize");
    _widthKey = PropertyKey.createPropertyKey("width"); 
    _previousRenderStartTimeKey = PropertyKey.createPropertyKey("previousRenderStartTime"); 
    _previousRenderEndTimeKey = PropertyKey.createPropertyKey("previousRenderEndTime");
    
    _animationOnDisplayKey = type.findKey("animationOnDisplay");
    _animationOnDataChangeKey = type.findKey("animationOnDataChange");
    _endTimeKey = type.findKey("endTime"); 
    _fetchStartTimeKey = type.findKey("fetchStartTime"); 
    _fetchEndTimeKey = type.findKey("fetchEndTime");
    _itemPositionKey = type.findKey("itemPosition"); 
    _itemSelectionKey = type.findKey("itemSelection"); 
    _minimumWidthKey = type.findKey("minimumWidth");
    _orientationKey = type.findKey("orientation"); 
    _overviewPositionKey = type.findKey("overviewPosition");
    _selectedRowKeysKey = type.findKey("selectedRowKeys");
    _scrollLeftKey = type.findKey("scrollLeft"); 
    _scrollTopKey = type.findKey("scrollTop"); 
    _startTimeKey = type.findKey("startTime");

    // Registers the attributes exchanged with the client peer. addClientProperties sends all of
    // them except selectedRowKeys.
    metadata.addIfComponentProperty(_animationOnDataChangeKey);
    metadata.addIfComponentProperty(_animationOnDisplayKey);
    metadata.addIfComponentProperty(_selectedRowKeysKey);
    metadata.addIfComponentProperty(_itemPositionKey);
    metadata.addIfComponentProperty(_itemSelectionKey);
    metadata.addIfComponentProperty(_scrollLeftKey);
    metadata.addIfComponentProperty(_scrollTopKey);
    metadata.addIfComponentProperty(_minimumWidthKey);

    _timeAxisRenderer = new TimeAxisRenderer();

  }
  
  /**
   * The stretching styles are placed ahead of the component's own inline style, which
   * getInlineStyle may extend with a fixed width or height.
   */
  protected String getPrependedInlineStyle(FacesContext context, RenderingContext rc,
                                           UIComponent component, ClientComponent client, 
                                           FacesBean bean) {
    return getVisualRootStretchingStyles(context, rc, component, client, bean);
  }

  /**
   * Orientation is checked first, so a vertical dual timeline gets only p_AFVertical. The dual
   * flag is read from the bean slot that encodeAllTimelineContent writes, so it resolves to false
   * until that method has stored it.
   */
  @Override
  protected List<String> getRootStateStyleClasses(FacesContext context, RenderingContext arc, FacesBean bean, UIComponent component) {
    if ("vertical".equals(getOrientation(bean)))
      return VERTICAL_STATE_CLASSES;
    else if(isDualTimeline(bean))
      return DUAL_STATE_CLASSES;
    else
      return super.getRootStateStyleClasses(context, arc, bean, component);
  }
  
  /**
   * This selector is also the lookup key renderTimelineOverview uses to find the skin's width for
   * the overview.
   */
  @Override
  protected String getDefaultStyleClass(FacesContext context,
                                        RenderingContext arc,
                                        FacesBean bean) {
    return "af|dvt-timeline";
  }

  /**
   * The checks run in a fixed order: toolkit delegation first, then screen-reader mode, where no
   * client component is wanted. On a subencodable partial request carrying a zoom or range event
   * for this component, SKIP_ALWAYS is also returned. Those responses are written by
   * encodeTimelineForZoomOrRangeChangeRequest as a data payload rather than as a fresh root.
   */
  @Override
  protected ClientComponent.Type getClientComponentType(FacesContext	context,
                                                        UIComponent component, 
                                                        FacesBean bean){
    if (isToolkitTimeline(component)) {
      return getToolkitTimelineRenderer().delegateToGetClientComponentType(context, component, bean);
    }
  
    RenderingContext _rc = RenderingContext.getCurrentInstance();
    if (isScreenReaderMode(_rc)) {
      return ClientComponent.Type.SKIP_ALWAYS;
    }

    String _clientId = component.getClientId(context);

    // A zoom event takes precedence; the range event is only looked up when no zoom event is
    // present, matching the order encodeAll uses.
    if(ContentFetchUtils.isSubencodableRequest(_rc)) {
      ClientEvent _zoomEvent = ClientEventUtils.getEvent(context, _clientId, "zoom");

      if (_zoomEvent != null) {
        return ClientComponent.Type.SKIP_ALWAYS;
      }
      else {
        ClientEvent _rangeChangeEvent = ClientEventUtils.getEvent(context, _clientId, "range");
        if(_rangeChangeEvent != null) {
          return ClientComponent.Type.SKIP_ALWAYS;
        }
      }
    }

    return super.getClientComponentType(context, component, bean);
  }

  /**
   * This method receives no component, so it reads the component being encoded from the
   * ActiveComponentContext stack. It must only be called while that context holds the timeline. A
   * null constructor in screen-reader mode agrees with the SKIP_ALWAYS type returned above.
   */
  protected String getClientConstructor() {
    UIComponent component = ActiveComponentContext.getActiveComponentContext().peekComponent();
    if (isToolkitTimeline(component)) {
      return getToolkitTimelineRenderer().delegateToGetClientConstructor();
    }
    if (isScreenReaderMode(RenderingContext.getCurrentInstance())) {
      return null;
    }
    return "AdfRichTimeline";
  }

  /**
   * The toolkit path replaces the whole decode, including super.decodeInternal. Otherwise the zoom
   * event is handled before the range event. When both arrive in one request, the range handler
   * sees the scale the zoom left behind, and both queue their own TimeRangeChangeEvent.
   */
  @Override
  public void decodeInternal(FacesContext context, UIComponent component, String clientId) {
    if (isToolkitTimeline(component)) {
      getToolkitTimelineRenderer().decodeInternal(context, component, clientId);
    }
    else {
      // Handle zoom request
      decodeZoomRequest(context, component, clientId);

      // Handle range request
      decodeRangeChangeRequest(context, component, clientId);

      super.decodeInternal(context, component, clientId);
    }
  }

  /**
   * Keys the base decode does not recognize go to the toolkit renderer for toolkit timelines, so
   * its own client attributes can be applied to the bean.
   */
  @Override
  protected void decodeUnknownKey(FacesContext facesContext, UIComponent component, FacesBean bean, String name, Object value) {
    if (isToolkitTimeline(component)) {
      getToolkitTimelineRenderer().delegateToDecodeUnknownKey(facesContext, component, bean, name, value);
    }
    else {
      super.decodeUnknownKey(facesContext, component, bean, name, value);
    }
  }

  /**
   * The client reports a resize: the widths before and after, and the visible start and end before
   * and after, as epoch milliseconds. Every one of these parameters is cast to Number, so a
   * missing one makes the cast or intValue call throw.
   */
  private void decodeRangeChangeRequest(FacesContext context, UIComponent component, String clientId) {
    ClientEvent _event = ClientEventUtils.getEvent(context, clientId, "range");

    if (_event != null) {

      UITimeline _timeline = (UITimeline)component;
      TimeAxis _timeAxis = TimelineRendererUtils.getTimeAxis(component);
   
      Map<String, Object> _params = _event.getParameters();

      // Adjust scales
      int _oldWidth = ((Number)_params.get("oldWidth")).intValue();
      int _newWidth = ((Number)_params.get("newWidth")).intValue();
      String _oldScale = _timeAxis.getScale();

      // A shrinking width zooms out, and a growing or equal width takes the zoom-in branch. For
      // example, oldWidth 1200 and newWidth 800 give zoomOut true, so the scale is stepped toward
      // order[0] until 800 px meets that scale's minimum width. _oldScale is read before this call
      // and _newScale after it, so the event carries both.
      zoomToFit(_timeline, _timeAxis, _newWidth, (_oldWidth > _newWidth));
      String _newScale = _timeAxis.getScale();

      // Adjust ranges
      Date _oldStartTime    = new Date(((Number)_params.get("oldStartTime")).longValue());
      Date _oldEndTime      = new Date(((Number)_params.get("oldEndTime")).longValue());
      Date _newStartTime    = new Date(((Number)_params.get("newStartTime")).longValue());
      Date _newEndTime      = new Date(((Number)_params.get("newEndTime")).longValue());

      // Broadcast an event
      TimeRangeChangeEvent _timeRangeChangeEvent = new TimeRangeChangeEvent(_timeline, 
                                                                            _oldStartTime, 
                                                                            _oldEndTime, 
                                                                            _newStartTime, 
                                                                            _newEndTime, 
                                                                            _oldScale,
                                                                            _newScale
                                                                            );
      // Queuing defers the listeners to the event-broadcast phase. The event can carry a scale
      // that has already changed on the TimeAxis.
      _timeRangeChangeEvent.queue();

      // Invoke lifecycle
      RequestContext.getCurrentInstance().addPartialTarget(component);
    }
  }

  /**
   * Each recursive call moves the scale one step through the axis order. Recursion stops when the
   * width fits the current scale's limit, or when zoom returns false at either end of the order,
   * so the depth is bounded by the order's length. When zooming out, width is compared with the
   * scale's minimum width; when zooming in, with its maximum width.
   */
  private void zoomToFit(UITimeline timeline, 
                         TimeAxis timeAxis,
                         int width,
                         boolean zoomOut)
  {
    String _scale = timeAxis.getScale();

    if (zoomOut) {
      // calculateWidth gets a null rendering context here because this runs during decode, before
      // a rendering context is in use for encoding.
      int _minWidth = TimelineRendererUtils.calculateWidth(null, timeline, TimelineRendererUtils.getMinimumWidth(_scale));
      if (width < _minWidth && zoom(timeAxis, true)) {
        zoomToFit(timeline, timeAxis, width, zoomOut);
      }
    }
    else {
      int _maxWidth = TimelineRendererUtils.calculateWidth(null, timeline, TimelineRendererUtils.getMaximumWidth(_scale));
      if (width > _maxWidth && zoom(timeAxis, false)) {
        zoomToFit(timeline, timeAxis, width, zoomOut);
      }
    }
  }

  /**
   * Moves the scale one position in the axis order: zooming out goes to index−1 and zooming in to
   * index+1. For example, with order {"years","months","weeks"} and scale "months" (index 1),
   * zooming out gives "years" and zooming in gives "weeks". The method returns whether the scale
   * changed. It returns false at either end of the order and when the current scale is not in the
   * order (index −1).
   */
  private boolean zoom(TimeAxis timeAxis, boolean zoomOut) {

    String _scale = timeAxis.getScale();
    String[] _order = timeAxis.getOrder();

    int _index = -1;
    for (int i = 0; i < _order.length ; i++) {
      if (_order[i].equals(_scale)) {
        _index = i;
        break;
      }
    }

    String _newScale = _scale;
    if (_index > -1) {
      if (zoomOut) {
        if (_index > 0) {
          _newScale = _order[_index-1];
        }
      }
      else {
        if (_index < (_order.length - 1)) {
          _newScale = _order[_index+1];
        }
      }
    }
    if (!_newScale.equals(_scale)) {
      timeAxis.setScale(_newScale);
      return true;
    }
    return false;
  }

  /**
   * Jumps straight to the requested scale. It returns false only for a null request or the scale
   * already in use. The value is not checked against the axis order.
   */
  private boolean zoomTo(TimeAxis timeAxis, String newScale) {
    String _scale = timeAxis.getScale();

    if (newScale!=null && !_scale.equals(newScale)) {
      timeAxis.setScale(newScale);
      return true;
    }
    return false;
  }

  /**
   * Handles the zoom-in, zoom-out and marker-jump requests. The visible range before the zoom is
   * computed from scrollLeft and the viewport width against the adjusted range and width the
   * client reports. If the scale changes, the adjusted range for the new scale is recomputed and
   * stored in the bean, and the visible end is recalculated. A TimeRangeChangeEvent is then queued
   * and the component added as a partial target. Any subtype other than 0, 1 or 2 leaves
   * everything unchanged.
   */
  private void decodeZoomRequest(FacesContext context, UIComponent component, String clientId) {
    ClientEvent _event = ClientEventUtils.getEvent(context, clientId, "zoom");

    if (_event != null) {

      // Get zoom request info
      Map<String, Object> _params = _event.getParameters();
      int _subType = ((Number)_params.get("subtype")).intValue();

      // Get time axis
      TimeAxis _timeAxis = TimelineRendererUtils.getTimeAxis(component);
      String _oldScale = _timeAxis.getScale();

      // Get scroll left to compute old start and end times
      UITimeline _timeline = (UITimeline)component;
      FacesBean _bean = _timeline.getFacesBean();
      int _scrollLeft = getScrollLeft(_bean);
      int _oldWidth = ((Number)_params.get("width")).intValue();
      int _viewportWidth = ((Number)_params.get("viewportWidth")).intValue();
      // getPositionDate maps a pixel offset to a date within the stored adjusted range at the
      // given total width. The left edge of the viewport is scrollLeft, and the right edge is
      // scrollLeft + viewportWidth.
      Date _oldStartTime = TimelineRendererUtils.getPositionDate(_scrollLeft, getAdjustedStartTime(_bean), getAdjustedEndTime(_bean), _oldWidth);
      Date _oldEndTime = TimelineRendererUtils.getPositionDate(_scrollLeft + _viewportWidth, getAdjustedStartTime(_bean), getAdjustedEndTime(_bean), _oldWidth);

      // Perform zoom
      boolean _updated = false;
      // Subtype 1 zooms out (toward order[0]), subtype 0 zooms in, and subtype 2 comes from a
      // zoom-marker click naming a target scale.
      if (1 == _subType) {
        _updated = zoom(_timeAxis, true);
      }
      else if (0 == _subType) {
        _updated = zoom(_timeAxis, false);
      }
      else if (2 == _subType) {
        // Zoom marker clicked.
        // Zoom to the scale given in the ClientEvent
        String _newScale = toString(_params.get("zoomTo"));
        _updated = zoomTo(_timeAxis, _newScale);
      }

      // If updated, invoke lifecycle 
      if (_updated) {
       
        // Compute new start and end time
        String _newScale = _timeAxis.getScale();
        Map<String, CustomTimeScale> _customTimeScales = _timeline.getCustomTimeScales();
        // Custom scales are looked up by scale name. Any name found in the timeline's custom map
        // takes the custom path.
        CustomTimeScale _custScale = (_customTimeScales != null) ? _customTimeScales.get(_newScale) : null;
        Date _adjustedStartTime = null;
        Date _adjustedEndTime   = null;
        // A custom scale uses the raw start and end times. A built-in scale adjusts the start with
        // adjustDate and passes the adjusted end through getNextDate at the same scale. This is
        // the same computation both encode paths use, so all three agree on the range for a given
        // scale.
        if (_custScale != null) {
          _adjustedStartTime = getStartTime(_bean);
          _adjustedEndTime = getEndTime(_bean);
        }
        else {
          GanttCalendar _cal = TimelineRendererUtils.getCalendar(null, _timeline);
          int _scale = GanttCalendar.convertScale(_newScale);

          _adjustedStartTime = _cal.adjustDate(getStartTime(_bean), _scale, false);
          _adjustedEndTime   = _cal.getNextDate(_cal.adjustDate(getEndTime(_bean), _scale, false), _scale, true);
        }
        _bean.setProperty(_adjustedStartTimeKey, _adjustedStartTime);
        _bean.setProperty(_adjustedEndTimeKey, _adjustedEndTime);
        // The width is cleared before getWidth on the next step, the same order
        // encodeAllTimelineContent uses, so the previous scale's stored width is not reused.
        _bean.setProperty(_widthKey, null);

        // Compute new end time
        int _newWidth = TimelineRendererUtils.getWidth(null, (UITimeline)component);
        // The new range keeps the same left-edge date. Only the end moves, because the same
        // viewport width in pixels now spans a different stretch of time at the new scale.
        Date _newStartTime = _oldStartTime;
        int _newStartPos = TimelineRendererUtils.getDatePosition(_newStartTime, _adjustedStartTime, _adjustedEndTime, _newWidth);
        int _newEndPos = _newStartPos + _viewportWidth;
        Date _newEndTime = TimelineRendererUtils.getPositionDate(_newEndPos, _adjustedStartTime, _adjustedEndTime, _newWidth);

        // Broadcast an event
        TimeRangeChangeEvent _timeRangeChangeEvent = new TimeRangeChangeEvent(_timeline, 
                                                                              _oldStartTime, 
                                                                              _oldEndTime, 
                                                                              _newStartTime, 
                                                                              _newEndTime, 
                                                                              _oldScale,
                                                                              _newScale
                                                                              );
        _timeRangeChangeEvent.queue();
        RequestContext.getCurrentInstance().addPartialTarget(component);
      }
    }
  }

  /**
   * In screen-reader mode, visiting goes to that renderer. Otherwise every child except the
   * TimeAxis is visited, and the loop returns true as soon as one child's visit reports
   * completion. The TimeAxis is read as configuration through getTimeAxis and is not encoded as a
   * child by any path here.
   */
  protected boolean visitChildrenForEncodingImpl(
    UIXComponent  component,
    VisitContext  visitContext,
    VisitCallback callback) {
    if (!isToolkitTimeline(component) && isScreenReaderMode(RenderingContext.getCurrentInstance())) {
      return getAdaTimelineRenderer().delegateToVisitChildrenForEncodingImpl(component, visitContext, callback);
    }

    List<UIComponent> _children = component.getChildren();
    for (int i=0; i<_children.size(); i++) {
      UIComponent _child = _children.get(i);
      if(!(_child instanceof TimeAxis)) {
        boolean visitResult = _child.visitTree(visitContext, callback);
        if (visitResult)
          return true;
      }
    }
    return false;
  }

  /**
   * A single UITimeSeries child anywhere in the child list selects the toolkit variant. A timeline
   * with no children is never a toolkit timeline. The scan repeats on every entry point that calls
   * it.
   */
  private boolean isToolkitTimeline(final UIComponent component) {
    if (component.getChildCount() > 0) {
      final List<UIComponent> children = component.getChildren();
      for (UIComponent child : children) {
        if (child instanceof UITimeSeries) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Created on first use and then reused for every component this renderer instance handles.
   */
  private oracle.adfinternal.view.faces.bi.renderkit.timeline.screenReader.RichTimelineRenderer getAdaTimelineRenderer() {
    if (_adaRenderer == null) {
      _adaRenderer = new  oracle.adfinternal.view.faces.bi.renderkit.timeline.screenReader.RichTimelineRenderer();
    }
    return _adaRenderer;
  }

  /**
   * Created on first use and then reused, in the same way as the screen-reader delegate.
   */
  private TimelineRenderer getToolkitTimelineRenderer() {
    if (_toolkitRenderer == null) {
      _toolkitRenderer = new TimelineRenderer();
    }
    return _toolkitRenderer;
  }

  /**
   * Active-component registration is suppressed for the whole encode, and the finally block
   * restores it on every return or exception. Delegation runs in the order toolkit, screen reader,
   * email. Only after those does this class write its own output.
   */
  protected void encodeAll(
      FacesContext      context,
      RenderingContext  renderingContext,
      UIComponent       component,
      ClientComponent   clientComponent,
      FacesBean         facesBean)
    throws IOException {

    ActiveComponentContext activeContext = ActiveComponentContext.getActiveComponentContext();

    activeContext.startSupressingActiveComponents();
    try {
      if (isToolkitTimeline(component)) {
        delegateRenderer(context, renderingContext, component, clientComponent, facesBean, getToolkitTimelineRenderer());
        return;
      }
      if (isScreenReaderMode(renderingContext)) {
        delegateRenderer(context, renderingContext, component, clientComponent, facesBean, getAdaTimelineRenderer());
        return;
      }

      if (RichRenderUtils.isEmailablePage(renderingContext)) {
        if (_emailRenderer == null) {
          _emailRenderer =  new  oracle.adfinternal.view.faces.bi.renderkit.timeline.email.RichTimelineRenderer();
        }
        delegateRenderer(context, renderingContext, component, clientComponent, facesBean, _emailRenderer);
        return;
      }

      String _clientId = component.getClientId(context);

      // The partial-response shortcuts apply only when the client component is not active and the
      // request is subencodable. Any other request renders everything.
      if (!(clientComponent.isActive()) && ContentFetchUtils.isSubencodableRequest(renderingContext)) {

        ClientEvent _zoomEvent = ClientEventUtils.getEvent(context, _clientId, "zoom");
        if (_zoomEvent != null) {
          // Handle zoom action
          Map<String, Object> _params = _zoomEvent.getParameters();
          int _oldWidth = ((Number)_params.get("width")).intValue();
          // A block bound of −1 means the client sent no value. It is passed on as pixel −1 when
          // the previous render bounds are computed.
          int _oldBlockStart = -1;
          if (_params.get("blockStart") != null) {
            _oldBlockStart  = ((Number)_params.get("blockStart")).intValue();
          }
          int _oldBlockEnd      = -1;
          if (_params.get("blockEnd") != null) {
            _oldBlockEnd = ((Number)_params.get("blockEnd")).intValue();
          }
          // newWidth −1 tells encodeTimelineForZoomOrRangeChangeRequest that this is a zoom, so it
          // takes the width from TimelineRendererUtils.getWidth rather than from the client.
          encodeTimelineForZoomOrRangeChangeRequest(context, renderingContext, component, facesBean, _clientId, 
                                                    _oldWidth, -1, _oldBlockStart, _oldBlockEnd);
          return;
        }

        ClientEvent _rangeChangeEvent = ClientEventUtils.getEvent(context, _clientId, "range");
        if(_rangeChangeEvent != null) {
          // Handle range change request
          Map<String, Object> _params = _rangeChangeEvent.getParameters();
          int _oldWidth       = ((Number)_params.get("oldWidth")).intValue();
          int _newWidth       = ((Number)_params.get("newWidth")).intValue();
          int _oldBlockStart  = -1;
          if (_params.get("blockStart") != null) {
            _oldBlockStart  = ((Number)_params.get("blockStart")).intValue();
          }
          int _oldBlockEnd    = -1;
          if (_params.get("blockEnd") != null) {
            _oldBlockEnd  = ((Number)_params.get("blockEnd")).intValue();
          }
          encodeTimelineForZoomOrRangeChangeRequest(context, renderingContext, component, facesBean, _clientId, 
                                                    _oldWidth, _newWidth, _oldBlockStart, _oldBlockEnd);
          return;
        }

        // Scans the partial targets. Finding the timeline's own id stops the scan and falls
        // through to a full render. Ids that start with this client id followed by ":" are
        // collected as targets inside the timeline.
        boolean _isComponentPPR = false;
        List<String> childTargetIds = new ArrayList<String>();
        Iterator _iter = renderingContext.getPartialPageContext().getPartialTargets();
        while (_iter.hasNext()) {

          String _targetId = _iter.next().toString();
          if (_targetId.equals(_clientId)) {
            _isComponentPPR = true;
            break;
          }
         
          if(_targetId.startsWith(_clientId + ":")) {
            childTargetIds.add(_targetId);
          }
        }

        // When only descendants were targeted, each direct child whose client id prefixes a
        // collected target is re-encoded, and the inner break encodes it at most once. The return
        // that follows means nothing else is written, even when no child matched.
        if(_isComponentPPR == false) {
          List<UIComponent> _children = component.getChildren();
          for(int i=0; i<_children.size(); i++) {
            final UIComponent _child = _children.get(i);
            for(String id : childTargetIds) {
              if(id.startsWith(_child.getClientId(context))) {
                encodeChildInContext(context, renderingContext, component, _child);
                break;
              }
            }
          }

          return;
        }
      }

      encodeAllTimelineContent(context, renderingContext, component, clientComponent, facesBean, _clientId);
    } finally {
      activeContext.stopSupressingActiveComponents();

    }
  }

  /**
   * Writes the hidden dataW element that answers a zoom or range request, then re-encodes the
   * UITimelineSeries children so they can fill the new fetch window. The focus date at the current
   * scrollLeft is mapped onto the new layout. The fetch block containing that position is computed
   * and stored in the bean for the series renderers to read.
   */
  private void encodeTimelineForZoomOrRangeChangeRequest(
      FacesContext      context, 
      RenderingContext  renderingContext,
      UIComponent       component, 
      FacesBean         facesBean,
      String            clientId,
      int               oldWidth,
      int               newWidth,
      int               oldBlockStart,
      int               oldBlockEnd)
    throws IOException {

    int _scrollLeft = getScrollLeft(facesBean);

    // newWidth −1 marks a zoom. The focus date is then found with the old width; for a range
    // change the new width is used. Both use the adjusted range stored in the bean at this point.
    Date _focusTime   = null;
    if(newWidth == -1)
      _focusTime = TimelineRendererUtils.getPositionDate(_scrollLeft, getAdjustedStartTime(facesBean), getAdjustedEndTime(facesBean), oldWidth);        
    else
      _focusTime = TimelineRendererUtils.getPositionDate(_scrollLeft, getAdjustedStartTime(facesBean), getAdjustedEndTime(facesBean), newWidth);        
    
    // The client's previous block bounds are saved as dates under the previousRender keys, using
    // the old width.
    Date _oldRenderStart = TimelineRendererUtils.getPositionDate(oldBlockStart, getAdjustedStartTime(facesBean), getAdjustedEndTime(facesBean), oldWidth);
    Date _oldRenderEnd   = TimelineRendererUtils.getPositionDate(oldBlockEnd, getAdjustedStartTime(facesBean), getAdjustedEndTime(facesBean), oldWidth);
    
    facesBean.setProperty(_previousRenderStartTimeKey, _oldRenderStart);
    facesBean.setProperty(_previousRenderEndTimeKey, _oldRenderEnd);

    UITimeline _timeline = (UITimeline)component;

    ResponseWriter _writer = context.getResponseWriter(); 
    _writer.startElement("div", component);
    _writer.writeAttribute("id", createSubId(clientId, "dataW"), null);
    _writer.writeAttribute("style", "display:none", null);

    TimeAxis _timeAxis = TimelineRendererUtils.getTimeAxis(component);

    // Compute start and end time
    String _timeScale = _timeAxis.getScale();
    Map<String, CustomTimeScale> _customTimeScales = _timeline.getCustomTimeScales();
    CustomTimeScale _custScale = (_customTimeScales != null) ? _customTimeScales.get(_timeScale) : null;
    Date _adjustedStartTime = null;
    Date _adjustedEndTime   = null;

    // A custom scale keeps the raw start and end times. Built-in scales are adjusted in the same
    // way as in decodeZoomRequest.
    if (_custScale != null) {
      // Set start and end time appropriately
      _adjustedStartTime = getStartTime(facesBean);
      _adjustedEndTime   = getEndTime(facesBean);
    }
    else {
      int _scale = GanttCalendar.convertScale(_timeScale);
      GanttCalendar _cal = TimelineRendererUtils.getCalendar(renderingContext, _timeline);
      
      _adjustedStartTime = _cal.adjustDate(getStartTime(facesBean), _scale, false);
      _adjustedEndTime   = _cal.getNextDate(_cal.adjustDate(getEndTime(facesBean), _scale, false), _scale, true);
    }
    
    // Reset adjusted start and end time and width
    facesBean.setProperty(_adjustedStartTimeKey, _adjustedStartTime);
    facesBean.setProperty(_adjustedEndTimeKey, _adjustedEndTime);
    int _width = -1;
    // A zoom lets getWidth compute the width. A range change stores the client's new width so that
    // later width reads in this request get it.
    if(newWidth == -1) {
      _width = TimelineRendererUtils.getWidth(renderingContext, (UITimeline)component);
    }
    else {
      facesBean.setProperty(_widthKey, newWidth); 
      _width = newWidth;
    }
    
    // Get time position of focus position
    int _focusPosition = Math.max(0, TimelineRendererUtils.getDatePosition(_focusTime, _adjustedStartTime, _adjustedEndTime, _width));

    // Computed blocked data range and client attributes
    facesBean.setProperty(_horizontalFetchSizeKey, null); 

    Date _renderStart    = null;
    Date _renderEnd      = null;
    int _horizontalFetchSize  = 0; 

    // When fetchStartTime and fetchEndTime are both set, that window is adjusted to the scale and
    // converted to pixels. The fetch size is widened to cover its span.
    _renderStart    = (Date)facesBean.getProperty(_fetchStartTimeKey);
    _renderEnd      = (Date)facesBean.getProperty(_fetchEndTimeKey);

    if (_renderStart != null && _renderEnd != null) {
      
      // Use user specified block info
      Date _adjustedRenderStart = null;    
      Date _adjustedRenderEnd = null;    

      if (_custScale != null) {
        _adjustedRenderStart = _renderStart;
        _adjustedRenderEnd = _renderEnd;
      }
      else {
        int _scale = GanttCalendar.convertScale(_timeScale);
        GanttCalendar _cal = TimelineRendererUtils.getCalendar(renderingContext, _timeline);

        _adjustedRenderStart    = _cal.adjustDate(_renderStart, _scale, false);
        _adjustedRenderEnd      = _cal.getNextDate(_cal.adjustDate(_renderEnd, _scale, false), _scale, true);
      }


      int _renderStartPos     = TimelineRendererUtils.getDatePosition(_adjustedRenderStart, _timeline);
      int _renderEndPos       = TimelineRendererUtils.getDatePosition(_adjustedRenderEnd, _timeline);
      _horizontalFetchSize    = getHorizontalFetchSize(renderingContext, _timeline);

      // A negative fetch size is left as it is. Otherwise the size becomes at least the window's
      // pixel span; for example, a 1500 px window with a default of 1000 gives 1500.
      if (_horizontalFetchSize >= 0) {
        _horizontalFetchSize = Math.max(_renderEndPos - _renderStartPos, _horizontalFetchSize);
      }

      // Override _horizontalFetchSizeKey settings from encode
      setHorizontalFetchSize(facesBean, _horizontalFetchSize);
    }
    else {
      // Using renderer default block setting
      _horizontalFetchSize    = getHorizontalFetchSize(renderingContext, _timeline);
    }
         
    // With a positive size, the block containing the focus is chosen. For example, focusPosition
    // 2350 with size 1000 gives floor(2350/1000)×1000 = 2000, so the block is 2000–3000 px. A size
    // of zero or less fetches the whole adjusted range instead.
    if (_horizontalFetchSize > 0) {
      int _newBlockStart = (int)Math.floor((double)_focusPosition/_horizontalFetchSize)*_horizontalFetchSize;
      int _newBlockEnd = _newBlockStart + _horizontalFetchSize;

      // Set properties
      _renderStart    = null;
      _renderEnd      = null;

      if (_custScale != null) {

        // One unit of a custom scale is measured as the pixel offset of the scale's next date
        // after the adjusted start. A non-positive unit would make the division below meaningless,
        // so it is rejected with IllegalArgumentException.
        int _unitWidth = TimelineRendererUtils.getDatePosition(_custScale.getNextDate(_adjustedStartTime), _adjustedStartTime, _adjustedEndTime, _width);
          
        // Separator should never be 0.
        if(_unitWidth <= 0) {
          throw new IllegalArgumentException("CustomTimeScale returns invalid next day");
        }

        // The block is widened outward to whole units. With a unit of 300 px, block 2000–3000
        // becomes floor(2000/300)×300 = 1800 to ceil(3000/300)×300 = 3000.
        int _adjustedNewBlockStart = (int)Math.round(Math.floor((double)_newBlockStart/_unitWidth))*_unitWidth;
        int _adjustedNewBlockEnd = (int)Math.round(Math.ceil((double)_newBlockEnd/_unitWidth))*_unitWidth;
        
        _renderStart = TimelineRendererUtils.getPositionDate(_adjustedNewBlockStart, _adjustedStartTime, _adjustedEndTime, _width);
        _renderEnd = TimelineRendererUtils.getPositionDate(_adjustedNewBlockEnd, _adjustedStartTime, _adjustedEndTime, _width);
      }
      else {
        // Both bounds are clamped to the total width, so a block past the end maps to the range
        // end. Each bound is then snapped with adjustDate at the current scale.
        Date _newBlockStartDate  = TimelineRendererUtils.getPositionDate(Math.min(_newBlockStart, _width), _adjustedStartTime, _adjustedEndTime, _width);
        Date _newBlockEndDate    = TimelineRendererUtils.getPositionDate(Math.min(_newBlockEnd, _width), _adjustedStartTime, _adjustedEndTime, _width);
        
        int _scale = GanttCalendar.convertScale(_timeScale);
        GanttCalendar _cal = TimelineRendererUtils.getCalendar(renderingContext, _timeline);

        _renderStart    = _cal.adjustDate(_newBlockStartDate, _scale, false);
        _renderEnd      = _cal.adjustDate(_newBlockEndDate, _scale, false);
      }
      
      facesBean.setProperty(_fetchStartTimeKey, _renderStart);
      facesBean.setProperty(_fetchEndTimeKey, _renderEnd);
    }
    else {
      facesBean.setProperty(_fetchStartTimeKey, _adjustedStartTime);
      facesBean.setProperty(_fetchEndTimeKey, _adjustedEndTime);
    }

    // The final fetch size is always stored here, including the negative or zero values that
    // selected the whole range.
    setHorizontalFetchSize(facesBean, _horizontalFetchSize);

    // start, end and focus are epoch milliseconds. width and focusPos are pixels on the new
    // layout.
    _writer.writeAttribute("start", _adjustedStartTime.getTime(), null);
    _writer.writeAttribute("end", _adjustedEndTime.getTime(), null);
    _writer.writeAttribute("width", _width, null);
    _writer.writeAttribute("focus", _focusTime.getTime(), null);
    _writer.writeAttribute("focusPos", _focusPosition, null);
    _writer.endElement("div");

    // Only series children are re-encoded. The overview and other children keep what the client
    // already has.
    List<UIComponent> _children = component.getChildren();
    for (int i=0; i<_children.size(); i++) {

      UIComponent _child = _children.get(i);

      if(_child instanceof UITimelineSeries) {
        encodeChildInContext(context, renderingContext, component, _child);
      }
    }
  }

  /**
   * When scrolling is not supported, the full computed width is added to the inline style, as
   * height for a vertical timeline or width otherwise. For example, a stored width of 2400 on a
   * horizontal timeline appends ";width:2400px". The value is unboxed from the width slot, which
   * encodeAllTimelineContent fills through getWidth.
   */
  @Override
  protected String getInlineStyle(FacesBean bean) {
    String _inlineStyle = super.getInlineStyle(bean);
    RenderingContext _renderingContext = RenderingContext.getCurrentInstance();

    if (_renderingContext != null && !supportsScrolling(_renderingContext)) {
      int _size = (Integer) bean.getProperty(_widthKey);
      if ("vertical".equals(getOrientation(bean)))
        _inlineStyle += ";height:" + _size + "px";
      else
        _inlineStyle += ";width:" + _size + "px";
    }

    return _inlineStyle;
  }

  /**
   * Writes the complete timeline. The root div gets its id and attributes. Without a time axis, a
   * warning is logged and the div is closed empty. Otherwise the adjusted range, width and fetch
   * window are computed and stored in the bean, then the zoom panel, glass panes, series and
   * overview table follow. The status and data placeholders come only in interactive mode.
   */
  private void encodeAllTimelineContent(
      FacesContext      context, 
      RenderingContext  renderingContext,
      UIComponent       component, 
      ClientComponent   client,
      FacesBean         facesBean,
      String            clientId)
    throws IOException {

    if(RichRenderKit.isAutomationEnabled(context)) {
      RichRenderingContext rrc = getRichRenderingContext(renderingContext);
      rrc.addFeature("AdfDvtAutomationTest");
    }
    ResponseWriter _writer = context.getResponseWriter();
    _writer.startElement("div", component);

    // Make the timeline tab enabled to receive focus
    _writer.writeAttribute("tabindex", "0", null);

    renderId(context, component, client);


    TimeAxis _timeAxis = TimelineRendererUtils.getTimeAxis(component);
    if (_timeAxis == null) {
      _LOG.warning("No time axis");
      _writer.endElement("div");
      return;
    }

    UITimeline _timeline = (UITimeline)component;

    // Check if any interactive features are needed (zoom controls, scrolling, etc)
    boolean _nonInteractive = renderingContext.isDesignTime() || !supportsScrolling(renderingContext);
    boolean _offlineMode = ImageViewRendererUtils.isAttachmentMode();
   
    _writer.writeAttribute("_orn", getOrientation(facesBean), null);
    _writer.writeAttribute("_ovp", getOverviewPosition(facesBean), null);

    if (_offlineMode) {
      _writer.writeAttribute("_offline", "true", null);
    }

    UITimelineOverview _overview = TimelineRendererUtils.getOverview(component);
    if (_overview != null) {
      _writer.writeAttribute("_ov", _overview.getClientId(context), null);

    }

    boolean _isVertical = TimelineRendererUtils.isVertical(_timeline);
    if(!_isVertical)
       _writer.writeAttribute("_ovi", renderingContext.getStyleClass("af|dvt-timeline::time-indicator"), null);
    else
       _writer.writeAttribute("_ovi", renderingContext.getStyleClass("af|dvt-timeline::time-indicator-vertical"), null);

    boolean _encodeData = !_nonInteractive;

    // fixup time and time scale
    TimelineRendererUtils.fixStartAndEndTime(renderingContext, _timeline);
    TimelineRendererUtils.fixZoomOrder(_timeAxis, _timeline);

    // Compute start and end time
    String _timeScale = _timeAxis.getScale();
    Map<String, CustomTimeScale> _customTimescales = _timeline.getCustomTimeScales();
    CustomTimeScale _custScale = (_customTimescales != null) ? _customTimescales.get(_timeScale) : null;
    GanttCalendar _cal  = TimelineRendererUtils.getCalendar(renderingContext, _timeline);

    // _scale stays −1 for a custom scale. Every later calendar call that takes _scale sits in a
    // branch reached only when no custom scale applies.
    int _scale = -1;
    Date _adjustedStartTime = null;
    Date _adjustedEndTime   = null;

    if (_custScale != null) {
      _adjustedStartTime = getStartTime(facesBean);
      _adjustedEndTime   = getEndTime(facesBean);
    }
    else {
      _scale = GanttCalendar.convertScale(_timeScale);
      _adjustedStartTime = _cal.adjustDate(getStartTime(facesBean), _scale, false);
      _adjustedEndTime   = _cal.getNextDate(_cal.adjustDate(getEndTime(facesBean), _scale, false), _scale, true);

    }

    // Reset left scroll position if starttime/endtime are changed
    Object _prevAdjustedStartTime = facesBean.getProperty(_adjustedStartTimeKey);
    Object _prevAdjustedEndTime = facesBean.getProperty(_adjustedEndTimeKey);
    // A changed adjusted range clears the saved scroll position, and getScrollLeft then reports 0
    // to the client. For example, if the stored start is Jan 1 and the new adjusted start is Feb
    // 1, scrollLeft resets. On the first render the stored values are null, so it also resets.
    if (((_adjustedStartTime != null && (!_adjustedStartTime.equals(_prevAdjustedStartTime))) || (_adjustedEndTime !=  null && (!_adjustedEndTime.equals(_prevAdjustedEndTime))))) {
      facesBean.setProperty(_scrollLeftKey, null);
    }
    
    // Put the adjusted time attributes in facesBean
    facesBean.setProperty(_adjustedStartTimeKey, _adjustedStartTime); 
    facesBean.setProperty(_adjustedEndTimeKey, _adjustedEndTime);
    // getRootStateStyleClasses reads this flag through isDualTimeline to add p_AFDual.
    facesBean.setProperty(_dualTimelineKey, TimelineRendererUtils.isDualTimeline(_timeline));

    // Reset width
    facesBean.setProperty(_widthKey, null);
    int _width = TimelineRendererUtils.getWidth(renderingContext, _timeline);

    // Render data
    renderAllRootAttributes(context, renderingContext, client, facesBean, false);
    renderRootStyleAttributes(context, renderingContext, component, client, facesBean);
    addClientProperties(component, client, facesBean);

    // A timeline without children gets no start, end or width attributes and no table. It still
    // gets the placeholders when interactive.
    if (component.getChildCount() > 0) {
      _writer.writeAttribute("start", _adjustedStartTime.getTime(), null);
      _writer.writeAttribute("end", _adjustedEndTime.getTime(), null);
      _writer.writeAttribute("width", _width, null);
      if (!_nonInteractive) {

        // No zoom panel here in offline mode or vertical orientation
        if (!_offlineMode && !_isVertical) {
          renderZoomControls(context, renderingContext, component, facesBean);
        }
 
        Agent _agent = renderingContext.getAgent();
        // Offline mode and Internet Explorer versions below 9 get an extra hidden mask div. The
        // agent version is parsed as a double, for example "8.0" gives 8.
        if (_offlineMode || 
            ("ie".equals(_agent.getAgentName()) && 
            Double.parseDouble(_agent.getAgentVersion()) < 9)) {
          _writer.startElement("div", component);
          _writer.writeAttribute("id", createSubId(clientId, "mask"), null);
          renderStyleClass(context, renderingContext, "af|dvt-timeline::glass-pane");
          _writer.writeAttribute("style", "display:none;z-index:999;background-color:rgb(153,153,153);filter:alpha(opacity=0)", null);
          _writer.endElement("div");
        }

        // A hidden glass pane holds the navigate-up and navigate-down elements and an empty div,
        // each inside it.
        _writer.startElement("div", component);
        _writer.writeAttribute("id", createSubId(clientId, "glass"), null);
        renderStyleClass(context, renderingContext, "af|dvt-timeline::glass-pane");
        _writer.writeAttribute("style", "display:none", null);
        _writer.startElement("div", component);
        _writer.writeAttribute("id", createSubId(clientId, "navUp"), null);
        renderStyleClass(context, renderingContext, "af|dvt-timeline::navigate-up");
        _writer.endElement("div");
        _writer.startElement("div", component);
        _writer.writeAttribute("id", createSubId(clientId, "navDown"), null);
        renderStyleClass(context, renderingContext, "af|dvt-timeline::navigate-down");
        _writer.endElement("div");
        _writer.startElement("div", component);
        _writer.endElement("div");
        _writer.endElement("div");
      }
      else if(renderingContext.isDesignTime()) {
        renderZoomControls(context, renderingContext, component, facesBean);
      }
   
      // The fetch window and fetch size are cleared and then recomputed below for this full
      // render.
      facesBean.setProperty(_fetchStartTimeKey, null);
      facesBean.setProperty(_fetchEndTimeKey, null);
      facesBean.setProperty(_horizontalFetchSizeKey, null); 

      // In offline mode the whole adjusted range is the fetch window, and the size −1 keeps it
      // from being split into blocks.
      if (_offlineMode) {
        facesBean.setProperty(_fetchStartTimeKey, _adjustedStartTime);
        facesBean.setProperty(_fetchEndTimeKey, _adjustedEndTime);

        // Set size so we won't have to fetch new data
        setHorizontalFetchSize(facesBean, -1);
      }
      else {
        Date _renderStart    = null;
        Date _renderEnd      = null;

        _renderStart = (Date)facesBean.getProperty(_fetchStartTimeKey);
        _renderEnd = (Date)facesBean.getProperty(_fetchEndTimeKey);
        if (_renderStart != null && _renderEnd != null) {

          Date _adjustedRenderStart = null;
          Date _adjustedRenderEnd   = null;

          if (_custScale != null) {
             _adjustedRenderStart = _renderStart;
             _adjustedRenderEnd = _renderEnd;
          }
          else {
            _adjustedRenderStart    = _cal.adjustDate(_renderStart, _scale, false);
            _adjustedRenderEnd      = _cal.getNextDate(_cal.adjustDate(_renderEnd, _scale, false), _scale, true);
          }

          facesBean.setProperty(_fetchStartTimeKey, _adjustedRenderStart);
          facesBean.setProperty(_fetchEndTimeKey, _adjustedRenderEnd);

          int _renderStartPos     = TimelineRendererUtils.getDatePosition(_adjustedRenderStart,_timeline);
          int _renderEndPos       = TimelineRendererUtils.getDatePosition(_adjustedRenderEnd, _timeline);

          int _horizontalFetchSize = Math.min(_renderEndPos - _renderStartPos, _width); 
          setHorizontalFetchSize(facesBean, _horizontalFetchSize);
        }
        else {
          // With a positive default size, the first block starts at the adjusted start. Its end is
          // the date at that pixel offset, snapped to the scale. For a custom scale it is rounded
          // up to whole units; for example, size 1000 with a 300 px unit gives ceil(1000/300)×300
          // = 1200 px. A size of zero or less fetches the whole range.
          int _horizontalFetchSize = getHorizontalFetchSize(renderingContext, _timeline);
          if (_horizontalFetchSize > 0) {
            if (_custScale != null) {
              _renderStart = getAdjustedStartTime(facesBean);

              // Separator should never be 0
              int _unitWidth = TimelineRendererUtils.getDatePosition(_custScale.getNextDate(_renderStart), _adjustedStartTime, _adjustedEndTime, _width);
           
              if(_unitWidth <= 0) {
                throw new IllegalArgumentException("CustomTimeScale returns invalid next day");
              }

              int _adjustedHorizontalFetchSize = (int)Math.round(Math.ceil((double)_horizontalFetchSize/_unitWidth))*_unitWidth;
              _renderEnd = TimelineRendererUtils.getPositionDate(_adjustedHorizontalFetchSize, _adjustedStartTime, _adjustedEndTime, _width);
            }
            else {
              _renderStart = getAdjustedStartTime(facesBean);
              _renderEnd   = _cal.getNextDate(_cal.adjustDate(TimelineRendererUtils.getPositionDate(_horizontalFetchSize, _adjustedStartTime, _adjustedEndTime, _width), _scale, false), _scale, true);
            }

            facesBean.setProperty(_fetchStartTimeKey, _renderStart);
            facesBean.setProperty(_fetchEndTimeKey, _renderEnd);
          }
          else {
            facesBean.setProperty(_fetchStartTimeKey, _adjustedStartTime);
            facesBean.setProperty(_fetchEndTimeKey, _adjustedEndTime);
          }

          setHorizontalFetchSize(facesBean, _horizontalFetchSize);
        }
      }

      // A horizontal timeline puts the series and the overview in separate rows. A vertical one
      // puts them side by side in one row, with the zoom panel in a row below. A vertical layout
      // is forced left-to-right even on right-to-left pages.
      _writer.startElement("table", component);
      if(_isVertical && (renderingContext.isRightToLeft()))
        _writer.writeAttribute("dir", "ltr", null);//force LTR for the vertical layout
      _writer.writeAttribute("cellpadding", "0", null);
      _writer.writeAttribute("cellspacing", "0", null);
      renderStyleClass(context, renderingContext, "af|dvt-timeline::outer");

      if(!_isVertical) {
        _writer.startElement("tr", component);
        renderTimelineSeries(context, renderingContext, component, facesBean, clientId);
        _writer.endElement("tr");
        // The overview is rendered only when scrolling works and an overview child exists, in both
        // orientations.
        if (supportsScrolling(renderingContext) && _overview != null) {
          _writer.startElement("tr", component);
          renderTimelineOverview(context, renderingContext, component, facesBean, _overview);
          _writer.endElement("tr");
        }
      }
      else {
        _writer.startElement("tr", component);
        renderTimelineSeries(context, renderingContext, component, facesBean, clientId);
        if (supportsScrolling(renderingContext) && _overview != null) {
          renderTimelineOverview(context, renderingContext, component, facesBean, _overview);
        }
        _writer.endElement("tr");
        if (!_nonInteractive && !_offlineMode) {
          _writer.startElement("tr", component);
          _writer.startElement("td", component);
          _writer.writeAttribute("style", "background-color:white", null);
          renderZoomControls(context, renderingContext, component, facesBean);
          _writer.endElement("td");
          _writer.endElement("tr");
        }
      }
    
      _writer.endElement("table");
    }

    if (_encodeData) {
        renderStatus(context, renderingContext, component, clientId);
        renderDataPlaceholder(context, component, clientId); 
    }

    _writer.endElement("div");
  }

  /**
   * The scroll container holds only UITimelineSeries children, in child order. The orientation
   * picks which scroller selector is used.
   */
  private void renderTimelineSeries(FacesContext context, RenderingContext renderingContext, 
      UIComponent component, FacesBean facesBean, String clientId) throws IOException {

    ResponseWriter _writer = context.getResponseWriter();

    _writer.startElement("td", component);
    _writer.writeAttribute("style", "width:100%;height:100%", null);

    _writer.startElement("div", component);
    _writer.writeAttribute("id", createSubId(clientId, "container"), null);
    if(!TimelineRendererUtils.isVertical((UITimeline)component))
      renderStyleClass(context, renderingContext, "af|dvt-timeline::scroller");
    else
      renderStyleClass(context, renderingContext, "af|dvt-timeline::scroller-vertical");

    List<UIComponent> _children = component.getChildren();
    for (int i=0; i<_children.size(); i++) {
      UIComponent _child = _children.get(i);

      if(_child instanceof UITimelineSeries) 
        encodeChildInContext(context, renderingContext, component, _child);
    }
    _writer.endElement("div");
    _writer.endElement("td");
  }

  /**
   * Before the overview is encoded, the skin's width property for the root selector is copied into
   * the overview's defaultWidth attribute. If the selector has properties but no width, a null
   * value is stored. If there are no styles or no matching style, the attribute is left untouched.
   */
  private void renderTimelineOverview(FacesContext context, RenderingContext renderingContext, UIComponent component, FacesBean facesBean, UIComponent overview) throws IOException {

    Styles _styles = renderingContext.getStyles();
    if (_styles != null) {
      Map<Selector, Style> map = _styles.getSelectorStyleMap();
      Style s = map.get(Selector.createSelector(getDefaultStyleClass(context, renderingContext, facesBean)));
      if (s != null) {
        Map<String, String> styleClassProperties = s.getProperties();
        if (styleClassProperties != null) {
          overview.getAttributes().put("defaultWidth", styleClassProperties.get("width"));
        }
      }
    }
    ResponseWriter _writer = context.getResponseWriter();
    _writer.startElement("td", component);
    encodeChildInContext(context, renderingContext, component, overview);
    _writer.endElement("td");
  }

  /**
   * Writes a hidden, absolutely positioned status element that holds the translated fetching
   * message.
   */
  private void renderStatus(FacesContext context, RenderingContext renderingContext, UIComponent component, String clientId) throws IOException {
    ResponseWriter _writer = context.getResponseWriter();
    _writer.startElement("div", component);
    _writer.writeAttribute("id", createSubId(clientId, "status"), null);
    _writer.writeAttribute("style", "position:absolute;display:none", null);
    renderStyleClass(context, renderingContext, "af|dvt-timeline::status-message");
    _writer.writeText(renderingContext.getTranslatedString("af_dvt_timeline.FETCHING"), null);
    _writer.endElement("div");
  }

  /**
   * Uses the same dataW sub-id as the element written by
   * encodeTimelineForZoomOrRangeChangeRequest, so the partial payload and this placeholder share
   * an id.
   */
  private void renderDataPlaceholder(FacesContext context, UIComponent component, String clientId) throws IOException {
    ResponseWriter _writer = context.getResponseWriter();
    _writer.startElement("div", component);
    _writer.writeAttribute("id", createSubId(clientId, "dataW"), null);
    _writer.writeAttribute("style", "display:none", null);
    _writer.endElement("div");
  }

  /**
   * Returns whatever the last encode or zoom decode stored, or null before either has run.
   */
  private Date getAdjustedStartTime(FacesBean bean) {
    return (Date)bean.getProperty(_adjustedStartTimeKey);
  }

  private Date getAdjustedEndTime(FacesBean bean) {
    return (Date)bean.getProperty(_adjustedEndTimeKey);
  }

  /**
   * Writes the zoom panel, which needs at least two levels in the axis order. Left to right it
   * holds the label of the last order entry, the zoom-in button, one marker per level from the
   * last entry down to order[0] spaced one tick width apart, the current-level marker, the
   * zoom-out button and the label of order[0]. Right-to-left pages place markers with right
   * offsets instead of left.
   */
  private void renderZoomControls(FacesContext context, RenderingContext renderingContext, UIComponent component, FacesBean facesBean) throws IOException {
    ResponseWriter writer = context.getResponseWriter();
    String clientId = component.getClientId(context);

    TimeAxis _timeAxis = TimelineRendererUtils.getTimeAxis(component);
    String[] _zoomLevels = _timeAxis.getOrder();
    if (_zoomLevels == null || _zoomLevels.length < 2) {
      return;
    }
    String _current = _timeAxis.getScale();

    writer.startElement("table", component);
    writer.writeAttribute("id", createSubId(clientId, "zp"), null);
    if (TimelineRendererUtils.isVertical((UITimeline)component))
      renderStyleClass(context, renderingContext, "af|dvt-timeline::zoom-panel-vertical");
    else
      renderStyleClass(context, renderingContext, "af|dvt-timeline::zoom-panel");

    writer.writeAttribute("cellspacing", "0", null);
    writer.writeAttribute("cellpadding", "0", null);
    writer.startElement("tr", component);
    writer.startElement("td", component);
    writer.startElement("span", component);
    writer.writeText(getScaleLabel(renderingContext, (UITimeline)component, _zoomLevels[_zoomLevels.length - 1]), null);
    writer.endElement("span");
    writer.endElement("td");
    writer.startElement("td", component);
    writer.startElement("div", component);
   
    // Widths come from skin aliases, defaulting to 19, 19, 15 and 13 px.
    int _zoomInWidth = TimelineRendererUtils.getIntSkinValue(renderingContext, ".AFDvtTimelineZoominInfo:alias-tr-width", 19);
    int _zoomOutWidth = TimelineRendererUtils.getIntSkinValue(renderingContext, ".AFDvtTimelineZoomoutInfo:alias-tr-width", 19);
    int _tickWidth = TimelineRendererUtils.getIntSkinValue(renderingContext, ".AFDvtTimelineZoomMarkerInfo:alias-tr-width", 15);
    int _markerWidth = TimelineRendererUtils.getIntSkinValue(renderingContext, ".AFDvtTimelineCurrentZoomMarkerInfo:alias-tr-width", 13);

    // The control is sized to fit every tick and both buttons. With four levels and the default
    // widths, that is 4×15 + 19 + 19 = 98 px.
    writer.writeAttribute("style", "width:" + (_zoomLevels.length*_tickWidth + _zoomInWidth + _zoomOutWidth) + "px;", null);
    renderStyleClass(context, renderingContext, "af|dvt-timeline::zoom-control");
    writer.startElement("div", component);
    writer.writeAttribute("id", createSubId(clientId, "zi"), null);
    writer.writeAttribute("title", renderingContext.getTranslatedString("af_dvt_timeline.TOOLTIP_ZOOM_IN"), null);
    renderStyleClass(context, renderingContext, "af|dvt-timeline::zoomin");
    writer.endElement("div");
      
    // If the current scale is not in the order, the current marker stays at index 1 with a null
    // title.
    int _index = 1;
    String _title = null;

    int _pos = _zoomInWidth;
    boolean _rtl = renderingContext.isRightToLeft();
    for (int i = _zoomLevels.length - 1; i >= 0; i --) {

      writer.startElement("div", component);

      writer.writeAttribute("title", getScaleLabel(renderingContext, (UITimeline) component, _zoomLevels[i]), null);
      writer.writeAttribute("tick", _zoomLevels[i], null);
      // A marker's index counts from the zoom-in side: order[last] is 0 and order[0] is length−1.
      writer.writeAttribute("index", _zoomLevels.length - 1 - i, null);

      writer.writeAttribute("style", _rtl ? "right:" + _pos + "px;" : "left:" + _pos + "px;", null);

      renderStyleClass(context, renderingContext, "af|dvt-timeline::zoom-marker");
      writer.startElement("div", component);
      renderStyleClass(context, renderingContext, "af|dvt-timeline::zoom-marker-tick");
      writer.endElement("div");
      writer.endElement("div");

      _pos += _tickWidth;

      if (_current.equals(_zoomLevels[i])) {
        _index = _zoomLevels.length - 1 - i;
        _title = getScaleLabel(renderingContext, (UITimeline)component, _zoomLevels[i]);
      }
    }

    writer.startElement("div", component);
    writer.writeAttribute("id", createSubId(clientId, "zm"), null);
    // The current marker is centred on its tick. With the current scale at order index 1 of four
    // levels, index is 2, so it sits at 2×15 + 19 + (15−13)/2 = 50 px.
    writer.writeAttribute("style", _rtl ? "right:" + (_index*_tickWidth + _zoomInWidth + (_tickWidth - _markerWidth)/2) + "px;": "left:" + (_index*_tickWidth + _zoomInWidth + (_tickWidth - _markerWidth)/2) + "px;", null);
    writer.writeAttribute("index", _index, null);
    writer.writeAttribute("title", _title, null);
    renderStyleClass(context, renderingContext, "af|dvt-timeline::current-zoom-marker");
    writer.endElement("div");
      
    writer.startElement("div", component);
    writer.writeAttribute("id", createSubId(clientId, "zo"), null);
    writer.writeAttribute("title", renderingContext.getTranslatedString("af_dvt_timeline.TOOLTIP_ZOOM_OUT"), null);
    renderStyleClass(context, renderingContext, "af|dvt-timeline::zoomout");
    writer.endElement("div");

    writer.endElement("div");
    writer.endElement("td");
    writer.startElement("td", component);
    writer.startElement("span", component);
    writer.writeText(getScaleLabel(renderingContext, (UITimeline)component, _zoomLevels[0]), null);
    writer.endElement("span");
    writer.endElement("td");
    writer.endElement("tr");
    writer.endElement("table");
  }

  /**
   * Nothing is sent when there is no client component. Otherwise each value comes from its getter,
   * which applies that attribute's default.
   */
  protected void addClientProperties(UIComponent component, ClientComponent client, FacesBean bean) throws IOException {
    if (client.isNull())
      return;

    client.addProperty(_animationOnDataChangeKey, getAnimationOnDataChange(bean));
    client.addProperty(_animationOnDisplayKey, getAnimationOnDisplay(bean));
    client.addProperty(_itemPositionKey, getItemPosition(bean));
    client.addProperty(_itemSelectionKey, getItemSelection(bean));
    client.addProperty(_scrollTopKey, getScrollTop(bean));
    client.addProperty(_scrollLeftKey, getScrollLeft(bean));
    client.addProperty(_minimumWidthKey, getMinimumWidth(bean));
  }

  /* Property key support */
  private String getAnimationOnDataChange(FacesBean bean) {
    // An unset value falls back to the key's declared default.
    Object o = bean.getProperty(_animationOnDataChangeKey);
    if (o == null)
      o = _animationOnDataChangeKey.getDefault();
    return o.toString();
  }

  private String getAnimationOnDisplay(FacesBean bean) {
    Object o = bean.getProperty(_animationOnDisplayKey);
    if (o == null)
      o = _animationOnDisplayKey.getDefault();
    return o.toString();
  }

  /**
   * The fetch-size key is passed on so the utility can take the value from the bean.
   */
  private int getHorizontalFetchSize(RenderingContext renderingContext, UITimeline timeline) {
    return TimelineRendererUtils.getHorizontalFetchSize(renderingContext, timeline, _horizontalFetchSizeKey);
  }

  private void setHorizontalFetchSize(FacesBean facesBean, int horizontalFetchSize) {
    facesBean.setProperty(_horizontalFetchSizeKey, horizontalFetchSize);
  }

  private String getItemPosition(FacesBean bean) {
    Object o = bean.getProperty(_itemPositionKey);
    if (o == null) 
      o = _itemPositionKey.getDefault();   
    return o.toString();
  }

  private String getItemSelection(FacesBean bean) {
    Object o = bean.getProperty(_itemSelectionKey);
    if (o == null) 
      o = _itemSelectionKey.getDefault();   
    return o.toString();
  }

  /**
   * An unset orientation falls back to the declared default. Only the value "vertical" changes
   * layout or styling in this class.
   */
  private String getOrientation(FacesBean bean) {
    Object o = bean.getProperty(_orientationKey);
    if (o == null) 
      o = _orientationKey.getDefault();   
    return o.toString();
  }

  /**
   * Resolves to false while the flag has not been stored.
   */
  private boolean isDualTimeline(FacesBean bean) {
    return ComponentUtils.resolveBoolean(bean.getProperty(_dualTimelineKey), false);
  }

  /**
   * Returns the fixed value "below"; the bean's overviewPosition attribute is not read.
   */
  private String getOverviewPosition(FacesBean bean) {
    Object o = "below";
    return o.toString();
  }

  /**
   * An unset value reads as 0.
   */
  private int getScrollTop(FacesBean bean) {
    int scrollTop = 0;

    Object o = bean.getProperty(_scrollTopKey);
    if (o != null) {
      scrollTop = (Integer) o;
    }
    
    return scrollTop;
  }

  /**
   * An unset value reads as 0, which is also what encodeAllTimelineContent produces when it clears
   * the key after the range changes.
   */
  private int getScrollLeft(FacesBean bean) {
    int scrollLeft = 0;

    Object o = bean.getProperty(_scrollLeftKey);
    if (o != null) {
      scrollLeft = (Integer) o;
    }
    
    return scrollLeft;
  }

  /**
   * An unset value reads as 0.
   */
  private int getMinimumWidth(FacesBean bean) {
    int width = 0;

    Object o = bean.getProperty(_minimumWidthKey);
    if (o != null) {
      width = (Integer) o;
    }

    return width;
  }

  /**
   * Returns null when unset. Otherwise the stored value is converted with convertToDate.
   */
  private Date getStartTime(FacesBean bean) {
    Object o = bean.getProperty(_startTimeKey);
    if (o != null) {
      return TimelineRendererUtils.convertToDate(o);
    }
    return null;
  }

  /**
   * Returns null when unset, in the same way as getStartTime.
   */
  private Date getEndTime(FacesBean bean) {
    Object o = bean.getProperty(_endTimeKey);
    if (o != null) {
      return TimelineRendererUtils.convertToDate(o);
    }
    return null;
  }

  /**
   * Built-in scale names map to translated tooltip strings. Any other name is looked up in the
   * timeline's custom scales and returns that scale's name. A name found in neither returns null.
   */
  private static String getScaleLabel(RenderingContext renderingContext, UITimeline timeline, String scale) {
    if ("twoyears".equals(scale)) {
      return renderingContext.getTranslatedString("af_dvt_timeline.TOOLTIP_TWOYEAR");
    }
    else if ("years".equals(scale)) {
      return renderingContext.getTranslatedString("af_dvt_timeline.TOOLTIP_YEAR");
    }
    else if ("halfyears".equals(scale)) {
      return renderingContext.getTranslatedString("af_dvt_timeline.TOOLTIP_HALFYEAR");
    }
    else if ("quarters".equals(scale)) {
      return renderingContext.getTranslatedString("af_dvt_timeline.TOOLTIP_QUARTER");
    }
    else if ("twomonths".equals(scale)) {
      return renderingContext.getTranslatedString("af_dvt_timeline.TOOLTIP_TWOMONTH");
    }
    else if ("months".equals(scale)) {
      return renderingContext.getTranslatedString("af_dvt_timeline.TOOLTIP_MONTH");
    }
    else if ("twoweeks".equals(scale)) {
      return renderingContext.getTranslatedString("af_dvt_timeline.TOOLTIP_TWOWEEK");
    }
    else if ("weeks".equals(scale)) {
      return renderingContext.getTranslatedString("af_dvt_timeline.TOOLTIP_WEEK");
    }
    else if ("days".equals(scale)) {
      return renderingContext.getTranslatedString("af_dvt_timeline.TOOLTIP_DAY");
    }
    else if ("sixhours".equals(scale)) {
      return renderingContext.getTranslatedString("af_dvt_timeline.TOOLTIP_SIXHOUR");
    }
    else if ("threehours".equals(scale)) {
      return renderingContext.getTranslatedString("af_dvt_timeline.TOOLTIP_THREEHOUR");
    }
    else if ("hours".equals(scale)) {
      return renderingContext.getTranslatedString("af_dvt_timeline.TOOLTIP_HOUR");
    }
    else if ("halfhours".equals(scale)) {
      return renderingContext.getTranslatedString("af_dvt_timeline.TOOLTIP_HALFHOUR");
    }
    else if ("quarterhours".equals(scale)) {
      return renderingContext.getTranslatedString("af_dvt_timeline.TOOLTIP_QUARTERHOUR");
    }
    else {
      Map<String, CustomTimeScale> _timeScales = timeline.getCustomTimeScales();
      CustomTimeScale _timeScale = (_timeScales != null) ? _timeScales.get(scale) : null;
      if (_timeScale != null) {
        return _timeScale.getScaleName();
      }
    }

    return null;
  }

  // Trinidad properties
  private PropertyKey _previousRenderStartTimeKey;
  private PropertyKey _previousRenderEndTimeKey;
  /**
   * These created keys are bean-only slots that carry computed values between decode and encode.
   */
  private PropertyKey _adjustedStartTimeKey;
  private PropertyKey _adjustedEndTimeKey;
  private PropertyKey _dualTimelineKey;
  private PropertyKey _widthKey;

  // Framework properties
  private PropertyKey _animationOnDataChangeKey;
  private PropertyKey _animationOnDisplayKey;
  private PropertyKey _endTimeKey;
  private PropertyKey _fetchStartTimeKey;
  private PropertyKey _fetchEndTimeKey;
  /**
   * Assigned with createPropertyKey in findTypeConstants, not looked up on the type.
   */
  private PropertyKey _horizontalFetchSizeKey;
  private PropertyKey _itemPositionKey;
  private PropertyKey _itemSelectionKey;
  private PropertyKey _minimumWidthKey;
  private PropertyKey _orientationKey;
  private PropertyKey _overviewPositionKey;
  private PropertyKey _selectedRowKeysKey;
  private PropertyKey _scrollLeftKey; 
  private PropertyKey _scrollTopKey; 
  private PropertyKey _startTimeKey;
  private TimeAxisRenderer _timeAxisRenderer;
  /**
   * Each delegate field stays null until first use and then holds that delegate for the life of
   * this renderer.
   */
  private oracle.adfinternal.view.faces.bi.renderkit.timeline.screenReader.RichTimelineRenderer _adaRenderer;
  private oracle.adfinternal.view.faces.bi.renderkit.timeline.email.RichTimelineRenderer _emailRenderer;
  private TimelineRenderer _toolkitRenderer;

  // Style classes
  private static final List<String> VERTICAL_STATE_CLASSES = Collections.singletonList("p_AFVertical");
  /**
   * Both lists are immutable singletons returned directly by getRootStateStyleClasses, so callers
   * cannot change them.
   */
  private static final List<String> DUAL_STATE_CLASSES = Collections.singletonList("p_AFDual");

  /**
   * Used only for the warning written when a timeline has no time axis.
   */
  private static final ADFLogger _LOG = LoggerUtils.createADFLogger(RichTimelineRenderer.class);

}
