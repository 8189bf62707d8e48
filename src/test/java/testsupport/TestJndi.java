/*
 * Answers JNDI lookups in tests from a static concurrent map shared by all threads. bind stores a
 * value and names this class as the JVM's initial context factory through a system property. Each
 * context from getInitialContext is a dynamic proxy that answers lookup from the map and close
 * with nothing, and throws for any other method. unbindAll empties the map but leaves the property
 * set.
 */
package testsupport;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;

/**
 * JNDI for tests: {@code new InitialContext().lookup(name)} finds what was bound here. Install makes this the
 * initial context factory of the JVM.
 */
public final class TestJndi implements InitialContextFactory {

  private static final Map<String, Object> BOUND = new ConcurrentHashMap<>();

  public static void bind(String name, Object value) {
    System.setProperty(Context.INITIAL_CONTEXT_FACTORY, TestJndi.class.getName());
    // ConcurrentHashMap rejects a null name or value with a NullPointerException.
    BOUND.put(name, value);
  }

  public static void unbindAll() {
    BOUND.clear();
  }

  @Override
  public Context getInitialContext(Hashtable<?, ?> environment) {
    return (Context) Proxy.newProxyInstance(TestJndi.class.getClassLoader(), new Class<?>[] { Context.class },
        (proxy, m, args) -> {
          switch (m.getName()) {
            case "lookup": {
              // A Name argument is looked up by its string form; an unbound name throws
              // NameNotFoundException.
              Object value = BOUND.get(String.valueOf(args[0]));
              if (value == null) {
                throw new NameNotFoundException(String.valueOf(args[0]));
              }
              return value;
            }
            case "close":
              return null;
            default:
              throw new UnsupportedOperationException(m.getName());
          }
        });
  }
}
