/*
 * Exposes a facelets validator as a read-only view over a parsed map: it answers the validator id
 * and the handler class, and both setters throw UnsupportedOperationException.
 */
package oracle.jdevimpl.webapp.taglib.facelets.model;

import java.util.Collections;
import java.util.Map;

import oracle.jdeveloper.webapp.taglib.facelets.model.Validator;
import oracle.jdevimpl.webapp.taglib.TaglibArb;

public class ReadOnlyValidator
  implements Validator, InitableFromElementMap
{
  public final void init(Map parsedData)
  {
    // Keeps a reference to the given map rather than a copy, so later changes to that map show
    // through the getters.
    data = parsedData;
  }

  public String getValidatorId()
  {
    return (String)data.get("validator-id");
  }

  public void setValidatorId(
    String validatorId)
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  public String getHandlerClass()
  {
    return (String)data.get("handler-class");
  }

  public void setHandlerClass(
    String handlerClass)
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  /**
   * Starts out empty, so the getters return null until init is called.
   */
  private Map data = Collections.EMPTY_MAP;
  private static final String msgUpdateMethodsNotSupported =
    TaglibArb.format(1, 
                     ReadOnlyValidator.class.getName());    
}
