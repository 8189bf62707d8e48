package oracle.jdeveloper.webapp.taglib.facelets.model;

/**
 * This object is designed to represent the design-time metadata for a component object without any details 
 * as to how the component is represented in the model.
 */
public interface Component 
  extends HasHandler
{
  /**
   * Return the component type
   * @return the component type
   */
  public String getComponentType();
  
  /**
   * Set the component type
   * @param componentType the component type
   */
  public void setComponentType(String componentType);

  /**
   * Return the renderer type
   * @return the renderer type
   */
  public String getRendererType();
  
  /**
   * Set the renderer type
   * @param rendererType the renderer type
   */
  public void setRendererType(String rendererType);
}
