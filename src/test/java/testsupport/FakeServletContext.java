/*
 * Builds a test ServletContext as a proxy that answers supported methods by name. The context path
 * is empty, init parameters are absent, and attributes sit in a concurrent map. Real paths and
 * resources are resolved by prefixing the configured web root. Logging is discarded, and any other
 * method throws UnsupportedOperationException.
 */
package testsupport;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;

/**
 * A ServletContext at the root, without init parameters, made from attributes and a web root on disk, for tests.
 * Methods it does not know throw UnsupportedOperationException.
 */
public final class FakeServletContext {

  /**
   * ConcurrentHashMap rejects null values, which is why setAttribute turns a null value into a
   * removal.
   */
  private final Map<String, Object> attributes = new ConcurrentHashMap<>();
  private String webRoot;

  /** The directory that getRealPath resolves against; without one, getRealPath gives null. */
  public FakeServletContext webRoot(String webRoot) {
    this.webRoot = webRoot;
    return this;
  }

  public ServletContext build() {
    return (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] { ServletContext.class }, (proxy, m, args) -> {
          switch (m.getName()) {
            case "getInitParameter":
              return null;
            case "getInitParameterNames":
              return Collections.emptyEnumeration();
            case "getContextPath":
              return "";
            case "getRealPath":
              // Plain concatenation with no separator added: web root "/tmp/web" and
              // "/index.xhtml" give "/tmp/web/index.xhtml".
              return webRoot == null ? null : webRoot + args[0];
            case "getResource": {
              java.io.File file = webRoot == null ? null : new java.io.File(webRoot + args[0]);
              // Gives a file URL only when the file exists; otherwise, or with no web root, the
              // result is null.
              return file == null || !file.exists() ? null : file.toURI().toURL();
            }
            case "getAttribute":
              return attributes.get((String) args[0]);
            case "getAttributeNames":
              return Collections.enumeration(attributes.keySet());
            case "setAttribute":
              if (args[1] == null)
                attributes.remove((String) args[0]);
              else
                attributes.put((String) args[0], args[1]);
              return null;
            case "removeAttribute":
              attributes.remove((String) args[0]);
              return null;
            case "log":
              return null;
            case "hashCode":
              return System.identityHashCode(proxy);
            // Equality and hash go by identity, since the proxy also receives Object methods.
            case "equals":
              return proxy == args[0];
            case "toString":
              return "FakeServletContext";
            default:
              throw new UnsupportedOperationException(m.getName());
          }
        });
  }
}
