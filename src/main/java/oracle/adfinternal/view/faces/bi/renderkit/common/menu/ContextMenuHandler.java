/*
 * Turns the RichMenu held as the first child of a popup into compact, numbered menu data for the
 * client, written either as XML through an XMLWriter or as nested maps for JSON. Each getMenuId
 * call snapshots the rendered and visible menu items, gives each distinct item an index in one
 * item cache and each distinct ordered list of item indexes an index in a menu cache, so repeated
 * menus and items are sent once. Both writers then emit the caches in index order, menus as
 * comma-joined item indexes and items with their attributes. For a menu judged static, the caches
 * are filled once in the constructor and later getMenuId calls reuse them.
 */
package oracle.adfinternal.view.faces.bi.renderkit.common.menu;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.rich.component.rich.RichMenu;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.nav.RichCommandMenuItem;
import oracle.adf.view.rich.component.rich.nav.RichGoMenuItem;
import oracle.dss.presutil.XMLWriter;

import org.apache.myfaces.trinidad.component.UIXGroup;

public class ContextMenuHandler {
  
  /**
   * May be null; getMenuId then returns INVALID_MENU_ID and isStaticMenu returns false, while
   * writeXML reports the failed client id lookup as an IOException.
   */
  private final RichPopup m_popup;
  private final String m_facetName;
  /**
   * When true, getMenuId returns STATIC_MENU_ID without rereading the popup once a menu has been
   * cached.
   */
  private final boolean m_isStatic;
  private final boolean m_bClientMenu;
  
  /**
   * Maps each distinct item, by value equality, to its index; an index is the map size just before
   * insertion, so indexes run densely from 0, which sortEntrySet relies on.
   */
  private Map<MenuItem, Integer>  m_menuItemCache;
  /**
   * Same dense indexing for menus, keyed by their ordered list of item indexes.
   */
  private Map<Menu, Integer> m_menuCache;

  /**
   * Returned when there is no popup or its first child is not a RichMenu; it is never stored in
   * the cache.
   */
  private static final int INVALID_MENU_ID = -1;
  /**
   * Equals the index that the first cached menu receives, since that menu is put while the cache
   * size is 0.
   */
  private static final int STATIC_MENU_ID  = 0;
  
  // Elements
  public static final String ELEM_MENU_CONTAINER           = "menus";
  /**
   * In XML this element is nested inside the menus container after the menu elements; in JSON it
   * is the key of the item list.
   */
  private static final String ELEM_MENU_ITEM_CONTAINER = "items";
  
  // Menu List Element Attributes
  private static final String ATTR_MENU_TYPE = "t";
  /**
   * Shares the value "id" with ATTR_CLIENT_ID, and ATTR_MENU_TYPE shares "t" with ATTR_TEXT; each
   * pair lands on different elements, so they do not collide.
   */
  private static final String ATTR_POPUP_ID   = "id";
  
  // Menu Item Element
  private static final String ELEM_MENU_ITEM = "i";
  // Menu Item Attributes
  private static final String ATTR_TEXT             = "t";
  /**
   * Both flags are written only when true, so a missing attribute means false.
   */
  private static final String ATTR_DISABLED         = "di";
  private static final String ATTR_SEPARATOR_BEFORE = "sb";
  
  // Command Menu Item Attributes
  private static final String ATTR_CLIENT_ID = "id";
  
  // Go Menu Item Attributes
  private static final String ATTR_DESTINATION = "d";
  /**
   * Written only for a non-null target frame, while the destination is always passed to the
   * writer.
   */
  private static final String ATTR_TARGET_FRAME = "tf";
  
  /**
   * Defaults to sending the menu contents to the client.
   */
  public ContextMenuHandler(RichPopup popup, String facetName) {
    this(popup, facetName, true);
  }
  
  public ContextMenuHandler(RichPopup popup, String facetName, boolean isClientMenu) {
    m_popup = popup;
    m_facetName = facetName;
    m_bClientMenu = isClientMenu;
    
    // The caches must exist before isStaticMenu and getMenuId run below, because getMenuId reads
    // and fills them.
    m_menuCache = new HashMap<Menu, Integer>();
    m_menuItemCache = new HashMap<MenuItem, Integer>();
    
    // For a static menu the snapshot is taken now; if the popup has no RichMenu first child,
    // nothing is cached and later calls keep rereading the popup.
    m_isStatic = isStaticMenu();
    if (m_isStatic) {
      getMenuId();
    }
  }
  
