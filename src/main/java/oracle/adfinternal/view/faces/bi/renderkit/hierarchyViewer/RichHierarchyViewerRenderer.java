/*
 * Renders a hierarchy viewer and turns its client events back into component state. On decode, the
 * client event map is dispatched to a chain of decoders; the first one that recognizes an event
 * wins. Unknown client properties (pan, zoom, layout, isolation, disclosure, selection,
 * navigation) go through decodeUnknownKey. Decoded state lives in the component's FacesBean and is
 * saved to the session change manager: a client-state map, a navigation map from parent row key to
 * start index, and the disclosed and selected row key sets. On encode, only HTML5 or PNG output is
 * produced, and content is written immediately or fetched lazily by a streaming event. A tree
 * walker is cached in request scope and cleared before and after encodeAll.
 */
package oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer;

import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.el.MethodExpression;
import javax.el.PropertyNotFoundException;
import javax.el.ValueExpression;
import javax.faces.component.ActionSource;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.event.ActionEvent;
import javax.faces.event.PhaseId;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.faces.bi.component.hierarchyViewer.Node;
import oracle.adf.view.faces.bi.component.hierarchyViewer.Search;
import oracle.adf.view.faces.bi.component.hierarchyViewer.SearchResults;
import oracle.adf.view.faces.bi.component.hierarchyViewer.UIHierarchyViewer;
import oracle.adf.view.faces.bi.event.hierarchyViewer.NodeActionEvent;
import oracle.adf.view.rich.activedata.ActiveComponentContext;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.dnd.DnDAction;
import oracle.adf.view.rich.dnd.DragSource;
import oracle.adf.view.rich.model.ActiveDataModel;
import oracle.adf.view.rich.render.ClientComponent;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.adf.view.rich.render.ClientMetadata;
import oracle.adf.view.rich.render.RichRenderingContext;
import oracle.adfinternal.view.faces.bi.renderkit.common.DVTRendererUtils;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichDVTRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichDVTRendererUtils;
import oracle.adfinternal.view.faces.bi.renderkit.common.flash.FlashRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.common.image.ImageRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.common.image.ImageWriter;
import oracle.adfinternal.view.faces.bi.renderkit.common.json.JsonUtils;
import oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer.common.CommonFlashRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.imageView.ImageViewRendererUtils;
import oracle.adfinternal.view.faces.bi.util.JsfUtils;
import oracle.adfinternal.view.faces.dnd.CollectionModelDragSourceImpl;
import oracle.adfinternal.view.faces.event.rich.ClientEventUtils;
import oracle.adfinternal.view.faces.renderkit.rich.RichRenderKit;
import oracle.adfinternal.view.faces.renderkit.rich.RichRenderUtils;
import oracle.adfinternal.view.faces.renderkit.rich.TableRendererUtils;
import oracle.adfinternal.view.faces.renderkit.rich.TreeRendererUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXCollection;
import org.apache.myfaces.trinidad.component.UIXComponent;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.event.RowDisclosureEvent;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.ModelUtils;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.RowKeySetTreeImpl;
import org.apache.myfaces.trinidad.model.TreeModel;
import org.apache.myfaces.trinidad.render.ClientRowKeyManager;
import org.apache.myfaces.trinidad.render.ClientRowKeyManagerFactory;
import org.apache.myfaces.trinidad.skin.Icon;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
This class is the base renderer for the HierarchyViewer component.
*/
 
