/*
 * Static checks that classify the client events queued for a hierarchy viewer in the current
 * request. Most ask ClientEventUtils for one event type under a given client id. For fetch events
 * they also compare the fetchType parameter with the FETCH_EVENT_TYPE values. A few checks scan
 * the events of every client id instead. isInternalEvent runs all the checks, and getRowKey and
 * getEventRowKey convert an event's clientRowKey parameter into a server row key through
 * HVRenderUtils.
 */
package oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer;

import java.util.Map;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.hierarchyViewer.UIHierarchyViewer;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.adfinternal.view.faces.event.rich.ClientEventUtils;

import org.apache.myfaces.trinidad.component.UIXCollection;

public class HVEventUtils
{
  /**
   * Event type names, plus the fetchType parameter name and its values, compared against the
   * events ClientEventUtils returns.
   */
  public static final String HV_FETCH_EVENT = "hv_fe";
  public static final String HV_COLLAPSE_EVENT= "hv_collapse";
  public static final String FETCH_EVENT_TYPE = "fetchType";
  public static final String FETCH_EVENT_TYPE_NEXT = "next";
  public static final String FETCH_EVENT_TYPE_PREVIOUS = "previous";
  public static final String FETCH_EVENT_TYPE_FIRST = "first";
  public static final String FETCH_EVENT_TYPE_LAST = "last";
  public static final String FETCH_EVENT_TYPE_INITIAL_CONTENT= "initialContent";
  public static final String FETCH_EVENT_TYPE_CHILDREN = "children";

  public static final String SELECTION_EVENT = "hv_se";
  public static final String LAYOUT_CHANGE_EVENT = "hv_layout";
  public static final String ISOLATE_EVENT = "hv_isolate";
  public static final String FLASH_AVAILABLE_EVENT = "flash_available";
  public static final String ZOOM_TO_FIT_EVENT  = "hv_zoom_to_fit";
  public static final String ZOOM_EVENT  = "hv_zoom";

  // arguments: facesContext, hierarchyViewer clientId
  // For whether it's an expand event
  public static boolean isExpand(FacesContext context, String clientId)
  {
    // An expand is a fetch event whose fetchType is children, so this gives the same answer as
    // isChildrenFetch.
    boolean expandCollapse = false;
    ClientEvent event = ClientEventUtils.getEvent(context, clientId, HV_FETCH_EVENT);
    if( null != event)
    {
      // fetch type?
      String fetchType = (String)event.getParameters().get(FETCH_EVENT_TYPE);
      if( FETCH_EVENT_TYPE_CHILDREN.equals(fetchType) )
          expandCollapse = true;
    }
     
    return expandCollapse;
  }


  // for collapse event
  public static boolean isCollapse(FacesContext context, String clientId)
  {
    // Any hv_collapse event queued for this id counts; its parameters are not read.
    boolean expandCollapse = false;
    ClientEvent event = ClientEventUtils.getEvent(context, clientId, HV_COLLAPSE_EVENT);
    if( null != event)
       {
          expandCollapse = true;
       }
       
    return expandCollapse;
  }

  // for lateral navigation 
  public static boolean isLateralNavigation(FacesContext context, String clientId)
  {
    // True only for the next, previous, first and last fetch types; initialContent and children
    // fetches are not lateral.
    boolean lateralNav = false;
    ClientEvent event = ClientEventUtils.getEvent(context, clientId, HV_FETCH_EVENT);
    if( null != event)
    {
      // fetch type?
      String fetchType = (String)event.getParameters().get(FETCH_EVENT_TYPE);
      if( FETCH_EVENT_TYPE_NEXT.equals(fetchType) ||
          FETCH_EVENT_TYPE_PREVIOUS.equals(fetchType) ||
          FETCH_EVENT_TYPE_FIRST.equals(fetchType) ||
          FETCH_EVENT_TYPE_LAST.equals(fetchType) )
          lateralNav = true;
    }
    return lateralNav;
  }

  // for lateral navigation type
  public static String getLateralType(FacesContext context, String clientId)
  {
    // When a fetch event exists, its fetchType is returned as is, which may be null or a
    // non-lateral type such as children. The empty string is returned only when there is no fetch
    // event.
    String lateralNav = "";
    ClientEvent event = ClientEventUtils.getEvent(context, clientId, HV_FETCH_EVENT);
    if( null != event)
    {
      // fetch type?
      return (String)event.getParameters().get(FETCH_EVENT_TYPE);
    }
    
    return lateralNav;
  }

  /**
   * Each of these wrappers tests one fetchType value through isFetchType. At most one is true for
   * a given fetch event, since that event has one fetchType.
   */
  public static boolean isInitialContentFetch(FacesContext context, String clientId)
  {
    return isFetchType(context, clientId, HVEventUtils.FETCH_EVENT_TYPE_INITIAL_CONTENT);
  }