  /**
   * True if the menu contents should be sent to the client.
   */
  
  public boolean isClientMenu() {
    // When false, writeXML and writeJSON emit only the menu type and popup id, not the cached
    // menus or items.
    return m_bClientMenu;
  }
  
  /**
   * Gets the id for this menu.
   */
  
  public int getMenuId() {
    
    // The non-empty check lets a static handler whose first build cached nothing fall through and
    // try again.
    if (m_isStatic && !m_menuCache.isEmpty())
      return STATIC_MENU_ID;
    
    if (m_popup == null)
      return INVALID_MENU_ID;
    
    List<UIComponent> children = m_popup.getChildren();
    if (children == null || children.size() == 0 || !(children.get(0) instanceof RichMenu)) {
      return INVALID_MENU_ID;
    }
    
    RichMenu richMenu = (RichMenu)children.get(0);
    List<MenuItem> items = new ArrayList<MenuItem>(); 
    // Only rendered and visible items are captured, so the result reflects component state at call
    // time.
    convertToMenuItems(FacesContext.getCurrentInstance(),richMenu.getChildren(), false, items);
    
    // Example: items A, B and later A, C give item indexes 0, 1, 2 and menus [0,1] and [0,2] with
    // ids 0 and 1; a repeated A, B returns 0 again.
    Menu menu = storeMenuItems(items);
    Integer id = m_menuCache.get(menu);
    if (id == null) {
      id = m_menuCache.size();
      m_menuCache.put(menu, id);
    }

    return id;
  }
  
  /**
   * Static when content delivery is anything other than lazyUncached, or when it is lazyUncached
   * but no menu item binds a checked attribute to an expression; a null popup, or lazyUncached
   * without a RichMenu first child, is not static.
   */
  private boolean isStaticMenu() {
    if (m_popup != null) {
      if (!"lazyUncached".equals(m_popup.getContentDelivery()))
        return true;
      
      List<UIComponent> children = m_popup.getChildren();
      if (children != null && children.size() > 0 && children.get(0) instanceof RichMenu) {
        RichMenu richMenu = (RichMenu)children.get(0);
        
        if (isStaticMenuItems(richMenu.getChildren()))
          return true;          
      }
    }
    
    return false;
  }
  
  @SuppressWarnings("unchecked")
  private boolean isStaticMenuItems(List<UIComponent> items) {
    // A null or empty child list has nothing that can vary, so it counts as static.
    if (items == null || items.isEmpty())
      return true;
    
    for (UIComponent item : items) {
      // A bound rendered attribute can change which items appear, so any such child, group or not,
      // makes the menu dynamic.
      if (item.getValueExpression("rendered") != null)
        return false;
      
      // For groups only their children are examined, not the group's own text or other bindings.
      if (item instanceof UIXGroup) {
        if (!isStaticMenuItems(item.getChildren()))
          return false;
      }
      else if(item.getValueExpression("text") != null ||
              item.getValueExpression("disabled") != null ||
              item.getValueExpression("destination") != null ||
              item.getValueExpression("targetFrame") != null)
      {
        return false;
      }
    }
    
    return true;
  }
  
  /**
   * Builds the menu items from the children of the component.
   * @param facesContext
   * @param children
   * @param separatorBefore
   * @param items
   */
  private static void convertToMenuItems(FacesContext facesContext, List<UIComponent> children, boolean separatorBefore, List<MenuItem> items)
  {
    // The flag marks the next emitted item after a group boundary: children A, group(B, C), D
    // become A(no), B(yes), C(no), D(yes), since the recursive call clears only its own copy and
    // the outer flag stays true after the group.
    for(UIComponent child : children) {
      
      // Skipped children leave the separator flag untouched, so it carries over to the next
      // emitted item.
      if (!child.isRendered())
        continue;
      
      // Children that are neither command items, go items nor groups are ignored.
      if (child instanceof RichCommandMenuItem) {
        RichCommandMenuItem cmi = (RichCommandMenuItem)child;
        if(!cmi.isVisible())
          continue;

        // The plain component id is recorded, matching how a selected item is later looked up by
        // getId within the menu.
        String clientId = cmi.getId();
        boolean disabled = cmi.isDisabled();
        String text = cmi.getText();
        items.add(new CommandMenuItem(
                        text, 
                        disabled, 
                        separatorBefore, 
                        clientId));
        separatorBefore = false;
      }
      
      else if (child instanceof RichGoMenuItem) {
        RichGoMenuItem gmi = (RichGoMenuItem) child;
        if (!gmi.isVisible())
          continue;
        
        String destination =  gmi.getDestination();
        String targetFrame = gmi.getTargetFrame();
        boolean disabled = gmi.isDisabled();
        String text = gmi.getText();
        items.add(new GoMenuItem(
                        text, 
                        disabled, 
                        separatorBefore, 
                        destination, 
                        targetFrame));
        separatorBefore = false;
      }
      
      else if (child instanceof UIXGroup) {
        // An empty group still leaves the flag set, so the item after it gets a separator.
        separatorBefore = true;
        // Creates menus for the menu items inside UIXGroup.
        convertToMenuItems(facesContext,(((UIXGroup) child).getChildren()), separatorBefore, items);
      }

    }
    
  }
  
