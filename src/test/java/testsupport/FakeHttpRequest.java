/*
 * Builds a test HttpServletRequest. Fluent setters fill headers, parameters, a body, a session
 * supplier and address fields, and build() returns a dynamic proxy that answers each supported
 * method by name from that state. The proxy reads the builder's maps and fields at each call, so
 * builder calls made after build() still show through. Only the input stream is fixed to the body
 * array held at build time. Any other request method throws UnsupportedOperationException naming
 * it.
 */
package testsupport;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

/**
 * An HttpServletRequest made from headers, parameters, attributes and a body, for tests. Methods it does not
 * know throw UnsupportedOperationException.
 */
public final class FakeHttpRequest {

  /**
   * Keys are case-insensitive, so header("content-type", ...) is found by
   * getHeader("Content-Type") and replaces an entry of any other casing.
   */
  private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  /**
   * Insertion order is kept, so getParameterNames lists names in the order they were given; a
   * repeated name replaces its earlier values.
   */
  private final Map<String, String[]> parameters = new LinkedHashMap<>();
  private final Map<String, Object> attributes = new HashMap<>();
  private byte[] body = new byte[0];
  private String method = "GET";
  private Supplier<FakeHttpSession> sessions;
  private FakeHttpSession session;
  private String remoteHost;
  private String remoteAddr;
  private String localName;
  private String localAddr;
  private int localPort;

  public FakeHttpRequest header(String name, String value) {
    headers.put(name, value);
    return this;
  }

  public FakeHttpRequest parameter(String name, String... values) {
    parameters.put(name, values);
    return this;
  }

  /** A POST with this body and content type. */
  public FakeHttpRequest body(String contentType, byte[] body) {
    // Besides setting the body, this switches the method to POST; the content type goes through
    // header(), which is what getContentLength checks.
    this.method = "POST";
    this.body = body;
    return header("Content-Type", contentType);
  }

  /** getSession() gives the current session, or a new one from these when there is none or it was invalidated. */
  public FakeHttpRequest sessions(Supplier<FakeHttpSession> sessions) {
    this.sessions = sessions;
    return this;
  }

  public FakeHttpRequest remote(String host, String addr) {
    this.remoteHost = host;
    this.remoteAddr = addr;
    return this;
  }

  public FakeHttpRequest local(String name, String addr, int port) {
    this.localName = name;
    this.localAddr = addr;
    this.localPort = port;
    return this;
  }

  private FakeHttpSession session(boolean create) {
    // A new session is taken only when asked to create, a supplier is set, and there is either no
    // session or the held one was invalidated.
    if ((session == null || !session.isValid()) && create && sessions != null) {
      session = sessions.get();
    }
    // Only a valid session is handed out: after invalidate, getSession(false) gives null instead
    // of the dead session.
    return session != null && session.isValid() ? session : null;
  }

  public HttpServletRequest build() {
    // Each built request has one stream, so repeated getInputStream calls continue where the last
    // read stopped.
    ByteArrayInputStream in = new ByteArrayInputStream(body);
    ServletInputStream stream = new ServletInputStream() {
      public int read() {
        return in.read();
      }

      public int read(byte[] b, int off, int len) {
        return in.read(b, off, len);
      }

      public boolean isFinished() {
        // Reports finished once every body byte has been read; an empty body is finished from the
        // start.
        return in.available() == 0;
      }

      public boolean isReady() {
        return true;
      }

      public void setReadListener(ReadListener listener) {
        throw new UnsupportedOperationException();
      }
    };
    return (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] { HttpServletRequest.class }, (proxy, m, args) -> {
          switch (m.getName()) {
            case "getHeader":
              return headers.get((String) args[0]);
            case "getHeaderNames":
              return Collections.enumeration(headers.keySet());
            case "getContentType":
              return headers.get("Content-Type");
            case "getContentLength":
              // The length is the body size only when a Content-Type header is present, otherwise
              // -1; a GET with no body, for example, gives -1.
              return headers.containsKey("Content-Type") ? body.length : -1;
            case "getContentLengthLong":
              return headers.containsKey("Content-Type") ? (long) body.length : -1L;
            case "getInputStream":
              return stream;
            case "getMethod":
              return method;
            case "getCharacterEncoding":
              return null;
            case "getParameter": {
              String[] v = parameters.get((String) args[0]);
              // Gives the first value under the name, or null when the name was never given.
              return v == null ? null : v[0];
            }
            case "getParameterValues":
              return parameters.get((String) args[0]);
            case "getParameterNames":
              return Collections.enumeration(parameters.keySet());
            case "getParameterMap":
              return Collections.unmodifiableMap(parameters);
            case "getAttribute":
              return attributes.get((String) args[0]);
            case "getAttributeNames":
              return Collections.enumeration(attributes.keySet());
            case "setAttribute":
              attributes.put((String) args[0], args[1]);
              return null;
            case "removeAttribute":
              attributes.remove((String) args[0]);
              return null;
            case "getSession":
              // A null args array means the no-argument getSession(), which creates a session just
              // as getSession(true) does.
              return session(args == null || (Boolean) args[0]);
            case "getRemoteHost":
              return remoteHost;
            case "getRemoteAddr":
              return remoteAddr;
            case "getLocalName":
              return localName;
            case "getLocalAddr":
              return localAddr;
            case "getLocalPort":
              return localPort;
            // Object methods also reach this handler; identity-based hash and equality keep the
            // proxy usable as a map key.
            case "hashCode":
              return System.identityHashCode(proxy);
            case "equals":
              return proxy == args[0];
            case "toString":
              return "FakeHttpRequest" + headers;
            default:
              throw new UnsupportedOperationException(m.getName());
          }
        });
  }
}