  public static boolean isChildrenFetch(FacesContext context, String clientId)
  {
    return isFetchType(context, clientId, HVEventUtils.FETCH_EVENT_TYPE_CHILDREN);
  }

  public static boolean isLateralNext(FacesContext context, String clientId)
  {
    return isFetchType(context, clientId, HVEventUtils.FETCH_EVENT_TYPE_NEXT);
  }

  public static boolean isLateralPrevious(FacesContext context, String clientId)
  {
    return isFetchType(context, clientId, HVEventUtils.FETCH_EVENT_TYPE_PREVIOUS);
  }

  public static boolean isLateralFirst(FacesContext context, String clientId)
  {
    return isFetchType(context, clientId, HVEventUtils.FETCH_EVENT_TYPE_FIRST);
  }

  public static boolean isLateralLast(FacesContext context, String clientId)
  {
    return isFetchType(context, clientId, HVEventUtils.FETCH_EVENT_TYPE_LAST);
  }

  /**
   * type must be non-null, because equals is called on it. A missing fetchType parameter gives
   * false.
   */
  public static boolean isFetchType(FacesContext context, String clientId, String type)
  {
    boolean lateralNav = false;
    ClientEvent event = ClientEventUtils.getEvent(context, clientId, HV_FETCH_EVENT);
    if( null != event)
    {
      // fetch type?
      String fetchType = (String)event.getParameters().get(FETCH_EVENT_TYPE);
      if( type.equals(fetchType) )
        lateralNav = true;
    }
    return lateralNav;
  }

  // for selection event
  public static boolean isSelection(FacesContext context, String clientId)
  {
    // Only the presence of the event matters. isInternalEvent ignores a selection when a setAnchor
    // action is also queued.
    boolean selection = false;
    ClientEvent event = ClientEventUtils.getEvent(context, clientId, SELECTION_EVENT);
    if( null != event)
    {
       selection = true;
    }
     
    return selection;
  }


  // for facet switch
  public static boolean isFacetSwitch(FacesContext context, UIHierarchyViewer hv)
  {  
    // a facet switch is signalled by a zoom event
    return isZoomEvent(context, hv.getClientId(context));
  }

    /**
     * Scans every client id that has events, but counts only events queued under the choice
     * component's own client id whose type is valueChange.
     */
    public static boolean isValueChange(FacesContext context, UIComponent choice)
  {
    Set<String> clientIds = ClientEventUtils.getClientIdsWithEvents(context);
    for(String id : clientIds)
    {        
        Map<String, ClientEvent> mapping = ClientEventUtils.getEventMap(context, id);
        for(ClientEvent event : mapping.values())
        {
           if( (id.equals(choice.getClientId(context)) ) && event.getType().equals("valueChange"))
               return true;            
        }
    }
    return false;
    }

  /**
   * Returns true if any client id in the request has an event of type fetch. The match is by event
   * type only, not by client id.
   */
  public static boolean isPopupEvent(FacesContext context, UIComponent component)
  {    
    Set<String> clientIds = ClientEventUtils.getClientIdsWithEvents(context);
    for(String clientId : clientIds)
    {
       Map<String, ClientEvent> eventMap = ClientEventUtils.getEventMap(context, clientId);
       for(String id : eventMap.keySet())
       {
          ClientEvent event = eventMap.get(id);          
          if( event.getType().equals("fetch") )
              return true;
       }
    }
    return false;
  }


  // for layout change event
  public static boolean isLayoutSwitch(FacesContext context, String clientId)
  {
    // As with the isolate and zoom checks below, only the presence of the event under this id is
    // tested, not its parameters.
    boolean layoutChanged = false;
    ClientEvent event = ClientEventUtils.getEvent(context, clientId, LAYOUT_CHANGE_EVENT);
    if( null != event)
    {
       layoutChanged = true;
    }

    return layoutChanged;
  }

  // for isolate event
  public static boolean isIsolateEvent(FacesContext context, String clientId)
  {
    boolean isolateEvent = false;
    ClientEvent event = ClientEventUtils.getEvent(context, clientId, ISOLATE_EVENT);
    if( null != event)
    {
       isolateEvent = true;
    }
    return isolateEvent;
  }


  // for zoom to fit event
  public static boolean isZoomToFitEvent(FacesContext context, String clientId)
  {
    boolean layoutChanged = false;
    ClientEvent event = ClientEventUtils.getEvent(context, clientId, ZOOM_TO_FIT_EVENT);
    if( null != event)
    {
       layoutChanged = true;
    }

    return layoutChanged;
  }

  // for zoom event
  public static boolean isZoomEvent(FacesContext context, String clientId)
  {
    boolean zoomEvent = false;
    ClientEvent event = ClientEventUtils.getEvent(context, clientId, ZOOM_EVENT);
    if( null != event)
    {
       zoomEvent = true;
    }
    return zoomEvent;
  }