  /**
   * Equal items reuse their index, so an item shown in two menus is listed once and referenced by
   * both.
   */
  private Menu storeMenuItems(List<MenuItem> items) {
    
    List<Integer> itemIds = new ArrayList<Integer>();
    for(MenuItem item : items) {
      Integer id = m_menuItemCache.get(item);
      if (id == null) {
        id = m_menuItemCache.size();
        m_menuItemCache.put(item, id);
      }
      itemIds.add(id);
    }
    
    return new Menu(itemIds);
  }
  
  /**
   * Writes xml for the cached menus to the xml writer
   */
  public void writeXML(XMLWriter writer) throws IOException {
    // Output is a menus element with t and id attributes, one m element per cached menu, then an
    // items element holding one i element per item, all in index order.
    try {
          // Any exception from here on, including one from the writer or a null popup, is logged
          // and passed to the caller as an IOException.
          writer.startElement(ELEM_MENU_CONTAINER);
          writer.writeAttribute(ATTR_MENU_TYPE, m_facetName);
          writer.writeAttribute(ATTR_POPUP_ID, m_popup.getClientId(FacesContext.getCurrentInstance()));
        
      if(m_bClientMenu) {
          // Ordering by cached index makes each menu's output position equal the id getMenuId
          // returned for it.
          List<Menu> menus = sortEntrySet(m_menuCache.entrySet());
          for(Menu menu : menus) {
            menu.writeXML(writer);
          }
        
          writer.startElement(ELEM_MENU_ITEM_CONTAINER);
          List<MenuItem> menuItems = sortEntrySet(m_menuItemCache.entrySet());
          for(MenuItem menuItem : menuItems) {
            menuItem.writeXML(writer);
          }
    
          writer.endElement();
      }
      
      writer.endElement();
      
    } catch (IOException e) {
      // Only the message is logged; IOExceptions are rethrown unchanged and any other exception is
      // wrapped, so callers see a single exception type.
      _LOG.log(e.getMessage());
      throw e;
    } catch (Exception e) {
      _LOG.log(e.getMessage());
      throw new IOException(e);
    }
  }
  
  /**
   * Menu object. Contains list of ids of menu items returned from server.
   */
  
  private static class Menu
  {
    
    /**
     * Item indexes in menu order; order counts for equality, as List.equals compares position by
     * position.
     */
    private final List<Integer> items;
    
    private static final String ELEM_MENU = "m";
    private static final String ATTR_ITEMS = "i";
    
    private Menu(List<Integer> items) {
      this.items = items;
    }
    
    private void writeXML(XMLWriter writer) throws IOException, Exception {
      writer.startElement(ELEM_MENU);
      StringBuilder s = new StringBuilder();
      for (Integer itemId : items) {
        s.append(itemId).append(',');
      }
      
      // Drops the trailing comma, so ids 0, 2, 3 become "0,2,3"; an empty menu yields an empty
      // string.
      if (s.length() > 0)
        s.setLength(s.length()-1);
      
      writer.writeAttribute(ATTR_ITEMS, s.toString());
      
      writer.endElement();
    }
    
    /**
     * Builds the same id string as writeXML and returns it in a map under the key "i".
     */
    private Map<String, Object> writeJSON() {
      Map<String, Object> menuAttributesMap = new HashMap<String, Object>();
      StringBuilder s = new StringBuilder();
      for (Integer itemId : items) {
        s.append(itemId).append(',');
      }
      
      if (s.length() > 0)
        s.setLength(s.length()-1);
      
      menuAttributesMap.put(ATTR_ITEMS, s.toString());
      return menuAttributesMap;
    }
    