public class RichHierarchyViewerRenderer extends CommonFlashRenderer
  implements ClientRowKeyManagerFactory, HierarchyOutputConstants, FlashRenderer, ImageRenderer
{
  /**
   * Uses the hierarchy viewer bean type, so findTypeConstants looks up disclosedRowKeys, layout
   * and controlPanelBehavior in that type.
   */
  public RichHierarchyViewerRenderer() 
  {
    super(UIHierarchyViewer.TYPE);
  }

  /**
   * Lets a subclass supply its own bean type; findTypeConstants resolves its keys against whatever
   * type is passed here.
   */
  protected RichHierarchyViewerRenderer(FacesBean.Type type)
  {
    super(type);
  }
  
  
  /**
   * Skips the client component in attachment mode, for PNG output and on
   * partial renders that are not a reload.
   */
  @Override
  protected ClientComponent.Type getClientComponentType(
    FacesContext context, 
    UIComponent component,
    FacesBean bean)
  {
    // The partial-render flag is computed before any of the checks below, although only the last
    // check uses it.
    RenderingContext renderingContext = RenderingContext.getCurrentInstance();
    boolean bPartialRender = isPartialRender(context, renderingContext);
    // A component that is not a hierarchy viewer gets no client component, because every later
    // step casts it to UIHierarchyViewer.
    if (!(component instanceof UIHierarchyViewer))
    {
      return ClientComponent.Type.SKIP_ALWAYS;
    }
    // Attachment mode only writes a placeholder div (see encodeAll), so there is nothing for a
    // client component to drive.
    if (ImageViewRendererUtils.isAttachmentMode())
    {
      return ClientComponent.Type.SKIP_ALWAYS;
    }
    // PNG output is a static image produced on the server, so no client component is rendered for
    // it.
    if (RichDVTRenderer.ImageFormat.PNG.equals(getImageFormat(component)))
    {
      return ClientComponent.Type.SKIP_ALWAYS;
    }

    UIHierarchyViewer hv = (UIHierarchyViewer)component;
    // On a partial render, a client component is created only when the request carries a
    // dvt_reload event for this component. For example, a zoom request that is partial and has no
    // reload returns SKIP_ALWAYS here.
    if (null == ClientEventUtils.getEvent(context, component.getClientId(
        context), "dvt_reload") && bPartialRender)
    {      
      return ClientComponent.Type.SKIP_ALWAYS;
    }
    // Full renders, and partial renders with a reload, fall back to the superclass decision.
    return super.getClientComponentType(context, component, bean);
  }

  /**
    * Creates the client row key manager for the tree model of the component.
    */
  public ClientRowKeyManager createClientRowKeyManager(FacesContext context, UIComponent component)
  {
    // Client row keys are managed against the tree model found under the bean's value key, so
    // client strings in events map back to rows of that model.
    return TreeRendererUtils.createClientRowKeyManager(context, getFacesBean(component), _VALUE_KEY);
  }

  
  /**
   * Creates a DragSource for data set of this component.
   * The dragSource defaults to CollectionModelDragSourceImpl
   * @param component the component
   * @param allowedActions the set of allowed actions set on the component
   * @param defaultDnDOperation the default set of drag operations set on the component
   * @param discriminant the discriminant associated with this drag source
   * @param dragDropEndListener the dragDropDndListener associated with the component
   * @param properties the properties associated the component
   */
  @Override
  public DragSource createDefaultDragSource(UIComponent component, 
                                            Set<DnDAction> allowedActions, 
                                            DnDAction defaultDnDOperation, 
                                            String discriminant, 
                                            MethodExpression dragDropEndListener, 
                                            Map<String, ?> properties)
  {
    // The component must be a UIXCollection, or the cast fails. Of the arguments, only the allowed
    // actions and the drag-drop-end listener reach the drag source; the default operation,
    // discriminant and properties are not used.
    return new CollectionModelDragSourceImpl(allowedActions, 
                                             (UIXCollection)component, 
                                             dragDropEndListener);
  }

  /**
   * Creates the script for DnD support for the specified drag source object.
   * @param component the component
   * @param dragSource the dragSource associated with data set
   * @param allowedActions the set of allowed actions set on the component
   * @param defaultDnDOperation the default set of drag operations set on the component
   * @param discriminant the discriminant associated with this drag source
   * @param dragDropEndListener the dragDropDndListener associated with the component
   * @param properties the properties associated the component
   */
  @Override
  public String createDefaultDragSourceBehavior(UIComponent component, 
                                                DragSource dragSource, 
                                                Set<DnDAction> allowedActions, 
                                                DnDAction defaultDnDOperation, 
                                                String discriminant, 
                                                MethodExpression dragDropEndListener, 
                                                Map<String, ?> properties)
  {
    // Only the drag source, the default operation and the discriminant shape the client behavior
    // script; the other arguments are not passed on.
    return RichDVTRendererUtils.createCollectionDragSourceBehavior(dragSource, 
                                                                   defaultDnDOperation, 
                                                                   discriminant);
  }
  
  protected void findTypeConstants(FacesBean.Type type, ClientMetadata metadata)
  {
    // The superclass resolves its own keys first; the three keys below are looked up by name in
    // the same bean type.
    super.findTypeConstants(type, metadata);
    // The found keys are kept in instance fields, so each renderer instance is tied to the type it
    // was built with.
    _disclosedRowKeysKey    = type.findKey("disclosedRowKeys");
    _layoutKey              = type.findKey("layout");
    _controlPanelBehaviorKey = type.findKey("controlPanelBehavior");
    
    // Registering these keys as component properties puts the disclosed row keys, layout and
    // control panel behavior into the client metadata.
    metadata.addIfComponentProperty(_disclosedRowKeysKey);
    metadata.addIfComponentProperty(_layoutKey);
    metadata.addIfComponentProperty(_controlPanelBehaviorKey);
  }
  

  /**
    * Decodes the client events of the hierarchy viewer.
    */
  public void decodeInternal(
    FacesContext context, 
    UIComponent component, 
    String       clientId)
  {
    // The cast assumes the component is a hierarchy viewer, which getClientComponentType also
    // requires.
    UIHierarchyViewer hv = (UIHierarchyViewer)component;
    Map<String,ClientEvent> map = ClientEventUtils.getEventMap(context, clientId);

    // If events map is empty, then no events to decode so returning.
    if (map.isEmpty())
    {
      // With no client events, only the superclass decoding runs; none of the state resets below
      // happen.
      super.decodeInternal(context, component, clientId);
      return;
    }
    
    // Always clear the panel card state
    PanelCardRenderer.setPanelCardRowKey(context,hv,null);

    // Used below to add the viewer as a partial target, so it is re-rendered in the response.
    RequestContext requestContext = RequestContext.getCurrentInstance();
    
    // clean the cached client Id from a search results component, need to do this because
    // the child will be changed as people navigate.  Also need to reset the Search Results rendered
    // so that the search results renderer does not wrongly get the cached components.
    SearchResults searchResults = getSearchResultComponent(context, hv);
    if(searchResults != null)
    {
      // Marks the search results as rendered and clears their cached ids before they decode, so
      // they decode against the current child components.
      SearchResultsRenderer.setSearchResultsRendered(searchResults, true);
      searchResults.clearCachedClientIds();
      searchResults.processDecodes(context);
    }
    
    // Resetting the row index after clearing cached ids leaves the collection on no row before any
    // decoder sets row keys.
    hv.clearCachedClientIds();
    // reset the row index
    hv.setRowIndex(-1);
    
    // Does the user want to change the zoom percentage?
    if (HVEventUtils.isZoomToFitEvent(context, clientId))
    {
      // Zoom-to-fit only repaints: it returns before the decoder chain, so no other event in this
      // request is decoded.
      requestContext.addPartialTarget(hv);
      return;
    }
    else if (HVEventUtils.isZoomEvent(context, clientId))
    {
      // The event is fetched again to read its zoomValue parameter, which is stored in the
      // client-state map under the zoom key.
      ClientEvent event = ClientEventUtils.getEvent(context, clientId, "hv_zoom");
      if (null != event)  // just double check we can really do
      {
        Object zoomValue = event.getParameters().get("zoomValue");
        addToClientState(hv, _ZOOM_PCT_KEY.getName(), zoomValue);
        requestContext.addPartialTarget(hv);
      }
    }
    // handle the layout change
    else if (HVEventUtils.isLayoutSwitch(context, clientId))
    {
      // A layout switch returns early only when the hv_layout event is present. Otherwise control
      // falls through to the decoder chain below.
      ClientEvent event = ClientEventUtils.getEvent(context, clientId, "hv_layout");
      if (null != event)  // just double check we can really do
      {
        String layout = (String)event.getParameters().get("layout");
        // The new layout is written to the bean and to the session change manager, so it survives
        // later requests.
        saveSessionValue(hv, UIHierarchyViewer.LAYOUT_KEY, layout);
        requestContext.addPartialTarget(hv);
        return;
      }
    }
    else if (HVEventUtils.isIsolateEvent(context, clientId))
    {
      // Isolate and initial-content events only add a partial target here; control continues into
      // the decoder chain below.
      requestContext.addPartialTarget(hv);
    }
    else if (HVEventUtils.isInitialContentFetch(context, clientId))
    {
      requestContext.addPartialTarget(hv);
    }
    
    // Let the first decoder that recognizes an event handle it
    boolean[] bAddPartialTarget = {true};
    // The OR short-circuits, so at most one decoder handles the request. For example, an hv_ae
    // action event stops the chain before an hv_se selection event in the same request is looked
    // at. The panel card fetch comes before the collapse decoder and handles any hv_collapse
    // itself, so a collapse is never applied twice.
    if (decodeNodeActionEvent(context, hv, clientId, bAddPartialTarget) ||
        decodeNodeFetchEvent(context, hv, clientId) ||
        decodeNodeSelectionEvent(context, hv, clientId) ||
        decodePanelCardFetchEvent(context, hv, clientId) ||
        decodeSearchEvent(context, hv, clientId) ||
        decodeSearchResultSelectedEvent(context, hv, clientId) ||
        decodeCollapseChildrenEvent(context, hv, clientId))
    {
      // A one-element array lets decodeNodeActionEvent turn off the repaint. It does so for node
      // actions and for search facet actions, whose handling must run first.
      if (bAddPartialTarget[0])
      {
        requestContext.addPartialTarget(hv);
      }
    }
    else
    {
      // When no decoder recognized an event, only a dvt_reload event causes a repaint.
      ClientEvent evt = ClientEventUtils.getEvent(context, clientId, "dvt_reload");
      if (null != evt)
      {
        requestContext.addPartialTarget(component);
      }
    }     
  }

  /**
   * Handles a panel card fetch (hv_pcfet). When an hv_collapse event arrives with it, the collapse
   * is applied first, so disclosure state is updated before the panel card decoder reads it.
   * Returns whatever the panel card decoder reports, and false when there is no fetch event.
   */
  protected boolean decodePanelCardFetchEvent(
    FacesContext         context, 
    UIHierarchyViewer hv,
    String               clientId)
  {
    ClientEvent event = ClientEventUtils.getEvent(context, clientId, "hv_pcfet");
    if (null == event)
    {
      return false;
    }
    ClientEvent event2 = ClientEventUtils.getEvent(context, clientId, "hv_collapse");
    // if there is a auto-collapse event collapse children.
    if(event2 != null)
    {
      decodeCollapseChildrenEvent(context, hv, clientId); 
    }
    
    // The row key source lets the panel card code convert row keys with this renderer's
    // client/server mapping.
    return PanelCardRenderer.decodePanelCardFetchEvent(context, hv, clientId, new HierarchyViewerRowKeySource()); 
  }

  /**
   * Decodes hv_collapse by calling fireRowDisclosureEvent with expand false. That call toggles the
   * key: a disclosed row is removed, and an undisclosed row is added. A missing clientRowKey gives
   * a null row key, which is toggled the same way.
   */
  protected boolean decodeCollapseChildrenEvent(
    FacesContext         context, 
    UIHierarchyViewer hv,
    String               clientId)
  {
    ClientEvent event = ClientEventUtils.getEvent(context, clientId, "hv_collapse");
    if (null == event)
    {
      return false;
    }

    Object rowKey = getRowKey(context, hv, event);
    fireRowDisclosureEvent(hv, rowKey, false);

    return true;
  }
  
  /**
   * Decodes an hv_ae action event. With a node row key, it queues a NodeActionEvent. Without one,
   * it treats the event as coming from the Search child's "end" facet. Returns true only when an
   * event was queued.
   */
  protected boolean decodeNodeActionEvent(
    FacesContext         context, 
    UIHierarchyViewer hv,
    String               clientId,
    boolean[]              bAddPartialTarget)
  {
    ClientEvent event = ClientEventUtils.getEvent(context, clientId, "hv_ae");
    
    if (null == event)
    {
      return false;
    }
    
    // The action type picks the handling below; the component id names the command that fired,
    // both for node actions and for the search facet.
    String actionEventType = (String)event.getParameters().get(
      "actionEventType");

    String actionComponentId = (String)event.getParameters().get(
      "actionComponentId");
    
    Object rowKey = getRowKey(context, hv, event);
    // A null row key means the action did not come from a node, so the only target considered is
    // the Search child's "end" facet.
    if (null == rowKey)
    {
      // Check is this an action event for the Search component
      Search search = getSearchComponent(context, hv);
      if (null == search)  // just double check we can really do
      {
        return false;
      }

      UIComponent advanced = JsfUtils.getSingleFacet(search ,"end", null, false);
      if (advanced == null)
      {
        return false;
      }
      
      if (advanced instanceof ActionSource)
      {
        // The facet is matched by its own id against the reported component id. Only a match
        // queues the ActionEvent on it.
        if (actionComponentId.equals(advanced.getId()))
        {
          // The repaint is left off for a search facet action, and the facet's ActionEvent is
          // queued so its listeners run in the normal lifecycle.
          bAddPartialTarget[0] = false;
          // queue action event in the Search Component
          (new ActionEvent(advanced)).queue();
          return true;
        }
        else
        {
          return false;                
        }
      }
      return false;
    }
    
    // A node action with no action type is not decoded, so decodeInternal moves on to the next
    // decoder.
    if (null == actionEventType)
    {
      return false;
    }    
    if (actionEventType.equals("action"))
    {
      // delay the repaint until action event is processed
      bAddPartialTarget[0] = false;
    }
    else if (actionEventType.equals("setAnchor")
    || (actionEventType.equals("navigateUp")))
    {
      //clearing of state when setAnchor or NavigateUp is done:
      clearAllState(hv);
    }
    //queue the event
    new NodeActionEvent(hv, actionEventType, rowKey,
      actionComponentId).queue();
    
    return true;
  }
  
    
  /**
   * Decodes client properties that the bean type does not declare. The property name selects the
   * branch: node/popup context, selection, navigation, panel card, pan/zoom, layout, isolation,
   * disclosure, search and client size. Any other name goes to the superclass.
   */
  @Override
  protected void decodeUnknownKey(
    FacesContext  facesContext,
    UIComponent    component, 
    FacesBean     bean, 
    String        name, 
    Object        value)
  {
    UIHierarchyViewer hierarchyViewer = (UIHierarchyViewer)component;
    FacesBean fb = hierarchyViewer.getFacesBean();    
    // Any unknown key marks the search results as rendered, if a rendered SearchResults child
    // exists, before the property itself is handled.
    SearchResults searchResults = getSearchResultComponent(facesContext, hierarchyViewer);
    if(searchResults != null)
        SearchResultsRenderer.setSearchResultsRendered(searchResults, true);
    
    if("selectedNode".equals(name) || "popupLaunchContext".equals(name))
    {
      // Both names store the server row key of the given client row key as the popup context row
      // key; a null string stores null.
      fb.setProperty(UIHierarchyViewer.POPUP_CONTEXT_ROW_KEY_KEY, 
          toServerRowKey(facesContext, hierarchyViewer, (String)value));
    }
    else if ("selectionInfo".equals(name))
    {
      // The value is a delimited list of client row keys; updateSelectionState replaces the
      // selection and queues a SelectionEvent only if the selection changed.
      updateSelectionState(facesContext, hierarchyViewer, value.toString());
    }
    else if (_NAV_ROW_KEYS_KEY.getName().equals(name))
    {
      if (value != null)
      {
        // The value holds pairs "parentClientKey$afr$startIndex". The delimiter is escaped because
        // split takes a regular expression. For example, "_dummyRootNode$afr$5$afr$k1$afr$0" gives
        // the root (null parent) a start of 5 and the parent k1 a start of 0.
        String[] latNavIndexes = ((String)value).split(ROWKEY_DELIMITER_EX);
      
        if (null != latNavIndexes)
        {
          TreeModel treeModel = ModelUtils.toTreeModel(hierarchyViewer.getValue());
          
          Map navigationRowKeyMap = getNavigationRowKeyMap(hierarchyViewer);
          
          // clear out the old values since we get the full list of indexes
          // on every change (not just incremental updates)
          navigationRowKeyMap.clear();
          
          int count = latNavIndexes.length;
          // An empty or odd-length list applies no pairs, leaving the map cleared. For example,
          // "k1$afr$0$afr$k2" adds nothing.
          if (count > 0 && count % 2 == 0)
          {
            for (int i = 0; i < latNavIndexes.length; i += 2)
            {
              Object parentRowKey = null;
              // The dummy root name stands for the top level, whose key in the navigation map is
              // null.
              if(DUMMY_ROOT_NODE.equals(latNavIndexes[i]))
              {
                 parentRowKey = null;
              }
              else
              {
                parentRowKey = toServerRowKey(facesContext, hierarchyViewer, latNavIndexes[i]);
              }
              
              // Each pair is added and the whole map is saved to the session. A start index that
              // is not an integer makes parseInt throw NumberFormatException.
              addToNavigationRowKeys(hierarchyViewer, treeModel, parentRowKey, 
                                     Integer.parseInt(latNavIndexes[i + 1]));
            }
          }
        }
      }
    }
    else if (PanelCardRenderer.canDecodeUnknownKey(name))
    {
      // The panel card renderer handles the names it claims, converting row keys with this
      // renderer's mapping.
      PanelCardRenderer.decodeUnknownKey(facesContext, hierarchyViewer, name, value, new HierarchyViewerRowKeySource());
    }
    //decode panZoomInfo
    else if (name.equals("panZoomInfo"))
    {
      if(value != null)
      {
        String clientPanZoom = value.toString();
    
        Double panX = null;
        Double panY = null;
        Double zoom = null;
        
        // The literal "null" resets pan X, pan Y and zoom all to null. Otherwise the value must
        // hold three numbers "x$afr$y$afr$zoom". For example, "10.5$afr$-3$afr$0.8" stores panX
        // 10.5, panY -3.0 and zoom 0.8.
        if (!"null".equals(clientPanZoom))
        {
          String[] panZoom = clientPanZoom.split(ROWKEY_DELIMITER_EX);
          
          panX = Double.valueOf(panZoom[0]);
          panY = Double.valueOf(panZoom[1]);
          zoom = Double.valueOf(panZoom[2]);
        }

        // All three values are written even when null, so the client-state map keeps entries for
        // them.
        addToClientState(hierarchyViewer, "panX", panX);
        addToClientState(hierarchyViewer, "panY", panY);
        addToClientState(hierarchyViewer, _ZOOM_PCT_KEY.getName(), zoom);
      }
    }
    //decode layoutInfo
    else if (name.equals("layoutInfo"))
    {
      // An empty layout is ignored. A non-empty one is set on the component and saved to the
      // session under the layout key.
      if(value != null && value.toString().length() > 0)
      {
        hierarchyViewer.setLayout(value.toString());
        hierarchyViewer.saveToSessionChangeManager(UIHierarchyViewer.LAYOUT_KEY.getName(), value.toString());
      }
    }
    //decode isolatedNodesInfo
    else if (name.equals("isolatedNodesInfo"))
    {
      if(value != null)
      {
        String strValue = value.toString();

        // An empty string clears the isolated node. Any other value is converted from a client row
        // key to a server row key and saved.
        saveSessionValue(hierarchyViewer, _ISOLATE_ROW_KEY_KEY, strValue.length() == 0 ? null : toServerRowKey(facesContext, hierarchyViewer, strValue));
      }
    }
    //decode rowDisclosureInfo
    else if (name.equals("rowDisclosureInfo"))
    {
      if (value != null && hierarchyViewer != null)
      {
        // Reading the old set through getDisclosedRowKeys creates and stores an empty set when
        // none exists, so the comparison below never sees null.
        RowKeySet oldDisclosedRows = getDisclosedRowKeys(hierarchyViewer);
        RowKeySetTreeImpl keySet = new RowKeySetTreeImpl();
        keySet.setCollectionModel(ModelUtils.toTreeModel(hierarchyViewer.getValue()));

        // The new set is built on a fresh tree key set bound to the current model. toKeys clears
        // it and fills it from the client keys.
        RowKeySet newDisclosedRows = toKeys(facesContext, hierarchyViewer, value.toString(), keySet);
        boolean rowsChanged = !(oldDisclosedRows.equals(newDisclosedRows));
        hierarchyViewer.setDisclosedRowKeys(newDisclosedRows);

        hierarchyViewer.saveToSessionChangeManager(UIHierarchyViewer.DISCLOSED_ROW_KEYS_KEY.getName(), newDisclosedRows);
        // The new set is always stored and saved. A RowDisclosureEvent is queued for
        // INVOKE_APPLICATION only when the set differs from the old one.
        if (rowsChanged)
        {
          RowDisclosureEvent event = new RowDisclosureEvent(oldDisclosedRows, newDisclosedRows, hierarchyViewer);
          event.setPhaseId(PhaseId.INVOKE_APPLICATION);
          event.queue();
        }
      }
    }
    //decode panX
    else if("panX".equals(name))
    {
      // A null value resolves to "0" and is stored as is. The literal "null", in any case, is
      // stored as null, which later reads back as 0 for pan and 1 for zoom.
      if("null".equalsIgnoreCase(ComponentUtils.resolveString(value, "0")))
        value = null;
      addToClientState(hierarchyViewer, "panX", value);
    }
    //decode panY
    else if("panY".equals(name))
    {
      if("null".equalsIgnoreCase(ComponentUtils.resolveString(value, "0")))
        value = null;
      addToClientState(hierarchyViewer, "panY", value);
    }
    //decode _ZOOM_PCT_KEY
    else if(_ZOOM_PCT_KEY.getName().equals(name))
    {
      if("null".equalsIgnoreCase(ComponentUtils.resolveString(value, "0")))
        value = null;
      addToClientState(hierarchyViewer, _ZOOM_PCT_KEY.getName(), value);
    }
    //decode isolatedRowKey
    else if (_ISOLATE_ROW_KEY_KEY.getName().equals(name))
    {
      // The value is taken as a client row key string; a null value stores a null isolate row key.
      saveSessionValue(hierarchyViewer, _ISOLATE_ROW_KEY_KEY, toServerRowKey(facesContext, hierarchyViewer, (String)value));
    }
    else if(SearchRenderer.canDecodeUnknownKey(name))
    {
      // Search properties are passed on only when the viewer has a Search child; otherwise they
      // are dropped.
      Search search = getSearchComponent(facesContext, hierarchyViewer);
      if(search != null)
        SearchRenderer.decodeUnknownKey(facesContext, search, name, value);
    }
    else if (_clientWidthKey.getName().equals(name))
    {    
      // The reported client size is kept in the bean, where PNG rendering reads it to size the
      // output.
      bean.setProperty(_clientWidthKey, value);
    }
    else if (_clientHeightKey.getName().equals(name))
    {
      bean.setProperty(_clientHeightKey, value);
    }   
    else
    {
      // Give up!  Let the superclass have one shot.
      super.decodeUnknownKey(facesContext, component, bean, name, value);
    }
  }
  
  /**
   * Nulls pan X, pan Y and zoom in the client-state map and saves the map. An empty map is left
   * untouched. The entries are set to null rather than removed, so the map stays non-empty, and
   * determineLazyRender then treats it as user state and renders immediately.
   */
  static protected void clearPanZoomState(UIHierarchyViewer hv)
  {
    Map stateMap = getClientStateMap(hv);
    
    if (!stateMap.isEmpty())
    {
      // set pan zoom values to null
      stateMap.put(_ZOOM_PCT_KEY.getName(), null);
      stateMap.put("panX", null);
      stateMap.put("panY", null);

      hv.saveToSessionChangeManager(_CLIENT_STATE_KEY.getName(), stateMap);
    }
  }
  
  /**
   * Resets all view state: pan/zoom, navigation start indexes, panel card state, isolation, focus,
   * selection and disclosure. It then clears the PerformUtils flag, so encodeAll does not run the
   * reset again for this component.
   */
  protected void clearAllState(UIHierarchyViewer hv)
  {
    clearPanZoomState(hv);  // reset pan&zoom properties to null
    saveSessionValue(hv, _NAV_ROW_KEYS_KEY, null); // reset nav rowkeys to null
    PanelCardRenderer.clearSessionState(hv);  // clears panel card selection
    saveSessionValue(hv, _ISOLATE_ROW_KEY_KEY, null);
    hv.setFocusRowKey(null);
    saveSessionValue(hv, UIHierarchyViewer.SELECTED_ROW_KEYS_KEY, null);
    hv.setDisclosedRowKeys(null);
    
    PerformUtils.setClearAllState(hv, false);

  }
  
  /**
   * Decodes hv_fe fetch events. A "children" fetch discloses the parent node. The other types
   * compute a start index for the parent's children and store it in the navigation map. Returns
   * false only when there is no fetch event.
   */
  protected boolean decodeNodeFetchEvent(
    FacesContext         context, 
    UIHierarchyViewer hv,
    String               clientId)
  {
    ClientEvent    event       = null;
    
    event = ClientEventUtils.getEvent(context, clientId, FETCH_EVENT);
    if (null == event)  
    {
      return false;
    }

    Object parentRowKey = null;
    // The dummy root marker means the fetch is for top-level nodes, keyed as null in the
    // navigation map.
    if (DUMMY_ROOT_NODE.equals(event.getParameters().get("clientRowKey")))
    {
      parentRowKey = null;
    }
    else
    {
      parentRowKey = getRowKey(context, hv, event);
    }
    TreeModel treeModel = ModelUtils.toTreeModel(hv.getValue());


    String fetchType = (String)event.getParameters().get(FETCH_EVENT_TYPE);
    
    if (FETCH_EVENT_TYPE_CHILDREN.equals(fetchType))
    {
       // Expanding always adds the parent key to the disclosed set, unlike a collapse, which
       // toggles.
       fireRowDisclosureEvent(hv, parentRowKey, true);
    }
    else
    {

      // The client sends numbers as doubles. A missing index counts as 0.
      Double dindex = (Double)event.getParameters().get(FETCH_EVENT_CHILD_ROW_INDEX);
      int childIndex = dindex != null ? dindex.intValue() : 0;
      int fetchSize = hv.getLevelFetchSize();

      int rowIndex = -1;
      
      // A negative level fetch size means all children are shown, so every navigation type starts
      // at 0. With a fetch size of 10 and a child index of 9: "next" gives 10, "previous" gives
      // -1, which is clamped to 0, and "first" gives 0.
      if (FETCH_EVENT_TYPE_NEXT.equals(fetchType))
      {
        rowIndex = childIndex + 1;
        if(fetchSize < 0)
        {
          rowIndex = 0;
        }
      }
      else if (FETCH_EVENT_TYPE_PREVIOUS.equals(fetchType))
      {
        if(fetchSize < 0)
        {
          rowIndex = 0;
        }
        else
        {
          rowIndex = childIndex - fetchSize;
        }
      }
      else if (FETCH_EVENT_TYPE_FIRST.equals(fetchType))
      {
        rowIndex = 0;
      }
      else if (FETCH_EVENT_TYPE_LAST.equals(fetchType))
      {
        if(fetchSize < 0)
        {
          rowIndex = 0;
        }
        else
        {
          // The walker is cached per request; its accessor lookup map is created before the
          // lateral node count is read.
          HVWalker treeWalker = getHVTreeWalker(context, hv);
          treeWalker.createAccessorLookupMap();
          int rowCount = treeWalker.getLateralNodeCount(parentRowKey);
          // "last" shows the final page but never starts at or before the current child. With 25
          // children, a fetch size of 10 and a child index of 9, max(15, 10) gives 15.
          rowIndex = Math.max(rowCount - fetchSize, childIndex + 1);
        }
      }
      
      // Negative starts are clamped to 0. An unlisted fetch type also ends up here, because it
      // leaves the index at -1, so its parent is stored with a start of 0.
      if(rowIndex < 0)
      {
        rowIndex = 0;
      }

      addToNavigationRowKeys(hv, treeModel, parentRowKey, rowIndex);
    }

    return true;
  }

  /**
   * Decodes hv_se selection events. The "selected" client keys become the whole new selection,
   * which is stored and saved. The "unselected" keys are passed as the event's removed set. The
   * SelectionEvent is always queued for INVOKE_APPLICATION, whether or not anything changed.
   */
  protected boolean decodeNodeSelectionEvent(
    FacesContext         facesContext,
    UIHierarchyViewer hv,
    String               clientId)
  {
    ClientEvent    event       = null;
    
    event = ClientEventUtils.getEvent(facesContext, clientId, SELECTION_EVENT);
    if (null == event)  
    {
      return false;
    }
    
    TreeModel treeModel = ModelUtils.toTreeModel(hv.getValue());
    
    String selectedNodeClientIds = (String)event.getParameters().get(SELECTION_EVENT_SELECTED);
    RowKeySetTreeImpl initialSelectedKeys = new RowKeySetTreeImpl();
    initialSelectedKeys.setCollectionModel(treeModel);
    RowKeySet selectedKeys = toKeys(facesContext, hv, selectedNodeClientIds, initialSelectedKeys);
    
    String unSelectedNodeClientIds = (String)event.getParameters().get(SELECTION_EVENT_UNSELECTED);
    RowKeySetTreeImpl initialUnSelectedKeys = new RowKeySetTreeImpl();
    initialUnSelectedKeys.setCollectionModel(treeModel);

    RowKeySet unselectedKeys = toKeys(facesContext, hv, unSelectedNodeClientIds, initialUnSelectedKeys);

    hv.setSelectedRowKeys(selectedKeys);
    hv.saveToSessionChangeManager(UIHierarchyViewer.SELECTED_ROW_KEYS_KEY.getName(), selectedKeys);

    SelectionEvent se = new SelectionEvent(hv,
                                           unselectedKeys,
                                           selectedKeys);
    se.setPhaseId(PhaseId.INVOKE_APPLICATION);
    se.queue();
    
    return true;
  }

  /**
   * Fills the given set from a delimited client key string and returns that same set. The set is
   * cleared first, so a null string returns it empty; a null set is returned as null.
   */
  protected RowKeySet toKeys(FacesContext facesContext, UIHierarchyViewer hv, String clientIds,  RowKeySet keySet) {
      
      
      if (null != keySet)
      {
        keySet.clear();
      }
    
    if(null == keySet || null == clientIds)
    {
      return keySet;
    }
    else
    {
      TableRendererUtils.StringToRowKeySet(facesContext, hv, 
                                              clientIds, 
                                              keySet);
      return keySet;
    }

  }

  /**
   * The Search child may be absent, in which case null is passed on to the search renderer.
   */
  protected boolean decodeSearchEvent(FacesContext facesContext, UIHierarchyViewer hv,
                                         String clientId)
  {  
    return SearchRenderer.decodeSearchEvent(facesContext, getSearchComponent(facesContext, hv), clientId);
  }
  
  /**
   * Selecting a search result resets all viewer state, so the view starts fresh from the chosen
   * result.
   */
  protected boolean decodeSearchResultSelectedEvent(FacesContext facesContext, UIHierarchyViewer hv, String clientId)
  {  
    boolean decoded = SearchResultsRenderer.decodeSearchResultSelectedEvent(facesContext, getSearchComponent(facesContext, hv), hv, clientId);
    if(decoded)
    {
        // after selecting search result, we always reset all state of HV
        clearAllState(hv);
    }
    return decoded; 
  }

  /**
    * Convert a node event's client row key to a server row key.
    * @param context the faces context.
    * @param collection the collection to which the row key belongs.
    * @param nodeEvent the node event.
    */
  static Object getRowKey(
    FacesContext   context, 
    UIXCollection  collection,
    ClientEvent    nodeEvent)
  {
    // The client row key travels in the event's clientRowKey parameter; a missing parameter gives
    // a null row key.
    String strClientRowKey = (String)nodeEvent.getParameters().get("clientRowKey");

    return toServerRowKey(context, collection, strClientRowKey);
  }



  /**
   * Returns null both for a null client key and when the collection has no client row key manager;
   * otherwise the manager maps the string back to a row key.
   */
  private static Object toServerRowKey(FacesContext context, UIXCollection collection, String strClientRowKey)
  {
    if(strClientRowKey != null)
    {
      ClientRowKeyManager crkm = collection.getClientRowKeyManager();
      Object rowKey =
          ((crkm != null)? crkm.getRowKey( context, collection, strClientRowKey) : null);
      
      return rowKey;
    }
    else
      return null;
  }
  
  /**
    * Renders the hierarchy viewer for HTML5 and PNG output.
    */
  protected void encodeAll(
    FacesContext facesContext, 
    RenderingContext       renderingContext, 
    UIComponent            uiComponent, 
    ClientComponent      clientComponent,
    FacesBean              facesBean
    ) throws IOException
  {
    // In attachment mode, only a div with the id, the root style and a translated placeholder text
    // is written.
    if (ImageViewRendererUtils.isAttachmentMode())
    {
      ResponseWriter writer = facesContext.getResponseWriter();
      writer.startElement("div", uiComponent);
      renderId(facesContext, uiComponent);
      renderRootStyleAttributes(facesContext, renderingContext, uiComponent, clientComponent,
                                ((UIXComponent)uiComponent).getFacesBean());
      writer.writeText(
        renderingContext.getTranslatedString("DVT_ATTACHMENT_MODE_PLACEHOLDER"), null);
      writer.endElement("div");
      return;
    }

    UIHierarchyViewer hv = (UIHierarchyViewer)uiComponent;
    String clientId = hv.getClientId(facesContext);
    // Decoding and rendering move the current row, so the row key at entry is restored in the
    // outer finally.
    Object oldRowKey = hv.getRowKey();
    // The cached tree walker is dropped at the start. A walker cached during decode was built from
    // the disclosed keys as they were then, and reusing it would render stale disclosure state.
    RichDVTRendererUtils.saveRequestScopeValue(facesContext, hv, "hvTreeWalker", null);          
    RichDVTRendererUtils.saveRequestScopeValue(facesContext, hv, "_parentNode", null);          

    try
    {      
      TreeModel model = ModelUtils.toTreeModel(hv.getValue());
      
      ActiveComponentContext activeContext = ActiveComponentContext.getActiveComponentContext();
      // Active components are suppressed while the viewer renders its content; the inner finally
      // always resumes them.
      activeContext.startSupressingActiveComponents();

      try
      {
        // if clearAllState flag is ON, reset all state related properties to null
        if(PerformUtils.isClearAllState(hv)) {
            clearAllState(hv);
        }
        // otherwise bind the disclosed row keys to the current model
        else if(hv.getDisclosedRowKeys() != null) {
             // The disclosed set is bound to the model for this render, so its keys are resolved
             // against the current tree.
             hv.getDisclosedRowKeys().setCollectionModel(model);
        }
        if(RichRenderKit.isAutomationEnabled(facesContext))
        {
          // register the automation features needed by HV children
          RichRenderingContext rrc = getRichRenderingContext(renderingContext);
          rrc.addFeature("AdfRichButton");
          rrc.addFeature("AdfRichImage");
          rrc.addFeature("AdfRichLink");
          rrc.addFeature("AdfRichOutputFormatted");
          rrc.addFeature("AdfRichOutputText");
          rrc.addFeature("AdfRichPanelFormLayout");
          rrc.addFeature("AdfRichPanelGroupLayout");
          rrc.addFeature("AdfRichPanelLabelAndMessage");
          rrc.addFeature("AdfRichSeparator");
          rrc.addFeature("AdfRichSpacer");
          rrc.addFeature("AdfRichCommandButton");
          rrc.addFeature("AdfRichCommandImageLink");
          rrc.addFeature("AdfRichCommandLink");
          rrc.addFeature("AdfRichCommandMenuItem");
          rrc.addFeature("AdfRichGoButton");
          rrc.addFeature("AdfRichGoLink");
          rrc.addFeature("AdfRichMenu");

        }
        RichDVTRenderer.ImageFormat imageFormat = getImageFormat(uiComponent);

        // only HTML5 and PNG output is rendered
        if(RichDVTRenderer.ImageFormat.HTML5.equals(imageFormat) || RichDVTRenderer.ImageFormat.PNG.equals(imageFormat))
        {
          encodeClientProperties(facesContext, hv,  clientComponent);
          
          boolean bPartialRender = isPartialRender(facesContext, renderingContext);
          // Content is written on a full render, or on a partial render that targets this viewer.
          if (!bPartialRender || renderingContext.getPartialPageContext().isPartialTarget(clientId)) 
          {
            String format = (String)RichDVTRendererUtils.getRequestScopeValue(facesContext, uiComponent, "imageFormat");
            // The outer div is written on a full render, or when the request-scope image format is
            // "PNG".
            boolean bRenderingOuterDiv = !bPartialRender || "PNG".equals(format);     
            // Partial renders always write content. Full renders write it unless
            // determineLazyRender chooses lazy delivery.
            boolean bRenderingContent = bPartialRender || !determineLazyRender(facesContext, renderingContext, hv, clientComponent, clientId);

            if(bRenderingOuterDiv)
            {
            
              // register for an update listener if the value property has ActiveDataModel
              if (model instanceof ActiveDataModel)
              {          
                ActiveDataModel activeModel = (ActiveDataModel)model;
                   if (activeModel.getActiveDataPolicy() == ActiveDataModel.ActiveDataPolicy.PPR)
                   {
                       AdfFacesContext.getCurrentInstance().getDataUpdateManager().registerComponent(facesContext, hv, activeModel, null);
                 } 
              }
              // Add a rowKeyChangeListener so that we refresh the view if the underlying rowKeySet
              // is updated.
              HVRowKeyChangeListenerImpl rkcli = new HVRowKeyChangeListenerImpl(hv);
              model.addRowKeyChangeListener(rkcli);
            }
            
            if(!bRenderingContent)
            {
               // render the content when lazy fetching isn't allowed
               RichRenderingContext rc = getRichRenderingContext(RenderingContext.getCurrentInstance());
               // When lazy fetching is not allowed, content is always written. On a partial
               // render, a fetch event also forces content.
               if(!rc.getLazyDataFetchAllowed(hv))
               {
                   bRenderingContent = true;
               }
               else if(bPartialRender)
               {
                 ClientEvent event = getClientEvent(facesContext, clientId, FETCH_EVENT);
                 if (event != null)
                 {
                    bRenderingContent = true;
                 }
               }
            }

            // PNG, emailable and printable output cannot fetch later, so content is forced for
            // them.
            if(RichDVTRenderer.ImageFormat.PNG.equals(imageFormat))
            {
               bRenderingContent = true;
            }
            if(RichRenderUtils.isEmailablePage(renderingContext) || RichRenderUtils.isPrintablePage(renderingContext))
            {
               bRenderingContent = true;
            }
            encodeContentDivs(facesContext,  renderingContext,  hv,  clientComponent, facesContext.getResponseWriter(), imageFormat, bRenderingOuterDiv, bRenderingContent, clientId);

            // If content is still deferred, a streaming component is registered with an
            // initialContent fetch event, so the client asks for the content after the page loads.
            if(!bRenderingContent)
            {
                // add client event to get the initial content
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put(FETCH_EVENT_TYPE, FETCH_EVENT_TYPE_INITIAL_CONTENT);
                // create event
                ClientEvent getInitialContent = new ClientEvent(FETCH_EVENT, params);
                getRichRenderingContext(renderingContext).addStreamingComponent(hv, null, getInitialContent);
            }
          }
        }
      }
      finally
      {
        activeContext.stopSupressingActiveComponents();
      }
    }
    finally
    {
      // The request-scope walker and the panel card request state are cleared on every exit path,
      // so the next render starts fresh.
      RichDVTRendererUtils.saveRequestScopeValue(facesContext, hv, "hvTreeWalker", null);
      PanelCardRenderer.clearRequestState(facesContext, hv);
      hv.setRowKey(oldRowKey);
    }
  }

  /**
   * Encode the client resources for this component
   * @param facesContext
   * @param renderingContext
   * @param component
   */
  @Override
  protected void encodeClientResources(FacesContext facesContext,
                                       RenderingContext renderingContext, UIComponent component) throws IOException
  {
    // Translated strings from the JSON writer are written into a "resources" comment div for the
    // client.
    encodeCommentDiv(facesContext,component, "resources", 
            getResourceBundleMap(facesContext, renderingContext, (UIHierarchyViewer)component));
  }
 
  private Map<String, Object> getResourceBundleMap(FacesContext facesContext,
                                                     RenderingContext renderingContext, 
                                                     UIHierarchyViewer hv) throws IOException
  {
    return HVJsonWriter.getResourceBundleMap(facesContext,  renderingContext, hv);
  }
  
  @Override
  protected void encodeContentDivs(FacesContext context, RenderingContext arc, UIComponent component, ClientComponent client, ResponseWriter writer, RichDVTRenderer.ImageFormat imageFormat, boolean bRenderingOuterDiv, boolean bRenderingContent, String clientId) throws IOException 
  {
    UIHierarchyViewer hv = (UIHierarchyViewer)component;
    
    // if we are generating the PNG use the width and height reported by the client
    if(RichDVTRenderer.ImageFormat.PNG.equals(imageFormat))
    {
      // this is to ensure we have enough area for the PNG data to paint. Since we force the size
      // on the client that is set in styles this is to override those values.
      String originalStyle = hv.getInlineStyle();
      // For PNG, the inline style is replaced for the render by one sized from the client-reported
      // width and height, so the image gets enough area.
      String tempStyle = this.getInlineStyleForPNG(context, arc, component, _clientWidthKey, _clientHeightKey, originalStyle);

      try
      {
        hv.setInlineStyle(tempStyle);
        super.encodeContentDivs(context, arc, component, client, writer, imageFormat, bRenderingOuterDiv, bRenderingContent, clientId);
      }
      finally
      {
          // The original inline style is restored in finally, so the temporary size never stays on
          // the component.
          hv.setInlineStyle(originalStyle);
      }
    }
    else
    {
        super.encodeContentDivs(context, arc, component, client, writer, imageFormat, bRenderingOuterDiv, bRenderingContent, clientId);
    }
  }

  
  private void encodeClientProperties(FacesContext context, UIHierarchyViewer hv, ClientComponent client)   throws IOException
  {
    // The client learns the image format and whether selection events have a listener. The
    // disclosure flag is added only when a disclosure listener exists.
    client.addProperty(_clientImageFormatKey, getImageFormat(hv).toString());
    client.addProperty(_hasSelectionListenerKey, hv.getSelectionListener() != null ? Boolean.TRUE : Boolean.FALSE);
    if (null != hv.getRowDisclosureListener())
    {
      client.addProperty(_hasDisclosedListenerKey, Boolean.TRUE);
    }                                                                        
  }
  
  @Override
  public void renderFlashContent(FacesContext facesContext,
                                 RenderingContext renderingContext, UIComponent component) throws IOException
  {
    // Writes the viewer's JSON model between the start and end content wrappers.
    UIHierarchyViewer hierarchyViewer = (UIHierarchyViewer)component;
    String clientId = hierarchyViewer.getClientId(facesContext);
    
    // A collapse event needs no new content, the client is already in sync.
    if (ClientEventUtils.getEvent(facesContext, clientId, "hv_collapse") != null) 
    {
      return;
    }   
    
    encodeStartXMLContent( facesContext,  hierarchyViewer, null);
    String jsonString = JsonUtils.stringify(HVJsonWriter.getJsonObj(hierarchyViewer, getImageFormat(hierarchyViewer)), true);
    facesContext.getResponseWriter().write(jsonString);
    encodeEndXMLContent( facesContext);
  }

  @Override
  public void renderPlaceholderFlashContent(FacesContext facesContext,
                                             RenderingContext renderingContext, UIComponent component) throws IOException
  {
    // Writes a fetch placeholder instead of the data, inside the same wrappers as real content.
    encodeStartXMLContent( facesContext,  component, null);
    facesContext.getResponseWriter().write("<fetch/>");
    encodeEndXMLContent( facesContext);
  }

  
  public ImageWriter getComponentImageWriter(FacesContext facesContext,
      RenderingContext renderingContext, UIComponent component)
      throws IOException
  {
    // Builds an image writer from the JSON model and the resource strings. The size comes from the
    // client-reported width and height. A fixed SVG markup is passed as the fallback only at
    // design time; otherwise the fallback is null.
    UIHierarchyViewer hv = (UIHierarchyViewer)component;
    String jsonString = JsonUtils.stringify(HVJsonWriter.getJsonObj(hv, getImageFormat(hv)), false);
    String resources = JsonUtils.stringify(getResourceBundleMap(facesContext,  renderingContext, hv), false);
    
    String svg = DVTRendererUtils.isDesignTime() ? "<svg height=\"400\" id=\"dte_24cbe5f1_svg\" width=\"600\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><defs><clipPath id=\"pzc$cp0\"><rect height=\"400\" width=\"600\" x=\"0\" y=\"0\"></rect></clipPath><clipPath id=\"comp$cp1\"><rect height=\"400\" width=\"600\" x=\"0\" y=\"0\"></rect></clipPath></defs><g font-family=\"'Helvetica Neue', Helvetica, Arial, sans-serif\" font-size=\"11\" text-rendering=\"geometricPrecision\"><g clip-path=\"url(#comp$cp1)\"><g clip-path=\"url(#pzc$cp0)\"><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"400\" width=\"600\"></rect><g transform=\"matrix(0.7253886010362695,0,0,0.7253886010362695,212.95336787564767,77.59067357512953)\"><g><g><g><path d=\"M 120 75 L 120 160.75 Q 120 168.75 128 168.75 L 250 168.75 L 372 168.75 Q 380 168.75 380 176.75 L 380 262.5\" fill=\"none\" stroke=\"#000000\" stroke-opacity=\"0\" stroke-width=\"5\"></path></g><path d=\"M 120 75 L 120 160.75 Q 120 168.75 128 168.75 L 250 168.75 L 372 168.75 Q 380 168.75 380 176.75 L 380 262.5\" fill=\"none\" stroke=\"#9BB2C7\"></path></g><g><g><path d=\"M 120 75 L 120 160.75 Q 120 168.75 120 168.75 L 120 168.75 L 120 168.75 Q 120 168.75 120 176.75 L 120 262.5\" fill=\"none\" stroke=\"#000000\" stroke-opacity=\"0\" stroke-width=\"5\"></path></g><path d=\"M 120 75 L 120 160.75 Q 120 168.75 120 168.75 L 120 168.75 L 120 168.75 Q 120 168.75 120 176.75 L 120 262.5\" fill=\"none\" stroke=\"#9BB2C7\"></path></g><g><g><path d=\"M 120 75 L 120 160.75 Q 120 168.75 112 168.75 L -10 168.75 L -132 168.75 Q -140 168.75 -140 176.75 L -140 262.5\" fill=\"none\" stroke=\"#000000\" stroke-opacity=\"0\" stroke-width=\"5\"></path></g><path d=\"M 120 75 L 120 160.75 Q 120 168.75 112 168.75 L -10 168.75 L -132 168.75 Q -140 168.75 -140 176.75 L -140 262.5\" fill=\"none\" stroke=\"#9BB2C7\"></path></g></g><g><g><g><rect fill=\"#F5F5F5\" height=\"149\" rx=\"3\" ry=\"3px\" stroke=\"#D9DFE3\" width=\"239\" x=\"0.5\" y=\"0.5\"></rect><g transform=\"matrix(1,0,0,1,1,1)\"><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"148\" width=\"238\"></rect><g transform=\"matrix(1,0,0,1,98.5,0)\"><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"148\" width=\"41\"></rect><g transform=\"matrix(1,0,0,1,0,64.69140625)\"><text baseline-shift=\"-16\" fill=\"#252525\" font-family=\"'Helvetica Neue', Helvetica, Arial, sans-serif\" font-size=\"16\" font-weight=\"bold\">node</text></g></g></g></g></g><g transform=\"matrix(1,0,0,1,-260,187.5)\"><g><rect fill=\"#F5F5F5\" height=\"149\" rx=\"3\" ry=\"3px\" stroke=\"#D9DFE3\" width=\"239\" x=\"0.5\" y=\"0.5\"></rect><g transform=\"matrix(1,0,0,1,1,1)\"><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"148\" width=\"238\"></rect><g transform=\"matrix(1,0,0,1,98.5,0)\"><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"148\" width=\"41\"></rect><g transform=\"matrix(1,0,0,1,0,64.69140625)\"><text baseline-shift=\"-16\" fill=\"#252525\" font-family=\"'Helvetica Neue', Helvetica, Arial, sans-serif\" font-size=\"16\" font-weight=\"bold\">node</text></g></g></g></g></g><g transform=\"matrix(1,0,0,1,0,187.5)\"><g><rect fill=\"#F5F5F5\" height=\"149\" rx=\"3\" ry=\"3px\" stroke=\"#D9DFE3\" width=\"239\" x=\"0.5\" y=\"0.5\"></rect><g transform=\"matrix(1,0,0,1,1,1)\"><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"148\" width=\"238\"></rect><g transform=\"matrix(1,0,0,1,98.5,0)\"><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"148\" width=\"41\"></rect><g transform=\"matrix(1,0,0,1,0,64.69140625)\"><text baseline-shift=\"-16\" fill=\"#252525\" font-family=\"'Helvetica Neue', Helvetica, Arial, sans-serif\" font-size=\"16\" font-weight=\"bold\">node</text></g></g></g></g></g><g transform=\"matrix(1,0,0,1,260,187.5)\"><g><rect fill=\"#F5F5F5\" height=\"149\" rx=\"3\" ry=\"3px\" stroke=\"#D9DFE3\" width=\"239\" x=\"0.5\" y=\"0.5\"></rect><g transform=\"matrix(1,0,0,1,1,1)\"><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"148\" width=\"238\"></rect><g transform=\"matrix(1,0,0,1,98.5,0)\"><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"148\" width=\"41\"></rect><g transform=\"matrix(1,0,0,1,0,64.69140625)\"><text baseline-shift=\"-16\" fill=\"#252525\" font-family=\"'Helvetica Neue', Helvetica, Arial, sans-serif\" font-size=\"16\" font-weight=\"bold\">node</text></g></g></g></g></g></g><g></g></g></g></g></g></svg>" : null;
    Dimension dims = getComponentDimensions(facesContext, renderingContext, component, _clientWidthKey, _clientHeightKey);
    return new RichDVTRenderer.RichDvtImageWriter(facesContext, renderingContext,
        component, dims.width, dims.height, jsonString).setResources(resources).setFallbackSvg(svg);
  }

  static void updateSelectionState(FacesContext context, UIHierarchyViewer hierarchyViewer, String clientKeys)
  {
    // Replaces the selection with the keys in the client string and saves it. A SelectionEvent
    // with the old and new sets is queued only when they differ. For example, resending the same
    // keys saves the set again but queues no event.
    TreeModel treeModel = ModelUtils.toTreeModel(hierarchyViewer.getValue());
    RowKeySet oldSelectedRows = hierarchyViewer.getSelectedRowKeys();
    if (oldSelectedRows == null)
    {
      // A missing selection counts as an empty set bound to the model, so the comparison never
      // sees null.
      oldSelectedRows = new RowKeySetTreeImpl();
    }
    oldSelectedRows.setCollectionModel(treeModel);

    RowKeySet newSelectedRows = new RowKeySetTreeImpl();
    newSelectedRows.setCollectionModel(treeModel);
    TableRendererUtils.StringToRowKeySet(context, hierarchyViewer, clientKeys, newSelectedRows);

    boolean rowsChanged = !(oldSelectedRows.equals(newSelectedRows));
    hierarchyViewer.setSelectedRowKeys(newSelectedRows);
    hierarchyViewer.saveToSessionChangeManager(UIHierarchyViewer.SELECTED_ROW_KEYS_KEY.getName(), newSelectedRows);
    if (rowsChanged)
    {
      SelectionEvent se = new SelectionEvent(oldSelectedRows, newSelectedRows, hierarchyViewer);
      se.setPhaseId(PhaseId.INVOKE_APPLICATION);
      se.queue();
    }
  }

  protected Object getParentRowKey(TreeModel treeModel, Object childKey)
  {
    // The parent lookup is delegated to the tree walker's static helper.
    return HVTreeWalker.getParentRowKey(treeModel, childKey);
  }
    
  protected void encodeAdditionalRootProperties(FacesContext context, RenderingContext arc, UIComponent component,   ClientComponent clientComponent, ResponseWriter w, RichDVTRenderer.ImageFormat format, String clientId) throws IOException {

    // Decides lazy or immediate delivery and writes it as a root attribute. It also stores the
    // value in the request map under clientId + "_" + the content delivery key name, which
    // getContentDeliveryType reads back later in the request.
    UIHierarchyViewer hv = (UIHierarchyViewer)component;
    
    boolean lazy = determineLazyRender(context, arc, hv, clientComponent, clientId);

    String contentDeliveryType = lazy == true ? "lazy" : "immediate";

    // save off the content delivery type in the request
    Map requestMap =  context.getExternalContext().getRequestMap();
    requestMap.put( clientId + "_" +  UIHierarchyViewer.CONTENT_DELIVERY_KEY.getName(), contentDeliveryType);
    
    
    boolean dynamicResize = isDynamicResizeOn(context, clientId);
    // With dynamic resize on, no initial-content streaming event is registered here, even when
    // delivery is lazy.
    if (lazy && !dynamicResize)
    {
      // add client event to get the initial content
      HashMap<String, Object> params = new HashMap<String, Object>();
      params.put(FETCH_EVENT_TYPE, FETCH_EVENT_TYPE_INITIAL_CONTENT);
      // create event
      ClientEvent getInitialContent = new ClientEvent(FETCH_EVENT, params);
      getRichRenderingContext(arc).addStreamingComponent(hv, null, getInitialContent);
    }
    w.writeAttribute(UIHierarchyViewer.CONTENT_DELIVERY_KEY.getName(), contentDeliveryType, null);
  }
  
  /**
   * True only when the stored delivery type is "lazy". It is false when nothing has been stored in
   * this request yet.
   */
  protected boolean isLazyRender(FacesContext context, String clientId)
  {
    boolean lazyRender = false;
    
    String storedValue = getContentDeliveryType(context, clientId);
    if( ( storedValue != null ) &&
        ( storedValue.equals(CONTENT_DELIVERY_LAZY) ) )
    {
      lazyRender = true;
    }
    return lazyRender;
  }
   
  /**
   * Reads the value that encodeAdditionalRootProperties stored for this client id in the request
   * map.
   */
  protected String getContentDeliveryType(FacesContext context, String clientId)
  {
    String clientKey = clientId + "_" +  UIHierarchyViewer.CONTENT_DELIVERY_KEY.getName();
    return (String)context.getExternalContext().getRequestMap().get(clientKey);
  }
  
  /**
   * returns whether or not we lazy render. first looks for explicit immediate, lazy, 
   * or whenAvailable. If that is whenAvailable, determines if we have data available
   * to fetch or if we need to keep it lazy.
   * 
   * @param facesContext
   * @param arc
   * @param hv
   * @param clientComponent
   * @param clientId
   * @return true if the content is fetched lazily
   * @throws IOException
   */
  protected boolean determineLazyRender(FacesContext facesContext, RenderingContext arc, UIHierarchyViewer hv, ClientComponent clientComponent, String clientId) throws IOException
  {
     // The rules apply in order. When lazy fetch is not allowed, it is never lazy. When the
     // client-state map is non-empty, it is not lazy. For "whenAvailable", or when nothing is set,
     // it is lazy only when the walker reports no data. An explicit "lazy" is lazy otherwise, and
     // "immediate" or any other value is not.
     RichRenderingContext rc = getRichRenderingContext(RenderingContext.getCurrentInstance());
      String contentDelivery = hv.getContentDelivery();
      boolean lazy = false;
      if(contentDelivery == null)
      {
          contentDelivery = CONTENT_DELIVERY_WHENAVAILABLE;
      }
      else if(CONTENT_DELIVERY_LAZY.equals(contentDelivery) ) 
      {
          lazy = true;
      }
      Map clientStateMap = (Map)hv.getFacesBean().getProperty(_CLIENT_STATE_KEY);
      
      if(!rc.getLazyDataFetchAllowed(hv))
      {
          // we must always render ( this is during operations like print or email )
          lazy = false;
      }
      else if((clientStateMap != null) && !clientStateMap.isEmpty())
      {
        // user settings stored in the client state disable lazy rendering
        lazy = false;
      }
      else if(CONTENT_DELIVERY_WHENAVAILABLE.equals(contentDelivery)) 
      {
          HVWalker treeWalker = getHVTreeWalker(facesContext, hv);
          try
          {
            // An IOException from the data check leaves lazy false, so the content is rendered
            // immediately.
            lazy = !(treeWalker.isDataAvailable());
          }
          catch (IOException ex)
          {
            //Ignore exception, this is a side fetch to test
          }
      }
      return lazy;
  }

  protected String getStatusStyleClass()
  {
    return "af|dvt-hierarchyViewer::status";
  }
  
  
  /**
   * The popup placement helper is written before the player, so popups launched from nodes can be
   * positioned.
   */
  protected void encodeSiblingsBeforeFlashPlayer(
    FacesContext      facesContext, 
    RenderingContext renderingContext, 
    UIComponent           uiComponent) throws IOException
  {
    
    // Ensure the popup placement helper page fragment is available.
    encodePopupPlacementHelper(facesContext, uiComponent);

  }


  static Search getSearchComponent(FacesContext facesContext, UIHierarchyViewer hv)
  {
    // Returns the first Search child that the viewer finds, or null.
    return (Search)hv.findChildComponent(facesContext, Search.class);
  }
  
  static SearchResults getSearchResultComponent(FacesContext facesContext, UIHierarchyViewer hv)
  {
    return getSearchResultComponent(facesContext, getSearchComponent(facesContext, hv));
  }

  /**
   * Only direct children of the Search are searched, and only the first rendered SearchResults
   * counts; null search or no match gives null.
   */
  static SearchResults getSearchResultComponent(FacesContext facesContext, Search search)
  {

    if(search != null)
    {
        List<UIComponent> children = search.getChildren();
        if(children != null)
        {
          for(int i = 0; i<children.size(); i++)
          {
            UIComponent curChild = children.get(i);
            if((curChild instanceof SearchResults) && 
               curChild.isRendered() )
              return (SearchResults)curChild;
          }
        }
    }
    return null;
  }

    /**
     * Produces the string that decodeUnknownKey parses for navigation keys. A null parent becomes
     * the dummy root name. For example, {null→5, k1→0} gives "_dummyRootNode$afr$5$afr$<client key
     * of k1>$afr$0". Pair order follows the map's iteration order.
     */
    static String navRowKeysToString(UIHierarchyViewer hv, Map<Object, Object> navRowKeys)
    {
        StringBuffer rowKeysBuf = new StringBuffer();

        for (Map.Entry<Object, Object> entry : navRowKeys.entrySet())
        {
            if (rowKeysBuf.length() > 0)
            {
                rowKeysBuf.append(ROWKEY_DELIMITER);
            }
            String clientRowKey = entry.getKey() == null ? DUMMY_ROOT_NODE : getClientRowKey(hv, entry.getKey());
            rowKeysBuf.append(clientRowKey + ROWKEY_DELIMITER + entry.getValue());
        }

        return rowKeysBuf.toString();
    }

    /**
     * Joins the client row keys of the given set with the row key delimiter.
     */
    static String rowKeySetToString(UIHierarchyViewer hv, RowKeySet rowKeySet)
    {
        StringBuffer rowKeysBuf = new StringBuffer();
        int size = rowKeySet.getSize();
        if (size == 0)
            return rowKeysBuf.toString();
        Iterator<Object> entries = rowKeySet.iterator();

        while (entries.hasNext())
        {
            Object rowKey = entries.next();
            if (rowKeysBuf.length() > 0)
            {
                rowKeysBuf.append(ROWKEY_DELIMITER);
            }
            rowKeysBuf.append(getClientRowKey(hv, rowKey));
        }

        return rowKeysBuf.toString();
    }

  /**
   * Evaluates "#{" + var + ".hierTypeBinding.structureDefName}" for the current row. A missing
   * property yields null, so node matching falls back to the first rendered node.
   */
  private static String getNodeTypeValue(FacesContext facesContext, UIHierarchyViewer hv)
  {
    ValueExpression nodeTypeValueExpression = getNodeTypeValueElExpression(facesContext, hv);
    if (null == nodeTypeValueExpression)
    {
      return null;
    }
    Object nodeTypeValue = null;
    try 
    {
      nodeTypeValue = nodeTypeValueExpression.getValue(facesContext.getELContext());
    }
    catch(PropertyNotFoundException e)
    {
        // just catch the exception if value isn't found since we might have other paths to still navigate.
    }
    return nodeTypeValue != null ? nodeTypeValue.toString() : null;
  }
  
  private static ValueExpression getNodeTypeValueElExpression(FacesContext facesContext, UIHierarchyViewer hv)
  {
    // For example, a var of "row" gives "#{row.hierTypeBinding.structureDefName}", created with an
    // expected type of String.
    StringBuffer strElExpression = new StringBuffer(NODE_TYPE_VALUE_EL1);
    strElExpression = strElExpression.append(hv.getVar());
    strElExpression = strElExpression.append(NODE_TYPE_VALUE_EL2);

    return facesContext.getApplication().getExpressionFactory().createValueExpression(facesContext.getELContext(), strElExpression.toString(), String.class);
  }

  /**
   * @return true if the current row of the tree model is at the root depth
   */
  protected boolean isRootNode(TreeModel treeModel)
  {
    // Compares the model's depth at the current row with getRootNodeDepth, which is 0 unless a
    // subclass overrides it.
    return (getRootNodeDepth() == treeModel.getDepth()) ? Boolean.TRUE : Boolean.FALSE;
  }
  
  /**
   * 
   * @return the rootNodeDepth  
   */
  protected int getRootNodeDepth()
  {
    return 0;
  }
  
  //
  // get client row key for the given node.
  //
  protected static String getClientRowKey(UIXCollection collection, CollectionModel treeModel)
  {
    // Uses the collection's current client row key and falls back to the model's row key as a
    // string, or "" when that is null.
    String strClientRowKey = collection.getClientRowKey();
    
    if (null == strClientRowKey)
    {
      strClientRowKey = getRowKeyAsString(treeModel.getRowKey());
    }
    return strClientRowKey;
  }

  public static String getClientRowKey(UIXCollection collection, Object rowKey)
  {
    // Needs a current FacesContext and a row key manager on the collection; a null result falls
    // back to the row key's toString, or "" for a null key.
    FacesContext fc = FacesContext.getCurrentInstance();
    String strClientRowKey = collection.getClientRowKeyManager().getClientRowKey( fc, collection, rowKey);

    if (null == strClientRowKey)
    {
      strClientRowKey = getRowKeyAsString(rowKey);
    }
    return strClientRowKey;
  }

  protected static String getRowKeyAsString(Object rowKey)
  {
    return (rowKey != null) ? rowKey.toString() : "";
  }

  static HierarchyObjectContext findNodeContext(FacesContext facesContext, UIHierarchyViewer hv)
  {
    // Picks the node template for the current row in three passes. First comes a rendered node
    // whose whitespace-separated type list contains the EL type value; for example, type "emp mgr"
    // matches the value "mgr". Next comes the first rendered node. Otherwise a warning is logged
    // and the first template is returned, or null when there are none.
    ArrayList<HierarchyObjectContext> arContexts = (ArrayList<HierarchyObjectContext>)hv.getFacesBean().getProperty(_NODE_TEMPLATES_KEY);

    // find HV node with EL Type value "#{<varname>.hierTypeBinding.structureDefName}"

    String nodeTypeValue = getNodeTypeValue(facesContext, hv);

    if (nodeTypeValue != null)
    {
      for (int i = 0; i < (arContexts != null ? arContexts.size() : 0); i++)
        {
              HierarchyObjectContext curContext = arContexts.get(i);
              Node nodeObject = (Node)curContext.getComponent(facesContext, hv, curContext.getId(), null, false);
                            
              if (nodeObject.isRendered())
              {
                String nodeType = nodeObject.getType();
                if (nodeType != null &&
                    nodeType.trim().length() > 0)
                {
                
                  // Tokens are split on whitespace, and each token is compared with the type value
                  // until one matches.
                  StringTokenizer token = new StringTokenizer(nodeType);
              
                  while (token.hasMoreTokens())
                  {
                    if (nodeTypeValue != null && nodeTypeValue.equals(token.nextToken()))
                    {
                      return curContext;
                    }
                  }
                }
              }
          
        }
    }
    
    //This code is the default code which runs if no nodes match the Type value specified.
    for (int i = 0; i < (arContexts != null ? arContexts.size() : 0); i++)
    {
          // Fallback pass: reached when the type value is null or no type matched; the type is
          // ignored and the first rendered node wins.
          HierarchyObjectContext curContext = arContexts.get(i);
          Node nodeObject = (Node)curContext.getComponent(facesContext, hv, curContext.getId(), null, false);
          if (nodeObject.isRendered())
          {
            return curContext;
          }
          
    }
        
   s_logger.warning("HierarchyViewer - Cannot find a dvt:node to render data. Verify the rendered property " +
                    "values for the specified dvt:nodes in HierarchyViewer. Defaulting to the first dvt:node.");
   
   if (arContexts != null && 1 <= arContexts.size())
   {
     return arContexts.get(0);
   }
   
   return null;
  }

  static HierarchyObjectContext findLinkContext(FacesContext facesContext, UIHierarchyViewer hv)
  {
    // Returns the first rendered link template. If none is rendered, a severe message is logged,
    // and the only template is returned when exactly one exists; otherwise null.
    ArrayList<HierarchyObjectContext> arContexts = (ArrayList<HierarchyObjectContext>) hv.getFacesBean().
        getProperty(_LINK_TEMPLATES_KEY);

    HierarchyObjectContext hierObjectContext = findHierarchyObjectContext(facesContext, hv, arContexts);
    if (null != hierObjectContext)
    {
      return hierObjectContext;
    }
    s_logger.severe("HierarchyViewer - Cannot find a dvt:link to render data. Verify the rendered property " +
                    "values for the specified dvt:links in HierarchyViewer. Defaulting to the first dvt:link.");
    if (arContexts != null && 1 == arContexts.size())
    {
      return arContexts.get(0);
    }

    return null;
  }

private static HierarchyObjectContext findHierarchyObjectContext(FacesContext facesContext, UIHierarchyViewer hv, ArrayList<HierarchyObjectContext> arContexts)
  {
    // Null or empty template lists return null before any component is looked up.
    if (null == arContexts || 0 == arContexts.size())
    {
      return null;
    }
      for (int i = 0; i < (arContexts != null ? arContexts.size() : 0); i++)
      {
        HierarchyObjectContext curContext = arContexts.get(i);
        UIXComponentBase hierarchyObject = (UIXComponentBase) curContext.getComponent(facesContext, hv, curContext.getId(), null, false);
        if (hierarchyObject.isRendered())
        {
          return curContext;
        }
      }
    return null;
  }
  
  /**
   * Hook for subclasses that write extra node attributes; the base writes none.
   */
  protected void encodeAdditionalNodeXMLAttributes(
      FacesContext          facesContext, 
      UIXComponentBase      uiComponent,
      HierarchyObjectContext topologyObjectContext, 
      TreeModel    treeModel) throws IOException
  {
    // no base class implementation
  }
  
  /**
   * Hook for subclasses that write extra node elements; the base writes none.
   */
  protected void encodeAdditionalNodeElements(
      FacesContext          facesContext, 
      UIXComponentBase      uiComponent,
      HierarchyObjectContext topologyObjectContext, 
      TreeModel    treeModel) throws IOException
  {
    // no base class implementation
  }
  

  protected void renderNodeDataAttributes(
      FacesContext          facesContext, 
      UIXComponentBase      uiComponent,
      HierarchyObjectContext topologyObjectContext, 
      TreeModel    treeModel) throws IOException 
  {
      // The template is encoded with the container row keys of every ancestor of the current row,
      // so its bindings resolve in the row's context.
      topologyObjectContext.encode(facesContext, uiComponent, treeModel.getAllAncestorContainerRowKeys(treeModel.getRowKey()), null);       
  }

  protected void renderLinkDataAttributes(
      FacesContext          facesContext, 
      UIXComponentBase      uiComponent, 
      HierarchyObjectContext topologyObjectContext, 
      TreeModel    treeModel) throws IOException
  {
    // Links are encoded the same way as nodes, against the ancestors of the current row.
    topologyObjectContext.encode(facesContext, uiComponent, treeModel.getAllAncestorContainerRowKeys(treeModel.getRowKey()), null);       
  }
    
  protected String  getClientConstructor()
  {
      // Name of the client-side constructor created for this component.
      return "AdfRichHierarchyViewer";
  }

  protected boolean isDesignTime()
  {
      return (DVTRendererUtils.isDesignTime());
  }

  /**
  * Returns the default CSS className for this component.
  * <p>
  * @param facesBean the facesBean
  * @return the default CSS classname
  */
  @Override
  protected String getDefaultStyleClass(
    FacesContext facesContext,
    RenderingContext arc,
    FacesBean        facesBean)
  {
    return "af|dvt-hierarchyViewer";
  }    

  public static String getNodeInfoKey()
  {
    return "ni";

  }
  
  /**
   * Stores one start index per parent key, replacing any earlier index for that parent, and saves
   * the whole map to the session after each put.
   */
  private void addToNavigationRowKeys(UIHierarchyViewer hv, TreeModel treeModel, Object parentRowKey, Integer startIndex)
  {
      // store the start index for the parent row key in the navigation row keys
      Map navigationRowKeyMap = getNavigationRowKeyMap(hv);
      navigationRowKeyMap.put(parentRowKey, startIndex);
      hv.saveToSessionChangeManager(_NAV_ROW_KEYS_KEY.getName(), navigationRowKeyMap);    
  }
  
  protected static Map getNavigationRowKeyMap(UIHierarchyViewer hv)
  {
      // The map is created on first use and stored in the bean, so later puts change the
      // component's own map.
      Map navigationRowKeyMap = (Map)hv.getFacesBean().getProperty(_NAV_ROW_KEYS_KEY);
      if (navigationRowKeyMap == null)
      {
          navigationRowKeyMap = new HashMap();
          hv.getFacesBean().setProperty(_NAV_ROW_KEYS_KEY, navigationRowKeyMap);
      }
      return navigationRowKeyMap;
  }
  
  public 
  static void registerRowKeyChangeListener(UIXCollection component, Object model)
  {
    // Models that are not collection models are ignored and get no listener.
    if (model instanceof CollectionModel)
    {
      CollectionModel collModel = (CollectionModel)model;
      collModel.addRowKeyChangeListener(new HVRowKeyChangeListenerImpl(component));
    }
  }
  
  static public RowKeySet getDisclosedRowKeys(UIHierarchyViewer hv)
  {
      // Creates, binds and stores an empty set on first use, so the add and remove helpers below
      // change the component's set in place. Those changes are not saved to the session change
      // manager.
      RowKeySet disclosedRowKeys = hv.getDisclosedRowKeys();
      if (disclosedRowKeys == null)
      {
          disclosedRowKeys = new RowKeySetTreeImpl();
          disclosedRowKeys.setCollectionModel(ModelUtils.toTreeModel(hv.getValue()));
          hv.setDisclosedRowKeys(disclosedRowKeys);
      }
      return disclosedRowKeys;
  }
  
  static public void addKeyToDisclosedRowKeys(UIHierarchyViewer hv, Object rowKey)
  {
      RowKeySet disclosedRowKeys = getDisclosedRowKeys(hv);
      disclosedRowKeys.add(rowKey);
  }
  
  static public void removeKeyFromDisclosedRowKeys(UIHierarchyViewer hv, Object rowKey)
  {
      RowKeySet disclosedRowKeys = getDisclosedRowKeys(hv);
      disclosedRowKeys.remove(rowKey);
  }

  static HVWalker getHVTreeWalker(FacesContext context, UIHierarchyViewer hv)
  {
    // Each viewer gets one walker per request, built from the disclosed keys at the time it is
    // created; encodeAll clears it so rendering does not use a walker built during decode.
    HVWalker treeWalker = (HVWalker)RichDVTRendererUtils.getRequestScopeValue(context, hv, "hvTreeWalker");
    if(treeWalker == null)
    {
      // create a new tree Walker and cache it.
      treeWalker = new HVTreeWalker(context, hv, ModelUtils.toTreeModel(hv.getValue()), hv.getDisclosedRowKeys());
      RichDVTRendererUtils.saveRequestScopeValue(context, hv, "hvTreeWalker", treeWalker);          
    }
    return treeWalker;
  }
  
  static public void addToClientState(UIHierarchyViewer hv, Object key, Object value)
  {
    // A null key is ignored. Otherwise the value is put in the client-state map and the whole map
    // is saved to the session.
    if(key == null) return;
    
    Map clientStateMap= getClientStateMap(hv);
    clientStateMap.put(key, value);
    hv.saveToSessionChangeManager(_CLIENT_STATE_KEY.getName(), clientStateMap);
  }
  
  static public void addZoomToClientState(UIHierarchyViewer hv, Object value)
  {
    addToClientState(hv, _ZOOM_PCT_KEY.getName(), value);
  }

  static public double getZoomValue(UIHierarchyViewer hv)
  {
    // A missing or null zoom resolves to "1", giving 1.0. A stored 0.8 gives 0.8.
    String zoomValue = ComponentUtils.resolveString(getClientStateProperty(hv, _ZOOM_PCT_KEY.getName()), "1");
    return Double.parseDouble(zoomValue);
  }  

  static Map getClientStateMap(UIHierarchyViewer hv)
  {
    Map clientStateMap= (Map)hv.getFacesBean().getProperty(_CLIENT_STATE_KEY);
    if(clientStateMap == null)
    {
      clientStateMap = new HashMap();
      hv.getFacesBean().setProperty(_CLIENT_STATE_KEY, clientStateMap);      
    }
    return clientStateMap;
  }
  
  static protected Object getClientStateProperty(UIHierarchyViewer hv, String key)
  {
    Map clientStateMap = getClientStateMap(hv);
    return clientStateMap.get(key);
  }

  /**
   * Unlike addToClientState, this changes only the bean's map and does not save it to the session
   * change manager.
   */
  static protected void setClientStateProperty(UIHierarchyViewer hv, String key, Object value)
  {
    Map clientStateMap = getClientStateMap(hv);
    clientStateMap.put(key, value);
  }
  
  static public double getPanX(UIHierarchyViewer hv)
  {
    Map stateMap = getClientStateMap(hv);
    
    Object obj = stateMap.get("panX");
    // A missing or null pan value reads as 0.
    return Double.parseDouble(ComponentUtils.resolveString(obj, "0"));
  }

  static public double getPanY(UIHierarchyViewer hv)
  {
    Map stateMap = getClientStateMap(hv);

    Object obj = stateMap.get("panY");
    return Double.parseDouble(ComponentUtils.resolveString(obj, "0"));
  }
  
  static public Object getIsolateRowKey(UIHierarchyViewer hv)
  {
    return hv.getFacesBean().getProperty(_ISOLATE_ROW_KEY_KEY);
  }

  private static void saveSessionValue(UIHierarchyViewer hv, PropertyKey key, Object value)
  {
    // Writes the value to the bean for this request and to the session change manager for later
    // requests.
    hv.getFacesBean().setProperty(key, value);
    hv.saveToSessionChangeManager(key.getName(), value);
  }
    
    static protected void fireRowDisclosureEvent(
       UIHierarchyViewer hierarchyViewer, Object rowKey, boolean expand)
  {
    
      // Expand adds the key. Collapse toggles it: disclosed {a} with key a gives {}, and with key
      // b gives {a, b}. The new set is stored and saved, and a RowDisclosureEvent carrying clones
      // of the old and new sets is always queued for INVOKE_APPLICATION.
      RowKeySet disclosedRowKeys = getDisclosedRowKeys(hierarchyViewer);

    RowKeySet newState = disclosedRowKeys.clone();
    RowKeySet oldState = disclosedRowKeys.clone();
    
    if (expand)
    {
      newState.add(rowKey);
    }
    else
    {
      if (disclosedRowKeys.contains(rowKey))
      {
        newState.remove(rowKey);    
      }
      else
      {
        newState.add(rowKey); 
      }
    }

    hierarchyViewer.setDisclosedRowKeys(newState);
    hierarchyViewer.saveToSessionChangeManager(UIHierarchyViewer.DISCLOSED_ROW_KEYS_KEY.getName(), newState);

    RowDisclosureEvent event = new RowDisclosureEvent(oldState,newState, hierarchyViewer);
    event.setPhaseId(PhaseId.INVOKE_APPLICATION);
    event.queue();
  }

  protected boolean isScreenReaderModeSupported(RenderingContext rc)
  {
    // Screen reader mode is reported as unsupported for this component.
    return false;
  }   
  @Override
  protected void encodeFetchSpinner(FacesContext facesContext, RenderingContext renderingContext, UIComponent component) throws IOException
  {
    // no loading indicator on emailable pages
    if (RichRenderUtils.isEmailablePage(renderingContext))
    {
      return;
    }
    String clientId = component.getClientId(facesContext);
    // The loading indicator starts hidden and is absolutely positioned at the top left. It holds a
    // background div, a 60x60 background image and a clickable status icon, all with ids derived
    // from the client id.
    encodeStartDiv(facesContext, renderingContext, component, createSubId(clientId, "loading"), null, "position:absolute;display:none;top:0px;left:0px;");
    ResponseWriter rw = facesContext.getResponseWriter();
    rw.startElement("div", component);
    rw.writeAttribute("id", createSubId(clientId, "loadingBackground" ), null);
    renderStyleClass(facesContext, renderingContext, "af|dvt-hierarchyViewer::loading-background");
    rw.endElement("div");
    Icon icon = renderingContext.getIcon("af|dvt-hierarchyViewer::status-bg-icon");
    rw.startElement("img", component);
    rw.writeAttribute("id", createSubId(clientId, "loadingBgImg"), null);
    rw.writeAttribute("src", icon.getImageURI(facesContext, renderingContext), null);
    rw.writeAttribute("width", "60", null);
    rw.writeAttribute("height", "60", null);
    rw.writeAttribute("title", "loading", null);
    rw.endElement("img");
    renderClickableIcon(facesContext, renderingContext, component, false, null, null,  createSubId(clientId, "loadingImg"), "loading", "af|dvt-hierarchyViewer::status-icon");
    encodeEndDiv(facesContext);
  }
  
  protected static final ADFLogger s_logger = ADFLogger.createADFLogger(RichHierarchyViewerRenderer.class);
  /**
   * Lists of node and link template contexts, read by findNodeContext and findLinkContext.
   */
  static final PropertyKey _NODE_TEMPLATES_KEY = PropertyKey.createPropertyKey("_NODE_TEMPLATES_KEY");
  static final PropertyKey _LINK_TEMPLATES_KEY = PropertyKey.createPropertyKey("_LINK_TEMPLATES_KEY");
  /**
   * Both the bean key and the client property name that decodeUnknownKey handles for the isolated
   * node.
   */
  static final PropertyKey _ISOLATE_ROW_KEY_KEY = PropertyKey.createPropertyKey("isolatedRowKey");
  /**
   * Maps a parent row key, null for the top level, to the start index of its visible children.
   */
  static final PropertyKey _NAV_ROW_KEYS_KEY = PropertyKey.createPropertyKey("navRowKeys");
  /**
   * Map of client view state (panX, panY, zoomPct). A non-empty map makes determineLazyRender
   * render immediately.
   */
  private static final PropertyKey _CLIENT_STATE_KEY = PropertyKey.createPropertyKey("clientState");
  static final PropertyKey _ZOOM_PCT_KEY = PropertyKey.createPropertyKey("zoomPct");

  private static final PropertyKey _hasSelectionListenerKey =
    PropertyKey.createPropertyKey("hasSelectionListener");
  private static final PropertyKey _hasDisclosedListenerKey =
    PropertyKey.createPropertyKey("hasRowDisclosureListener");

  private static final PropertyKey _clientImageFormatKey =
     PropertyKey.createPropertyKey("clientImageFormat");

  /**
   * Client-reported width and height, stored by decodeUnknownKey and read for PNG sizing.
   */
  private static final PropertyKey _clientWidthKey =
     PropertyKey.createPropertyKey("_clientWidth");
  private static final PropertyKey _clientHeightKey =
     PropertyKey.createPropertyKey("_clientHeight");
  
   /**
    * Set by findTypeConstants from the bean type given to the constructor.
    */
   protected PropertyKey _disclosedRowKeysKey;
  protected PropertyKey _layoutKey;
  protected PropertyKey _controlPanelBehaviorKey;
  
  static final String _PAN_X_KEY = "panX";
  static final String _PAN_Y_KEY = "panY";


  private static final String PPR_KEY_ISOLATED_NODES = "isolatedNodesInfo";
  private static final String PPR_KEY_LAYOUT         = "layoutInfo";
  private static final String PPR_KEY_PAN_ZOOM       = "panZoomInfo";
  private static final String PPR_KEY_ROW_DISCLOSURE = "rowDisclosureInfo";
  
  protected static String _NODE_EXPAND_CHILDREN_EVENT_KEY = "_NODE_EXPAND_CHILDREN_EVENT_KEY";
  protected static String _NODE_SHOW_POPUP_BEHAVIOR_EVENT_KEY = "_NODE_SHOW_POPUP_BEHAVIOR_EVENT_KEY";

  protected final static String CONTENT_DELIVERY_LAZY = "lazy";
  protected final static String CONTENT_DELIVERY_IMMEDIATE = "immediate";
  protected final static String CONTENT_DELIVERY_WHENAVAILABLE = "whenAvailable";

  
    /**
     * Fetch event name and the fetchType values that decodeNodeFetchEvent recognizes.
     */
    static final String  FETCH_EVENT  = "hv_fe";
    static final String  FETCH_EVENT_TYPE  = "fetchType";
    
    static final String  FETCH_EVENT_TYPE_NEXT  = "next";
    static final String  FETCH_EVENT_TYPE_PREVIOUS  = "previous";
    static final String  FETCH_EVENT_TYPE_FIRST      = "first";
    static final String  FETCH_EVENT_TYPE_LAST  = "last";
    static final String  FETCH_EVENT_TYPE_CHILDREN = "children";
    
    //Server only fetchtype value
    static final String  FETCH_EVENT_TYPE_INITIAL_CONTENT = "initialContent";
    
    /**
     * Parameter names carried by fetch events.
     */
    static final String  FETCH_EVENT_FETCH_COUNT  = "fetchCount";
    static final String  FETCH_EVENT_CHILD_ROW_INDEX  = "childRowIndex";

    /**
     * Selection event name, plus the parameters holding the selected and unselected client key
     * lists.
     */
    protected static final String SELECTION_EVENT = "hv_se";
    protected static final String SELECTION_EVENT_SELECTED = "selected";
    protected static final String SELECTION_EVENT_UNSELECTED = "unselected";

    /**
     * Separates values in client strings; the escaped form is for String.split, which takes a
     * regular expression.
     */
    protected static final String ROWKEY_DELIMITER = "$afr$";
    protected static final String ROWKEY_DELIMITER_EX = "\\$afr\\$";
    public static final String REAL_ROOT = "realRoot";
    protected static final String NODE_TYPE_VALUE_EL1 = "#{";
    protected static final String NODE_TYPE_VALUE_EL2 = ".hierTypeBinding.structureDefName}";
    protected static final String SEARCH_RESULTS_TITLE_TOKEN_COUNT = "__SRC__";
    protected static final String _FIND_COMPONENT_FUNCTION = "var comp = AdfPage.PAGE.findComponent(\"";
    protected static final String _SHOW_POPUP_FUNCTION = "var peer = comp.getPeer(); peer.bind(comp); peer.showPopup(\"";
    protected static final String _QUOTE = "\"";
    protected static final String _STARTING_BRACKET = "(";
    protected static final String _CLOSING_BRACKET = ");";
    protected static final String _COMMA = ",";
    
    public static final String _VAR_KEY = "searchRow";
    
   /**
    * Stands for the null parent key in both directions between client strings and the navigation
    * map.
    */
   static final String DUMMY_ROOT_NODE = "_dummyRootNode";

  // client side icon names for the control panel
  private static String[] m_hvControlPanelIconUrls = {
    "clear_input_dwn", "clear_input_ena", "clear_input_ovr",
    "quickQuery_dwn", "quickQuery_ena", "quickQuery_ovr",
    "syncronize_dwn", "syncronize_ena", "syncronize_ovr",
    "syncronizesel_dwn", "syncronizesel_ena", "syncronizesel_ovr",
    "viewtree_dwn", "viewtree_ena",
    "viewtree_horizontal_dwn", "viewtree_horizontal_ena", "viewtree_horizontal_ovr",
    "viewtree_horizontalsel_dwn", "viewtree_horizontalsel_ena", "viewtree_horizontalsel_ovr",
    "viewtree_ovr",
    "viewtreecircle_dwn", "viewtreecircle_ena", "viewtreecircle_ovr",
    "viewtreecirclesel_dwn", "viewtreecirclesel_ena", "viewtreecirclesel_ovr",
    "viewtreeradial_dwn", "viewtreeradial_ena", "viewtreeradial_ovr",
    "viewtreeradialsel_dwn", "viewtreeradialsel_ena", "viewtreeradialsel_ovr",
    "viewtreesel_dwn", "viewtreesel_ena", "viewtreesel_ovr",
    "viewtreevertical_dwn", "viewtreevertical_ena", "viewtreevertical_ovr",
    "viewtreeverticalsel_dwn", "viewtreeverticalsel_ena", "viewtreeverticalsel_ovr"
  };

  // right-to-left variants of the control panel icon names
  private static String[] m_hvControlPanelIconUrls_R2L = {
    "clear_input_dwn", "clear_input_ena", "clear_input_ovr",
    "quickQuery_dwn", "quickQuery_ena", "quickQuery_ovr",
    "syncronize_dwn", "syncronize_ena", "syncronize_ovr",
    "syncronizesel_dwn_r", "syncronizesel_ena_r", "syncronizesel_ovr_r",
    "viewtree_dwn", "viewtree_ena",
    "viewtree_horizontal_dwn", "viewtree_horizontal_ena", "viewtree_horizontal_ovr",
    "viewtree_horizontalsel_dwn_r", "viewtree_horizontalsel_ena_r", "viewtree_horizontalsel_ovr_r",
    "viewtree_ovr",
    "viewtreecircle_dwn", "viewtreecircle_ena", "viewtreecircle_ovr",
    "viewtreecirclesel_dwn_r", "viewtreecirclesel_ena_r", "viewtreecirclesel_ovr_r",
    "viewtreeradial_dwn", "viewtreeradial_ena", "viewtreeradial_ovr",
    "viewtreeradialsel_dwn_r", "viewtreeradialsel_ena_r", "viewtreeradialsel_ovr_r",
    "viewtreesel_dwn_r", "viewtreesel_ena_r", "viewtreesel_ovr_r",
    "viewtreevertical_dwn", "viewtreevertical_ena", "viewtreevertical_ovr",
    "viewtreeverticalsel_dwn_r", "viewtreeverticalsel_ena_r", "viewtreeverticalsel_ovr_r"
  };
  
  protected boolean isFetchEventTypeExpandOrNavigation(String fetchType)
  {
    // True for children, next, previous, first and last. False for any other value, including the
    // server-only initialContent type and null.
    return !(!FETCH_EVENT_TYPE_CHILDREN.equals(fetchType) &&
       (!FETCH_EVENT_TYPE_NEXT.equals(fetchType)) &&
       (!FETCH_EVENT_TYPE_PREVIOUS.equals(fetchType)) &&
       (!FETCH_EVENT_TYPE_FIRST.equals(fetchType)) &&
       (!FETCH_EVENT_TYPE_LAST.equals(fetchType)));
  }
  
    /**
     * Gives the panel card code this renderer's conversions between client and server row keys.
     */
    static class HierarchyViewerRowKeySource extends RowKeySource {
      @Override
      public Object getRowKey(FacesContext context, UIXCollection collection,
          String clientRowKey) 
      {
        return toServerRowKey( context,  collection, clientRowKey);
      }
      @Override
      public String getClientRowKey(FacesContext context,
          UIXCollection collection, Object rowKey) 
      { 
        return RichHierarchyViewerRenderer.getClientRowKey(collection, rowKey);
      }
    }
}
