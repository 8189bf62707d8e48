/*
 * Builds a FakeFacesContext, installed as current, whose ExternalContext answers from per-instance
 * request, parameter, session and application maps, from one servlet context shared by all
 * instances, and from files under src/main/webapp. The application and EL context come from this
 * instance's TestEl. The constructor also registers the JSF implementation's visit context
 * factory, once per JVM. Instances come from install, and close closes the faces context, leaving
 * the maps as they are.
 */
package testsupport;

import java.util.HashMap;
import java.util.Map;

import javax.faces.FactoryFinder;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.ExternalContextWrapper;
import javax.servlet.ServletContext;

/**
 * A current FacesContext for component tests: request, session and application maps, a view root, the test EL
 * ({@link TestEl}) and the JSF implementation's visit contexts (for visitTree). Close it when done.
 */
public final class TestFaces implements AutoCloseable {

  /**
   * Built once and returned by getContext of every instance's external context.
   */
  private static final ServletContext SERVLET_CONTEXT = new FakeServletContext().build();
  /**
   * Read and written only under the class lock in the constructor.
   */
  private static boolean factoriesSet;

  private final Map<String, Object> requestMap = new HashMap<>();
  private final Map<String, String> requestParameters = new HashMap<>();
  private final Map<String, Object> sessionMap = new HashMap<>();
  private final Map<String, Object> applicationMap = new HashMap<>();
  private final TestEl el = new TestEl();
  private final FakeFacesContext context;

  private TestFaces(String viewId) {
    // Only the methods overridden below answer; the wrapped external context is null.
    ExternalContext external = new ExternalContextWrapper(null) {
      @Override
      public Map<String, Object> getRequestMap() {
        return requestMap;
      }

      @Override
      public Map<String, Object> getSessionMap() {
        return sessionMap;
      }

      @Override
      public Map<String, Object> getApplicationMap() {
        return applicationMap;
      }

      @Override
      public Object getContext() {
        return SERVLET_CONTEXT;
      }

      @Override
      public String getInitParameter(String name) {
        return null;
      }

      /** A file of the web application (src/main/webapp), or null. */
      @Override
      public java.io.InputStream getResourceAsStream(String path) {
        // The path is resolved against the working directory, so "/index.xhtml" becomes
        // src/main/webapp/index.xhtml.
        java.io.File file = new java.io.File("src/main/webapp", path);
        try {
          // Directories and absent files give null, as does a file that cannot be opened.
          return file.isFile() ? new java.io.FileInputStream(file) : null;
        } catch (java.io.FileNotFoundException e) {
          return null;
        }
      }

      /** The application is deployed at the root. */
      @Override
      public String getRequestContextPath() {
        return "";
      }

      @Override
      public Map<String, String> getRequestParameterMap() {
        // This is the same map that requestParameters returns, so a test's edits are what the
        // request posts.
        return requestParameters;
      }

      @Override
      public Map<String, String> getRequestHeaderMap() {
        return java.util.Collections.emptyMap();
      }
    };
    // The context is installed as current before the application and EL context are set on it.
    context = FakeFacesContext.install(external, FakeFacesContext.view(viewId))
        .application(el.application())
        .elContext(el.context());
    // The class lock makes the check and the set one step across threads, so the factory is set
    // only by the first instance.
    synchronized (TestFaces.class) {
      if (!factoriesSet) {
        FactoryFinder.setFactory(FactoryFinder.VISIT_CONTEXT_FACTORY,
            "com.sun.faces.component.visit.VisitContextFactoryImpl");
        factoriesSet = true;
      }
    }
  }

  /** Installs a context showing the view. */
  public static TestFaces install(String viewId) {
    return new TestFaces(viewId);
  }

  public FakeFacesContext context() {
    return context;
  }

  public UIViewRoot viewRoot() {
    return context.getViewRoot();
  }

  public TestEl el() {
    return el;
  }

  public Map<String, Object> requestMap() {
    return requestMap;
  }

  /** The parameters the request posts. */
  public Map<String, String> requestParameters() {
    return requestParameters;
  }

  @Override
  public void close() {
    context.close();
  }
}
