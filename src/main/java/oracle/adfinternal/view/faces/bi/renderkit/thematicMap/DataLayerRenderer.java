package oracle.adfinternal.view.faces.bi.renderkit.thematicMap;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.el.MethodExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.event.PhaseId;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.faces.bi.component.thematicMap.UIAreaLayer;
import oracle.adf.view.faces.bi.component.thematicMap.UIDataLayer;
import oracle.adf.view.faces.bi.component.thematicMap.UIPointDataLayer;
import oracle.adf.view.faces.bi.component.thematicMap.UIThematicMap;
import oracle.adf.view.faces.bi.event.thematicMap.ThematicMapActionEvent;
import oracle.adf.view.rich.activedata.ActiveComponentContext;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.dnd.DnDAction;
import oracle.adf.view.rich.dnd.DragSource;
import oracle.adf.view.rich.model.ActiveDataModel;
import oracle.adf.view.rich.render.ClientComponent;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.adf.view.rich.render.ClientMetadata;
import oracle.adf.view.rich.render.RichRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.common.DVTRendererUtils;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichDVTRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichDVTRendererUtils;
import oracle.adfinternal.view.faces.bi.renderkit.common.json.JsonUtils;
import oracle.adfinternal.view.faces.dnd.CollectionModelDragSourceImpl;
import oracle.adfinternal.view.faces.event.rich.ClientEventUtils;
import oracle.adfinternal.view.faces.renderkit.rich.RichRenderUtils;
import oracle.adfinternal.view.faces.renderkit.rich.TableRendererUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXCollection;
import org.apache.myfaces.trinidad.context.PartialPageContext;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.event.RowDisclosureEvent;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.LocalRowKeyIndex;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.render.ClientRowKeyManager;

//
// This class is the main class for the Thematic Map layer rendering. It handles the common
// functionality across the area/point/marker layer rendering and specific functionalities will 
// be implemented by the sub class.
//
public abstract class DataLayerRenderer extends RichRenderer
{
  /**
   * Not referenced anywhere in the code shown here.
   */
  private static final ADFLogger _LOG = ADFLogger.createADFLogger(DataLayerRenderer.class);

  protected static final String CONTENT_DELIVERY_LAZY = "lazy";
  protected static final String CONTENT_DELIVERY_IMMEDIATE = "immediate";
  
  protected static final String MARKER_GRADIENT_EFFECT_ON = "auto";
  
  //
  // Specific data layer update.
  //
  protected static final String FETCH_TEXT = "_fetchText";
  /**
   * encodeCompleteLayer queues the client event under this name, and encodeLayerContentFetchEvent
   * looks it up by the same name, so the two must agree.
   */
  protected static final String FETCH_EVENT = "tm_fe";
  protected static final String FETCH_EVENT_TYPE = "fetchType";
  /**
   * This is the only fetchType accepted; a fetch event with any other value is ignored.
   */
  protected static final String FETCH_EVENT_TYPE_INITIAL_CONTENT = "initialContent";
  protected static final String FETCH_EVENT_FETCH_COUNT = "fetchCount";
  
  public static final String POPUP_LAUNCH_COMP = "popupLaunchComp";


  /**
   * Regex form for String.split: it matches the literal "$afr$", so "r0$afr$r3" splits into "r0"
   * and "r3".
   */
  public static final String ROWKEY_DELIMITER = "\\$afr\\$"; // "$afr$";

  public static final String SELECTION_EVENT = "selection";
  public static final String ROW_DISCLOSURE_EVENT = "rowDisclosure";

  protected PropertyKey _rowSelectionKey;
  protected PropertyKey _selectedRowKeysKey;
  protected PropertyKey _disclosedRowKeysKey;
  private PropertyKey _contentDeliveryKey;
  private PropertyKey _tmapIdKey;
  private PropertyKey _hasSelectionListener;
  private PropertyKey _hasRowDisclosureListener;
    
  public DataLayerRenderer(FacesBean.Type type)
  {
    super(type);
  }

  /**
   * @inheritDoc
   */
  public DragSource createDefaultDragSource(
    UIComponent  component,
    Set<DnDAction>      allowedActions,
    DnDAction           defaultAction,
    String              discriminant,
    MethodExpression    dragDropEndListener,
    Map<String, ?>      properties 
  )
  {   
    // The component must be a UIXCollection; any other component fails here with a
    // ClassCastException.
    return new CollectionModelDragSourceImpl(allowedActions, (UIXCollection)component, dragDropEndListener);
  }

