package oracle.adfinternal.view.faces.bi.renderkit.common;

import java.awt.Dimension;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import oracle.adf.view.rich.render.ClientComponent;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.adf.view.rich.render.ClientMetadata;
import oracle.adf.view.rich.render.RichRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.common.flash.FlashRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.common.image.ImageRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.common.image.ImageRendererUtils;
import oracle.adfinternal.view.faces.bi.renderkit.common.image.ImageWriter;
import oracle.adfinternal.view.faces.bi.renderkit.common.json.JsonUtils;
import oracle.adfinternal.view.faces.bi.renderkit.common.json.MashupUtils;
import oracle.adfinternal.view.faces.bi.renderkit.common.menu.ContextMenuUtils;
import oracle.adfinternal.view.faces.bi.renderkit.imageView.ImageViewRendererUtils;
import oracle.adfinternal.view.faces.bi.renderkit.util.accessibility.ADAUtils;
import oracle.adfinternal.view.faces.bi.util.CSSStyle;
import oracle.adfinternal.view.faces.bi.util.CSSStyleUtils;
import oracle.adfinternal.view.faces.event.rich.ClientEventUtils;
import oracle.adfinternal.view.faces.renderkit.rich.RichRenderUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponent;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.context.PartialPageContext;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.render.CoreRenderer;
import org.apache.myfaces.trinidad.skin.Icon;
import org.apache.myfaces.trinidad.style.Selector;
import org.apache.myfaces.trinidad.style.Style;
import org.apache.myfaces.trinidad.style.Styles;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * Base renderer for rich DVT components.
 */
public abstract class RichDVTRenderer extends RichDvtRendererBase {
    

    /**
     * This constructor is called from the subclass.
     */
    public RichDVTRenderer(FacesBean.Type type) {
        super (type);
    }

    /**
     * 
     * @see RichRenderer#decode(FacesContext, UIComponent)
     */
    @Override
    public void decodeInternal(FacesContext context, UIComponent component,
                            String clientId) {
      
        // see if it is a context menu event to handle
        if(ContextMenuUtils.decodeContextMenuEvent(context, component, clientId)){
            // A handled context menu event ends decoding, so the same request is not also checked
            // for a reload.
            return;
        }
        
        // see if it is a reload event to handle
        ClientEvent evt = ClientEventUtils.getEvent(context, clientId,
                                                     EVENT_TYPE_RELOAD);
        // A reload only schedules this component as a partial target; the new content is produced
        // in the following render.
        if(null != evt) {
            // re-render the component
            RequestContext.getCurrentInstance().addPartialTarget(component);
        }
    }


    /**
     * 
     * @see RichRenderer#decodeUnknownKey(FacesContext, UIComponent, FacesBean, String, Object)
     */
     @Override
    protected void decodeUnknownKey(FacesContext context,
                                   UIComponent component,
                                   FacesBean bean,
                                   String name,
                                   Object value)
     {
       // Only a posted key named exactly "popupStyle" is kept on the bean, for
       // encodePopupPlacementHelper to read. All other unknown keys go to the base class.
       if ( _popupStyle.getName().equals(name)) 
       {
         bean.setProperty(_popupStyle, value);
       }
       else 
       {
         super.decodeUnknownKey(context, component, bean, name, value);
       }
    }

    
  /**
   * Template method for subclass to render content that is outside of any outer divs.
   *
   * @param facesContext the JSF context.
   * @param component the component being rendered.
   * @throws IOException if any problem occurs rendering the content. 
   */
    protected void encodeSubComponent(FacesContext facesContext, 
                                      UIComponent component)
        throws IOException
    {
    // defaults to a no-op
    }

    /**
     * Render the content divs (div) and any other outer div's.  
     * This includes the outer-most div.
     *
     * @param context the JSF context.
     * @param arc rendering context.
     * @param component the component being rendered.
     * @param client the client component being rendered.
     * @param writer response writer.
     * @param imageFormat the image format.
     * @param bRenderingOuterDiv it true, include all outer divs (outer-most, client request divs, other outer divs).
     * @param bRenderingContent if true we should render the actual content, else only placeholder content is rendered.
     * @throws IOException if any problem occurs rendering the content. 
     */
    protected void encodeContentDivs(FacesContext context,
                                RenderingContext arc,
                                UIComponent component,
                                ClientComponent client,
                                ResponseWriter writer,
                                ImageFormat imageFormat,
                                boolean bRenderingOuterDiv,
                                boolean bRenderingContent,
                                String clientId)
        throws IOException
    {
        try {
            // A reload event for a non-PNG format renders the outer divs and the full content
            if(ClientEventUtils.getEvent(context, clientId,EVENT_TYPE_RELOAD)!=null && imageFormat!=ImageFormat.PNG){
                // A reload for any format other than PNG always re-renders the outer divs and the
                // real content, whatever the caller asked for.
                bRenderingOuterDiv = true;
                bRenderingContent = true;
            }
            

		// Make the context menu popups create their children immediately
            fixContextMenuFacets(component);

		//
		// Start DIV
		//
            if (bRenderingOuterDiv)
            {
                // This map is immutable, so handleStretching overrides must not put entries into
                // it, or they throw UnsupportedOperationException.
                Map<String, String> properties = Collections.emptyMap();                
                encodeStartOuterDivs(context, arc, component, client, writer, imageFormat, clientId, properties);
                // With dynamic resize on, the outer divs are still written, but only placeholder
                // content goes inside them.
                if (isDynamicResizeOn(context, clientId)) {
                    bRenderingContent = false;
                }
            }
        
            //
            // Main DIV
            //
            if (bRenderingContent) {
                encodeContent(context, arc, component, client, imageFormat);
            }
            else {
                encodePlaceholderContent(context, arc, component, client, imageFormat);
            }
    
            //
            // Sub Components
            //
            encodeSubComponent(context, component);
        
            // The outer div is only closed here when it was opened above, so start and end stay
            // paired.
            if (bRenderingOuterDiv) {
            //
            // End DIV
            //
                encodeEndOuterDivs(context, arc, component, writer, clientId);
            }
        } finally{
            // Removing the request-scope dynamic resize flag in finally scopes it to this one
            // encode, even when encoding throws, so a later render of the same client id starts
            // without it.
            context.getExternalContext().getRequestMap().
                remove(clientId
                       + "_" + DYNAMIC_RESIZE_KEY);
        }
    }
    
