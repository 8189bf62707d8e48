package oracle.jdeveloper.webapp.runtime;

import java.net.URL;
import java.util.List;

/**
 * In the context of Facelets and taglibs, this interface
 * provides a plugin mechanism that allows components to contribute
 * additional Facelets tag libraries.
 * See {@link #getAdditionalTaglibURLS()}.
 */
public interface WebAppDesignContextFactoryFaceletPlugin
{
  /**
   * Returns the URLs of additional tag libraries.
   * @return the additional tag library URLs
   */
  public List<URL> getAdditionalTaglibURLS();
}