  /**
   * @inheritDoc
   */
  public String createDefaultDragSourceBehavior(
    UIComponent  component,
    DragSource   dragSource,
    Set<DnDAction>      allowedActions,       
    DnDAction           defaultAction,
    String              discriminant,
    MethodExpression    dragDropEndListener,
    Map<String, ?>      properties 
  )
  {        
    return RichDVTRendererUtils.createCollectionDragSourceBehavior(dragSource,
                                                                   defaultAction, 
                                                                   discriminant);
  }
  
  @Override
  protected ClientComponent.Type getClientComponentType(
    FacesContext context,
    UIComponent  component,
    FacesBean    bean
    )
  {
    // Returns SKIP_ALWAYS when the map has no image format, during a partial render, or for PNG.
    // Only a non-PNG format on a full render gets a client component.
    boolean bPartialRender = isPartialRender(RenderingContext.getCurrentInstance());
    UIThematicMap tm = ThematicMapUtils.getThematicMap(component);
    RichDVTRenderer.ImageFormat format = ThematicMapUtils.getImageFormat(tm);
        
    // We return SKIP_ALWAYS if there is no image format, during partial render, or for PNG.
    if ((format != null && !bPartialRender) && (format != RichDVTRenderer.ImageFormat.PNG)) // only KIO_IMAGE_PNG is not supported.
      return super.getClientComponentType(context, component, bean);
    else
      return ClientComponent.Type.SKIP_ALWAYS;
  }
  
  @Override
  protected void findTypeConstants(FacesBean.Type type, ClientMetadata metadata)
  {
    super.findTypeConstants(type, metadata);
                
    // Selected and disclosed row keys come from the bean type. The remaining keys are created only
    // to name client properties and are not looked up on the type.
    _selectedRowKeysKey = type.findKey("selectedRowKeys");
    _disclosedRowKeysKey = type.findKey("disclosedRowKeys");
    _contentDeliveryKey = PropertyKey.createPropertyKey("contentDelivery");
    _tmapIdKey = PropertyKey.createPropertyKey("tmapId");
    _hasSelectionListener = PropertyKey.createPropertyKey("hasSelectionListener");
    _hasRowDisclosureListener = PropertyKey.createPropertyKey("hasRowDisclosureListener");
    metadata.addIfComponentProperty(_selectedRowKeysKey);
  }
  
  protected void addClientProperties(UIComponent component,
                                   ClientComponent client,
                                   FacesBean bean) throws IOException
  {
    // Nothing is added when there is no client component.
    if (client.isNull())
      return;
     
    UIComponent tmap = ThematicMapUtils.getThematicMap(component);
    // The listener flags are added only when a listener is set; with none, the property is absent
    // rather than false.
    client.addProperty(_tmapIdKey, tmap.getClientId(FacesContext.getCurrentInstance()));
    // pass which server side listeners are registered to the client.
    if((((UIDataLayer)component).getSelectionListener()) != null)
      client.addProperty(_hasSelectionListener, Boolean.TRUE);
    
    if((((UIDataLayer)component).getRowDisclosureListener()) != null)
      client.addProperty(_hasRowDisclosureListener, Boolean.TRUE);
      
  }

  protected RowKeySet getSelectedRowKeys(UIComponent component)
  {   
    return  ((UIDataLayer)component).getSelectedRowKeys();
  }
  
  protected Object getRowKey(
    FacesContext context,
    UIXCollection  collection,    
     ClientEvent clientEvent
    )
  {
    String strClientRowKey = (String)getClientEventParameter(clientEvent, "clientRowKey");
    return this.toServerRowKey(context, collection, strClientRowKey);
  }
    
    /**
     * Returns null when no client row key is given or the collection has no ClientRowKeyManager.
     */
    private Object toServerRowKey(FacesContext context, UIXCollection collection, String strClientRowKey)
    {
        if( strClientRowKey != null)
        {
            ClientRowKeyManager crkm = collection.getClientRowKeyManager();
            Object rowKey = (crkm != null) ? crkm.getRowKey(context, collection, 
                                                            strClientRowKey) : null;
            return rowKey;
        }
        return null;
    }
    
