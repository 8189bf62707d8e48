package oracle.jdeveloper.webapp.taglib.facelets.model;

/**
 * This object is designed to represent the design-time metadata for a validator object without any details 
 * as to how the validator is represented in the model.
 */
public interface Validator
  extends HasHandler
{
  /**
   * Return the validator ID
   * @return the validator ID
   */
  public String getValidatorId();

  /**
   * Set the validator ID
   * @param validatorID the ID
   */
  public void setValidatorId(String validatorID);
}
