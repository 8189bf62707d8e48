package testsupport;

import javax.faces.context.FacesContext;

import org.apache.myfaces.trinidad.context.RequestContext;
import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * Registered for every test (META-INF/services, autodetection on in junit-platform.properties): releases a
 * Trinidad RequestContext or FacesContext that a test left on its thread, so that the next test starts clean.
 */
public class ReleaseThreadContexts implements AfterEachCallback {

  @Override
  public void afterEach(ExtensionContext context) {
    RequestContext requestContext = RequestContext.getCurrentInstance();
    if (requestContext != null) {
      requestContext.release();
    }
    FacesContext facesContext = FacesContext.getCurrentInstance();
    if (facesContext != null) {
      facesContext.release();
    }
  }
}
