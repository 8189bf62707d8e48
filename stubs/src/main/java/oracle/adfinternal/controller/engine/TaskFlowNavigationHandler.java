// Stand-in for Oracle ADF controller (not served by any registry): navigation inside the task flow of the region being processed.
package oracle.adfinternal.controller.engine;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.faces.application.ConfigurableNavigationHandler;
import javax.faces.application.NavigationCase;
import javax.faces.application.NavigationHandler;
import javax.faces.context.FacesContext;

/**
 * An outcome raised while a region is processed belongs to the region's task flow: empty or null stays on
 * the view, an outcome the flow's rules name is followed, and any other stays too, unless the application's
 * own navigation rules (login, logout) name it. Outside every region JSF's navigation runs.
 */
public class TaskFlowNavigationHandler extends ConfigurableNavigationHandler
{
  public TaskFlowNavigationHandler(NavigationHandler wrapped)
  {
    _wrapped = wrapped;
  }

  @Override
  public void handleNavigation(FacesContext context, String fromAction, String outcome)
  {
    RegionViewPort viewPort = RegionViewPort.getCurrent(context);
    if (viewPort == null || (outcome != null && !outcome.isEmpty() && !viewPort.navigate(context, outcome)
                             && getNavigationCase(context, fromAction, outcome) != null))
      _wrapped.handleNavigation(context, fromAction, outcome);
  }

  @Override
  public NavigationCase getNavigationCase(FacesContext context, String fromAction, String outcome)
  {
    return (_wrapped instanceof ConfigurableNavigationHandler)
      ? ((ConfigurableNavigationHandler) _wrapped).getNavigationCase(context, fromAction, outcome) : null;
  }

  @Override
  public Map<String, Set<NavigationCase>> getNavigationCases()
  {
    return (_wrapped instanceof ConfigurableNavigationHandler)
      ? ((ConfigurableNavigationHandler) _wrapped).getNavigationCases() : Collections.emptyMap();
  }

  private final NavigationHandler _wrapped;
}
