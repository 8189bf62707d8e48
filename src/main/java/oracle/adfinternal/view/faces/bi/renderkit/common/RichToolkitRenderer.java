package oracle.adfinternal.view.faces.bi.renderkit.common;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.view.rich.activedata.ActiveComponentContext;
import oracle.adf.view.rich.render.ClientComponent;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.adf.view.rich.render.ClientMetadata;
import oracle.adf.view.rich.render.RichRenderingContext;
import oracle.adfinternal.view.faces.bi.renderkit.common.flash.FlashRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.common.image.ImageRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.common.image.ImageWriter;
import oracle.adfinternal.view.faces.bi.renderkit.common.json.JsonUtils;
import oracle.adfinternal.view.faces.bi.renderkit.common.json.MashupUtils;
import oracle.adfinternal.view.faces.bi.renderkit.imageView.ImageViewRendererUtils;
import oracle.adfinternal.view.faces.renderkit.rich.RichRenderUtils;
import oracle.dss.presutil.XMLWriter;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponent;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.context.RenderingContext;

/**
 * Superclass for components rendered by the dvt toolkit. A subclass must implement the
 * abstract methods supplying the options, resources, style classes and design time svg.
 * Subclass can also optionally override the method:
 * @see #suppressActiveComponents
 */
public abstract class RichToolkitRenderer extends RichDVTRenderer
  implements FlashRenderer, ImageRenderer
{  
  /**
   * Constructor. This should always be called by subclass' constructor.
   */
  protected RichToolkitRenderer(FacesBean.Type type)
  {
    super(type);
  }

  /**
   * Return the style class to use for the status component.
   * @see RichDVTRenderer#getStatusStyleClass
   */
  @Override
  protected String getStatusStyleClass()
  {
    return "af|dvt-hierarchyViewer::status";
  }
  
  /**
   * @see RichDVTRenderer#findTypeConstants
   */
  @SuppressWarnings("unchecked")
  @Override
  protected void findTypeConstants(FacesBean.Type type, ClientMetadata data)
  {
    // The property-key list survives across calls, and each call appends the names from
    // getIfComponentPropertyNames.
    super.findTypeConstants(type, data);
    // These keys are created by name rather than looked up in the type, so they exist even if the
    // type does not declare them.
    _clientImageFormatKey = PropertyKey.createPropertyKey("clientImageFormat");
    _clientWidthKey = PropertyKey.createPropertyKey("_clientWidth");
    _clientHeightKey = PropertyKey.createPropertyKey("_clientHeight");
    _inlineStyleKey = type.findKey("inlineStyle");
    if (_propertyKeys == null)  
    {
      _propertyKeys = new ArrayList<PropertyKey>();
    }
    List<String> propertyNames = getIfComponentPropertyNames();
    for (String propertyName : propertyNames)
    {
      PropertyKey propertyKey = type.findKey(propertyName);
      data.addIfComponentProperty(propertyKey);
      _propertyKeys.add(propertyKey);
    }
  }

  @Override
  protected ClientComponent.Type  getClientComponentType(
        FacesContext facesContext,
        UIComponent  component,
        FacesBean    bean)
  {
    RenderingContext arc = RenderingContext.getCurrentInstance();
    boolean bPartialRender = isPartialRender(arc);

    // During a partial render no client component is created; the one from the full render is
    // kept.
    if (bPartialRender == true)
      return ClientComponent.Type.SKIP_ALWAYS;
    
    return super.getClientComponentType(facesContext, component, bean);
  }
  
  /**
   * @see RichDVTRenderer#getImageFormat
   */
  @Override
  protected RichDVTRenderer.ImageFormat getImageFormat(
    UIComponent component
    )
  {
    RenderingContext arc = RenderingContext.getCurrentInstance();
     
    // Attachment mode takes precedence over every other format choice.
    if(ImageViewRendererUtils.isAttachmentMode())
        return RichDVTRenderer.ImageFormat.ATTACHMENT;
    
    // Printable or emailable pages and design time need a static image, so they force PNG.
    boolean bPNG =  RichRenderUtils.isPrintableOrEmailablePage(arc) 
                    || DVTRendererUtils.isDesignTime();
    boolean bHTML5 = RichDVTRendererUtils.isHTML5ImageType();
        
    // When html5 and PNG are both needed, only do PNG.
    if (bHTML5 && !bPNG)
    {
      // HTML5 is chosen only when the browser supports it and PNG is not required. In every other
      // case, including a browser without HTML5 support, PNG is returned.
      return RichDVTRenderer.ImageFormat.HTML5;
    }

    return RichDVTRenderer.ImageFormat.PNG;
  }

  /**
   * @see RichDVTRenderer#decodeUnknownKey
   */
  @Override
  protected void decodeUnknownKey(
    FacesContext   context,
    UIComponent    component,
    FacesBean      bean,
    String         name,
    Object         value)
  {
    // Client-reported sizes are stored on the bean, where getComponentDimensions reads them on
    // later renders.
    if (_clientWidthKey.getName().equals(name))
      bean.setProperty(_clientWidthKey, value);
    else if (_clientHeightKey.getName().equals(name))
      bean.setProperty(_clientHeightKey, value);
    else
      super.decodeUnknownKey(context, component, bean, name, value);
  }

  /**
   * @see RichDVTRenderer#encodeAll
   */
  protected  void encodeAll(
     FacesContext     context,
     RenderingContext arc,
     UIComponent      component,
     ClientComponent  client,
     FacesBean        bean) throws IOException
  {
    String clientId = component.getClientId(context);
    boolean bPartialRender = isPartialRender(arc);
    
    // A partial render that does not target this component only calls the hook. It starts no
    // suppression and writes no content.
    if(bPartialRender == true && arc.getPartialPageContext().isPartialTarget(clientId) == false)
    {
      encodeWhenNotPartialTarget(context, component);
      return;
    }
    
    ActiveComponentContext activeContext = ActiveComponentContext.getActiveComponentContext();
    // The start here and the stop in the finally block each call suppressActiveComponents. An
    // override must return the same value both times, or the calls become unbalanced.
    if(suppressActiveComponents() == true)
      activeContext.startSupressingActiveComponents();

    try
    {
      RichDVTRenderer.ImageFormat imageFormat = getImageFormat(component);
      // The outer div is written only on a full render; a partial render refreshes content inside
      // the existing div.
      boolean bRenderingOuterDiv = !bPartialRender;
      boolean bRenderingContent = isDataAvailable(component);

      // When the component is first rendered (content or outer div), we need to add 
      // the component to the ADS Map so that it can later be refreshed.  If the component
      // was added dynamically, it must also be sub-registered with an encoder.
      if (bRenderingOuterDiv) 
        registerADSComponentAndEncoder(context, component, clientId);

      // Render the content directly when lazy data fetch is not allowed.
      RichRenderingContext rc = getRichRenderingContext(arc);
      // Each check below can only turn content rendering on. If none applies and the data is not
      // available, only the shell is written and the content is fetched later.
      if(rc.getLazyDataFetchAllowed(component) == false)
        bRenderingContent = true;

      if(bPartialRender == true)
      {
        // A pending "fetch" event here is the one queued below on an earlier render. Finding it
        // makes this partial render deliver the content.
        ClientEvent clientEvent = getClientEvent(context, clientId, EVENT_CONTENT_FETCH);
        
        // A pending fetch event makes this rendering a full fetch.
        if(clientEvent != null)
          bRenderingContent = true;
      }
      
      if (RichDVTRenderer.ImageFormat.PNG.equals(imageFormat))
      {
        // PNG output always renders the content.
        bRenderingContent = true;
      }
      
      if(ImageViewRendererUtils.isAttachmentMode())
      {
        bRenderingContent = true;
      }    
      
      // For mashup support
      if(MashupUtils.isInMashup(component))
      {
        bRenderingContent = true;
      }
      
      encodeContentDivs(context, arc, component, client, 
                        context.getResponseWriter(), imageFormat, 
                        bRenderingOuterDiv, bRenderingContent, clientId);      
      encodeClientProperties(context, arc, component, client, imageFormat);
      
      // When rendering the outer div only, notify the client component to do a fetch
      if (!bRenderingContent)
      {
        // Queues the fetch that the client sends back. The next partial request then finds
        // EVENT_CONTENT_FETCH and renders the content.
        ClientEvent event = new ClientEvent(EVENT_CONTENT_FETCH, null);
        getRichRenderingContext(arc).addStreamingComponent(component, null, event);
      }
    } 
    finally
    {
      if(suppressActiveComponents() == true)
        activeContext.stopSupressingActiveComponents();
    }
  }

  /**
   * @see RichRenderer#encodeClientResources
   */
  @Override
  protected void encodeClientResources(
    FacesContext     facesContext,
    RenderingContext renderingContext,
    UIComponent      component) throws IOException
  {
    Map<String, Object> bundleMap = getResourceBundleMap(renderingContext);
    if (bundleMap != null)
      encodeCommentDiv(facesContext, component, "resources", bundleMap);
  }
  
  /**
   * @see RichRenderer#encodeClientStyleClasses
   */
  @Override
  protected void encodeClientStyleClasses(
    FacesContext     facesContext,
    RenderingContext renderingContext,
    UIComponent      component) throws IOException
  {
    List<StyleClassInfo> styleClasses = getStyleClasses(renderingContext);
    if (styleClasses != null)
      encodeCommentDiv(facesContext, component, "styleClasses", styleClasses);
  }
  
  @Override
  protected void encodeContentDivs(
    FacesContext              context,
    RenderingContext          arc,
    UIComponent               component,
    ClientComponent           client, 
    ResponseWriter            writer,
    RichDVTRenderer.ImageFormat imageFormat,
    boolean                   bRenderingOuterDiv,
    boolean                   bRenderingContent,
    String                    clientId ) throws IOException
  {
    // For PNG, the inline style is swapped temporarily. The finally block restores the original
    // value, so the bean is unchanged even if encoding throws.
    if (RichDVTRenderer.ImageFormat.PNG.equals(imageFormat) && 
        component instanceof UIXComponent)
    {
      FacesBean bean = ((UIXComponent)component).getFacesBean();
      Object originalStyle = bean.getProperty(_inlineStyleKey);
      String tempStyle = getInlineStyleForPNG(context, arc, component, 
                                              _clientWidthKey, _clientHeightKey, 
                                              originalStyle);
      try
      {
        bean.setProperty(_inlineStyleKey, tempStyle);
        super.encodeContentDivs(context, arc, component, client, writer, 
                                imageFormat, bRenderingOuterDiv, 
                                bRenderingContent, clientId);
      }
      finally
      {
        bean.setProperty(_inlineStyleKey, originalStyle);
      }
    }
    else
    {
      super.encodeContentDivs(context, arc, component, client, writer,
                              imageFormat, bRenderingOuterDiv, bRenderingContent, clientId);
    }
  }

  @Override
  public void renderFlashContent(FacesContext fc, RenderingContext rc, UIComponent component)
    throws IOException
  {
    // The options map is written into a comment div named "xml". Nothing is written when the map
    // is null.
    Object jsonObj = getOptionsMap(component);
    if (jsonObj != null)
      encodeCommentDiv(fc, component, "xml", jsonObj);
  }

  /**
   * Returns true if the component's data is available for rendering.
   */
  protected abstract boolean isDataAvailable(UIComponent component) throws IOException;

  /**
   * Returns the names of the properties sent to the client component.
   */
  protected abstract List<String> getIfComponentPropertyNames();
  
  /**
   * Returns the options map of the component.
   */
  protected abstract Map<String, Object> getOptionsMap(UIComponent component)
    throws IOException;
  
  /**
   * Returns the resource bundle map.
   */
  protected abstract Map<String, Object> getResourceBundleMap(
    RenderingContext renderingContext) 
    throws IOException;
  
  /**
   * Returns the style classes.
   */
  protected abstract List<StyleClassInfo> getStyleClasses(
    RenderingContext renderingContext)
    throws IOException;

  /**
   * Returns the fallback svg for the image writer.
   */
  protected abstract String getDesignTimeSvg();
  
  @Override
  public ImageWriter getComponentImageWriter(
    FacesContext     facesContext,
    RenderingContext renderingContext,
    UIComponent      component) throws IOException
  {
    Dimension dims = 
        getComponentDimensions(facesContext, renderingContext, 
                               component, _clientWidthKey, _clientHeightKey);
    // Null or empty maps convert to null, so options, resources and styles may each be null in the
    // writer.
    String options = convertJsonToString(getOptionsMap(component), false);
    String resources = convertJsonToString(getResourceBundleMap(renderingContext), 
                                           false);
    String styles = convertJsonToString(
                      StyleClassInfo.getStyleMap(renderingContext, 
                                                 getStyleClasses(renderingContext)),
                      false);
    return new RichDvtImageWriter(facesContext,
                            renderingContext,
                            component,
                            dims.width,
                            dims.height,
                            options)
        .setResources(resources)
        .setStyles(styles)
        .setFallbackSvg(getDesignTimeSvg());
  }
  
  /**
   * Add any content to the response if when the component is not a partial target.
   * @param context FacesContext instance.
   * @param component UIComponent being rendered.
   */
  protected void encodeWhenNotPartialTarget(
    FacesContext context,
    UIComponent  component) throws IOException
  {
    // By default, does nothing.
  }

  /**
   * Converts the specified object model to a json string.
   */
  protected static String convertJsonToString(Map<String, Object> bundleMap, boolean bEscape)
  {
    // Empty maps give null rather than "{}", so callers skip them like a missing map.
    if (bundleMap != null && !bundleMap.isEmpty())
    {
      return JsonUtils.stringify(bundleMap, bEscape);
    }
    return null;
  }

  private void encodeClientProperties(
    FacesContext     facesContext,
    RenderingContext ac,
    UIComponent      component,
    ClientComponent  client,
    RichDVTRenderer.ImageFormat imageFormat) throws IOException
  {
    // Write out client component properties
    encodeClientProperties(component, client);
    for (PropertyKey propertyKey : _propertyKeys)
    {
      // Assumes the component is a UIXComponentBase. Color values are sent as hex strings because
      // the client cannot read a Color.
      Object value = ((UIXComponentBase)component).getFacesBean().getProperty(propertyKey);
      if (value instanceof Color)
      {
        value = XMLWriter.colorToHex((Color)value);
      }
      client.addProperty(propertyKey, value);
    }
    getFacesBean(component);
    client.addProperty(_clientImageFormatKey, imageFormat.toString());
    // Width and height are sent only for a fixed layout. A flowing layout lets the client size
    // itself.
    if (!isFlowingLayout(facesContext, ac, component))
    {
      Dimension dims = 
        getComponentDimensions(facesContext, ac, component, _clientWidthKey, _clientHeightKey);
      client.addProperty(_clientWidthKey, dims.width);
      client.addProperty(_clientHeightKey, dims.height);
    }
  }
  
  /**
   * This method is called within the context that when the outer div needs to be rendered, a 
   * fetch from the client has occurred.  When the component is first rendered (content or outer 
   * div), it must be registered with the ActiveDataService.  If it is a dynamically added component,
   * it must also be registered with the appropriate encoder.
   * @param context The context
   * @param component The component
   * @param clientId The clientId for the component.
   */    
  protected void registerADSComponentAndEncoder(FacesContext context, UIComponent component, 
                                                String clientId)
  {
    // Default does nothing
  }

  /**
   * Must return the same value throughout one encodeAll call, because start and stop are guarded
   * separately.
   */
  protected boolean suppressActiveComponents()
  {
    // By default active components are not supported for this renderer.
    return false;
  }
  
  protected boolean isFlowingLayout(FacesContext context, RenderingContext rc, 
                                  UIComponent component)
  {
    return false;
  }

  @Override
  protected boolean isScreenReaderModeSupported(RenderingContext rc)
  {
    return false;
  }
  
  private PropertyKey _clientImageFormatKey;
  private PropertyKey _clientWidthKey;
  private PropertyKey _clientHeightKey;
  private PropertyKey _inlineStyleKey;
  private List<PropertyKey> _propertyKeys;

  /**
   * The same name is used both to detect a client fetch and to queue one, so the two must stay
   * equal.
   */
  private static final String EVENT_CONTENT_FETCH = "fetch"; 
}