  /**
   * Matches action events whose client id starts with the viewer's client id, so events from
   * components nested inside the viewer count. Example: viewer "hv1" matches an event from
   * "hv1:node:0".
   */
  public static boolean isActionEvent(FacesContext context, UIHierarchyViewer hv)
  {
    Set<String> clientIds = ClientEventUtils.getClientIdsWithEvents(context);
    for(String clientId : clientIds)
    {
       Map<String, ClientEvent> eventMap = ClientEventUtils.getEventMap(context, clientId);
       for(String eventType : eventMap.keySet())
       {
         ClientEvent event = eventMap.get(eventType);
         if(event.getType().equals("action") &&
             clientId.startsWith(hv.getClientId(context)))
            return true;
       }
    }

    return false;
  }

  /**
   * An hv_ae event must carry actionEventType, because equals is called on it directly.
   */
  public static boolean isSetAnchor(FacesContext context, String clientId)
  {
    boolean setAnchor = false;
    ClientEvent event = ClientEventUtils.getEvent(context, clientId, "hv_ae");
    if( null == event)
    {
       return false;
    }

    String actionEventType = 
      (String)event.getParameters().get("actionEventType");
    if(actionEventType.equals("setAnchor"))
      setAnchor = true;

    return setAnchor;
  }

  /**
   * Same test as isSetAnchor, but for the navigateUp action type.
   */
  public static boolean isNavigateUp(FacesContext context, String clientId)
  {
    boolean setAnchor = false;
    ClientEvent event = ClientEventUtils.getEvent(context, clientId, "hv_ae");
    if( null == event)
    {
       return false;
    }

    String actionEventType = 
      (String)event.getParameters().get("actionEventType");
    if(actionEventType.equals("navigateUp"))
      setAnchor = true;

    return setAnchor;
  }

  /**
   * Plain lookup in the event's parameter map; gives null when the parameter is absent.
   */
  public static Object getClientEventParameter(ClientEvent nodeEvent, String eventParameter)
  {
    Map<String, Object> params = nodeEvent.getParameters();
    return  params.get(eventParameter);
  }


  /**
   * Reads clientRowKey as a String and converts it against the given collection through
   * HVRenderUtils.toServerRowKey.
   */
  public static Object getRowKey(FacesContext context, UIXCollection collection, ClientEvent nodeEvent)
  {
    String strClientRowKey = (String)getClientEventParameter(nodeEvent,
                                     "clientRowKey");
    return HVRenderUtils.toServerRowKey(collection, strClientRowKey);
  }

  /**
   * Looks up the event of the given type under the viewer's own client id. That event must exist,
   * since getRowKey reads its parameters.
   */
  public static Object getEventRowKey(FacesContext context,  UIHierarchyViewer hv, String eventType)
  {
    ClientEvent event = ClientEventUtils.getEvent(context, hv.getClientId(context), eventType);
    return getRowKey(context, hv, event);
  }

  //for server side events
  public static boolean isInternalEvent(FacesContext context, String clientId, UIHierarchyViewer hv)
  {
    // All checks run before the result is combined, so any parameter a check reads must be
    // present, for example actionEventType on an hv_ae event. The result is true if any event the
    // viewer handles itself is queued.
    boolean isFacetSwitch = isFacetSwitch(context, hv);
    boolean isLayoutSwitch = isLayoutSwitch(context, clientId);
    boolean isLateralNav =  isLateralNavigation(context, clientId);
    boolean isExpand =  isExpand(context, clientId);
    boolean isCollapse =  isCollapse(context, clientId);
    boolean isSetAnchor =  isSetAnchor(context, clientId);
    boolean isPopupEvent = isPopupEvent(context, hv);
    boolean isActionEvent = isActionEvent(context, hv);
    boolean isSelection = isSelection(context, clientId);
    //setAnchor takes precedence over selection
    isSelection = isSelection && !isSetAnchor;
    boolean isIsolate = isIsolateEvent(context, clientId);
    boolean isLazyContentFetch = isInitialContentFetch(context, clientId);
    boolean isZoomToFit = isZoomToFitEvent(context, clientId);
    boolean isNavigateUp = isNavigateUp(context, clientId);
    boolean isPanelCardFetch = isPanelCardFetch(context, clientId);

    return isSetAnchor || isNavigateUp ||  isZoomToFit || isFacetSwitch || isLayoutSwitch 
           || isPopupEvent || isLazyContentFetch || isExpand || isCollapse || 
           isLateralNav || isSelection || isActionEvent || isIsolate || isPanelCardFetch;
  }
        
  /**
   * Delegates to PanelCardRenderer with the same context and client id.
   */
  public static boolean isPanelCardFetch(FacesContext facesContext, String clientId)
  {
      return PanelCardRenderer.isPanelCardFetch(facesContext, clientId);
  }
}
