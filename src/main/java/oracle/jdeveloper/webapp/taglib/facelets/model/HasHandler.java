package oracle.jdeveloper.webapp.taglib.facelets.model;

/**
 * Interface implemented by objects that have a handler class.
 */
public interface HasHandler
{
  /**
   * Return the handler class
   * @return the handler class
   */
  public String getHandlerClass();
  
  /**
   * Set the handler class
   * @param handlerClass the class
   */
  public void setHandlerClass(String handlerClass);
}
