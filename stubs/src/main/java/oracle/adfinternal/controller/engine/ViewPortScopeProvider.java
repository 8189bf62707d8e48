// Stand-in for Oracle ADF controller (not served by any registry): the page flow scope seen by EL and by AdfFacesContext: the scope of the task flow that the region being processed shows.
package oracle.adfinternal.controller.engine;

import java.util.Map;

import javax.faces.context.FacesContext;

import org.apache.myfaces.trinidad.context.PageFlowScopeProvider;
import org.apache.myfaces.trinidadinternal.context.PageFlowScopeProviderImpl;

/**
 * Registered as Trinidad's {@link PageFlowScopeProvider} (META-INF/services). While a region is processed,
 * encoded or built, its view port is on the request's stack and {@link #getPageFlowScope} is the scope of the
 * task flow the region shows; outside every region it is Trinidad's own scope of the browser window, which
 * also keeps the regions' view ports.
 */
public class ViewPortScopeProvider extends PageFlowScopeProvider
{
  @Override
  public Map<String, Object> getPageFlowScope(FacesContext context)
  {
    RegionViewPort viewPort = (context == null) ? null : RegionViewPort.getCurrent(context);
    return (viewPort == null) ? _window().getPageFlowScope(context) : viewPort.getScope();
  }

  @Override
  public Map<String, Object> pushPageFlowScope(FacesContext context, boolean copyParent)
  {
    return _window().pushPageFlowScope(context, copyParent);
  }

  @Override
  public Map<String, Object> popPageFlowScope(FacesContext context, boolean discardScope)
  {
    return _window().popPageFlowScope(context, discardScope);
  }

  @Override
  public String encodeCurrentPageFlowScopeURL(FacesContext context, String url)
  {
    return _window().encodeCurrentPageFlowScopeURL(context, url);
  }

  /** The scope of the browser window, whatever region is current. */
  static Map<String, Object> getWindowScope(FacesContext context)
  {
    return _window().getPageFlowScope(context);
  }

  private static PageFlowScopeProvider _window()
  {
    return PageFlowScopeProviderImpl.sharedInstance();
  }
}
