/*
 * Keeps an in-memory HttpSession whose attributes live in a map until invalidate(). That call
 * notifies the given listeners and then clears the map, after which every attribute method throws
 * IllegalStateException. The deprecated value methods delegate to their attribute counterparts, so
 * the same check applies to them.
 */
package testsupport;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * An HttpSession for tests: attributes in a map, and invalidate, which tells the listeners as the container does;
 * an invalidated session refuses its attributes.
 */
@SuppressWarnings("deprecation")
public final class FakeHttpSession implements HttpSession {

  /**
   * The counter is shared across instances, so each session gets a distinct id within the JVM:
   * session1, session2 and so on.
   */
  private static final AtomicInteger IDS = new AtomicInteger();

  private final String id = "session" + IDS.incrementAndGet();
  private final Map<String, Object> attributes = new HashMap<>();
  private final HttpSessionListener[] listeners;
  /**
   * Taken once at construction and also returned as the creation time; it never advances.
   */
  private final long lastAccessedTime = System.currentTimeMillis();
  private boolean valid = true;

  public FakeHttpSession(HttpSessionListener... listeners) {
    this.listeners = listeners;
  }

  public boolean isValid() {
    return valid;
  }

  @Override
  public long getCreationTime() {
    return lastAccessedTime;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public long getLastAccessedTime() {
    return lastAccessedTime;
  }

  @Override
  public ServletContext getServletContext() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setMaxInactiveInterval(int interval) {
  }

  @Override
  public int getMaxInactiveInterval() {
    return 0;
  }

  @Override
  public HttpSessionContext getSessionContext() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object getAttribute(String name) {
    checkValid();
    return attributes.get(name);
  }

  @Override
  public Object getValue(String name) {
    return getAttribute(name);
  }

  @Override
  public Enumeration<String> getAttributeNames() {
    checkValid();
    return Collections.enumeration(attributes.keySet());
  }

  @Override
  public String[] getValueNames() {
    checkValid();
    return attributes.keySet().toArray(new String[0]);
  }

  @Override
  public void setAttribute(String name, Object value) {
    checkValid();
    attributes.put(name, value);
  }

  @Override
  public void putValue(String name, Object value) {
    setAttribute(name, value);
  }

  @Override
  public void removeAttribute(String name) {
    checkValid();
    attributes.remove(name);
  }

  @Override
  public void removeValue(String name) {
    removeAttribute(name);
  }

  /** Tells the listeners while the attributes are still readable, then drops them. */
  @Override
  public void invalidate() {
    // A second invalidate throws, since the session is already invalid.
    checkValid();
    for (HttpSessionListener listener : listeners) {
      // Runs before the flag is cleared and the map emptied, so listeners can still read
      // attributes; each listener gets its own event.
      listener.sessionDestroyed(new HttpSessionEvent(this));
    }
    valid = false;
    attributes.clear();
  }

  @Override
  public boolean isNew() {
    return false;
  }

  /**
   * Every attribute accessor calls this guard; it throws once invalidate has run.
   */
  private void checkValid() {
    if (!valid) {
      throw new IllegalStateException("invalidated");
    }
  }
}
