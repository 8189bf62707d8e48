/*
 * Read-only view of a TLD validator entry. Getters pull values out of the inherited data map by
 * TldConstants keys, and every setter and factory method throws UnsupportedOperationException.
 */
package oracle.jdevimpl.webapp.taglib.model;

import java.util.List;

import oracle.jdeveloper.webapp.taglib.model.ElementList;
import oracle.jdeveloper.webapp.taglib.model.InitParam;
import oracle.jdeveloper.webapp.taglib.model.Validator;

public class ReadOnlyValidator
  extends AbstractReadOnlyElement
  implements Validator
{
  private static final String msgUpdateMethodsNotSupported =
    "update methods not supported in ReadOnlyValidator";

  @Override
  public void setValidatorClass(String validatorClass)
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  @Override
  public InitParam createInitParam()
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  /**
   * A validator has no display-name or icon key. Asking for either throws an exception with no
   * message, unlike the setters.
   */
  @Override
  protected String getDisplayNameKey()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  protected String getIconKey()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  protected String getDescriptionKey()
  {
    return TldConstants.DESCRIPTION_KEY;
  }

  @Override
  public String getValidatorClass()
  {
    return (String)data.get(TldConstants.VALIDATOR_CLASS);
  }

  @Override
  @SuppressWarnings("unchecked")
  public ElementList getInitParams()
  {
    // If no init-param list was stored, the null is passed to ReadOnlyElementList as is.
    List initParamsAL = (List)data.get(TldConstants.VALIDATOR_INITPARAMS);
    return new ReadOnlyElementList("init-param", initParamsAL);
  }
}
