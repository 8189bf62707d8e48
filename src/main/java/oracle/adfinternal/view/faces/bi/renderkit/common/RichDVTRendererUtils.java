package oracle.adfinternal.view.faces.bi.renderkit.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.data.RichColumn;
import oracle.adf.view.rich.dnd.DnDAction;
import oracle.adf.view.rich.dnd.DragSource;
import oracle.adfinternal.view.faces.bi.renderkit.attributeGroups.AttributeGroupHandler;
import oracle.adfinternal.view.faces.bi.renderkit.imageView.ImageViewRendererUtils;
import oracle.adfinternal.view.faces.taglib.dnd.DragDropUtils;

import org.apache.myfaces.trinidad.context.Agent;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.render.CoreRenderer;

/**
 * Utility Class for RichDVT Renderers.
 */
public class RichDVTRendererUtils 
{
  /**
   * Drag Source initialization parameters.
   */
  private static final String DRAG_SOURCE_INITIALIZER = 
                                               "AdfDvtDragSource";
  private static final String COLLECTION_DRAG_SOURCE_INITIALIZER = 
                                     "AdfDvtCollectionDragSource";

  /**
   * RequestMap key for accessing the list of svg contents for known custom makers.
   */
  public static final String CUSTOM_MARKER_LIST_KEY = "customMarkerList";

  // Skin key
  private static final String SKIN_FAMILY_KEY = ".AFDvtInternal:alias-tr-skin-family";
  // Skin name
  private static final String SKIN_SKYROS = "skyros";
  private static final String SKIN_ALTA = "alta";
  // _attributeGroupHandler key in window map
  private static final String AGH_KEY = "_attributeGroupHandler";

  /**
   * Returns reference to the JavaScript DragSource initializer.
   */
  public static String createDragSourceBehavior(DragSource dragSource, 
                                                DnDAction defaultAction, 
                                                String discriminant)
  {
    return getDragSourceBehavior(DRAG_SOURCE_INITIALIZER, dragSource,
                                 defaultAction, discriminant);
  }

  /**
   * Returns reference to the JavaScript CollectionDragSource initializer.
   */
  public static String createCollectionDragSourceBehavior(DragSource dragSource,
                                                          DnDAction defaultAction,
                                                          String discriminant)
  {
    return getDragSourceBehavior(COLLECTION_DRAG_SOURCE_INITIALIZER, dragSource,
                                 defaultAction, discriminant);
  }

  /**
   * Builds a client-side constructor call such as new AdfDvtDragSource(<actions>,null,null). A
   * null action or discriminant is written as the JavaScript literal null, and a discriminant is
   * wrapped in double quotes.
   */
  private static String getDragSourceBehavior(String jsClass, 
                                              DragSource dragSource, 
                                              DnDAction defaultAction,
                                              String discriminant)
  {
    StringBuilder builder = new StringBuilder(100);
    builder.append("new ").append(jsClass).append("(");
    // dragSource must not be null, because its allowed actions are always read.
    builder.append(DragDropUtils.clientValueOfDnDActionSet(
                                 dragSource.getAllowedActions()));
    builder.append(',');
    if (defaultAction != null)
    {
      builder.append(DragDropUtils.clientValueOfDnDAction(defaultAction.toString()));
    }
    else
    {
      builder.append("null");
    }
    builder.append(',');
    if (discriminant != null)
    {
      builder.append('"');
      builder.append(discriminant);
      builder.append('"');
    }
    else
    {
      builder.append("null");
    }
    builder.append(')');
    return builder.toString();
  }

  /**
   * Saves a value on the request map.
   *
   * @param context FacesContext instance.
   * @param component UIComponent instance with which to associate the value.
   *   This parameter is optional, and may be null to indicate that the value
   *   is being associated with all RichDVT components on the page.
   * @param key Key by which to retrieve the value.
   * @param value To save
   */
  public static void saveRequestScopeValue(
    FacesContext context,
    UIComponent  component,
    String       key,
    Object       value)
  {
    String requestKey = _buildRequestScopeKey(context, component, key);

    context.getExternalContext().getRequestMap().put(requestKey, value);
  }

  /**
   * Retrieves a value on the request map.
   *
   * @param context FacesContext instance.
   * @param component UIComponent instance with which the value is associated.
   *   This parameter is optional, and may be null to indicate that the value
   *   is being associated with all RichDVT components on the page.
   * @param key Key by which to retrieve the value.
   * @return Object retrieved from the request map.
   */
  public static <T> T getRequestScopeValue(
    FacesContext context,
    UIComponent  component,
    String       key)
  {
    String requestKey = _buildRequestScopeKey(context, component, key);

    // The cast is unchecked, so a value of another type fails only where the caller assigns the
    // result.
    return (T)context.getExternalContext().getRequestMap().get(requestKey);
  }

  /**
   * Assembles the key for a given request map save.
   */
  private static String _buildRequestScopeKey(
    FacesContext context,
    UIComponent component,
    String key)
  {
    // With no component, the key is shared by every component on the request. For example, client
    // id "r1:dv1" with key "foo" gives "r1:dv1_foo", while null gives "_dvt_foo".
    String clientId = (component == null) ? "_dvt" : component.getClientId(context);

    return clientId + "_" + key;
  }