  @Override
  protected void decodeUnknownKey(
    FacesContext context, 
    UIComponent component, 
    FacesBean bean, 
    String name, 
    Object value)
  {
    UIDataLayer dataLayer = (UIDataLayer)component;
    // Only popupLaunchComp is handled here. Its value is a client row key string, converted to a
    // server row key and saved in request scope under the name of POPUP_CONTEXT_ROW_KEY_KEY. Every
    // other name goes to the superclass.
    if (POPUP_LAUNCH_COMP.equals(name))
    {
        // Save the popup context row key in request scope instead of setting the popup context here.
        RichDVTRendererUtils.saveRequestScopeValue(context, component,
                                                   UIDataLayer.POPUP_CONTEXT_ROW_KEY_KEY.getName(),
                                                   this.toServerRowKey(context, dataLayer,
                                                                       (String)value));
    }
    else
      super.decodeUnknownKey(context, component, bean, name, value);
  }

  /**
   * Edits newRowKeys in place and returns the same set. A null value leaves it untouched. An empty
   * string empties it. Otherwise it ends up with one entry per "$afr$"-separated token, so
   * "r0$afr$r3" gives two keys.
   */
  private RowKeySet   
  decodeRowKeys (
    FacesContext context, 
    UIDataLayer             dataLayer, 
    Object                value, 
    RowKeySet             newRowKeys    
  )
  {  
    String strValue = (String) value; 
    if(value != null)
    {
      //
      // if there is any client side deletion, the value would be empty. so we remove all from the newRowKeys.
      //
      newRowKeys.clear();

      // Returning after the clear means an empty string deselects or collapses every row.
      if(strValue.length() == 0)
        return newRowKeys;

      // 
      // Trinidad's selectionState is encoded such that elements are separated by "$afr$".
      // so refer that structure here as well.
      //
      String[] tokens = strValue.split(ROWKEY_DELIMITER);
      for(int i = 0; i < tokens.length; i++)
      {
        String rowToken = tokens[i];
        Object rowKeyObject =  this.toServerRowKey(context, dataLayer, rowToken);
        newRowKeys.add(rowKeyObject);
      }
    }
    return newRowKeys;
  }


  @Override
  public void decodeInternal(
    FacesContext context,
    UIComponent  component, 
    String       clientId
    )
  {
    UIDataLayer dataLayer = (UIDataLayer) component;
    
    if(decodeActionEvent(context, dataLayer, clientId))
      return;
    
  }
  
  protected boolean decodeActionEvent(
    FacesContext context, 
    UIDataLayer dataLayer, 
    String clientId)
    {
      // Returns false and queues nothing when there is no "tm_ae" event for this client id or its
      // clientRowKey does not resolve to a row key.
      ClientEvent event = ClientEventUtils.getEvent(context, clientId, "tm_ae");
        if (null == event)
        {
          return false;
        }
        String actionComponentId = (String) getClientEventParameter(event, "actionComponentId");
        
      // If action-id starts with prefix, like dss:form1:cb8, 
      // keep only the part after the last ":".
      int startIndex = actionComponentId.lastIndexOf (":");
      // lastIndexOf gives -1 when there is no colon, so the id is kept whole; "dss:form1:cb8"
      // becomes "cb8".
      if (startIndex > 0)
      {        
          actionComponentId = actionComponentId.substring(startIndex+1);
      }
        

        Object rowKey = this.getRowKey(context, dataLayer, event);
        if (rowKey == null)
          return false;
    
        // Returning true tells decodeInternal that the action was handled.
        ThematicMapActionEvent actionEvent = new ThematicMapActionEvent(dataLayer, rowKey, actionComponentId);
        actionEvent.queue();
        return true;
    }
 
