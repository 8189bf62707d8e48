package oracle.jdeveloper.webapp.taglib.facelets.model;

import oracle.jdeveloper.webapp.taglib.model.AbstractAttribute;
import oracle.jdeveloper.webapp.taglib.model.Displayable;

/**
 * This object is designed to represent the design-time metadata for a Facelet tag attribute without any details 
 * as to how the attribute is represented in the model.
 */
public interface Attribute 
  extends AbstractAttribute, Displayable
{
  /**
   * Get an attribute's method signature.
   * @return a method signature string
   */
  public String getMethodSignature();

  /**
   * Set an attribute's method signature.
   * @param signature a method signature string
   */
  public void setMethodSignature(String signature);
}
