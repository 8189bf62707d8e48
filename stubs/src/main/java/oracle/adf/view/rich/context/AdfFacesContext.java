// Stand-in for Oracle ADF Faces (not served by any registry): the per-request ADF Faces context (page-flow and view scopes, partial targets).
package oracle.adf.view.rich.context;

import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

import oracle.adf.share.ADFContext;

import org.apache.myfaces.trinidad.change.ChangeManager;
import org.apache.myfaces.trinidad.context.RequestContext;

public class AdfFacesContext
{
  /** The context of the current request, or null outside a Faces request. */
  public static AdfFacesContext getCurrentInstance()
  {
    FacesContext facesContext = FacesContext.getCurrentInstance();
    if (facesContext == null)
      return null;

    Map<Object, Object> attributes = facesContext.getAttributes();
    AdfFacesContext current = (AdfFacesContext) attributes.get(_KEY);
    if (current == null)
    {
      current = new AdfFacesContext(facesContext);
      attributes.put(_KEY, current);
    }
    return current;
  }

  protected AdfFacesContext(FacesContext facesContext)
  {
    _facesContext = facesContext;
  }

  /** The page-flow scope: kept by Trinidad for the current flow and served to EL as #{pageFlowScope}. */
  public Map<String, Object> getPageFlowScope()
  {
    return _requestContext().getPageFlowScope();
  }

  /** The scope of the current view. */
  public Map<String, Object> getViewScope()
  {
    UIViewRoot viewRoot = _facesContext.getViewRoot();
    return viewRoot.getViewMap();
  }

  /** Re-renders the component in the partial response of this request. */
  public void addPartialTarget(UIComponent component)
  {
    _requestContext().addPartialTarget(component);
  }

  public boolean isPostback()
  {
    return _facesContext.isPostback();
  }

  public boolean isPartialRequest()
  {
    return _requestContext().isPartialRequest(_facesContext);
  }

  /** Launches dialogs and returns from them. */
  public DialogService getDialogService()
  {
    return _DIALOG_SERVICE;
  }

  /** Changes the URL the browser shows. */
  public UriManager getUriManager()
  {
    return _URI_MANAGER;
  }

  /** The active data components of the current view, kept with the view (or the request, before there is one). */
  public oracle.adf.view.rich.activedata.DataUpdateManager getDataUpdateManager()
  {
    UIViewRoot viewRoot = _facesContext.getViewRoot();
    Map<String, Object> scope = (viewRoot != null) ? viewRoot.getViewMap()
                                                   : _facesContext.getExternalContext().getRequestMap();
    Object manager = scope.get(_DATA_UPDATE_MANAGER_KEY);
    if (manager == null)
    {
      manager = new oracle.adf.view.rich.activedata.DataUpdateManager();
      scope.put(_DATA_UPDATE_MANAGER_KEY, manager);
    }
    return (oracle.adf.view.rich.activedata.DataUpdateManager) manager;
  }

  /** The state of the component and its subtree, for {@link #restoreComponent}. */
  public Object saveComponent(UIComponent component)
  {
    return _requestContext().saveComponent(component);
  }

  public UIComponent restoreComponent(Object state)
    throws ClassNotFoundException, InstantiationException, IllegalAccessException
  {
    return _requestContext().restoreComponent(state);
  }

  /**
   * The change manager that writes changes into the page documents: an instance of the ChangeManager class
   * named by "persistent-change-manager" in the ADF Faces section of the ADF configuration, made once per
   * application; null when none is configured.
   */
  public ChangeManager getPersistentChangeManager()
  {
    Map<String, Object> application = _facesContext.getExternalContext().getApplicationMap();
    Object manager = application.get(_PERSISTENT_CHANGE_MANAGER_KEY);
    if (manager == null)
    {
      Object config = ADFContext.getCurrent().getADFConfig().getConfigObject(_FACES_CONFIG_NS);
      Object className = (config instanceof Map) ? ((Map<?, ?>) config).get("persistent-change-manager") : null;
      if (className == null)
        return null;
      try
      {
        manager = Class.forName(className.toString().trim(), true, Thread.currentThread().getContextClassLoader())
                       .getDeclaredConstructor().newInstance();
      }
      catch (ReflectiveOperationException e)
      {
        throw new IllegalStateException("Cannot create the persistent change manager " + className, e);
      }
      application.put(_PERSISTENT_CHANGE_MANAGER_KEY, manager);
    }
    return (ChangeManager) manager;
  }

  private RequestContext _requestContext()
  {
    return RequestContext.getCurrentInstance();
  }

  private final FacesContext _facesContext;
  private static final DialogService _DIALOG_SERVICE = new DialogService();
  private static final UriManager _URI_MANAGER = new UriManager();
  private static final String _KEY = AdfFacesContext.class.getName();
  private static final String _PERSISTENT_CHANGE_MANAGER_KEY = AdfFacesContext.class.getName() + ".persistentChangeManager";
  private static final String _FACES_CONFIG_NS = "http://xmlns.oracle.com/adf/faces/config";
  private static final String _DATA_UPDATE_MANAGER_KEY = AdfFacesContext.class.getName() + ".DATA_UPDATE_MANAGER";
}
