/*
 * Builds lifecycles for tests that only keep the phase listeners added to them; execute and render
 * do nothing. The factory starts with a default lifecycle and stores others by id in a map owned
 * by each factory instance. install registers the class by name with FactoryFinder, which creates
 * the instance itself.
 */
package testsupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.faces.event.PhaseListener;
import javax.faces.lifecycle.Lifecycle;
import javax.faces.lifecycle.LifecycleFactory;

/**
 * A lifecycle factory for tests (install it with {@link #install()}): its lifecycles only keep the phase
 * listeners added to them; running one does nothing.
 */
public final class TestLifecycleFactory extends LifecycleFactory {

  private final Map<String, Lifecycle> lifecycles = new HashMap<>();

  public TestLifecycleFactory() {
    // Wraps no other factory.
    super(null);
    // The default id resolves from construction onward without any addLifecycle call.
    lifecycles.put(DEFAULT_LIFECYCLE, new TestLifecycle());
  }

  /** Makes this the lifecycle factory of the faces factories. */
  public static void install() {
    javax.faces.FactoryFinder.setFactory(javax.faces.FactoryFinder.LIFECYCLE_FACTORY,
        TestLifecycleFactory.class.getName());
  }

  @Override
  public void addLifecycle(String id, Lifecycle lifecycle) {
    // A lifecycle added under an existing id, the default one included, replaces the earlier one.
    lifecycles.put(id, lifecycle);
  }

  @Override
  public Lifecycle getLifecycle(String id) {
    // An unknown id gives null.
    return lifecycles.get(id);
  }

  @Override
  public Iterator<String> getLifecycleIds() {
    // The view is unmodifiable, so the iterator's remove throws.
    return Collections.unmodifiableSet(lifecycles.keySet()).iterator();
  }

  private static final class TestLifecycle extends Lifecycle {
    private final List<PhaseListener> listeners = new ArrayList<>();

    @Override
    public void addPhaseListener(PhaseListener listener) {
      listeners.add(listener);
    }

    @Override
    public PhaseListener[] getPhaseListeners() {
      // Returns a copy, so changing the array leaves the kept listeners as they are.
      return listeners.toArray(new PhaseListener[0]);
    }

    @Override
    public void removePhaseListener(PhaseListener listener) {
      // add allows the same listener twice; remove drops only the first equal one.
      listeners.remove(listener);
    }

    @Override
    public void execute(FacesContext context) {
    }

    @Override
    public void render(FacesContext context) {
    }
  }
}