    @Override
    public boolean equals(Object object) {
      
      if (!(object instanceof Menu)) {
        return false;
      }
      
      Menu menu = (Menu) object;
      if (compare(items, menu.items)) {
        return true;
      }

      return false;
    }

    @Override
    public int hashCode() {
      // Uses the list hash, consistent with equals comparing the lists element by element.
      return items.hashCode();
    }

  }

  
  /** 
   * Object holding the data common to all menu items.
   */
    
  private static abstract class MenuItem {
    
    private final String text;
    private final boolean disabled;
    private final boolean separatorBefore;
        
    private MenuItem(
      String text, 
      boolean disabled, 
      boolean separatorBefore) {
      this.text = text;
      this.disabled = disabled;
      this.separatorBefore = separatorBefore;
    }
    
    private void writeXML(XMLWriter writer) throws IOException, Exception {
      // Write the common attributes first.
      writer.startElement(ELEM_MENU_ITEM);
      
      writer.writeAttribute(ATTR_TEXT, text);
      if(disabled)
        writer.writeAttribute(ATTR_DISABLED, disabled);
      if(separatorBefore)
        writer.writeAttribute(ATTR_SEPARATOR_BEFORE, separatorBefore);
      
      writeAdditionalAttributes(writer);
      
      writer.endElement();
    }
    
    private Map<String, Object> writeJSON() {
      // Write the common attributes first.
      Map<String, Object> menuItemMap = new HashMap<String, Object>();
      Map<String, Object> attributeMap = new HashMap<String, Object>();
      // The JSON form wraps the attributes under the "i" key, mirroring the i element in XML.
      menuItemMap.put(ELEM_MENU_ITEM, attributeMap);

      attributeMap.put(ATTR_TEXT, text);
      if(disabled)
        attributeMap.put(ATTR_DISABLED, disabled);
      if(separatorBefore)
        attributeMap.put(ATTR_SEPARATOR_BEFORE, separatorBefore);
      
      writeAdditionalAttributesJson(attributeMap);
      
      return menuItemMap;
    }
    
    /*
     * Adds the attributes from subclasses.
     */
    abstract void writeAdditionalAttributes(XMLWriter writer) throws IOException, Exception;
    
    abstract void writeAdditionalAttributesJson(Map<String, Object> attrMap);
    
    public boolean equals(Object object) {
      
      if (!(object instanceof MenuItem))
        return false;
      
      MenuItem item = (MenuItem)object;
      // Value equality lets identical items from different menus or calls share one cache index;
      // subclasses extend it with their own fields.
      if (!compare(text, item.text) ||
          disabled != item.disabled ||
          separatorBefore != item.separatorBefore)
      {
        return false;
      }

      return true;
    }

    public int hashCode() {
      // Combines the same fields equals compares, so equal items always hash alike.
      int result = 17;
      result = 37*result + (text != null ? text.hashCode() : 0);
      result = 37*result + (disabled ? 1 : 0);
      result = 37*result + (separatorBefore ? 1 : 0);

      return result;
    }
    
  }

  /** 
   * CommandMenuItem object. Contains the data specific to CommandMenuItem components.
   */
    
  private static class CommandMenuItem extends MenuItem {
    
    private final String clientId;
    
    private CommandMenuItem(
      String text, 
      boolean disabled, 
      boolean separatorBefore,
      String clientId) {
      super(text, disabled, separatorBefore);
      this.clientId = clientId;
    }
    
    void writeAdditionalAttributes(XMLWriter writer) throws IOException, Exception {
          writer.writeAttribute(ATTR_CLIENT_ID, clientId);
    }
    
    void writeAdditionalAttributesJson(Map<String, Object> attrMap) {
      attrMap.put(ATTR_CLIENT_ID, clientId);
    }
    
    public boolean equals(Object object) {
      
      // Requires the same subclass, so a command item never equals a go item with the same text
      // and flags.
      if (!(object instanceof CommandMenuItem))
        return false;
      
      CommandMenuItem item = (CommandMenuItem)object;
      if (!compare(clientId, item.clientId))
        return false;
      
      return super.equals(item);
    }

    public int hashCode() {
      int result = super.hashCode();
      result = 37*result + (clientId != null ? clientId.hashCode() : 0);

      return result;
    }
    
  }