  /**
   * Add a svg content to the list used to track known custom markers.
   *
   * @param context FacesContext.
   * @param svgData String containing SVG
   */
  @SuppressWarnings("unchecked")
  public static void addToDvtCustomMarkerList(
    FacesContext context,
    String svgData)
  {
    List markerList = getDvtCustomMarkerList(context);
    
    // The list is created lazily on the first marker. Duplicates are detected with equals, so each
    // SVG string is kept once, in first-seen order.
    if (markerList == null)
    {
      // New list
      markerList = new ArrayList();
    }
    else
    {
      // Check if we've already seen this marker.
      if (markerList.contains(svgData))
      {
        return;
      }
    }
    // The list is stored again after each add so that a newly created list reaches the request
    // map; an existing list is the same instance.
    markerList.add(svgData);

    // Update the list
    saveRequestScopeValue(context, null, CUSTOM_MARKER_LIST_KEY, markerList);
  }

  /**
   * Returns the list used to track known custom markers.
   *
   * @param context FacesContext.
   * @return List containing SVG for all known custom markers
   */
  @SuppressWarnings("unchecked")
  public static List getDvtCustomMarkerList(
    FacesContext context)
  {
    return (List)getRequestScopeValue(context, null, CUSTOM_MARKER_LIST_KEY);
  }

  /**
   * Returns true if the current browser supports HTML5.
   */
  public static boolean isHTML5ImageType()
  {
    // Needs a current RenderingContext on this thread.
    RenderingContext arc = RenderingContext.getCurrentInstance();

    Agent agent = arc.getAgent();
    
    return ImageViewRendererUtils.supportsHTML5(agent);
  }


  /**
   * Get the right content delivery: "immediate" inside a popup, otherwise the given value.
   * @param contentDelivery default content delivery.
   * @param component UIComponent instance.
   */
  public static String getContentDelivery(
    String        contentDelivery,
    UIComponent   component)
  {
    // Only ancestors are checked, not the component itself. A popup at any depth above forces
    // "immediate"; otherwise the given value is returned unchanged.
    UIComponent parent = component.getParent();
    while( parent != null )
    {
      if (parent instanceof RichPopup)
      {
        contentDelivery = "immediate";            
        break;
      }
      parent = parent.getParent();
    }
    return contentDelivery;
  }   

  /**
   * Check to see whether the component is inside a column
   * @param component UIComponent instance.
   */
  public static boolean isInsideColumn(
    UIComponent   component)
  {
    // Only ancestors are checked; a component that is itself a RichColumn does not count.
    UIComponent parent = component.getParent();
    while( parent != null )
    {
      if (parent instanceof RichColumn)
      {
        return true;
      }
      parent = parent.getParent();
    }

    return false;
  }   
  /**
   * Returns skin family string for the active skin.
   *
   * @return skin family string for the active skin.
   */
  public static String getSkinFamily()
  {
    RenderingContext rc = RenderingContext.getCurrentInstance();
    // Yields null when the skin does not define the alias property.
    return (String)rc.getSkin().getProperty(SKIN_FAMILY_KEY);
  }

  /**
   * Determines if the active skin family is skyros.
   *
   * @return true if the active skin family is skyros.
   */
  public static boolean isSkinSkyros()
  {
    // Calling equals on the constant keeps a null skin family from throwing; null compares as not
    // skyros.
    return SKIN_SKYROS.equals(getSkinFamily());
  }

  /**
   * Determines if the active skin family is alta.
   *
   * @return true if the active skin family is alta.
   */
  public static boolean isSkinAlta()
  {
    return SKIN_ALTA.equals(getSkinFamily());
  }

  /**
   * Gets the AttributeGroupHandler stored in the window map, creating and
   * storing a new one if none exists yet.
   */
  public static AttributeGroupHandler getAttributeGroupHandler(FacesContext context) 
  {
    AttributeGroupHandler m_agh = null;
    // The handler lives in the window map, so one instance is reused across requests in the same
    // window until replaced.
    Map windowMap = RequestContext.getCurrentInstance().getWindowMap();
    m_agh = (AttributeGroupHandler)windowMap.get(AGH_KEY);
    if (m_agh == null) {
      m_agh = new AttributeGroupHandler();
      windowMap.put(AGH_KEY, m_agh);
    }
    return m_agh;
  }
        /**
     * Given a relative URI, calls CoreRenderer to prepend the resource
     * directory and encodes the result as a resource URL.
     * @param fc FacesContext instance
     * @param uri relative URI desired
     * @return encoded URI, or null if there is no FacesContext
     */
    public static String encodeURI(
        FacesContext fc,
        String uri)
    {
      // A null FacesContext yields null instead of throwing.
      if (fc != null)
      {
        String url = CoreRenderer.toResourceUri(fc, uri);          
        return fc.getExternalContext().encodeResourceURL(url);
      }
      return null;
    }

}
