/*
 * Presents one tag attribute from a parsed map as a read-only Attribute. Each getter casts the
 * value stored under a fixed key and returns null when that key is absent, while every setter and
 * create method throws UnsupportedOperationException. Description handling comes from the base
 * class. Deferred value and deferred method must already be in the map as read-only objects.
 */
package oracle.jdevimpl.webapp.taglib.model;

import oracle.jdeveloper.webapp.taglib.model.Attribute;
import oracle.jdeveloper.webapp.taglib.model.DeferredMethod;
import oracle.jdeveloper.webapp.taglib.model.DeferredValue;

public class ReadOnlyAttribute extends AbstractReadOnlyElement implements Attribute {
  /**
   * One message shared by all update methods so their exceptions read alike.
   */
  private static final String msgUpdateMethodsNotSupported =
    "update methods not supported in ReadOnlyAttribute";

  public void setName(String name) {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  public void setRequired(String required) {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  public void setRtexprvalue(String rtexprvalue) {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  public void setType(String type) {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  public void setFragement(String fragment) {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  public void setDeferredValue(DeferredValue deferredValue) {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  public DeferredValue createDeferredValue() {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  public void setDeferredMethod(DeferredMethod deferredMethod) {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  public DeferredMethod createDeferredMethod() {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }
  
  /**
   * For attributes the display-name and icon key getters throw instead of returning a key.
   */
  protected String getDisplayNameKey() {
      throw new UnsupportedOperationException();
  }
  
  protected String getIconKey() {
      throw new UnsupportedOperationException();
  }
  
  /**
   * Same key the base class reads in getDescription.
   */
  protected String getDescriptionKey() {
      return "DESCRIPTION";
  }

  public String getName() {
    // Values are expected to be Strings; an entry of another type throws ClassCastException.
    return (String) data.get("NAME_KEY");
  }

  public String getRequired() {
    return (String) data.get("ATTRIBUTE_REQUIRED");
  }

  public String getRtexprvalue() {
    return (String) data.get("ATTRIBUTE_RTEXPREVALUE");
  }

  public String getType() {
    return (String) data.get("ATTRIBUTE_TYPE");
  }

  public String getFragement() {
    return (String) data.get("ATTRIBUTE_FRAGMENT");
  }

  public DeferredValue getDeferredValue() {
    // Cast to the concrete ReadOnlyDeferredValue, so any other DeferredValue type stored here
    // throws ClassCastException; null when absent.
    return (ReadOnlyDeferredValue) data.get("ATTRIBUTE_DV");
  }

  public DeferredMethod getDeferredMethod() {
    // Same rule for the deferred method: only a ReadOnlyDeferredMethod entry passes the cast.
    return (ReadOnlyDeferredMethod) data.get("ATTRIBUTE_DM");
  }
}
