/*
 * Connects the controller's dialog, view-state, URL and window calls to the ADF Faces and Trinidad
 * contexts, looking each context up from the current thread on every call instead of keeping it in
 * a field. Dialog launches and returns go through the DialogService. Both launch methods also take
 * an in-memory save point through createInMemorySavePointIfNecessary when the dialog opens in a
 * new window. The three queue methods start a timed event inside try and clean it up in finally,
 * so cleanup runs even if the dialog call throws. Query-parameter and bookmark calls pass straight
 * to the UriManager.
 */
package oracle.adfinternal.controller.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.faces.application.ViewHandler;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.context.DialogService;
import oracle.adf.view.rich.context.UriManager;
import oracle.adfinternal.controller.savepoint.SavePointUtil;
import oracle.adfinternal.controller.state.AdfcContext;
import oracle.adfinternal.controller.state.RootViewPortContextImpl;

import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.context.Window;
import org.apache.myfaces.trinidad.context.WindowManager;
import org.apache.myfaces.trinidad.util.ExternalContextUtils;

/**
 * AdfvInterface implementation. Instances of this class must only be created
 * when adfv classes are present on the classpath.
 *
 */
class AdfvInterfaceImpl extends AdfvInterface {
  public AdfvInterfaceImpl() {
  }

  /**
   * @see AdfvInterface#returnFromDialog
   */
  public boolean returnFromDialog(Object         returnValue,
                                  Map<String,Object> returnParams)
  {
    // The caller's map is copied into a new HashMap typed for the DialogService, so the service
    // never gets the caller's own map object.
    Map<Object, Object> newReturnParams =
      new HashMap<Object, Object>(returnParams);

    return getDialogService().returnFromDialog(returnValue, newReturnParams);
  }

  /**
   * @see AdfvInterface#queueReturnEvent
   */
  public void queueReturnEvent(Object returnValue,
                               Map<String,Object> returnParams)
  {
    TimedEvent timer = LogUtils.createTimedEvent(
                                TimedEventKey.DIALOG_QUEUE_RETURN,
                                LOG);
    try {
        timer.start();
      Map<Object, Object> newReturnParams =
        new HashMap<Object, Object>(returnParams);
        getDialogService().queueReturnEvent(returnValue, newReturnParams);

        // The timer is stopped only when the service call returns normally; if it throws, only the
        // cleanup in finally runs.
        timer.stop();
    } finally {
        timer.cleanup();
    }
  }
  
    
  /**
   * @see AdfvInterface#queueLaunchEvent
   */
  public void queueLaunchEvent(String dialogRootId) {
    TimedEvent timer = LogUtils.createTimedEvent(
                                TimedEventKey.DIALOG_QUEUE_LAUNCH,
                                LOG);
    
    // The launch name is attached only when timing is enabled, so disabled timers skip that work.
    if( timer.isEnabled() )
      timer.addContext(TimedEvent.CONTEXT.NAME, dialogRootId);
    
    try {
      timer.start();
      
      DialogService service = getDialogService();
      FacesContext context = FacesContext.getCurrentInstance();
      ViewHandler viewHandler = context.getApplication().getViewHandler();
      // A new UIViewRoot is built from the id through the application's ViewHandler, and the
      // dialog service is given that root rather than the id.
      UIViewRoot dialogRoot = viewHandler.createView(context, dialogRootId);
      service.queueLaunchEvent(dialogRoot);
      // This must follow the queueing; it takes a save point only for dialogs that open in a new
      // window.
      createInMemorySavePointIfNecessary(service);
      
      timer.stop();
    } finally {
      timer.cleanup();
    }
  }
  
  /**
   * @see AdfvInterface#isDialogInNewWindow
   */
  public boolean isDialogInNewWindow() 
  {
    return getDialogService().isDialogInNewWindow();
  }

  public void queueDialogTaskFlowLaunchEvent(String taskFlowId,
                                            Map<String, String> windowParams) {
    
    TimedEvent timer = LogUtils.createTimedEvent(
                                TimedEventKey.DIALOG_QUEUE_TASKFLOW,
                                LOG);
    
    if( timer.isEnabled() )
      timer.addContext(TimedEvent.CONTEXT.NAME, taskFlowId);
    
    try {
      timer.start();
      
      DialogService service = getDialogService();
      // The window parameters are copied onto the launch source's attributes before the launch is
      // queued. windowParams must not be null, because Map.putAll rejects a null argument.
      service.getCurrentLaunchSource().getAttributes().putAll(windowParams);
      service.queueNewWindowLaunchEvent(taskFlowId);
      createInMemorySavePointIfNecessary(service);
      
      timer.stop();
    } finally {
      timer.cleanup();
    }
  }

  
  public Map<String,Object> getInitialDialogParameters()
  {
    return getDialogService().getInitialDialogParameters();
  }
    
  public Object saveUIViewRoot()
  {  
    UIViewRoot viewRoot = FacesContext.getCurrentInstance().getViewRoot();
    // The returned state is opaque to callers and is meant to be passed back unchanged to
    // restoreUIViewRoot.
    return AdfFacesContext.getCurrentInstance().saveComponent(viewRoot);      
  }
  