  @Override
  public boolean decodeIncompatiblePropertyKey(
     FacesContext context,
     UIComponent  component, 
     String       clientId,
     FacesBean    bean,
     PropertyKey  pKey,
     String       value
  )
  {
    // Returning true for the two row key properties keeps the superclass from decoding them; all
    // other keys go to the superclass.
    if (pKey.equals(_selectedRowKeysKey))
    {
      UIDataLayer dataLayer = (UIDataLayer)component;
      
      //
      // Note that here the all the server side holds all validated rownKeys as oldSelectedRowKeys/oldDisclosedRowKeys
      // we remove the newed removed from the client side and mark the newly added to client side.
      // so when exiting from this method,  the newSelectedRowKeys/newDisclosedRowKeys contains 
      // all the validated RowKeys for this collection.
      //
      RowKeySet newSelectionState = this.getSelectedRowKeys(component);
      newSelectionState.setCollectionModel(dataLayer.getModel());
      // The clone must be taken before decodeRowKeys, which edits newSelectionState in place.
      // Without it, old and new would be the same set and no change could ever be detected.
      RowKeySet oldSelectionState = newSelectionState.clone();
      oldSelectionState.setCollectionModel(dataLayer.getModel());

            
      newSelectionState = decodeRowKeys(context, dataLayer, value, newSelectionState);
      
      dataLayer.setSelectedRowKeys(newSelectionState);
      
      // A SelectionEvent is queued only when the decoded keys differ from the previous selection,
      // and it is delivered in INVOKE_APPLICATION.
      if (!oldSelectionState.equals(newSelectionState))
      {
      // inform that the selection state has changed and store it.
      SelectionEvent event = new SelectionEvent(oldSelectionState, newSelectionState, component);
      event.setPhaseId(PhaseId.INVOKE_APPLICATION);
      event.queue();
    }
    return true;
    }
    else if (pKey.equals(_disclosedRowKeysKey))
    {
      UIDataLayer dataLayer = (UIDataLayer)component;

      RowKeySet newDisclosedState = dataLayer.getDisclosedRowKeys();
      newDisclosedState.setCollectionModel(dataLayer.getModel());
      // Same clone-before-decode order as the selection branch, for disclosed rows.
      RowKeySet oldDisclosedState = newDisclosedState.clone();      
      oldDisclosedState.setCollectionModel(dataLayer.getModel());

      newDisclosedState = decodeRowKeys(context, dataLayer, value, newDisclosedState);
      
      dataLayer.setDisclosedRowKeys(newDisclosedState);
      
      // A RowDisclosureEvent is queued only when disclosure actually changed.
      if (!oldDisclosedState.equals(newDisclosedState))
      {
        // inform that the disclosed state has changed and store it.
        RowDisclosureEvent disclosureEvent = new RowDisclosureEvent(oldDisclosedState, 
                                                                    newDisclosedState,
                                                                    component);
        disclosureEvent.setPhaseId(PhaseId.INVOKE_APPLICATION);
        disclosureEvent.queue();    
      }
      return true;
    }
    else
      return super.decodeIncompatiblePropertyKey(context, component, 
                                                 clientId, bean, 
                                                 pKey, value);    
  }
    
  protected boolean isPartialRender(RenderingContext renderingContext)
  {
    // True only when a partial page context exists and rendering is not inside a partial target; a
    // full page render gives false.
    PartialPageContext ppc = renderingContext.getPartialPageContext();
    return ((ppc != null) && !ppc.isInsidePartialTarget());
  }
  
  /**
   * Encode a data layer content, as opposed to the component itself.
   * Always use this API for data layer content encoding.
   * 
   * @param facesContext
   * @param component
   * @param thematicMap
   * @param isPNG true if output is KIO_IMAGE_PNG
   * @param isDataLayerUpdate true if it is called by partial update
   * @throws IOException
   */
  protected void encodeLayerContent(
     FacesContext facesContext, 
     UIDataLayer  component, 
     UIThematicMap thematicMap,
     boolean isPNG, // isPNG = true if output is "image/png"
     boolean isDataLayerUpdate // isDataLayerUpdate = true if it is called by partial page updats 
   ) throws IOException
  {
    Map<String, Object> jsonObj = new ThematicMapJsonWriter(isPNG, true).getDataLayer(facesContext, component, thematicMap, isDataLayerUpdate);
    // Nothing is written when the JSON writer returns an empty map.
    if (!jsonObj.isEmpty())
      this.encodeCommentDiv(facesContext, component, "xml", jsonObj);
  }

