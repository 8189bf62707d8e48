/*
 * Presents a tag init-param as a read-only InitParam: name and value are cast from
 * "INITPARAM_NAME" and "INITPARAM_VALUE". Setters throw, and for this element the display-name and
 * icon key getters throw as well.
 */
package oracle.jdevimpl.webapp.taglib.model;

import oracle.jdeveloper.webapp.taglib.model.InitParam;

public class ReadOnlyInitParam extends AbstractReadOnlyElement implements InitParam {
  private static final String msgUpdateMethodsNotSupported =
    "update methods not supported in ReadOnlyInitParam";

  public void setParamName(String paramName) {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

	public void setParamValue(String paramValue) {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
	}
  
  protected String getDescriptionKey() {
      return "DESCRIPTION";
  }
  
  /**
   * Init params have no display-name or icon key here; asking for one throws.
   */
  protected String getDisplayNameKey() {
      throw new UnsupportedOperationException();
  }
  
  protected String getIconKey() {
      throw new UnsupportedOperationException();
  }

  public String getParamName() {
    return (String) data.get("INITPARAM_NAME");
  }

  public String getParamValue() {
    return (String) data.get("INITPARAM_VALUE");
  }
}
