// Stand-in for JDeveloper's faces-config model (not served by any registry).
package oracle.jdevimpl.webapp.faces.config.annotation;

import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.ServletContext;

public final class AnnotationUtils
{
  private AnnotationUtils()
  {
  }

  /** The URL of /WEB-INF/faces-config.xml of the application, or null when it has none. */
  public static URL getWebInfFacesConfigResource(ServletContext servletContext)
  {
    try
    {
      return servletContext.getResource("/WEB-INF/faces-config.xml");
    }
    catch (MalformedURLException e)
    {
      return null;
    }
  }
}