  /** 
   * GoMenuItem object. Contains the data specific to GoMenuItem components.
   */
    
  private static class GoMenuItem extends MenuItem {
    
    private final String destination;
    private final String targetFrame;
    
    private GoMenuItem(
      String text, 
      boolean disabled, 
      boolean separatorBefore,
      String destination,
      String targetFrame) {
      super(text, disabled, separatorBefore);
      this.destination = destination;
      this.targetFrame = targetFrame;
    }
    
    void writeAdditionalAttributes(XMLWriter writer) throws IOException, Exception {
          writer.writeAttribute(ATTR_DESTINATION, destination);
          
          if(targetFrame != null)
            writer.writeAttribute(ATTR_TARGET_FRAME, targetFrame);
    }
    
    void writeAdditionalAttributesJson(Map<String, Object> attrMap) {
      attrMap.put(ATTR_DESTINATION, destination);
      
      if(targetFrame != null)
        attrMap.put(ATTR_TARGET_FRAME, targetFrame);
    }
    
    public boolean equals(Object object) {
      
      if (!(object instanceof GoMenuItem))
        return false;
      
      GoMenuItem item = (GoMenuItem)object;
      if (compare(destination, item.destination) &&
          compare(targetFrame, item.targetFrame))
      {
        return super.equals(item);
      }

      return false;
    }

    public int hashCode() {
      int result = super.hashCode();
      result = 37*result + (destination != null ? destination.hashCode() : 0);
      result = 37*result + (targetFrame != null ? targetFrame.hashCode() : 0);

      return result;
    }
    
  }
  
  /**
   * Null-safe equality: two nulls are equal, a null and a non-null are not.
   */
  private static boolean compare(Object a, Object b) {
    if ((a != null && a.equals(b)) ||
        (a == null && b == null))
    {
      return true;
    }
    
    return false;
  }
  
  /**
   * Places each key at the position given by its value, so entries {X=1, Y=0} yield [Y, X]; values
   * must be exactly 0 to size-1, as the caches assign them.
   */
  private static <K> List<K> sortEntrySet(Set<java.util.Map.Entry<K, Integer>> entrySet) {
    ArrayList<K> list = new ArrayList<K>();
    list.ensureCapacity(entrySet.size());
    // Pre-fill the list so that entries can be placed by their index.
    for (int i=0; i < entrySet.size(); i++) 
      list.add(null);
    
    for (java.util.Map.Entry<K, Integer> entry : entrySet) {
      list.set(entry.getValue(), entry.getKey());
    }
    return list;
  }
  
  /**
   * Writes json for the cached menus to a map
   */
  public Map<String, Object> writeJSON() {
    // Keys t and id hold the menu type and popup client id; unlike writeXML, exceptions here
    // propagate unwrapped.
    Map<String, Object> menuContainerAttrMap = new HashMap<String, Object>();
    menuContainerAttrMap.put(ATTR_MENU_TYPE, m_facetName);
    menuContainerAttrMap.put(ATTR_POPUP_ID, m_popup.getClientId(FacesContext.getCurrentInstance()));
        
    
    if(m_bClientMenu) {
      List<Menu> menus = sortEntrySet(m_menuCache.entrySet());
      List<Map<String, Object>> menuList = new ArrayList<Map<String, Object>>();
      for(Menu menu : menus) {
        Map<String, Object> menuMap = menu.writeJSON();
        menuList.add(menuMap);
      }
      // The menu list goes under "m" directly in the container map, next to the "items" list added
      // below.
      menuContainerAttrMap.put(Menu.ELEM_MENU, menuList);
  
      List<MenuItem> menuItems = sortEntrySet(m_menuItemCache.entrySet());
      List<Map<String, Object>> menuItemList = new ArrayList<Map<String, Object>>();
      for(MenuItem menuItem : menuItems) {
        Map<String, Object> menuItemMap = menuItem.writeJSON();
        menuItemList.add(menuItemMap);
      }
      menuContainerAttrMap.put(ELEM_MENU_ITEM_CONTAINER, menuItemList);
    }
    
    return menuContainerAttrMap;
  }
  
  /**
   * Used only by writeXML, to log exception messages before rethrowing.
   */
  private static final ADFLogger _LOG = ADFLogger.
  createADFLogger(ContextMenuHandler.class);

    
}