    protected static boolean isDynamicResizeOn(FacesContext context, String clientId) {

        boolean resizeOn = false;
        
        Map requestScope = context.getExternalContext().getRequestMap();
        // The flag is read under "<clientId>_isDynamicResizeKey", for example
        // "r1:g1_isDynamicResizeKey". The value is cast to String, so any other type there throws
        // ClassCastException.
        String dynamicResize =
            (String)requestScope.get(clientId + "_" + DYNAMIC_RESIZE_KEY);

        // Only the exact value "dynamicResizeOn" turns resizing on. A missing or different value
        // means off.
        if ((dynamicResize != null) && (dynamicResize.equals(DYNAMIC_RESIZE_ON))) {
        
            resizeOn = true;
        }
        return resizeOn;
    }

    /* Hook to add styling that makes the component stretch to fill its container */
    protected void handleStretching(FacesContext context,
                                    RenderingContext arc,
                                    UIComponent component,
                                    ClientComponent client,
                                    ResponseWriter writer,
                                    ImageFormat imageFormat,
                                    String clientId,
                                    Map<String, String> properties)
        throws IOException
    {
        // nothing to do - by default no stretching
    }

    /**
     * Actual method to render the start the outer divs.
     *
     * @param context the JSF context.
     * @param arc rendering context.
     * @param component the component being rendered.
     * @param client the client component being rendered.
     * @param writer response writer.
     * @param imageFormat the image format.
     * @param clientId the clientId of the component.
     * @param properties additional properties of the component's container div.
     */
    protected void encodeStartOuterDivs(FacesContext context,
                                        RenderingContext arc,
                                        UIComponent component,
                                        ClientComponent client,
                                        ResponseWriter writer,
                                        ImageFormat imageFormat,
                                        String clientId,
                                        Map<String, String> properties)
        throws IOException
    {
        // This div is left open; encodeEndOuterDivs closes it after the status, spinner and
        // resource children.
        writer.startElement("div", component);

        // Stretching, id, style, tabindex and the root properties must all be written before the
        // first child element, since starting a child closes this start tag.
        handleStretching(context, arc, component, client, writer, imageFormat, clientId, properties);

        renderId(context, component);

        renderStyleAttributes(context, arc, component, client);

        encodeTabStopOnOuterDiv(component, imageFormat, writer);
        
        writer.writeAttribute(ATTR_FETCH_TEXT,
                              arc.getTranslatedString("af_dvt_hv.fetchingData"), null);

        // Properties may be null; each entry becomes one attribute of the outer div.
        if (properties != null) {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                writer.writeAttribute(entry.getKey(), entry.getValue(), null);
            }
        }
        encodeAdditionalRootProperties(context, arc, component, client, writer, imageFormat, clientId);
        
