package oracle.jdeveloper.webapp.taglib.facelets.model;

/**
 * This object is designed to represent the design-time metadata for a converter object without any details 
 * as to how the converter is represented in the model.
 */
public interface Converter 
  extends HasHandler
{
  /**
   * Return the converter id
   * @return the converter id
   */
  public String getConverterId();

  /**
   * Set the converter ID
   * @param converterId the ID
   */
  public void setConverterId(String converterId);
}
