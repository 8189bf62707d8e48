package oracle.adfinternal.controller.util;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.metadata.ActivityId;
import oracle.adf.controller.metadata.MetadataService;
import oracle.adf.controller.metadata.model.Activity;
import oracle.adf.controller.metadata.model.TaskFlowDefinition;
import oracle.adf.controller.metadata.model.Visibility;
import oracle.adf.controller.metadata.model.VisibilityType;
import oracle.adf.share.logging.ADFLogger;

/**
 * Security utilities for the Navigation Framework.
 */
public final class SecurityUtils
{
  private static final ADFLogger LOG = ControllerLogger.createADFLogger(SecurityUtils.class);

  private SecurityUtils()
  {
  }

  /**
   * This method does a check on a given task flow to see if it may be
   * invoked by URL.
   * 
   * @return true if invoking the task flow by URL is allowed
   */
  public static boolean invokeURLAllowed (TaskFlowId taskFlowId)
  {
    // Denied unless one of the rules below allows it.
    boolean allowed = false;
    
    MetadataService service = MetadataService.getInstance();
    TaskFlowDefinition taskflow = service.getTaskFlowDefinition(taskFlowId);

    // if the taskflow doesn't exist, then there is no danger.
    if (taskflow == null)
      allowed = true;  
    else {
      // alternatively, if a visibility element exists, we should go with that...
      Visibility v = taskflow.getVisibility();
      // An explicit visibility setting other than UNSET decides on its own, and any value other
      // than ALLOWED denies.
      if (v != null && v.invokeUrlAllowed() != VisibilityType.UNSET) {
        if (v.invokeUrlAllowed() == VisibilityType.ALLOWED) {
            allowed = true;
        }
      }
      // if we have no initializer...
      else
      {
        String initializer = taskflow.getInitializer();        
        // With no visibility setting, invocation is allowed only when the initializer is null or
        // blank and the default activity is of type "view".
        if (initializer == null || initializer.trim().length() == 0)
        {
			// get the default (entry) activity...
			ActivityId daId = taskflow.getDefaultActivityId();
			// if the default view is of type "view", then it is allowed to invoke.
			Activity da = (Activity) taskflow.getActivities().get(daId);
      
			if (da != null && da.getType().equals("view")) {
        allowed = true;
			}
        }
      }          
      
    }

    // if we are not allowed, log an error...
    if (!allowed) {
      // Every denial is logged at severe level with the task flow id.
      if (LOG.isSevere()) {
        LOG.severe("URL_INVOKE_DISALLOWED", taskFlowId);
      }
    }

    return allowed;
  }
}
