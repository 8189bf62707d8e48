/*
 * Renders the overview strip of a timeline, a component whose parent must be a UITimeline, since
 * nearly every method casts getParent() to one. encodeAll either writes only pending active-data
 * changes into a hidden data div, or copies the timeline's orientation and writes the content divs
 * and client properties. renderFlashContent writes the time axis through a data-only renderer,
 * then the overview XML, then a hidden data placeholder, and getComponentImageWriter turns the
 * same XML into a PNG for static output. getImageFormat picks PNG, screen reader, attachment,
 * HTML5 or Flash, and encodeAll, getComponentImageWriter and encodeClientProperties all consult
 * it. The property keys and the time-axis renderer are set in findTypeConstants and stay null
 * until it runs.
 */
package oracle.adfinternal.view.faces.bi.renderkit.timeline;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.faces.bi.component.gantt.TimeAxis;
import oracle.adf.view.faces.bi.component.timeline.UITimeline;
import oracle.adf.view.faces.bi.component.timeline.UITimelineItem;
import oracle.adf.view.faces.bi.component.timeline.UITimelineOverview;
import oracle.adf.view.faces.bi.component.timeline.UITimelineSeries;
import oracle.adf.view.rich.activedata.DataUpdateManager;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.ActiveDataEntry;
import oracle.adf.view.rich.event.ActiveDataEvent;
import oracle.adf.view.rich.event.ActiveDataUpdateEvent;
import oracle.adf.view.rich.render.ClientComponent;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.adf.view.rich.render.ClientMetadata;
import oracle.adf.view.rich.util.LoggerUtils;
import oracle.adfinternal.view.faces.bi.renderkit.common.BaseImageConverterUtils;
import oracle.adfinternal.view.faces.bi.renderkit.common.DVTRendererUtils;
import oracle.adfinternal.view.faces.bi.renderkit.common.ImageConverterUtils;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichDVTRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichDVTRendererUtils;
import oracle.adfinternal.view.faces.bi.renderkit.common.flash.FlashRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.common.flash.FlashUsageUtils;
import oracle.adfinternal.view.faces.bi.renderkit.common.image.ImageRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.common.image.ImageWriter;
import oracle.adfinternal.view.faces.bi.renderkit.imageView.ImageViewRendererUtils;
import oracle.adfinternal.view.faces.event.rich.ClientEventUtils;
import oracle.adfinternal.view.faces.renderkit.rich.RichRenderUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.context.Agent;
import org.apache.myfaces.trinidad.context.RenderingContext;

/**
 * Implements both the Flash and image renderer contracts so one component can be emitted as
 * client-drawn data or as a server-built image, depending on the chosen ImageFormat.
 */
public class RichTimelineOverviewRenderer extends RichDVTRenderer implements FlashRenderer, ImageRenderer
{
    /**
     * The no-argument form binds to the overview's own bean type; the second form lets a subclass
     * supply a different type.
     */
    public RichTimelineOverviewRenderer()
    {
        super(UITimelineOverview.TYPE);
    }
    
    public RichTimelineOverviewRenderer(FacesBean.Type type)
    {
        super(type);
    }

    // override so the placeholder component does not
    // write out block of client side code
    @Override
    protected ClientComponent.Type 
    getClientComponentType(FacesContext   facesContext,
                           UIComponent    component, 
                           FacesBean      bean)
    {
        // do not write out block of client side code if:
        //   this is a sub-encodabe request, 
        //   and we are doing a zoom or active data update
        //   because the zoom and ADF update data block will
        //   have the information we need and the client 
        //   side code will have already been loaded
        if (oracle.adfinternal.view.faces.renderkit.rich.ContentFetchUtils.isSubencodableRequest(
              RenderingContext.getCurrentInstance()) && 
            (isZoomRequest(facesContext, component) || 
             hasPendingModelChangeEvents(facesContext, component)))
        {
            return ClientComponent.Type.SKIP_ALWAYS;
        }
        // Any other case defers to the superclass, for example a full page render, or a
        // subencodable request that has neither a zoom event nor pending series changes.
        return super.getClientComponentType(facesContext, component, bean);
    }
    
    /**
     * Fixed name of the client-side constructor for this component.
     */
    protected String getClientConstructor()
    {
        return "AdfRichTimelineOverview";
    }