  /**
   * Encode the full data layer content. Could take time. Used for initial rendering or annotation update.
   * 
   * @param facesContext
   * @param renderingContext
   * @param component
   * @param client
   * @param bean
   * @throws IOException
   */
  protected void encodeAll(
     FacesContext facesContext,
     RenderingContext renderingContext,
     UIComponent  component,
     ClientComponent client, 
     FacesBean bean
   ) throws IOException
  {
    UIDataLayer dataLayer = (UIDataLayer)component;
    UIThematicMap tm = ThematicMapUtils.getThematicMap(dataLayer);
    boolean bPartialRender = isPartialRender(renderingContext);
    RichDVTRenderer.ImageFormat imageFormat = ThematicMapUtils.getImageFormat(tm);
    // Outside screen reader mode, a partial render that does not target this layer writes nothing.
    // Screen reader output is always encoded.
    if (!RichDVTRenderer.ImageFormat.SCREEN_READER.equals(imageFormat))
    {
      // getPartialPageContext is non-null here, because isPartialRender is true only when it
      // exists.
      if (bPartialRender &&
          !renderingContext.getPartialPageContext().isPartialTarget(dataLayer.getClientId(facesContext)))
      {
        return;
      }
    }    
    boolean isPNG = RichDVTRenderer.ImageFormat.PNG.equals(imageFormat);
    CollectionModel model = dataLayer.getModel();
    this.addClientProperties(component, client, bean);
    ActiveComponentContext activeContext = ActiveComponentContext.getActiveComponentContext();
    // Active components stay suppressed for the whole encode; the finally block ends suppression
    // even when encoding throws.
    activeContext.startSupressingActiveComponents();
    try
    {
      // hook the thematic map layer up to ActiveDataModel for AUP.
      if (model instanceof ActiveDataModel)
      {
        ActiveDataModel activeModel = (ActiveDataModel)model;
        // Only the PPR active data policy registers the layer with the data update manager.
        if (activeModel.getActiveDataPolicy() == ActiveDataModel.ActiveDataPolicy.PPR)
          AdfFacesContext.getCurrentInstance().getDataUpdateManager().
            registerComponent(facesContext, dataLayer, activeModel, null);
      }
      // PNG always encodes the complete layer. In a partial render, a matching initialContent
      // fetch sends just the content as a layer update; otherwise the complete layer is encoded
      // without its outer div.
      if (isPNG)
      {
        encodeCompleteLayer(facesContext, renderingContext, dataLayer, tm, isPNG, client, bean, true);
      }
      else if (isPartialRender(renderingContext))
      {
        if (encodeLayerContentFetchEvent(facesContext, dataLayer, tm, isPNG, client))
          encodeLayerContent(facesContext, dataLayer, tm, isPNG, true);
        else // still no deal, encode as much as possible
        {
          encodeCompleteLayer(facesContext, renderingContext, dataLayer, tm, isPNG, client, bean, false);
        }
      }
      else
      {
        encodeCompleteLayer(facesContext, renderingContext, dataLayer, tm, isPNG, client, bean, true);
      }
      // The row key change listener is registered only on a full render.
      if (!this.isPartialRender(renderingContext))
      {
        TableRendererUtils.registerRowKeyChangeListener((UIXCollection)component, bean.getProperty(UIDataLayer.VALUE_KEY));
      }
    }
    finally
    {
      activeContext.stopSupressingActiveComponents();
    }
  }
  
