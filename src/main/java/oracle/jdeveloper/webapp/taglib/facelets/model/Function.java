package oracle.jdeveloper.webapp.taglib.facelets.model;

import oracle.jdeveloper.webapp.taglib.model.AbstractFunction;

/**
 * This object is designed to represent the design-time metadata for a function object without any details 
 * as to how the function is represented in the model.
 */
public interface Function 
  extends AbstractFunction
{
  /**
   * Return the function name
   * @return the function name
   */
  public String getFunctionName();
  
  /**
   * Set the function name
   * @param name the function name
   */
  public void setFunctionName(String name);
}
