// Stand-in for JDeveloper's web-app design context plug-in API (not served by any registry).
package oracle.jdeveloper.webapp.runtime;

import java.net.URL;
import java.util.List;

/** A service that adds JSP tag library descriptors to every design context. */
public interface WebAppDesignContextFactoryPlugin
{
  List<URL> getAdditionalTldURLS();
}