  /**
   * Encode the complete content of this data layer, or only its critical elements.
   * 
   * @param facesContext
   * @param renderingContext
   * @param dataLayer
   * @param tmap
   * @param isPNG true if format is KIO_IMAGE_PNG
   * @param clientComponent
   * @param facesBean
   * @param bRenderingOuterDiv
   * @throws IOException
   */
  protected void encodeCompleteLayer(
    FacesContext facesContext,
    RenderingContext renderingContext,
    UIDataLayer dataLayer, 
    UIThematicMap tmap,
    boolean isPNG, // PNG format?
    ClientComponent clientComponent,
    FacesBean facesBean,
    boolean bRenderingOuterDiv // render the outer div?
    ) throws IOException
  {
    ResponseWriter writer = facesContext.getResponseWriter();
    // The closing tag below uses the same condition, so the start and end of the div stay paired.
    if (bRenderingOuterDiv && !isPNG)
    {
      // Thematic map creates this hidden div to hold all the layer contents
      // the content is hidden because component position is not needed when DHTML rendering.
      writer.startElement("div", dataLayer);
      writer.writeAttribute("id", dataLayer.getClientId(facesContext), null);
      UIComponent parent = dataLayer.getParent();
      writer.writeAttribute("parent", parent.getClientId(facesContext), null);
      if (parent instanceof UIAreaLayer)
        writer.writeAttribute("layer", ((UIAreaLayer)parent).getLayer(), null);
      writer.writeAttribute("type", (dataLayer instanceof UIPointDataLayer)?"point":"area", null);
      writer.writeAttribute("style", "visibility:hidden;width:0px;height:0px;", null); // hide the div because position of this node is irrelevant in DHTML environment
    }
    // Design time always renders immediately.
    boolean isImmediate = isImmediateRender(dataLayer) || DVTRendererUtils.isDesignTime();
    
    // Printable pages get the whole data set at once, even when delivery would otherwise be lazy.
    if (isImmediate || RichRenderUtils.isPrintablePage(renderingContext))  // render immediately or entire data set in printer-friendly page
    {
      // Without the outer div, the content is encoded as a layer update.
      clientComponent.addProperty(_contentDeliveryKey, CONTENT_DELIVERY_IMMEDIATE);
      // encode entire data set
      this.encodeLayerContent(facesContext, dataLayer, tmap, isPNG, !bRenderingOuterDiv);
    }
    else // lazy fetch...
    {
      // Encode fetch event
      // encoding outlook for lazy content JSON => html comment
      // <div>
      //   <comment>
      //     Fetching
      //   </comment>
      //   <div>JSON</div>
      // </div>
      final HashMap<String, Object> params = new HashMap<String, Object> ();
      // The queued event carries fetchType=initialContent, which encodeLayerContentFetchEvent
      // requires when it comes back.
      params.put(FETCH_EVENT_TYPE, FETCH_EVENT_TYPE_INITIAL_CONTENT);
      final ClientEvent getInitialContent = new ClientEvent(FETCH_EVENT, params);
      // For PNG the initial content event is attached to the thematic map; otherwise it is
      // attached to the data layer itself.
      if (isPNG)
      {
        this.getRichRenderingContext(renderingContext).addStreamingComponent(tmap,  
          null,
          getInitialContent);
      }
      else
      {
        // Note: We cannot queue up a ClientEvent here which initializes the data layer. 
        // The reason being the decode phase of this ClientEvent 
        // might be kicking off in between the IOC that might contain the server rendered data layer
        // contents that this ClientEvent tries to update. So document the data layer content as follows:
        // <div>
        //   <comment>
        //     Fetching
        //   </comment>
        //   <comment>
        //      XML data content
        //   </comment>
        // </div>
        this.encodeCommentDiv(facesContext, dataLayer, "xml", "Fetching");
        this.getRichRenderingContext(renderingContext).addStreamingComponent(dataLayer,  
          null,
          getInitialContent);
      }
    }
    if (bRenderingOuterDiv && !isPNG)
    {
      writer.endElement("div");
    }
  }
  
  /**
   * Decide if this data layer content should be fetched.
   * @param facesContext
   * @param dataLayer
   * @param tmap
   * @param clientComponent
   * @param isPNG
   * @return true if data layer component is sent by client to fetch the content
   * @throws IOException
   */
  protected boolean encodeLayerContentFetchEvent(
    FacesContext facesContext,
    UIDataLayer dataLayer, 
    UIThematicMap tmap,
    boolean isPNG, // PNG format?
    ClientComponent clientComponent
    ) throws IOException
  {
    // True only for a "tm_fe" event addressed to this layer's client id whose fetchType is
    // initialContent.
    final String clientId = this.getClientId(facesContext, dataLayer, clientComponent);
    ClientEvent event = ClientEventUtils.getEvent(facesContext, clientId, FETCH_EVENT);
    if (null == event)
    {
      return false;  // no fetch event
    }
    final String fetchType = (String) getClientEventParameter(event, FETCH_EVENT_TYPE);
    if (!FETCH_EVENT_TYPE_INITIAL_CONTENT.equals(fetchType))
    {
      return false; // unknown fetch type
    }
    return true;
  }
  
  protected Object getClientEventParameter(
    ClientEvent mapEvent, 
    String eventParameter
    )
  {
    final Map<String, Object> params = mapEvent.getParameters();  
    // Null when the event does not carry the parameter.
    return params.get(eventParameter); 
  }
  
