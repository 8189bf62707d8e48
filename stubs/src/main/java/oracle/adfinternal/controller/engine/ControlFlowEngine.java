// Stand-in for Oracle ADF controller (not served by any registry): the controller's navigation engine.
package oracle.adfinternal.controller.engine;

import java.util.List;

import oracle.adf.controller.internal.AdfcActivityProvider;
import oracle.adfinternal.controller.util.ServiceUtil;

/**
 * The part of the navigation engine that others ask for its registered activity provider.
 */
public class ControlFlowEngine
{
  /** The first activity provider registered as a service, or null. */
  public static AdfcActivityProvider getCustomActivityProvider()
  {
    List<AdfcActivityProvider> providers = ServiceUtil.getServices(AdfcActivityProvider.class.getName());
    return providers.isEmpty() ? null : providers.get(0);
  }
}
