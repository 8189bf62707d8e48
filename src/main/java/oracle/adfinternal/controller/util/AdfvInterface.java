package oracle.adfinternal.controller.util;

import java.io.IOException;
import java.util.Map;

import javax.faces.context.ExternalContext;

import oracle.adf.share.codesharing.audit.annotation.CodeSharingSafe;

/**
 * Interface class that provides access to Adfv functionality.
 *
 */
public abstract class AdfvInterface {


  /**
   * String used in a dialog return parameter map to specify whether the
   * dialog should display as a window or inline.
   */
  static public final String DIALOG_DISPLAY_TYPE =
    "windowEmbedStyle";

  /**
   * String used to specify that the dialog should render as a window.
   */
  static public final String DISPLAY_TYPE_WINDOW =
    "window";

  /**
   * String used to specify that the dialog should render inline.
   */
  static public final String DISPLAY_TYPE_INLINE =
    "inlineDocument";

  /**
   * String used to specify whether the dialog should display as
   * application modal or modeless. Applies only when
   * the DIALOG_DISPLAY_TYPE is set to window.
   */
  static public final String DIALOG_MODALITY_TYPE =
    "windowModalityType";

  /**
   * String used to indicate that the dialog needs to be rendered
   * as a browser modal window.
   */
  static public final String MODALITY_TYPE_MODAL =
    "applicationModal";

  /**
   * String used to indicate that the dialog needs to be rendered
   * as a modeless window.
   */
  static public final String MODALITY_TYPE_MODELESS =
    "modeless";

  /**
   * Sets a default adfv instance.
   */
  static public void setDefaultInstance()
  {
    // Replaces whatever instance setInstance installed with a new AdfvInterfaceImpl. Call it only
    // when the adfv classes are on the classpath, because the implementation links against them.
    sInstance = new AdfvInterfaceImpl();
  }

  /**
   * Accessor for the AdfvInterface.
   *
   */
  static public AdfvInterface getInstance()
  {
    // Returns the single shared instance used by every caller. It is never null unless a subclass
    // passed null to setInstance.
    return sInstance;
      

  }

  /**
   * Protected setter for the AdfvInterface.
   *
   */
  protected static void setInstance(AdfvInterface instance) {
    // Swaps the shared instance for all later getInstance calls, not just the current request.
    sInstance = instance;
  }

  /**
   * Sets the modal result.
   */
  abstract public boolean returnFromDialog(Object returnValue,
                                           Map<String,Object> returnParams);

  /**
   * Returns a value from the dialog, queued behind the specified event source.
   * @param returnValue value of result
   * @param returnParams return parameters
   */
  abstract public void queueReturnEvent(Object returnValue,
                                        Map<String,Object> returnParams);

  /**
   * Queue an event to launch a modeless dialog.
   * @param dialogRootId the id of the UIViewRoot to launch.
   */ 
  abstract public void queueLaunchEvent(String dialogRootId);

  /**
   * Determines if the output is targeted to a window.
   */
  abstract public boolean isDialogInNewWindow();

  /**
   * Queue an event to programmatically launch a modeless dialog based on a 
   * task flow id.
   * @param taskFlowId the id of the task flow to launch.
   * @param windowParams - The parameter map for window launch.
   */
  abstract public void queueDialogTaskFlowLaunchEvent(String taskFlowId, 
                                     Map<String, String> windowParams);
  
  /**
   * get the return result for all the initial ADFV parameter map from the task flow.
   */
  abstract public Map<String,Object> getInitialDialogParameters();
    
  /**
   * Saves the UIViewRoot of the current page into a savePointState object.
   */
   abstract public Object saveUIViewRoot(); 
  
  /**
  * Restores the UIViewRoot.
  * @param viewRootState state created with saveUIViewRoot.
  */
  abstract public void restoreUIViewRoot(Object viewRootState)  throws ClassNotFoundException, 
                                 InstantiationException, 
                                 IllegalAccessException ; 
                                 
  /**
  * Disables the View's NavigationHandler.
  */
  abstract public void disableViewdialogNavigationHandler();
  
  /**
   * Returns the NavigationOutcome prefix that is used to identify
   * if an outcome string is a dialog request.
   */
  abstract public String getDialogOutcomePrefix(); 

  /**
   * Returns true if the navigation outcome is a dialog request.
   */
  abstract public boolean isDialogRequestOutcome(String outcome);
  
  /**
   * Returns true if this request is a postback.
   */
  abstract public boolean isPostbackRequest();
  
  /**
   * Returns true if this request is an adf partial page request.
   */
  abstract public boolean isPartialPageRequest();
  
  /**
   * Returns true if this request is a Portlet.
   */
  abstract public boolean isPortlet();
  
  /**
   * Adds query parameters to the browser's URL.
   *
   * @return true if support was found
   */
  abstract public boolean addQueryParameters(Map<String, String> params) throws IOException;  
  
  
  /**
   * Updates query parameters of the browser's URL.
   */
  abstract public void updateQueryParameters(Map<String, String> params) throws IOException;  
  
                                           
  /**
   * Updates the browser's URL so that it is as close as possible to the
   * given URL.
   *
   * @return true if support was found
   */
  abstract public boolean makeBookmarkable(String viewId, Map<String, String> params)  throws IOException;
  
  /**
   * Returns true if this request is a JSF internal view request.
   */
  abstract public boolean isInternalViewRequest();
  
  /**
   * Gets the current Trinidad window id.
   */
  abstract public String getCurrentWindowId();
                                         
  /**
   * Gets the current Trinidad window id.
   */
  abstract public String getCurrentWindowId(ExternalContext ec);
  
  /**
   * Callers can check this before using the other methods. The implementation answers true only
   * when a view-layer context is bound to the current request.
   */
  abstract public boolean isAdfvImplPresent();
       

  /**
   * Overridden by AdfvInterfaceImpl.
   */
  protected AdfvInterface()
  {
  }


  /**
   * This field is initialized when the class loads, so even loading AdfvInterface needs
   * AdfvInterfaceImpl and the adfv classes to resolve. The annotation marks the mutable static for
   * the code-sharing audit.
   */
  @CodeSharingSafe("MutableStaticField")
  private static AdfvInterface             sInstance =
  new AdfvInterfaceImpl();
  
}
