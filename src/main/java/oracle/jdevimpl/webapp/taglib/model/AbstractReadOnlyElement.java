/*
 * Wraps the map of parsed values for one taglib XML element and answers read-only queries from it.
 * init must run first: it replaces the empty map and reads the TLD version, and before that every
 * lookup gives null or an empty list. The description, display-name and icon getters take the
 * first entry of an ElementList built over the matching list in the map, and getDescription first
 * prefers a direct "DESCRIPTION" string. Every create and set method throws
 * UnsupportedOperationException, so the model can't be changed through this type.
 */
package oracle.jdevimpl.webapp.taglib.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import oracle.jdeveloper.webapp.taglib.model.Description;
import oracle.jdeveloper.webapp.taglib.model.DisplayName;
import oracle.jdeveloper.webapp.taglib.model.ElementList;
import oracle.jdeveloper.webapp.taglib.model.Icon;

/**
 * This is a base class for all read-only taglib module classes representing XML elements.
 * It implements methods to access values of commonly used XML sub-elements.
 */
public abstract class AbstractReadOnlyElement {
  /**
   * Starts as the immutable empty map so getters called before init return null instead of
   * failing; init stores the given map as is, so later changes to that map show through here.
   */
  protected Map data = Collections.EMPTY_MAP; //HashMap String(key for various sub-elements) --> Object (value of the element)
  /**
   * Stays 0 unless init finds a "TAGLIB_TLDVERSION" entry.
   */
  protected int tldVersion;

  public final void init(Map parsedData) {
    // The map is assigned before the version is read, so a failing parse still leaves the data in
    // place; a null argument throws NullPointerException on the next line.
    data = parsedData;
    //check for TLD version
    Object versionValue = parsedData.get("TAGLIB_TLDVERSION");
    // The value is parsed from its text form, so a stored "2" or Integer 2 both give 2;
    // non-numeric text throws NumberFormatException out of init.
    if (versionValue != null) tldVersion = Integer.parseInt(versionValue.toString());
  }

  /**
   * Return description of element
   */
  public final String getDescription() {
      // A single description stored directly under "DESCRIPTION" wins; otherwise the first entry
      // of the "DESCRIPTIONS" list is used, and null is returned when that list is absent or
      // empty.
      String description = (String) data.get("DESCRIPTION");
      if (description != null) return description;
      ElementList descList = getDescriptions();
      if (descList.isEmpty()) return null;
      // Assumes the list items implement Description; an item of any other type throws
      // ClassCastException.
      Description d = (Description) descList.get(0);
      return d.getDescription();
  }

  /**
   * Return display name of the element
   */
  public final String getDisplayName() {
    // Only the first display name is used, whatever its language.
    ElementList displNameList = getDisplayNames();
    if (displNameList.isEmpty()) return null;
    DisplayName d = (DisplayName) displNameList.get(0);
    return d.getDisplayName();
  }

  /**
   * Return icon of element
   * @return Icon
   */
  public Icon getIcon() {
    // As with display names, the first icon wins and an absent list gives null.
    ElementList iconsList = getIcons();
    if (iconsList.isEmpty()) return null;
    return (Icon)iconsList.get(0);
  }

  public ElementList getDescriptions() {
    // A missing list still yields an empty ElementList, because ReadOnlyElementList swaps null for
    // the empty list; a non-List value throws ClassCastException here.
    List attributeAL = (List) data.get("DESCRIPTIONS");
    return new ReadOnlyElementList("description", attributeAL);
  }

  public ElementList getDisplayNames() {
    List attributeAL = (List) data.get("DISPLAYNAMES");
    return new ReadOnlyElementList("display-name", attributeAL);
  }

  public ElementList getIcons() {
    // This value is cast to ArrayList, so another List type stored under this key throws
    // ClassCastException.
    ArrayList attributeAL = (ArrayList) data.get("ICONS_KEY");
    return new ReadOnlyElementList("icon", attributeAL);
  }

  protected String getDescriptionKey() {
      return "DESCRIPTION";
  }

  protected String getDisplayNameKey() {
      return "DISPLAYNAME";
  }

  protected String getIconKey() {
      return"ICON_KEY";
  }

  /**
   * These create and set methods are final and always throw, so no subclass can make description,
   * display name or icon writable.
   */
  public final Description createDescription() {
      throw new UnsupportedOperationException("modifications not supported in read only taglib model");
  }
  public final DisplayName createDisplayName() {
      throw new UnsupportedOperationException("modifications not supported in read only taglib model");
  }
  public final Icon createIcon() {
     throw new UnsupportedOperationException("modifications not supported in read only taglib model");
  }

  public final void setDescription(String description) {
      throw new UnsupportedOperationException("modifications not supported in read only taglib model");
  }
  public final void setDisplayName(String displayName) {
      throw new UnsupportedOperationException("modifications not supported in read only taglib model");
  }

  public final void setIcon(Icon icon) {
      throw new UnsupportedOperationException("modifications not supported in read only taglib model");
  }
}
