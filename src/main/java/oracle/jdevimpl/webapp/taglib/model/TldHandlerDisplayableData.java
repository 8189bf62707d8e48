/*
 * Collects description, display-name and icon children for whichever element map the SAX handler
 * currently points it at. updateDisplayableStartElement creates the read-only object and sets the
 * handler's current key. updateDisplayableValue stores text in a scratch map while one of these
 * elements is open. updateDisplayableEndElement initializes the object from that map, appends it
 * to a list in the target map and starts a new scratch map. Each update method returns true when
 * it consumed the event, so the handler skips its own cases.
 */
package oracle.jdevimpl.webapp.taglib.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.javatools.util.ArrayMap;

import org.xml.sax.Attributes;

/**
 * SAX handler helper for storing displayable data.
 */
public final class TldHandlerDisplayableData {

  /**
   * Clears all three open objects; resetDescribableData clears only the scratch map and the
   * description.
   */
  public void resetDisplayableData() {
    this.displayName = null;
    this.icon = null;
    resetDescribableData();
  }

  public void resetDescribableData() {
    this.displayableMap = createMap();
    this.description = null;
  }

  /**
   * @return true if displayable element start processed.
   */
  public boolean updateDisplayableStartElement(ElementMapCreator saxHandler, String localName, Attributes atts) {
    // xml:lang is put into the scratch map before any text arrives, so it ends up in the same
    // object's map.
    if ("description".equals(localName)) {
      this.description = new ReadOnlyDescription();
      getXmlLang(this.displayableMap, atts);
      saxHandler.setCurrentElementKey("DESCRIPTION");
    }
    else if ("display-name".equals(localName)) {
      this.displayName = new ReadOnlyDisplayName();
      getXmlLang(this.displayableMap, atts);
      saxHandler.setCurrentElementKey("DISPLAYNAME");
    }
    else if ("icon".equals(localName)) {
      // The icon element sets no key itself; its small-icon and large-icon children set the keys.
      getXmlLang(this.displayableMap, atts);
      this.icon = new ReadOnlyIcon();
    }
    else if ("small-icon".equals(localName)) {
      processSmallIcon(saxHandler);
    }
    else if ("large-icon".equals(localName)) {
      processLargeIcon(saxHandler);
    }
    else {
      return false;
    }
    return true;
  }

  /**
   * @return true if displayable element value processed.
   */
  public boolean updateDisplayableValue(String currentElementKey, String value) {
    // Text is claimed only while an icon, display-name or description is open; otherwise the
    // handler stores it.
    if (insideDescribable()) {
      displayableMap.put(currentElementKey, value);
      return true;
    }
    return false;
  }

  /**
   * @return true if displayable element end processed.
   */
  public boolean updateDisplayableEndElement(String localName) {
    if ("icon".equals(localName)) {
      // Small and large icon values collect in the scratch map until here; a new map then keeps
      // them out of the next object.
      this.icon.init(this.displayableMap);
      List iconsList = getElementList(displayableElementMap, "ICONS_KEY");
      iconsList.add(this.icon);
      this.displayableMap = createMap();
      this.icon = null;
    }

    else if ("description".equals(localName)) {
      this.description.init(this.displayableMap);
      List descriptionsList = getElementList(displayableElementMap, "DESCRIPTIONS");
      descriptionsList.add(this.description);
      this.displayableMap = createMap();
      this.description = null;
    }

    else if ("display-name".equals(localName)) {
      this.displayName.init(this.displayableMap);
      List displayNamesList = getElementList(displayableElementMap, "DISPLAYNAMES");
      displayNamesList.add(this.displayName);
      this.displayableMap = createMap();
      this.displayName = null;
    }
    else {
      return false;
    }
    return true;
  }

  /**
   * The SAX handler switches this target whenever a container element opens or closes.
   */
  public void setDisplayableElementMap(Map displayableElementMap) {
    this.displayableElementMap = displayableElementMap;
  }

  public Map getDisplayableElementMap() {
    return this.displayableElementMap;
  }

  public void setDisplayableMap(Map displayableMap) {
    this.displayableMap = displayableMap;
  }

  public Map getDisplayableMap() {
    return this.displayableMap;
  }

  // instance variables
  private Map displayableElementMap;

  // temporary variables
  private Map displayableMap = createMap();
  private ReadOnlyIcon icon = null;
  private ReadOnlyDescription description = null;
  private ReadOnlyDisplayName displayName = null;

  private static Map createMap() {
    return new ArrayMap();
  }

  private static List createList() {
    return new ArrayList();
  }

  private void getXmlLang(Map displayableMap, Attributes atts) {
    String xmlLang = atts.getValue("xml:lang");
    if (xmlLang != null) {
      displayableMap.put("XMLLANG_KEY", xmlLang);
    }
  }

  // Helper method for updateDisplayableStartElement method
  private void processSmallIcon(ElementMapCreator saxHandler) {
    // The key depends on whether an icon element is open: inside one it is ICON_SMALLICON,
    // otherwise SMALLICON_KEY.
    if (this.icon == null) {
      saxHandler.setCurrentElementKey("SMALLICON_KEY");
    }
    else {
      saxHandler.setCurrentElementKey("ICON_SMALLICON");
    }
  }

  // Helper method for updateDisplayableStartElement method
  private void processLargeIcon(ElementMapCreator saxHandler) {
    if (this.icon == null) {
      saxHandler.setCurrentElementKey("LARGEICON_KEY");
    }
    else {
      saxHandler.setCurrentElementKey("ICON_LARGEICON_KEY");
    }
  }

  private boolean insideDescribable() {
    return icon        != null
        || displayName != null
        || description != null;
  }

  /**
   * Returns the list under the key, first storing a new empty list if there is none.
   */
  private static List getElementList(Map data, String elementListKey) {
    List elementList = (List)data.get(elementListKey);
    if (elementList == null) {
      elementList = createList();
      data.put(elementListKey, elementList);
    }
    return elementList;
  }
}