    @Override
    protected void findTypeConstants(FacesBean.Type type, 
                                     ClientMetadata clientData) 
    {
        super.findTypeConstants(type, clientData);
        // The keys are created by name rather than looked up on the bean type, and are read later
        // by getRootStateStyleClasses, encodeAll and encodeClientProperties. The time-axis
        // renderer is built once here and reused on every renderFlashContent call.
        _clientImageFormatKey = 
                PropertyKey.createPropertyKey("clientImageFormat");
        _isFlashDefault = PropertyKey.createPropertyKey("isFlashDefault");
        _orientationKey = PropertyKey.createPropertyKey("orientation");
        
        _timeAxisRenderer = new DataOnlyTimeAxisRenderer();
    }

    @Override
    protected String 
    getDefaultStyleClass(FacesContext      context,
                         RenderingContext  arc, 
                         FacesBean         bean)
    {
        // The same selector is also the prefix for the skin lookups and style class written in
        // encodeAttachmentContent.
        return _STYLE_CLASS;
    }
    
    @Override
    protected List<String> 
    getRootStateStyleClasses(FacesContext      context, 
                             RenderingContext  arc, 
                             FacesBean         bean, 
                             UIComponent       component) 
    {
        // The orientation read here is the value encodeAll copies from the parent timeline. A
        // missing value, or any value other than "vertical", falls through to the superclass
        // classes, since equals on the literal returns false for null.
        if ("vertical".equals(
                bean.getProperty(_orientationKey)))
        {
            // A single immutable shared list, so the caller can't add to it.
            return VERTICAL_STATE_CLASSES;
        }
        return super.getRootStateStyleClasses(context, arc, bean, component);
    }
    