  public void restoreUIViewRoot(Object viewRootState) throws ClassNotFoundException,
                                 InstantiationException, 
                                 IllegalAccessException  
  {
     // The cast holds only for state produced by saveUIViewRoot, which always saves a UIViewRoot.
     UIViewRoot restoredRoot = 
      (UIViewRoot)AdfFacesContext.getCurrentInstance().restoreComponent(viewRootState);
      FacesContext.getCurrentInstance().setViewRoot(restoredRoot);
  }

  
  private DialogService getDialogService()
  {
    // The service is fetched again on each call, so it always belongs to the request running on
    // this thread.
    return AdfFacesContext.getCurrentInstance().getDialogService();
  }
  
  public void disableViewdialogNavigationHandler()
  {
    Map appMap = FacesContext.getCurrentInstance().getExternalContext().getApplicationMap();
    // The flag goes into the application map, so it applies to every later request in the
    // application, not just this one.
    appMap.put("org.apache.myfaces.trinidad.DISABLE_DIALOG_OUTCOMES",Boolean.TRUE);
  }
  
  public String getDialogOutcomePrefix()
  {
    return RequestContext.getCurrentInstance().getDialogService().getDialogNavigationPrefix();
  }
  
  public boolean isDialogRequestOutcome(String outcome)
  {
    boolean result = false;
    if (outcome != null) {
        // Surrounding whitespace is trimmed before the prefix test. For example, if the prefix
        // were "dialog:", the outcome "  dialog:edit" would match; a null outcome gives false.
        result = outcome.trim().startsWith(getDialogOutcomePrefix());
    }
    return result;
  }
  
  public boolean isPostbackRequest()
  {
    return AdfFacesContext.getCurrentInstance().isPostback();
  }
  
  public boolean isPartialPageRequest()
  {
    return RequestContext.getCurrentInstance().isPartialRequest(FacesContext.getCurrentInstance());
  }
  
  public boolean isPortlet()
  {
    ExternalContext extCtx = FacesContext.getCurrentInstance().getExternalContext();
    return ExternalContextUtils.isPortlet(extCtx);
   }

  public boolean addQueryParameters(Map<String, String> params) throws IOException
  {
    UriManager uriManager = AdfFacesContext.getCurrentInstance().getUriManager();
    // This differs from updateQueryParameters only in passing true as the last argument and in
    // returning the UriManager's result.
    return uriManager.addQueryParameters(FacesContext.getCurrentInstance(), params, true);
   }

  public void updateQueryParameters(Map<String, String> params) throws IOException
  {
    UriManager uriManager = AdfFacesContext.getCurrentInstance().getUriManager();
    uriManager.addQueryParameters(FacesContext.getCurrentInstance(), params, false);
  }

  
  public boolean makeBookmarkable(String viewId, Map<String, String> params)  throws IOException
  {  
    UriManager uriManager = AdfFacesContext.getCurrentInstance().getUriManager();
    return uriManager.makeBookmarkable(FacesContext.getCurrentInstance(), viewId, params) ;
  }
  
  public boolean isInternalViewRequest() {
    boolean result = RequestContext.getCurrentInstance().isInternalViewRequest(FacesContext.getCurrentInstance());
 
    return result;
  }

  public String getCurrentWindowId() {
    String windowId = null;
    FacesContext fcsContext = FacesContext.getCurrentInstance();
    // With no FacesContext on this thread the result is null instead of an exception.
    if (fcsContext != null) {
        ExternalContext extContext = fcsContext.getExternalContext();
        windowId = getCurrentWindowId(extContext);
        
    }
    return windowId;
  }
  
  public String getCurrentWindowId(ExternalContext extContext) 
  {
    RequestContext rCtx = RequestContext.getCurrentInstance();
    
    WindowManager winMgr = rCtx.getWindowManager();
    Window window = winMgr.getCurrentWindow(extContext);

    String windowId = null;
    // If the WindowManager has no current window, the id stays null.
    if (window != null) {
        windowId = window.getId();
    }
    return windowId;
  }
  
  private void createInMemorySavePointIfNecessary(DialogService service) {
      // All three conditions must hold: the dialog opens in a new window, a save-point data source
      // is available, and the root view port has no dialog parent.
      if( service.isDialogInNewWindow() ) {
          if( SavePointUtil.isDataSourceAvailable() ) {
              // Only dialogs without a dialog parent view port get an internal save point
              AdfcContext adfcContext = AdfcContext.getCurrentInstance();
              RootViewPortContextImpl root = adfcContext.getCurrentRootViewPort();
              if( root.getDialogParentViewPortId() == null ) {
                  root.createInMemorySavePoint(adfcContext);
              }
          }
      }
  }
  
  /**
   * @see AdfvInterface#isAdfvImplPresent
   */
  public boolean isAdfvImplPresent() 
  {
    boolean result = false;
      // Presence is judged only by whether an AdfFacesContext is bound to the current thread, so
      // the result is false outside a request.
      AdfFacesContext ctx = AdfFacesContext.getCurrentInstance();
      if (ctx != null) {
          result = true;
      }

    return result;
  }

  /**
   * One logger is shared by all the timed events this class creates.
   */
  private static final ADFLogger LOG = LogUtils.createADFLogger(AdfvInterfaceImpl.class);
}
