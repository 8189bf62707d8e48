/*
 * Checks that the listener leaves the thread's ADFContext in place on a SERVER_READY event and
 * removes it on an APPLICATION_STOPPED event for an ApplicationInfo. The context is made current
 * first, and the finally block removes any context still current so a failed assertion leaves none
 * on the thread for later tests.
 */
package oracle.adf.share.glassfish.listener;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import oracle.adf.share.ADFContext;

import org.glassfish.api.event.EventListener;
import org.glassfish.api.event.EventTypes;
import org.glassfish.internal.data.ApplicationInfo;
import org.glassfish.internal.deployment.Deployment;
import org.junit.jupiter.api.Test;

class ADFGlassFishAppLifeCycleListenerTest {

  @Test
  void stoppingAnApplicationDropsTheThreadsAdfContext() {
    ADFGlassFishAppLifeCycleListener listener = new ADFGlassFishAppLifeCycleListener();
    ApplicationInfo app = new ApplicationInfo(null, null, "pb");
    try {
      ADFContext.getCurrent();
      listener.event(new EventListener.Event<>(EventTypes.SERVER_READY));
      assertTrue(ADFContext.hasCurrent());

      listener.event(new EventListener.Event<>(Deployment.APPLICATION_STOPPED, app));
      assertFalse(ADFContext.hasCurrent());
    } finally {
      if (ADFContext.hasCurrent())
        ADFContext.getCurrent().removeAsCurrent();
    }
  }
}
