package testsupport;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.inject.AmbiguousResolutionException;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.UnsatisfiedResolutionException;
import javax.enterprise.inject.spi.BeanManager;
import javax.enterprise.inject.spi.CDI;
import javax.enterprise.util.TypeLiteral;
import javax.inject.Named;

/**
 * A CDI container for tests holding given objects, some under a name ({@code @Named}): {@code CDI.current()}
 * and an injected {@code Instance<Object>} select them by type and name. Once installed it stays the JVM's
 * provider (CDI allows no reset); {@link #clear()} empties it, and with nothing matching, {@code get()} throws
 * as a container does.
 */
public final class TestCdi extends CDI<Object> {

  private static final TestCdi CURRENT = new TestCdi();
  /**
   * Guarded by the synchronized install(), so the provider is registered at most once per JVM even
   * when tests call install() repeatedly.
   */
  private static boolean installed;

  /**
   * Each entry is {name, object}; the name is null for objects added without one.
   */
  private final List<Object[]> beans = new ArrayList<>();

  private TestCdi() {
  }

  /** The container, made the provider of {@code CDI.current()} and emptied. */
  public static synchronized TestCdi install() {
    if (!installed) {
      CDI.setCDIProvider(() -> CURRENT);
      installed = true;
    }
    return CURRENT.clear();
  }

  public TestCdi clear() {
    beans.clear();
    return this;
  }

  public TestCdi add(Object bean) {
    return add(null, bean);
  }

  public TestCdi add(String name, Object bean) {
    beans.add(new Object[] { name, bean });
    return this;
  }

  /** Drops the objects of this type. */
  public TestCdi remove(Class<?> type) {
    // Drops every object that is an instance of the type, named or not, including instances of
    // subclasses.
    beans.removeIf(b -> type.isInstance(b[1]));
    return this;
  }

  @Override
  public <U> Instance<U> select(Class<U> subtype, Annotation... qualifiers) {
    // Only @Named qualifiers count; when several are given the last one wins, and any other
    // qualifier is ignored.
    String name = null;
    for (Annotation qualifier : qualifiers) {
      if (qualifier instanceof Named) {
        name = ((Named) qualifier).value();
      }
    }
    String wanted = name;
    // An unnamed lookup matches named and unnamed objects alike; a named lookup matches only
    // objects added under that exact name. For example, after add("x", "a") and add("b"),
    // select(String.class) is ambiguous, while @Named("x") gives "a".
    List<U> matching = beans.stream()
        .filter(b -> subtype.isInstance(b[1]) && (wanted == null || wanted.equals(b[0])))
        .map(b -> subtype.cast(b[1]))
        .collect(Collectors.toList());
    return new Selection<>(matching);
  }

  @Override
  public Object get() {
    // Selects over all objects, so this succeeds only when exactly one object is held.
    return select(Object.class).get();
  }

  @Override
  public Iterator<Object> iterator() {
    return select(Object.class).iterator();
  }

  @Override
  public Instance<Object> select(Annotation... qualifiers) {
    return select(Object.class, qualifiers);
  }

  @Override
  public <U> Instance<U> select(TypeLiteral<U> subtype, Annotation... qualifiers) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isUnsatisfied() {
    // Counts all held objects, whatever their type.
    return beans.isEmpty();
  }

  @Override
  public boolean isAmbiguous() {
    return beans.size() > 1;
  }

  @Override
  public void destroy(Object instance) {
  }

  @Override
  public BeanManager getBeanManager() {
    throw new UnsupportedOperationException();
  }

  private static final class Selection<T> implements Instance<T> {
    private final List<T> matching;

    Selection(List<T> matching) {
      this.matching = matching;
    }

    @Override
    public T get() {
      if (matching.isEmpty()) {
        throw new UnsatisfiedResolutionException();
      }
      if (matching.size() > 1) {
        throw new AmbiguousResolutionException();
      }
      return matching.get(0);
    }

    @Override
    public Iterator<T> iterator() {
      return matching.iterator();
    }

    @Override
    public Instance<T> select(Annotation... qualifiers) {
      throw new UnsupportedOperationException();
    }

    @Override
    public <U extends T> Instance<U> select(Class<U> subtype, Annotation... qualifiers) {
      throw new UnsupportedOperationException();
    }

    @Override
    public <U extends T> Instance<U> select(TypeLiteral<U> subtype, Annotation... qualifiers) {
      throw new UnsupportedOperationException();
    }

    @Override
    public boolean isUnsatisfied() {
      return matching.isEmpty();
    }

    @Override
    public boolean isAmbiguous() {
      return matching.size() > 1;
    }

    @Override
    public void destroy(T instance) {
    }
  }
}
