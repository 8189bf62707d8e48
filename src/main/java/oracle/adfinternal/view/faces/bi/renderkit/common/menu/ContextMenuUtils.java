package oracle.adfinternal.view.faces.bi.renderkit.common.menu;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import oracle.adf.view.rich.component.rich.RichMenu;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.nav.RichCommandMenuItem;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.adfinternal.view.faces.bi.util.JsfUtils;
import oracle.adfinternal.view.faces.event.rich.ClientEventUtils;
import oracle.dss.presutil.XMLWriter;

import org.apache.myfaces.trinidad.component.UIXGroup;

/**
 * Utilities to support sending context menu data to the client and selecting an
 * item from a context menu.
 * 
 * In the decode method, the incoming context menu client event is handled,
 * which contains two pieces of information:
 * a selected menu type name
 * a selected menu item id
 */

public class ContextMenuUtils {

    private static final String CONTEXT_MENU_EVENT_NAME = "dvt_cme";
    private static final String CONTEXT_MENU_ATTR_MENU_TYPE = "menuType";
    private static final String CONTEXT_MENU_ATTR_MENU_ITEM_ID = "menuItemId";
    
    public static boolean decodeContextMenuEvent(FacesContext facesContext, UIComponent component, String clientId) {
      // Returns true whenever a context menu event arrived for this client id, even if no item
      // ends up queued.
      ClientEvent event = ClientEventUtils.getEvent(facesContext, clientId, CONTEXT_MENU_EVENT_NAME);

      if (event != null) {
        // get data
        Map<String, Object> params = event.getParameters();
        // Both parameters must be Strings. The menu type is used as the facet name when looking up
        // the popup.
        String menuType = (String) params.get(CONTEXT_MENU_ATTR_MENU_TYPE);
        String menuItemId = (String) params.get(CONTEXT_MENU_ATTR_MENU_ITEM_ID);
        
        // queue an action event for the selected menu item
        ContextMenuUtils.selectMenuItem(facesContext, component, menuType, menuItemId);
        
        return true;
      }
      
      return false;
    }
    
    
    
    /**
     * Finds the facet specified by facetName, takes the menu that is the first child of the facet,
     * looks for a UIComponent whose id equals menuItemId, then queues an ActionEvent for it.
     * @param facesContext
     * @param component
     * @param facetName
     * @param menuItemId
     */
    private static void selectMenuItem(FacesContext facesContext, UIComponent component, String facetName, String menuItemId) {
      // get the popup stored in facetName and make sure it's what we want
      UIComponent facet = JsfUtils.getSingleFacet(component, facetName, RichPopup.class, true);
      // A missing popup facet or a null item id queues nothing.
      if (facet instanceof RichPopup && (menuItemId != null)) {
        RichPopup richPopup = (RichPopup) facet;
        List<UIComponent> children = richPopup.getChildren();
        // the menu is expected as the popup's first child
        if (children != null && !children.isEmpty()) {
          // The popup's first child must be a RichMenu, or the cast throws ClassCastException.
          RichMenu richMenu = (RichMenu)children.get(0);
          //now we decide to queue an actionEvent or not
          UIComponent menuItem = findMenuItem(facesContext, richMenu.getChildren(), menuItemId);
          //only RichCommandMenuItem can be queued with actionEvents
          if (menuItem instanceof RichCommandMenuItem) {      
            RichCommandMenuItem cmi = (RichCommandMenuItem) menuItem;
            // Only command menu items get an ActionEvent; go items and groups never do.
            new ActionEvent(cmi).queue();
          }
        }
        return;
      }
    }
    
    /**
     * Helper method for selectMenuItem.
     * Iterates through each of the children of a Menu, descending into the children
     * of any UIXGroup, looking for one whose id is menuItemId.
     * If nothing is found, then null is returned.
     * @param facesContext
     * @param children
     * @param menuItemId
     * @return UIComponent the child whose id is menuItemId
     */
    @SuppressWarnings("unchecked")
    private static UIComponent findMenuItem(FacesContext facesContext, List<UIComponent> children, String menuItemId) {
      if ((children == null)||(children.isEmpty())) {
        return null;
      }
      
      UIComponent menuItem = null;
      for (UIComponent child : children) {
        // Groups are searched depth-first, and the first match in document order wins. Items are
        // matched by component id, the same value ContextMenuHandler sends. Any non-group child
        // with a null id throws NullPointerException.
        if (child instanceof UIXGroup) {
          //search the items inside the group as part of the same menu
          menuItem = findMenuItem(facesContext, ((UIXGroup) child).getChildren(), menuItemId);
        } else if (child.getId().equals(menuItemId)) {
          //already found the child we're looking for, so we save it
          menuItem = child;
        }
        
        //return as soon as a match is found
        if (menuItem != null) {
          return menuItem;
        }
      }
      return null;
    }
    
    /**
     * Helper method for writing static Menu XML to client.
     * @param component
     * @param facetName
     * @param writer
     * @param isClientMenu
     * @throws IOException
     */
    public static void writeStaticMenuXML(UIComponent component, String facetName, XMLWriter writer, boolean isClientMenu) throws IOException {
      UIComponent facet = JsfUtils.getSingleFacet(component, facetName, RichPopup.class, true);
      // Without a popup facet nothing is written, not even the container element.
      if(facet == null) {
        return;
      }
      ContextMenuHandler menuHandler = new ContextMenuHandler((RichPopup) facet, facetName, isClientMenu);
      // Fills the caches before writing. For a static menu this repeats the constructor's work
      // without changes; without it, a non-static menu would write an empty container.
      menuHandler.getMenuId();
      menuHandler.writeXML(writer);
    }
    
    /**
     * Helper method for writing static Menu XML to client.
     * @param component
     * @param facetName
     * @param writer
     * @throws IOException
     */
    public static void writeStaticMenuXML(UIComponent component, String facetName, XMLWriter writer) throws IOException {
      // Defaults to a client menu, so the items are included.
      writeStaticMenuXML(component, facetName, writer, true);
    }
    
    /**
     * Helper method for writing static Menu JSON to client.
     * @param component
     * @param facetName
     * @param isClientMenu
     */
    public static Map<String, Object> writeStaticMenuJSON(UIComponent component, String facetName, boolean isClientMenu) {
      UIComponent facet = JsfUtils.getSingleFacet(component, facetName, RichPopup.class, true);
      if(facet == null) {
        // Returns null when there is no popup facet.
        return null;
      }
      ContextMenuHandler menuHandler = new ContextMenuHandler((RichPopup) facet, facetName, isClientMenu);
      menuHandler.getMenuId();
      return menuHandler.writeJSON();
    }
    
    /**
     * Helper method for writing static Menu JSON to client.
     * @param component
     * @param facetName
     */
    public static Map<String, Object> writeStaticMenuJSON(UIComponent component, String facetName) {
      return writeStaticMenuJSON(component, facetName, true);
    }
}
