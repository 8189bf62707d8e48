/*
 * Read-only view of one description entry: text under "DESCRIPTION", language under "XMLLANG_KEY".
 * Before init the empty map yields null for both, and setters always throw.
 */
package oracle.jdevimpl.webapp.taglib.model;

import java.util.Collections;
import java.util.Map;

import oracle.jdeveloper.webapp.taglib.model.Description;

class ReadOnlyDescription implements Description{
  /**
   * Replaced by init with the caller's map, stored as is.
   */
  private Map data = Collections.EMPTY_MAP;

  public void init(Map parsedData) {
    data = parsedData;
  }

  public String getXmlLang() {
    return (String) data.get("XMLLANG_KEY");
  }

  public void setXmlLang(String xmlLang) {
    throw new UnsupportedOperationException("modifications not supported in read only taglib model");
  }
  public void setDescription(String description) {
    throw new UnsupportedOperationException("modifications not supported in read only taglib model");
  }

  public String getDescription() {
    return (String) data.get("DESCRIPTION");
  }

  /**
   * Shows the description text itself, so lists of these render as their text; gives null when no
   * text is stored.
   */
  public String toString() {
    return getDescription();
  }
}