    private boolean isZoomRequest(FacesContext facesContext, UIComponent component)
    {
        // The zoom event is looked up under the parent timeline's client id, not this component's.
        // Any non-null event counts, whatever its contents.
        String _clientId = component.getParent().getClientId(facesContext);

        ClientEvent _zoomEvent = ClientEventUtils.getEvent(facesContext, _clientId, 
            "zoom");
        
        if (_zoomEvent != null)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Will go through series children and check if any have any
     * pending model change events occuring that are not part of a fetch.
     * @param facesContext
     * @param component child of UITimeline
     * @return true if any pending model change events are about to occur
     */
    private boolean hasPendingModelChangeEvents(FacesContext   facesContext, 
                                                UIComponent    component)
    {
        // Only direct children of the timeline that are UITimelineSeries are examined; other
        // children are skipped. A series counts only when its value reports pending changes and no
        // fetch event exists for that series in this request. The first such series ends the loop
        // with true, and a timeline with no series yields false.
        UITimeline _timeline = (UITimeline) component.getParent();
        List<UIComponent> _children = _timeline.getChildren();
        UITimelineSeries _timelineSeries;
        String _clientId;
        for (int i = 0; i < _children.size(); i++)
        {
            if (_children.get(i) instanceof UITimelineSeries)
            {
                _timelineSeries = (UITimelineSeries)_children.get(i);
                _clientId = _timelineSeries.getClientId(facesContext);
                ClientEvent _fetchEvent = oracle.adfinternal.view.faces.renderkit.rich.ContentFetchUtils.getFetchEvent(facesContext, 
                        _clientId);
                if (TimelineRendererUtils.hasPendingModelChangeEvents(
                    _timelineSeries.getFacesBean().getProperty(
                    UITimelineSeries.VALUE_KEY), _clientId, false)
                    && _fetchEvent == null)
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    protected void encodeAll(FacesContext   context,
                             RenderingContext arc,
                             UIComponent    component,
                             ClientComponent client,
                             FacesBean      bean) throws IOException
    {
        // This check also runs in getClientComponentType on subencodable requests. When it is true
        // here, nothing but the hidden change block is written, so no content divs or client
        // properties are produced for this request.
        if (hasPendingModelChangeEvents(context, component))
        {
            // Since we have a pending model change event
            // we will not re-render the component but just
            // put the new model data in a block and it will
            // tell the client side to update instead of re-rendering
            renderModelChanges(context, arc, component);
            return;
        }
        
        UITimeline _timeline = (UITimeline) component.getParent();
        // Stored on this bean so getRootStateStyleClasses can add the vertical state class.
        bean.setProperty(_orientationKey, 
            _timeline.getOrientation());
        
        // The format chosen here decides which kind of content encodeContentDivs writes for this
        // render.
        ImageFormat imageFormat = getImageFormat(component);
        
        String _clientId = component.getClientId(context);
        
        encodeContentDivs(context, arc, component, client, 
            context.getResponseWriter(), imageFormat, true, true, _clientId);
        
        // Client properties are added after the content divs; they repeat the image format and
        // report whether Flash is the default.
        encodeClientProperties(component, client);
    }

    public void renderFlashContent(FacesContext context, 
                                   RenderingContext renderingContext, 
                                   UIComponent component) throws IOException 
    {
        // Order matters for the client: first the time axis markup from the data-only renderer,
        // then the overview data XML, then the empty hidden "dataW" div that later model-change
        // blocks reuse.
        TimeAxis _timeAxis = TimelineRendererUtils.getTimeAxis(component);
        delegateRenderer(context, renderingContext, _timeAxis, 
            _timeAxisRenderer);
        renderDataXML(context, renderingContext, component);
        renderDataPlaceholder(context, component);
    }
    
    /**
     * Writes nothing, so no placeholder markup is produced for the Flash case.
     */
    public void renderPlaceholderFlashContent(
        FacesContext context, RenderingContext renderingContext, 
        UIComponent component) throws IOException
    {
    }
    
    @Override
    protected void 
    encodeAttachmentContent(FacesContext      context, 
                            RenderingContext  rContext, 
                            UIComponent       component) throws IOException
    {
        // The superclass content comes first; after it, a "sWin" div is appended, absolutely
        // positioned at the top and carrying the render start time in "renstart".
        super.encodeAttachmentContent(context, rContext, component);
        
        String _clientId = component.getClientId(context);

        ResponseWriter _writer = context.getResponseWriter();
        _writer.startElement("div", component);
        _writer.writeAttribute("id", createSubId(_clientId, "sWin"), null);
        UITimeline _timeline = (UITimeline) component.getParent();
        Date _renderStartTime = _timeline.getFetchStartTime();
        // getFetchStartTime must be non-null here, or getTime throws a NullPointerException.
        _writer.writeAttribute("renstart", _renderStartTime.getTime(), null);
        
        // need to apply filters to the style
        double filterOpacity = 30.0;
        // The skin value is read as a fraction and scaled to a percentage, e.g. "0.4" gives 40.0.
        // When the skin has no such property, Double.parseDouble(null) throws a
        // NullPointerException; that, or a non-numeric value, is caught, leaving the default of
        // 30.0.
        String _opacity = (String)rContext.getSkin().getProperty(
            _STYLE_CLASS+"::attachment-window-tr-opacity");
        try
        {
            double _o = Double.parseDouble(_opacity);
            filterOpacity = _o * 100.0;
        }
        catch(Exception ex)
        {
        }
        
        // The opacity is written as a double, so the style reads e.g. "filter:alpha(opacity =
        // 40.0);".
        _writer.writeAttribute("style", "top:0px;position:absolute;filter:alpha(opacity = "
        + filterOpacity + ");", null);
        // Adds the attachment-window skin class to the same div before it is closed.
        renderStyleClass(context, rContext, _STYLE_CLASS+"::attachment-window");

        _writer.endElement("div");
    }
    
    @Override
    public ImageWriter
    getComponentImageWriter(FacesContext      context,
                            RenderingContext  rContext,
                            UIComponent       component) throws IOException
    {
        // Render timeline XML
        StringWriter _writer = new StringWriter();
        // The whole overview XML is buffered into a string, since the image writer needs it later
        // outside this render pass; cleanup runs once writing is done.
        TimelineOverviewXmlWriter _xmlWriter = 
                new TimelineOverviewXmlWriter(component, _writer);
        _xmlWriter.writeXml();
        _xmlWriter.cleanup();
        String _xml = _writer.toString();
        
        // Retrieve desired width & height
        int defaultWidth = 1000;

        // Only a "px" value is honoured: "800px" becomes 800, while "50%" or a missing attribute
        // leaves 1000. A value such as "wide px" ends in "px" but makes Integer.parseInt throw a
        // NumberFormatException, which is not caught here.
        String sDefaultWidth = (String) component.getAttributes().
                                             get("defaultWidth");

        if (sDefaultWidth != null && sDefaultWidth.endsWith("px"))
            defaultWidth = Integer.parseInt(
                sDefaultWidth.substring(0, sDefaultWidth.length()-2));

        int defaultHeight = 100;
        
        FacesBean overviewBean = ((UITimelineOverview)component).getFacesBean();

        // The height default comes from the skin rather than a component attribute, under the same
        // "px" rule, falling back to 100.
        String sDefaultHeight = getDefaultFromSkin(context, rContext, overviewBean,
                                   "height");

        if (sDefaultHeight != null && sDefaultHeight.endsWith("px"))
            defaultHeight = Integer.parseInt(
                sDefaultHeight.substring(0, sDefaultHeight.length()-2));

        // Width comes from the parent timeline's inline style and height from the overview's own
        // inline style, each falling back to the default worked out above when the style has no
        // such entry.
        FacesBean timelineBean = ((UITimeline)component.getParent()).
                                                        getFacesBean();
        int width = TimelineRendererUtils.extractStyleFromInlineStyle(
            "width",
            (String)timelineBean.getProperty(UITimeline.INLINE_STYLE_KEY),
            defaultWidth);
        int height = TimelineRendererUtils.extractStyleFromInlineStyle(
            "height",
            (String)overviewBean.getProperty(UITimelineOverview.INLINE_STYLE_KEY),
            defaultHeight);
        // The image format is computed again here and passed along with the XML, component and
        // response writer.
        return new TimelineOverviewImageWriter(width, height, getImageFormat(component),
            _xml, component, context.getResponseWriter());
    }
    
    // Inner classes
    private static class TimelineOverviewImageWriter extends ImageWriter
    {
        /**
         * Holds everything needed to draw the image later; the size is also passed to the
         * ImageWriter superclass.
         */
        private TimelineOverviewImageWriter(int         width,
                                int         height, 
                                ImageFormat imageFormat, 
                                String      xml,
                                UIComponent component, 
                                ResponseWriter writer)
        {
            super(width, height);
            _width = width;
            _height= height;
            _imageFormat = imageFormat;
            _xml = xml;
            _component = component;
            _writer = writer;
        }
        
        public void writeToStream(OutputStream stream) throws Exception
        {
            // Output is always a PNG built from the SVG of the buffered XML, whatever image format
            // was stored. The two null arguments pass nothing extra to the SVG builder.
            String svg = ImageConverterUtils.getSVG(_width, _height, 
                false, _component, _xml, null, null);
            BaseImageConverterUtils.exportSVGToPNG(_width, _height, svg, stream);
        }
        
        private final int _width;
        private final int _height;
        private final ImageFormat _imageFormat;
        private final String _xml;
        private final UIComponent _component;
        private final ResponseWriter _writer;
    }
    
    @Override
    protected void
    encodeAdditionalRootProperties(FacesContext       facesContext,
                                   RenderingContext   renderingContext,
                                   UIComponent        component,
                                   ClientComponent    clientComponent,
                                   ResponseWriter     writer,
                                   ImageFormat        imageFormat,
                                   String             clientId) throws IOException
    {
        // Adds root attributes the client uses to tie the overview to its timeline: "_ta" and
        // "_tl" carry the client ids of the time axis and the timeline.
        UITimeline _timeline = (UITimeline) component.getParent();
        
        // total width of root; overview vs timeline are all a part of it
        int _width = TimelineRendererUtils.getWidth(renderingContext, _timeline);

        TimeAxis _timeAxis = TimelineRendererUtils.getTimeAxis(component);
        // getTimeAxis must find a time axis for this component, or the call to getClientId throws.
        writer.writeAttribute("_ta",_timeAxis.getClientId(facesContext), null);

        writer.writeAttribute("_tl", _timeline.getClientId(facesContext), null);
        
        // The adjusted start and end give the visible range; both, like the render start, are
        // written as epoch milliseconds from Date.getTime.
        Date _adjustedStartTime = TimelineRendererUtils.getAdjustedStartTime(_timeline);
        Date _adjustedEndTime = TimelineRendererUtils.getAdjustedEndTime(_timeline);

        // get renderer start time
        // it is used to re-draw the data 
        Date _renderStartTime = _timeline.getFetchStartTime();
        writer.writeAttribute("renStart", _renderStartTime.getTime(), null);
        writer.writeAttribute("start", _adjustedStartTime.getTime(), null);
        writer.writeAttribute("end", _adjustedEndTime.getTime(), null);

        // The total timeline width worked out above, written as a plain integer without a unit.
        writer.writeAttribute("width", _width, null);
    }
    
    @Override
    protected void
    encodeClientProperties(UIComponent    component, 
                           ClientComponent client) throws IOException
    {
        // The format is sent as its enum name, e.g. "PNG". The Flash flag is true only when Flash
        // is neither disabled nor downgraded.
        client.addProperty(_clientImageFormatKey, 
            getImageFormat(component).toString());
        client.addProperty(_isFlashDefault, !FlashUsageUtils.isFlashDisabled()
         && !FlashUsageUtils.isFlashDowngrade());
    }
    
    private void
    renderDataPlaceholder(FacesContext context, 
                          UIComponent component) throws IOException
    {

        // Writes the same hidden "dataW" div id that renderModelChanges uses, so change blocks
        // sent later land in the element the full render created.
        String _clientId = component.getClientId(context);
        
        ResponseWriter _writer = context.getResponseWriter();
        _writer.startElement("div", component);
        _writer.writeAttribute("id", createSubId(_clientId, "dataW"), null);
        
        // the data holder is kept hidden
        _writer.writeAttribute("style","display:none",null);

        _writer.endElement("div");
    }
    
    private void 
    renderModelChanges(FacesContext       context, 
                       RenderingContext   rContext, 
                       UIComponent        component)
                                             throws IOException
    {
        // Writes one hidden "dataW" div, then goes through every series child of the timeline.
        // Each series' cached events are drained, and every changed entry becomes a child div
        // through the insert/update or delete handler.
        AdfFacesContext _facesCtx = AdfFacesContext.getCurrentInstance();
        DataUpdateManager updateMgr = _facesCtx.getDataUpdateManager();
        
        ResponseWriter _writer = context.getResponseWriter();
        
        _writer.startElement("div", component);
        
        _writer.writeAttribute("id", createSubId(component.getClientId(context), "dataW"), null);
        // the data holder is kept hidden
        _writer.writeAttribute("style","display:none",null);
        UITimeline _timeline = (UITimeline) component.getParent();
        List<UIComponent> _children = _timeline.getChildren();
        UITimelineSeries _timelineSeries;
        String _clientId;
        
        for (int i = 0; i < _children.size(); i++)
        {
            UIComponent _child = _children.get(i);
            if (_child instanceof UITimelineSeries)
            {
                _timelineSeries = (UITimelineSeries)_child;
                _clientId = _timelineSeries.getClientId(context);
                // The cache is keyed by the series' client id, not by this overview's id.
                Iterator<ActiveDataEvent> events =
                  updateMgr.getEventCache(_clientId);
                
                while( events.hasNext() )
                {
                  ActiveDataEvent event = events.next();
      
                  // remove the event from the cache
                  events.remove();
      
                  // Any event that is not an update event is still removed, but nothing is written
                  // for it.
                  ActiveDataUpdateEvent updateEvent = 
                    (event instanceof ActiveDataUpdateEvent) ? 
                      (ActiveDataUpdateEvent)event : null;
                
                  if (updateEvent != null)
                  {
                    List<ActiveDataEntry> _entries =  updateEvent.getChangeList();
      
                    for( ActiveDataEntry _entry : _entries )
                    {
                  
                      // All insert variants share the UPDATE path; any other change type is
                      // skipped without output.
                      switch (_entry.getChangeType())
                      {
                        case INSERT:
                        case INSERT_INSIDE:
                        case INSERT_BEFORE:
                        case INSERT_AFTER:
                        case UPDATE:
                          handleAutoPPRInsertOrUpdate(context, rContext, 
                                component, _child, _entry);
                          break;
                        case REMOVE:
                          handleAutoPPRDelete(context, rContext, 
                            component, _child, _entry);
                          break;
                        default:
                          break;
                      }
                    }
                  }
                }  
            }
        }
        _writer.endElement("div");
    }
    /**
     * Rerenders the marker sent over in a markerXML data block 
     */
    private void
    handleAutoPPRInsertOrUpdate(FacesContext      facesContext,
                                RenderingContext  renderingContext,
                                UIComponent       component,
                                UIComponent       timelineSeries,
                                ActiveDataEntry   entry) throws IOException
    {
        // Only an array key path is used, and its first element is the row key; a null or
        // non-array key path returns without writing anything.
        Object _keyEntry = entry.getKeyPath();
        
        // the key path is an array; its first element is the row key
        Object _rowKey = (_keyEntry != null && _keyEntry.getClass().isArray())? 
        ((Object[])_keyEntry)[0] : null;
        
        if (_rowKey == null)
        {
            return;
        }
        
        UITimelineSeries _timelineSeries = (UITimelineSeries)timelineSeries;
        
        // The node stamp is fetched before the row is positioned, and its attributes are evaluated
        // for the current row when writeMarkerXml runs.
        UITimelineItem _timelineItem = TimelineRendererUtils.getNodeStamp(_timelineSeries);
        
        // The finally block resets the row key to null on every exit path, including the early
        // return for an unavailable row, so no later code sees this row as current.
        try
        {
            // set row to item that was set to update
            _timelineSeries.setRowKey(_rowKey);
            
            // A key that no longer resolves to a row writes nothing, not even an empty div.
            if (!_timelineSeries.isRowAvailable())
            {
                return;
            }
        
            ResponseWriter _writer = facesContext.getResponseWriter();
            
            _writer.startElement("div", component);
            
            // Marks the block type for the client: an update writes 0 and the client row key in
            // "_rk", while any insert writes 1 and no "_rk"; deletes use 2 in handleAutoPPRDelete.
            if (entry.getChangeType() == ActiveDataEntry.ChangeType.UPDATE)
            {
                String _clientRowKey = _timelineSeries.getClientRowKeyManager().
                    getClientRowKey(facesContext, component, _rowKey);
                _writer.writeAttribute("_rk", _clientRowKey, null);
                _writer.writeAttribute("_autopprBlock", Integer.toString(0), null);
            }
            else
            {
                _writer.writeAttribute("_autopprBlock", Integer.toString(1), null);
            }

            // Render timeline XML of the marker that has been updated
            TimelineOverviewXmlWriter _xmlWriter = new TimelineOverviewXmlWriter(component, _writer);
            // The marker XML is written straight into the div through the response writer, using
            // the client row key of the row now positioned.
            _xmlWriter.writeMarkerXml(_timelineItem, 
                _timelineSeries.getClientRowKey()
            );
            _xmlWriter.cleanup();
            
            _writer.endElement("div");
        }
        finally
        {
            _timelineSeries.setRowKey(null);
        }
    }

    /**
     * Will create a PPR data block for deleted nodes,
     * so the client side stamp handler can clean up
     * @param facesContext
     * @param renderingContext
     * @param component this timeline overview
     * @param timelineSeries
     * @param entry
     */
    private void
    handleAutoPPRDelete(FacesContext      facesContext,
                        RenderingContext  renderingContext,
                        UIComponent       component, 
                        UIComponent       timelineSeries,
                        ActiveDataEntry   entry) throws IOException
    {
        Object _keyEntry = entry.getKeyPath();
        
        // the key path is an array; its first element is the row key
        Object _rowKey = (_keyEntry != null && _keyEntry.getClass().isArray())? 
        ((Object[])_keyEntry)[0] : null;
        
        if (_rowKey == null)
        {
            return;
        }
        
        UITimelineSeries _timelineSeries = (UITimelineSeries)timelineSeries;
        
        // For a delete the series is not positioned and availability is not checked; the client
        // row key is derived directly from the raw row key so the client can find the stamp to
        // remove.
        String _clientRowKey = _timelineSeries.getClientRowKeyManager().
                                    getClientRowKey(
                                        facesContext,
                                        component, 
                                        _rowKey);

        ResponseWriter _writer = facesContext.getResponseWriter();

        _writer.startElement("div", component);
        
        // Block type 2 marks a removal, and the div carries only that flag and the row key, with
        // no marker XML.
        _writer.writeAttribute("_autopprBlock", Integer.toString(2), null);
        _writer.writeAttribute("_rk", _clientRowKey, null);

        _writer.endElement("div");
    }
    
    private void
    renderDataXML(FacesContext      context, 
                  RenderingContext  rContext, 
                  UIComponent       component)
                                         throws IOException
    {
        ResponseWriter _writer = context.getResponseWriter();
        
        // The superclass start and end calls wrap the XML, so the writer's output sits inside that
        // container.
        encodeStartXMLContent(context, component, null);

        TimelineOverviewXmlWriter _xmlWriter = new TimelineOverviewXmlWriter(component, _writer);
        _xmlWriter.writeXml();
        _xmlWriter.cleanup();
        
        encodeEndXMLContent(context);
    }
    
    @Override
    protected String getStatusStyleClass() 
    {
      return "af|dvt-hierarchyViewer::status";
    }
    
    /**
     * Get overview imageFormat. The reasons why we choose to render
     * static images:
     * 1. Printable page
     * 2. Emailable page
     * 3. Design time
     * 4. PNG format requested
     * 5. Flash disabled
     * 
     * @param component
     * @return image format
     */
    @Override
    protected ImageFormat getImageFormat(UIComponent component)
    {
        // The order of the checks decides the result. For example, a printable page gives PNG even
        // when Flash is available; with none of the PNG conditions true, screen-reader mode wins
        // over attachment mode, then HTML5 if configured. Otherwise Firefox 3.5/3.6 gets HTML5 and
        // every other agent Flash.
        RenderingContext context = RenderingContext.getCurrentInstance();
        
        // The request-scope "imageFormat" value is compared case-sensitively, so only "PNG"
        // exactly forces the PNG path.
        String format = (String)RichDVTRendererUtils.getRequestScopeValue(
          FacesContext.getCurrentInstance(),
          component,
          "imageFormat");
        
        boolean renderPNG = RichRenderUtils.isEmailablePage(context)
          || RichRenderUtils.isPrintablePage(context)
          || DVTRendererUtils.isDesignTime()
          || ((format != null) && (format.equals("PNG")))
          || FlashUsageUtils.isFlashDisabled()
          ;
        
        if (renderPNG)
        {
          return ImageFormat.PNG;
        } 
        else if (isRunTimeScreenReaderMode(
          RenderingContext.getCurrentInstance()))
        {
          return ImageFormat.SCREEN_READER;
        }    
        else if (ImageViewRendererUtils.isAttachmentMode())
        {    
          return ImageFormat.ATTACHMENT;
        }        
        else if (RichDVTRendererUtils.isHTML5ImageType())
        {
          return ImageFormat.HTML5;
        }
        else 
        {
          // Reached only when no earlier rule applied, so these Firefox versions fall back to
          // HTML5 instead of Flash.
          if(isFireFox35or36())
            return ImageFormat.HTML5;
          return ImageFormat.FLASH;
        }  
        
    }
    
    /**
     * @return true if the agent is Firefox 3.5 or 3.6 (Gecko 1.9.1 or 1.9.2), false otherwise
     */
    private boolean isFireFox35or36()
    {
        // Matches on the agent's engine name and version prefix: name "gecko" with a version
        // starting "1.9.1" or "1.9.2" returns true, and a null version returns false.
        Agent agent = RenderingContext.getCurrentInstance().getAgent();
        String name = agent.getAgentName();
        String version = agent.getAgentVersion();
        if (version != null && ("gecko".equals(name)) && 
            (version.startsWith("1.9.1") || 
            version.startsWith("1.9.2"))
            )
        {
            return true;
        }
        return false;
    }

    /**
     * Created in findTypeConstants and shared across all renders by this renderer instance.
     */
    private DataOnlyTimeAxisRenderer _timeAxisRenderer;
    
    /**
     * Holds the orientation copied from the parent timeline in encodeAll.
     */
    private PropertyKey _orientationKey;
    
    private PropertyKey _clientImageFormatKey;
    private PropertyKey _isFlashDefault;
    
    /**
     * Added as the root state class when the orientation is "vertical".
     */
    private static final List<String> VERTICAL_STATE_CLASSES = 
        Collections.singletonList("p_AFVertical");
    private static final String _STYLE_CLASS = "af|dvt-timelineOverview";

    
    private static final ADFLogger _LOG = 
            LoggerUtils.createADFLogger(RichTimelineOverviewRenderer.class);
}
