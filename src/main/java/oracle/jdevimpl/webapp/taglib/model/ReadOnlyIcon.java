/*
 * Read-only Icon over a parsed map: language, small-icon and large-icon paths come from fixed keys
 * and are null before init or when absent. Setters always throw.
 */
package oracle.jdevimpl.webapp.taglib.model;

import java.util.Collections;
import java.util.Map;

import oracle.jdeveloper.webapp.taglib.model.Icon;

public class ReadOnlyIcon implements Icon {
  private static final String msgUpdateMethodsNotSupported =
    "update methods not supported in ReadOnlyIcon";

  public void setXmlLang(String xmlLang) {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  public void setSmallIcon(String smallIcon) {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  public void setLargeIcon(String largeIcon) {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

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

  public String getSmallIcon() {
    return (String) data.get("ICON_SMALLICON");
  }

  public String getLargeIcon() {
    // Small and large icons are read from differently named keys, "ICON_SMALLICON" and
    // "ICON_LARGEICON_KEY".
    return (String) data.get("ICON_LARGEICON_KEY");
  }
}