  /**
   * A data layer is rendered immediately if its content delivery is immediate, or if
   * it is not lazy and the model has an exact estimated row count larger than 0
   * with all those rows available.
   * 
   * @param dataLayer
   * @return true if the content is loaded immediately. false otherwise
   */
  protected boolean isImmediateRender(UIDataLayer dataLayer)
  {
    String contentDelivery = RichDVTRendererUtils.getContentDelivery(dataLayer.getContentDelivery(), dataLayer);
    if (CONTENT_DELIVERY_IMMEDIATE.equals(contentDelivery)) 
      return true; // immediate content delivery
    else if (CONTENT_DELIVERY_LAZY.equals(contentDelivery))
      return false; // lazy
    // Without an explicit setting, a null model is lazy. An exact estimate of 50 with rows 0 to 50
    // available is immediate. An estimate of 0 or less, or any confidence other than EXACT, is
    // lazy.
    CollectionModel model = dataLayer.getModel();
    if (model == null) return false;
    int rowCount = model.getEstimatedRowCount();
    if (rowCount > 0 && 
        model.getEstimatedRowCountConfidence().equals(LocalRowKeyIndex.Confidence.EXACT))
      return model.areRowsAvailable(0, rowCount);
    return false;
  }
  
  /**
   * Removes at most one occurrence of trimExpression from each end: trim("##x##", "##") gives "x"
   * and trim("####x", "##") gives "##x". A null source returns null.
   */
  protected String trim(
    String source, 
    String trimExpression)
  {
    String result = source;
    if ((result != null) && result.startsWith(trimExpression))
      result = result.substring(trimExpression.length());
    if ((result != null) && result.endsWith(trimExpression))
      result = result.substring(0, result.length() - trimExpression.length());
    return result;    
  }
  
  /**
   * Writes jsonObj as compact JSON between encodeStartXMLContent and encodeEndXMLContent, so it
   * sits inside an HTML comment in a hidden xml element.
   */
  protected final void encodeCommentDiv(
    FacesContext facesContext, 
    UIComponent component,
    String id,
    Object jsonObj
    ) throws IOException
  {
    this.encodeStartXMLContent(facesContext, component, id, null);
    String jsonString = JsonUtils.stringify(jsonObj, true/*compact flag*/);
    facesContext.getResponseWriter().write(jsonString);
    this.encodeEndXMLContent(facesContext);
  }
  
  
  
  /**
   * Opens a div with id clientId_idDiv and, inside it, a hidden xml element with id clientId_id;
   * client id "dl1" and id "xml" give "dl1_xmlDiv" and "dl1_xml". It ends with an open "<!--", so
   * every call must be followed by encodeEndXMLContent.
   */
  protected final void encodeStartXMLContent(
    FacesContext facesContext, 
    UIComponent component,
    String id,
    Map<String, Object> properties
    ) throws IOException
  {
    ResponseWriter writer = facesContext.getResponseWriter();
    writer.startElement("div", component);
    writer.writeAttribute("id", component.getClientId(facesContext) + '_' + id + "Div", null);
    // encode attributes
    if (properties != null)
    {
      // Entries with a null key or value are skipped.
      for (Map.Entry<String, Object> entry : properties.entrySet())
        if (entry.getKey() != null && entry.getValue() != null)
          writer.writeAttribute(entry.getKey(), entry.getValue(), null);
    }
    String xmlID = component.getClientId(facesContext) + '_' + id;
    writer.startElement("xml", component);
    writer.writeAttribute("id", xmlID, null);
    writer.writeAttribute("style", "display:none", null);
    writer.write("<!--");
  }
  
  /**
   * Closes the comment, then the xml element, then the div, in reverse order of
   * encodeStartXMLContent.
   */
  protected final void encodeEndXMLContent(FacesContext facesContext) throws IOException
  {
    ResponseWriter writer = facesContext.getResponseWriter();
    writer.write("-->");
    writer.endElement("xml");
    writer.endElement("div");
  }
  /// Action
  ///
  protected static final String _SHOW_POPUP_BEHAVIOR_EVENT = "AdfShowPopupBehavior";
  protected static final String _CLOSING_PARENTHESIS = ")";
  protected static final String _SINGLE_QUOTE = "'";
  protected static final String _COMMA = ",";
  protected static final String SHOW_POPUP_BEHAVIOR = "spb";

}