        // The popup helper is the first child of the outer div, so it goes after every attribute
        // of the outer div.
        encodePopupPlacementHelper(context, component);
    }

    /**
     * Render any actions in the outer-most div to make it keyboard tabbable.
     * @param component the component being rendered.
     * @param imageFormat the image format.
     * @param writer response writer.
     * @return true if div made tabbable.
     * @throws IOException if any problem occurs rendering the content. 
     */
    protected boolean encodeTabStopOnOuterDiv(UIComponent component,
                                           ImageFormat imageFormat,
                                           ResponseWriter writer)
        throws IOException
    {
        if (isRootTabbable()) {
            writer.writeAttribute("tabindex", "0", null);
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Check if root is tabbable.  By default return true.
     * Note subclasses should return false if they handle tabbing themselves.
     */
    protected boolean isRootTabbable() {
        return true;
    }

    /**
      * Writes additional properties of the component's container div.
      *
      * @param writer response writer.
      * @param imageFormat the image format.
      * @throws IOException if any problem occurs rendering the content.
      */
    protected void encodeAdditionalRootProperties(FacesContext context,
                                             RenderingContext arc,
                                             UIComponent component,
                                             ClientComponent client,
                                             ResponseWriter writer,
                                             ImageFormat imageFormat,
                                             String clientId)
        throws IOException {
      //default writes nothing.  
    }

    /**
     * Method to render the end of the div.
     *
     * @param context the JSF context.
     * @param arc rendering context.
     * @param component the component being rendered.
     * @param writer response writer.
     * @param clientId the clientId of the component.
     */
    protected void encodeEndOuterDivs(FacesContext context,
                                RenderingContext arc,
                                UIComponent component,
                                ResponseWriter writer,
                                String clientId)
        throws IOException
    {
        // write out the status div just before the outermost div ends.
        encodeStatus(context, arc, component);

        // write out the loading dialog
        encodeFetchSpinner(context, arc, component);

        // write out client resources
        encodeClientResources(context, arc, component);

        // look for client styles that are just defined in one selector in skin - ie:AFDVT_PieLabel
        encodeClientStyleClasses(context, arc, component);

        //
        // End DIV
        //
        encodeEndDiv(context);
    }

    /**
     * Template method to render inner div in the outer-most div.
     *
     * @param context the JSF context.
     * @param arc rendering context.
     * @param component the component being rendered.
     * @param client the client component being rendered.
     * @param imageFormat the image format.
     * @throws IOException if any problem occurs rendering the content. 
     */
    protected void encodeContent(FacesContext context,
                                 RenderingContext arc,
                                 UIComponent component,
                                 ClientComponent client,
                                 ImageFormat imageFormat)
        throws IOException
    {
        encodeStartContentDiv(context,arc, component, imageFormat);

        // Inside a mashup the content div is written empty, whatever the format.
        if (!MashupUtils.isInMashup(component)) {
            // FLASH and PNG both fall through to image content.
            if (imageFormat == ImageFormat.SCREEN_READER) {
                encodeScreenReaderContent(context,arc,component,client);
            } else if (imageFormat == ImageFormat.ATTACHMENT) {
                encodeAttachmentContent(context,arc,component);
            } else if (imageFormat == ImageFormat.HTML5) {
                // HTML5 content goes through the FlashRenderer path, which does nothing unless
                // this renderer implements FlashRenderer.
                encodeFlashContent(context,arc,component);                     
            } else {
                encodeImageContent(context,arc,component);  
            }
        }
        encodeEndDiv(context);
    }

    /**
     * Template method to render spacer content in the outer-most div.
     *
     * @param context the JSF context.
     * @param arc rendering context.
     * @param component the component being rendered.
     * @param client the client component being rendered.
     * @param imageFormat the image format.
     * @throws IOException if any problem occurs rendering the content. 
     */
    protected void encodePlaceholderContent(FacesContext context,
                                            RenderingContext arc,
                                            UIComponent component,
                                            ClientComponent client,
                                            ImageFormat imageFormat)
        throws IOException
    {        
        encodeStartContentDiv(context,arc, component, imageFormat);

        // Only HTML5 writes anything inside the placeholder. For other formats the content div
        // stays empty.
        if (imageFormat == ImageFormat.HTML5) {
            encodePlaceholderFlashContent(context,arc,component);   
        }
        encodeEndDiv(context);
    }

    private void encodeStartContentDiv(FacesContext context,
                                       RenderingContext arc,
                                       UIComponent component,
                                       ImageFormat imageFormat)
        throws IOException
    {
        String contentStyle = getContentDivStyle(imageFormat);
        // start component content
        encodeStartDiv(context,arc,component,getComponentContentDivId(context,component),null,contentStyle);
    }
    

    /**
     * encode additional client properties.
     */
    protected void encodeClientProperties(UIComponent component,
                                         ClientComponent client)
        throws IOException
    {
        // Both values are computed for each encode from the current component tree.
        client.addProperty(_isInTableKey, isInsideADFTable(component));
        client.addProperty(_isInMashupKey, MashupUtils.isInMashup(component));
    }

    /**
     * Isolate encoding context menu.
     */
    protected void encodeContextMenuFacets(FacesContext context, 
                                           UIComponent component) 
        throws IOException
    {
        // Overrides may return null to render no context menus.
        List<String> facets = getContextMenuFacets();
        if (facets != null) {
            RenderingContext rc = RenderingContext.getCurrentInstance();

            for (int i=0; i<facets.size(); i++) {
                UIComponent contextMenu = 
                    RichRenderUtils.getSingleFacet(component,
                                                   facets.get(i),
                                                   RichPopup.class,
                                                   true);
                
                if (contextMenu != null) {
                    encodeChildInContextHelper(context, rc, component, contextMenu);
                }
            }
        }
    }
    
    /**
     *  Sets immediate child creation on the context menu popups.
     */
    protected void fixContextMenuFacets(UIComponent component) {
        List<String> facets = getContextMenuFacets();
        
        if (facets != null) {
            for (int i=0; i<facets.size(); i++) {
                UIComponent contextMenu = 
                    RichRenderUtils.getSingleFacet(component,
                                                  facets.get(i),
                                                  RichPopup.class,
                                                  true);
                // A missing facet is null and fails the instanceof check, so it is skipped.
                if (contextMenu instanceof RichPopup) {
                    ((RichPopup)contextMenu).setChildCreation("immediate");
                }
            }

        }

    }
    
    /**
     * Get context menu facets to render.
     */
    protected List<String> getContextMenuFacets() {
        // A new list is built on each call, in the order contextMenu, bodyContextMenu,
        // multiSelectContextMenu.
        List<String> facets = new ArrayList<String>();
    
        facets.add(FACET_CONTEXT_MENU);
        facets.add(FACET_BODY_CONTEXT_MENU);
        facets.add(FACET_MULTI_SELECT_CONTEXT_MENU);

        return facets;
    }

    /**
     * Get inline style to use for content div.
     * 
     * @return  content div inline style.
     */
    protected String getContentDivStyle(ImageFormat imageFormat) {

        String contentStyle = null;
        
        // HTML5 content starts hidden.
        if (imageFormat == ImageFormat.HTML5) {
            // content div starts hidden
            contentStyle = "visibility:hidden;" ;

        } else if (imageFormat == ImageFormat.SCREEN_READER) {
            contentStyle = ADAUtils.getRootStretchStyle().toInlineString();
        }
        return contentStyle;
    }
 



    @Override
    protected void findTypeConstants(FacesBean.Type type, ClientMetadata metadata)
    {
        super.findTypeConstants(type,metadata);

        // These keys are only assigned here, so findTypeConstants must run before
        // decodeUnknownKey, encodePopupPlacementHelper or encodeClientProperties use them.
        _isFullRenderKey = PropertyKey.createPropertyKey("isFullRender");
        _isInTableKey = PropertyKey.createPropertyKey("isInTable");
        _popupStyle =  PropertyKey.createPropertyKey("popupStyle");
        _isInMashupKey = PropertyKey.createPropertyKey("isInMashup");
    }

    /**
     * encode the commone set of client properties.
     */
    protected void encodeCommonClientProperties(UIComponent component, ClientComponent client)
        throws IOException
    {
        RenderingContext rc = RenderingContext.getCurrentInstance();
        // "true" when there is no partial page context, "false" during any partial request. It is
        // sent as a string, not a boolean.
        boolean isFull = (rc.getPartialPageContext() == null);
        client.addProperty(_isFullRenderKey, String.valueOf(isFull));
    }

    // render style attributes
    protected void renderStyleAttributes(FacesContext facesContext,
                                         RenderingContext renderingContext,
                                         UIComponent component,
                                         ClientComponent client)
        throws IOException
    {
    
        // The component must be a UIXComponent; anything else throws ClassCastException here.
        renderRootStyleAttributes(facesContext,
                                  renderingContext,
                                  component,
                                  client, 
                                  ((UIXComponent)component).getFacesBean());
    }    

    // render the component's loading div
    protected void encodeFetchSpinner(FacesContext facesContext,
                                      RenderingContext renderingContext,
                                      UIComponent component)
        throws IOException
    {
        // If the component is inside an emailable page, the loading spinner should not be displayed
        if(RichRenderUtils.isEmailablePage(renderingContext))
            return;
            
        String clientId = component.getClientId(facesContext);

        // Write out the loading dialog
        String fetchStatusPosition = "position:absolute;display:none;top:0px;left:0px;";
        encodeStartDiv(facesContext,renderingContext, component, createSubId(clientId, "loading"), null, fetchStatusPosition);
        ResponseWriter rw = facesContext.getResponseWriter();
        
        // Add loading mask (background)
        rw.startElement("div", component);
        rw.writeAttribute("id", createSubId(clientId, "loadingBackground"), null);
        renderStyleClass(facesContext, renderingContext, "af|dvt-fetchSpinner::loading-background");
        rw.endElement("div");
                
        // Add Background icon (loading dot background)
        Icon icon = renderingContext.getIcon("af|dvt-fetchSpinner::status-bg-icon");
        //Default width and height to 60px
        String width = "60";
        String height = "60";
        rw.startElement("img", component);
        rw.writeAttribute("id", createSubId(clientId, "loadingBgImg"), null);
        rw.writeAttribute("src", icon.getImageURI(facesContext, renderingContext), null);
        rw.writeAttribute("width",width,null);
        rw.writeAttribute("height",height,null);
        rw.writeAttribute("title","loading",null);
        rw.endElement("img");
        
        // Add Loading icon (spinning icon)
        renderClickableIcon(facesContext, renderingContext, component, 
            false, null, null, createSubId(clientId, "loadingImg"), 
            "loading", "af|dvt-fetchSpinner::status-icon");
            
        encodeEndDiv(facesContext);    
    }

     /*
	  * Method to return the style class to be used for the fetch status icon.
	  * To be overridden by subclasses.
      */

    protected abstract String getStatusStyleClass(); 
    
     /*
	  * Method to return the id of the div to be set for the fetchstatus spinner icon.
      */
     protected String getStatusDivId() {
          return FETCH_STATUS_ID;
    }

    // render the component fetch status icon
    protected void encodeStatus(FacesContext facesContext,
                                RenderingContext renderingContext,
                                UIComponent component)
        throws IOException
    {
        // The status div is an empty placeholder carrying only the id and the subclass style
        // class.
        encodeStartDiv(facesContext,
                       renderingContext,
                       component,
                       createSubId(component.getClientId(facesContext), getStatusDivId()),
                       getStatusStyleClass(),
                       null);

        encodeEndDiv(facesContext);
    }

    // indicate any client resources that need to be loaded
    protected void encodeClientResources (FacesContext facesContext,
                                          RenderingContext renderingContext,
                                          UIComponent component)
        throws IOException
    {

    }

    // indicate any client styles that need to be loaded (ex: AFDVT_PieLabel)
    protected void encodeClientStyleClasses(FacesContext facesContext,
                                            RenderingContext renderingContext,
                                            UIComponent component)
        throws IOException
    {
    
    }

    protected String getPrependedInlineStyle(FacesContext facesContext,
                                             RenderingContext renderingContext, 
                                             UIComponent component,
                                             ClientComponent client,
                                             FacesBean bean) 
    {
        String visualRootStyles = getVisualRootStretchingStyles(facesContext, 
                                                                renderingContext, 
                                                                component, 
                                                                client, 
                                                                bean); 
        if (visualRootStyles == null) {
            return null; // don't need a wrapper
        }

        return visualRootStyles; 
    }


    //
    // Deterime if this component is in an ADF table.
    // Subclasses may optimize.
    //
    protected boolean isInsideADFTable(UIComponent component) {
        // The search starts at the parent, so a table component never counts as inside itself; a
        // table at any depth above counts.
        UIComponent ancestor = component.getParent();
        while (ancestor != null) {
            if (ancestor instanceof RichTable ||
                ancestor instanceof RichTreeTable) {
                return true;
            }

            ancestor = ancestor.getParent();
        }
        return false;
    }

    /**
     * Template method for subclass to render attachment content (FLASH content followed by image content).
     * @param facesContext the faces context.
     * @param renderingContext the rendering context.
     * @param component the  current component.
     */
    protected void encodeAttachmentContent(FacesContext facesContext,
                                           RenderingContext renderingContext,
                                           UIComponent component)
        throws IOException
    {
        // Attachment content is written as FLASH content first and image content second. Each step
        // is skipped unless this renderer implements the matching interface.
        encodeFlashContent(facesContext,renderingContext,component);
        encodeImageContent(facesContext,renderingContext,component);
    }
    
    /**
     * Template method for subclass to render image content.
     * @param facesContext the faces context.
     * @param renderingContext the rendering context.
     * @param component the  current component.
     */
    protected void encodeImageContent(FacesContext facesContext,
                                   RenderingContext renderingContext,
                                   UIComponent component)
        throws IOException
    {
        // Renderers that do not implement ImageRenderer write no image content.
        if (!(this instanceof ImageRenderer)) {
            return;
        }
        ImageRenderer imageRenderer = (ImageRenderer)this;          
        ImageWriter imageWriter = imageRenderer.getComponentImageWriter(facesContext,
                                                                        renderingContext,
                                                                        component);
        imageRenderer.renderImage(facesContext,
                                  renderingContext,
                                  component,
                                  imageWriter);
    }
    
    /**
     * Renders FLASH content when this renderer is a FlashRenderer.
     * @param facesContext the faces context.
     * @param renderingContext the rendering context.
     * @param component the  current component.
     */
    private final void encodeFlashContent(FacesContext facesContext,
                                  RenderingContext renderingContext,
                                  UIComponent component)
        throws IOException
    {
            // Renderers that do not implement FlashRenderer write no FLASH content.
            if (!(this instanceof FlashRenderer)) {
            return;
        }
        FlashRenderer flashRenderer = (FlashRenderer)this;          
        flashRenderer.renderFlashContent(facesContext,renderingContext,component);
    }

    /**
     * Template method for subclass to render accessibility HTML.
     * @param facesContext the faces context.
     * @param renderingContext the rendering context.
     * @param component the  current component.
     * @param client the ClientComponent object for the rich component.
     */
    protected void encodeScreenReaderContent(FacesContext facesContext,
                                             RenderingContext renderingContext,
                                             UIComponent component,
                                             ClientComponent client)
        throws IOException
    {
    }

    /**
     * Renders spacer FLASH content when this renderer is a FlashRenderer.
     * @param facesContext the faces context.
     * @param renderingContext the rendering context.
     * @param component the  current component.
     */
    private final void encodePlaceholderFlashContent(FacesContext facesContext,
                                                     RenderingContext renderingContext,
                                                     UIComponent component)
        throws IOException
    {
        if (!(this instanceof FlashRenderer)) {
            return;
        }
        FlashRenderer flashRenderer = (FlashRenderer)this;          
        flashRenderer.renderPlaceholderFlashContent(facesContext,renderingContext,component);
    }

    /**
     * Renders an object as JSON inside an "xml" comment div.
     * @param facesContext the faces context.
     * @param component the  current component.
     * @param id the div id.
     * @param jsonObj the object to write as JSON.
     */
    protected final void encodeCommentDiv(FacesContext facesContext,
                                        UIComponent component,
                                        String id,
                                        Object jsonObj)
        throws IOException
    {
        encodeStartXMLContent(facesContext,component,id,null);
        String jsonString = JsonUtils.stringify(jsonObj,true);
        facesContext.getResponseWriter().write(jsonString);
        encodeEndXMLContent(facesContext);
    }

    /**
     * Template method for subclass to render start an "xml" comment div. 
     * @param facesContext the faces context.
     * @param component the  current component.
     * @param properties Map of properties to be added to div.
     */
    protected final void encodeStartXMLContent(FacesContext facesContext,
                                              UIComponent component,
                                              Map<String, Object> properties)
        throws IOException
    {
        encodeStartXMLContent(facesContext,component,"xml",properties);
    }

    /**
     * Template method for subclass to render start an "xml" comment div. 
     * @param facesContext the faces context.
     * @param component the  current component.
     * @param id the div id.
     * @param properties Map of properties to be added to div.
     */
    protected final void encodeStartXMLContent(FacesContext facesContext,
                                              UIComponent component,
                                              String id,
                                              Map<String, Object> properties)
        throws IOException
    {
        ResponseWriter writer = facesContext.getResponseWriter();

        // Ids are joined with a plain "_" here rather than createSubId. For client id "r1:g1" and
        // id "xml", the div is "r1:g1_xmlDiv" and the xml element is "r1:g1_xml".
        String div = component.getClientId(facesContext)  + "_" + id + "Div";

        // No rendering context is passed; this is allowed only because the style class is null, so
        // renderStyleClass is never reached.
        encodeStartDiv(facesContext,null,component, div, null, null);

        // add all additional properties
        if (properties != null) {
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                // Entries with a null key or a null value are skipped rather than written.
                if (entry.getKey() != null && entry.getValue() != null) {
                    writer.writeAttribute(entry.getKey(), entry.getValue(), null);
                }
            }
        }

        String xmlID = component.getClientId(facesContext) + "_" + id;
        writer.startElement("xml",component);
        writer.writeAttribute("id",xmlID,null);
        writer.writeAttribute("style","display:none",null);
        // Everything written between here and encodeEndXMLContent sits inside an HTML comment, so
        // the payload must not contain "-->" or the comment ends early.
        writer.write("<!--");
    }

    /**
     * Template method for subclass to render end an "xml" comment div. 
     * @param facesContext the faces context.
     */
    protected final void encodeEndXMLContent(FacesContext facesContext)
        throws IOException
    {
        ResponseWriter writer = facesContext.getResponseWriter();

        // This closes, in reverse order, the comment, the xml element and the div opened by
        // encodeStartXMLContent; each call must be paired with exactly one of those.
        writer.write("-->");
        writer.endElement("xml");

        encodeEndDiv(facesContext);
    }

    protected void encodePopupPlacementHelper(FacesContext facesContext,
                                              UIComponent uiComponent) 
        throws IOException
    {
        String divStyle = "position:absolute;display:none;visibility:hidden;";

        // Retrieve the popupStyle attribute off the component if any was 
        // supplied, and use it as the div's style, to help with positioning 
        FacesBean bean = ((UIXComponentBase)uiComponent).getFacesBean();
        // The popupStyle value decoded from the client is used once and then cleared, so later
        // renders fall back to the hidden absolute default unless the client sends it again.
        Object clientDivStyle = bean.getProperty(_popupStyle);
        if (clientDivStyle != null) {
            divStyle = clientDivStyle.toString();
            // Don't write this attribute out again!
            bean.setProperty(_popupStyle, null);
        }
        encodeStartDiv(facesContext,
                        null,
                        uiComponent,
                        createSubId(uiComponent.getClientId(facesContext), DIV_ID_POPUP_PLACEMENT_HELPER),
                        null, 
                        divStyle);
        encodeEndDiv(facesContext);
    }

    /**
     * Render placeholder FLASH content to the ResponseWriter.
     * @param facesContext the faces context.
     */
    public void renderPlaceholderFlashContent(FacesContext facesContext,RenderingContext renderingContext, UIComponent component)
        throws IOException
    {
        // With no id given this uses the default id "xml", so the divs are "<clientId>_xmlDiv" and
        // "<clientId>_xml", and the payload is "<fetch/>".
        encodeStartXMLContent(facesContext,component,null);
        facesContext.getResponseWriter().write("<fetch/>");
        encodeEndXMLContent(facesContext);
    }
    /**
     * Get the div id for the component content.
     * @return div id.
     */
    protected String getComponentContentDivId(FacesContext facesContext,
                                              UIComponent component)
    {
        return createSubId(component.getClientId(facesContext),DIV_ID_COMPONENT_CONTENT);
    }

    /** 
     * for backwards compatibility, in case any subclasses use this protected api
     * 
     * @deprecated Use new api isPartialRender(renderingContext) instead
     * 
     */
    @Deprecated
    protected static boolean isPartialRender(FacesContext context,RenderingContext renderingContext) {
        return isPartialRender(renderingContext);
    }

    /**
     * Determine if the partial rendering context is set on the RenderingContext
     * @param renderingContext rendering context.
     * @return true if we are doing a partial rendering.
     */
    protected static boolean isPartialRender(RenderingContext renderingContext) {
        PartialPageContext ppc = renderingContext.getPartialPageContext();
        // A partial render means a partial page context exists and this component is not inside
        // one of its partial targets. A full page render is never partial.
        return (ppc != null) && !(ppc.isInsidePartialTarget());
    }

    protected final void renderDiv(FacesContext context,
                                   RenderingContext arc,
                                   ResponseWriter rw,
                                   UIComponent component,
                                   String clientId,
                                   String id,
                                   String styleClass,
                                   String style,
                                   boolean bEndDivElement) throws IOException
    {
        rw.startElement("div", component);
        rw.writeAttribute("id", createSubId(clientId, id), null);
        if (styleClass != null) {
            renderStyleClass(context, arc, styleClass);
        }
        // An empty style string is skipped, the same as null.
        if ((style != null) && !(style.equals(""))) {
            rw.writeAttribute("style", style, null);
        }
        // With bEndDivElement false, the caller must close the div itself.
        if (bEndDivElement)
            rw.endElement("div");
    }

    /**
     * Encode the rendering for and HTML div.
     * Subclasses must be sure to end the div with a call to encodeEndDiv.
     * @param facesContext faces context.
     * @param renderingContext rendering context.
     * @param component current component.
     * @param divId the div id.
     * @param styleClass the style class.
     * @param style the inline style.
     */
    protected final void encodeStartDiv(FacesContext facesContext, 
                                        RenderingContext renderingContext,
                                        UIComponent component,
                                        String divId,
                                        String styleClass,
                                        String style) 
        throws IOException
    {
        ResponseWriter writer = facesContext.getResponseWriter();
     
        // The div stays open; each call must be matched by one encodeEndDiv.
        writer.startElement("div", component);
        writer.writeAttribute("id", divId, null);
       
        if(styleClass != null){
            renderStyleClass(facesContext, renderingContext, styleClass);
        }

        if((style != null) && !(style.equals(""))){
            writer.writeAttribute("style", style, null);
        }
    }

    /**
     * Finish an HTML div with a div.
     * @param facesContext faces context.
     */
    protected final void encodeEndDiv(FacesContext facesContext) 
        throws IOException
    {
        ResponseWriter writer = facesContext.getResponseWriter();
        writer.endElement("div");
    }

    //helper method to traverse up the ancestors in UIComponent tree to see whether the component is
    //in a popup, return true if a popup ancestor is found
    protected static boolean isViewInPopup(UIComponent component){

        // Only ancestors are checked, so a popup component does not count as inside a popup.
        UIComponent comp = component.getParent();

        //while not root and not a popup, traverse to the parent
        while (comp != null)
        {
            //if a popup is found in parent chain, return true
            if (comp instanceof RichPopup)
            {
                return true;
            }
            comp = comp.getParent();
        }//while
        return false;
    }//isViewInPopup

    /**
     * Returns whether the un-overridden component type is stretched
     */
    protected boolean isStretched(FacesContext context, 
                                  RenderingContext rc, 
                                  UIComponent uiComponent)
    {
        boolean stretched = false;
        // Components that are not UIXComponent are never reported as stretched.
        if (uiComponent instanceof UIXComponent) {
            FacesBean bean = ((UIXComponent)uiComponent).getFacesBean();
            // Skin defaults come first; a width or height in the inline style overrides each one
            // separately.
            String width =  getDefaultFromSkin(context, rc, bean, "width");
            String height = getDefaultFromSkin(context, rc, bean, "height");
            // see if the client set width or height explicitly in inline style
            PropertyKey styleKey = bean.getType().findKey("inlineStyle");
            Object styleObj = bean.getProperty(styleKey);
            if (styleObj != null && styleObj instanceof String) {
                String inlineStyle = (String)styleObj;
                if (inlineStyle != null) {
                    CSSStyle style = CSSStyleUtils.parseStyle(inlineStyle);
                    String styleWidth = style.getProperty("width");
                    String styleHeight = style.getProperty("height");
                    if (styleWidth != null) width = styleWidth;
                    if (styleHeight != null) height = styleHeight;
                }
            }
            
            // A width or height ending in "%" or "em" counts as stretched, for example "100%" or
            // "20em"; "400px" does not.
            if (isPercentage(width) || 
                isPercentage(height) ||
                (isEMSizing(width) ||
                 isEMSizing(height)))
                     {
                stretched = true;
            }
            // check for a stretched styleClass
            PropertyKey styleClassKey = bean.getType().findKey("styleClass");
            Object styleClassObj = bean.getProperty(styleClassKey);
            if (styleClassObj != null && styleClassObj instanceof String) {
                // Only an exact match of the whole styleClass counts, so "AFStretchWidth other" is
                // not treated as stretched.
                if (styleClassObj.equals("AFStretchWidth") ||
                    ((String)styleClassObj).equals("AFAuxiliaryStretchWidth")) {
                  stretched = true;  
                }
            }            
        }
        return stretched;
    }
    
    /**
     * Returns whether the specified value is expressed as percentage
     */
    private static boolean isPercentage(
       String v)
    {        
        if (v != null && v.endsWith("%")) {
            return true;
        }     
        return false;
    }
    
    /**
     * Returns whether the dimension is defined in EM units.
     */
    private static boolean isEMSizing(String v) {
        if (v != null && v.endsWith("em")) {
                      return true;
                  }     
              return false;
    }
    
    /**
     * Gets default values from the skin for the attribute passed into the method.
     */
    protected String getDefaultFromSkin(FacesContext context,
                                                                 RenderingContext rc, 
                                                                 FacesBean bean,
                                                                 String property)
    {
       Styles styles = rc.getStyles();
       
       String propVal = null;
        
       if (styles != null) {
             // The default style class selector is looked up in the skin. The result is null when
             // there are no styles, no matching selector, or no such property.
             Style s = styles.getSelectorStyleMap().
                                        get(Selector.createSelector(getDefaultStyleClass(context, rc, bean)));
              if ( s != null ){
                Map<String, String> styleClassProperties = s.getProperties();
                if (styleClassProperties != null) {
                    propVal = styleClassProperties.get(property);
                }
            }          
        }
        return propVal;
    }

    /* Screen reader mode only applies at runtime, and only when the renderer supports it */
    protected boolean isRunTimeScreenReaderMode(RenderingContext context)
    {     
        // All three must hold: screen reader mode, not design time, and support in this renderer.
        return RichRenderer.isScreenReaderMode(context) && !context.isDesignTime() && isScreenReaderModeSupported(context);

    }

     /* Subclasses may return false if they do not support screen reader mode */
    protected boolean isScreenReaderModeSupported(RenderingContext context)
    {
            return true;

    }

    /**
     * FLASH exists here but getImageFormat never returns it. In encodeContent it reaches the same
     * image path as PNG.
     */
    public enum ImageFormat {
        PNG,
        FLASH,
        HTML5,
        SCREEN_READER,
        ATTACHMENT
    }

    protected ImageFormat getImageFormat(UIComponent component)
    {
        RenderingContext rc = RenderingContext.getCurrentInstance();
        // Precedence is screen reader, then attachment mode, then PNG, then HTML5.
        if (isRunTimeScreenReaderMode(rc)) {
            return ImageFormat.SCREEN_READER;
        }
        
        if (ImageViewRendererUtils.isAttachmentMode()) {
            return ImageFormat.ATTACHMENT;
        }
        
        String format = 
            (String)RichDVTRendererUtils.getRequestScopeValue(FacesContext.getCurrentInstance(),
                                                              component,
                                                              "imageFormat");

        // PNG is forced on printable or emailable pages, at design time, or when the request-scope
        // imageFormat is "png".
        boolean bPNG = RichRenderUtils.isPrintableOrEmailablePage(rc) || DVTRendererUtils.isDesignTime() || "png".equals(format);
        boolean bHTML5 = RichDVTRendererUtils.isHTML5ImageType();

        if (bHTML5 && !(bPNG)) {
            return ImageFormat.HTML5;
        }          
        // PNG is the fallback whenever HTML5 is not chosen; FLASH is never returned here.
        return ImageFormat.PNG;
    }

    public void renderImage(
      FacesContext facesContext,
      RenderingContext renderingContext,
      UIComponent component,
      ImageWriter imageWriter)
      throws IOException
    {
        String urlStr = ImageRendererUtils.saveAndRenderImage(facesContext, 
                                                                component, 
                                                                imageWriter,
                                                                SERVLET_NAME);
        String clientId = component.getClientId(facesContext);
        String divId = createSubId(clientId, "imgDiv");
        String style = null;
        
        // In attachment mode the image container is hidden and uses the id "mainDiv" instead of
        // "imgDiv".
        if (ImageViewRendererUtils.isAttachmentMode()) {
            // hide the image container in attachment mode
            style = "display:none;";
            divId = createSubId(clientId, "mainDiv");
        }
        
        ImageRendererUtils.encodeStartImageContainer(facesContext, divId, imageWriter, style);
        
        if (ImageViewRendererUtils.isAttachmentMode()) {
            // put the data URI in an XML comment within a DIV
            ResponseWriter writer = facesContext.getResponseWriter();

            int dataURISize = imageWriter.getDataURISize();
            // The URI size attribute is only written when it is zero or more.
            if (dataURISize >= 0) {
                writer.writeAttribute("_urisize", dataURISize, null);
            }
            
            String servletURL = 
                CoreRenderer.toResourceUri(facesContext, "/servlet/" + SERVLET_NAME);

            // The servlet URL goes through encodeResourceURL so the external context can rewrite
            // it.
            servletURL = facesContext.getExternalContext().encodeResourceURL(servletURL);
            writer.writeAttribute("_servlet", servletURL, null);
            writer.writeAttribute("_errorMessage", renderingContext.getTranslatedString("DVT_ATTACHMENT_MODE_ERROR_MESSAGE"), null);
            writer.startElement("div", null);
            // The image URL is written into a comment inside a child div rather than used
            // directly.
            writer.writeComment(urlStr);
            writer.endElement("div");
            // From here on the attachment-mode image tag receives no URL; the URL lives only in
            // the comment.
            urlStr = null;
        }
            // RENDER THE IMAGE
        String mapname = clientId + "_map";
        ImageRendererUtils.encodeImageTag(facesContext, 
                                          component, 
                                          createSubId(clientId, "img"), 
                                          imageWriter,
                                          urlStr,
                                          null,
                                          mapname);
        
        ImageRendererUtils.encodeEndImageContainer(facesContext);
    }
    
    protected Dimension getComponentDimensions(FacesContext context,
                                               RenderingContext rc,
                                               UIComponent component,
                                               PropertyKey wKey,
                                               PropertyKey hKey) {
        int width;
        int height;
        FacesBean bean = getFacesBean(component);
        
        Object wObj = ComponentUtils.resolveString(bean.getProperty(wKey), null);
        Object hObj = ComponentUtils.resolveString(bean.getProperty(hKey), null);
                
        String sDefaultWidth =
                 getDefaultFromSkin(context, rc, bean, "width");
        String sDefaultHeight =
                 getDefaultFromSkin(context, rc, bean, "height");
 

        // The skin must define both default width and height, even when the width and height
        // attributes are set, because both are parsed here first. The last two characters are
        // stripped as a unit, so "400px" gives 400. A missing default throws NullPointerException,
        // and a value like "50%" throws NumberFormatException.
        int defaultWidth = 
            Integer.parseInt(sDefaultWidth.substring(0,sDefaultWidth.length()-2));
        int defaultHeight = 
            Integer.parseInt(sDefaultHeight.substring(0,sDefaultHeight.length()-2));

        String style = getInlineStyle(bean);
        CSSStyle cssStyle = CSSStyleUtils.parseStyle(style);
        String inlineWidth = cssStyle.getProperty("width");
        String inlineHeight = cssStyle.getProperty("height");

        // Precedence is the width attribute, then the inline style width, then the skin default.
        // The attribute must be a bare integer string: "300" works, while "300px" throws
        // NumberFormatException.
        width = (wObj != null) ? Integer.parseInt(wObj.toString()) : CSSStyleUtils.parseLength(inlineWidth, defaultWidth).intValue();
        height = (hObj != null) ? Integer.parseInt(hObj.toString()) : CSSStyleUtils.parseLength(inlineHeight, defaultHeight).intValue();
        
       return new Dimension(width, height);
    }


    protected String getInlineStyleForPNG(FacesContext context, RenderingContext rc, UIComponent component, PropertyKey wKey, PropertyKey hKey, Object originalStyle) {
        Dimension dims = getComponentDimensions(context, rc, component, wKey, hKey);
        // For a 400 by 300 dimension this gives "width:400px;height:300px;".
        String tempStyle = "width:" + dims.width + "px;" + "height:" + dims.height + "px;";
        // When an original style exists, only its width and height are replaced and other
        // properties are kept, with a trailing ";" added.
        if (originalStyle != null) {
            // Parse the originalStyle so we only change the desired style attributes
            CSSStyle cssStyle = CSSStyleUtils.parseStyle(originalStyle.toString());
            cssStyle.setProperty("width", dims.width + "px");
            cssStyle.setProperty("height", dims.height + "px");
            tempStyle = cssStyle.toInlineString()+";";                   
        }
        return tempStyle;
    }
        
    /**
     * Image writer that turns the component into SVG and exports it as PNG at the given width and
     * height.
     */
    protected static class RichDvtImageWriter extends ImageWriter {
        private final ResponseWriter writer;
        private final UIComponent component;
        private final boolean rightToLeft;
        private final String options;
        private String resources;
        private String fallbackSVG;
        private String styles;
        
        public RichDvtImageWriter(FacesContext facesContext,
                                  RenderingContext renderingContext,
                                  UIComponent component,
                                  int width,
                                  int height,
                                  String options) {
            super(width,height);
            this.writer = facesContext.getResponseWriter();
            this.rightToLeft = renderingContext.isRightToLeft();
            this.component = component;
            this.options = options;
        }
    
    
        /**
         * The setters return this so calls can be chained after construction.
         */
        public RichDvtImageWriter setFallbackSvg(String svg)
        {
            this.fallbackSVG = svg;
            return this;
        }
    
        public RichDvtImageWriter setResources(String resources)
        {
            this.resources = resources;
            return this;
        }
    
    
        public RichDvtImageWriter setStyles(String styles)
        {
            this.styles = styles;
            return this;
        }

        public void writeToStream(OutputStream stream) throws Exception
        {
            String svg = null;
            
            // At design time no SVG is generated, so only the fallback SVG can be exported.
            if(!DVTRendererUtils.isDesignTime()) {
                svg = 
                    ImageConverterUtils.getSVG(getWidth(), 
                                               getHeight(), 
                                               this.rightToLeft,
                                               this.component, 
                                               this.options, 
                                               this.resources,
                                               this.styles);
            }
            
            // The fallback is used only when no SVG was produced, and it is whatever
            // setFallbackSvg set.
            if(svg==null) {
                svg = this.fallbackSVG;
            }
            BaseImageConverterUtils.exportSVGToPNG(getWidth(), getHeight(),svg, stream);
        }
    }

    private PropertyKey _isFullRenderKey;
    
    private PropertyKey _isInTableKey;


    private PropertyKey _popupStyle;
    private PropertyKey _isInMashupKey;
    
    public static final String FACET_CONTEXT_MENU = "contextMenu";
    public static final String FACET_BODY_CONTEXT_MENU = "bodyContextMenu";
    public static final String FACET_MULTI_SELECT_CONTEXT_MENU = "multiSelectContextMenu";
    private static final String DIV_ID_COMPONENT_CONTENT = "content";

    private static final String DIV_ID_POPUP_PLACEMENT_HELPER = "popupHelper"; 

    protected static final String ATTR_FETCH_TEXT = "_fetchText";

    /**
     * The request-scope key is this suffix after "<clientId>_".
     */
    public static final String DYNAMIC_RESIZE_KEY = "isDynamicResizeKey";
    public static final String DYNAMIC_RESIZE_ON = "dynamicResizeOn";
    
    /** Name of servlet that generates images for DVTComponent */
    protected static final String SERVLET_NAME = "GraphServlet";
    protected static final String FETCH_STATUS_ID = "FetchStatus";    
    
    /**
     * Client event type that triggers the re-render in decodeInternal.
     */
    public static final String EVENT_TYPE_RELOAD = "dvt_reload";
    
}
