package oracle.jdeveloper.webapp.taglib.facelets.model;

/**
 * This object is designed to represent the design-time metadata for a behavior object without any details 
 * as to how the behavior is represented in the model.
 */
public interface Behavior
  extends HasHandler
{
  /**
   * Return the behavior ID
   * @return the behavior ID
   */
  public String getBehaviorId();

  /**
   * Set the behavior ID
   * @param behaviorId
   */
  public void setBehaviorId(String behaviorId);
}
