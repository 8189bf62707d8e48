package oracle.adfinternal.controller.util;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.AdfcActivityProvider;
import oracle.adf.controller.metadata.ActivityId;
import oracle.adf.controller.metadata.MetadataService;
import oracle.adf.controller.metadata.model.PageFlow;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.controller.engine.ControlFlowEngine;
import oracle.adfinternal.controller.state.AdfcContext;
import oracle.adfinternal.controller.state.ViewPortContextImpl;

/**
 * Static helpers that convert between view id strings and ActivityId values.
 */
public final class ViewIdUtils
{
  private ViewIdUtils()
  {
    super();
  }
  
  /** 
   * This deprecated method returns the string value representing the current 
   * ActivityId.
   * @param activityId
   * @return ActivityId's view id.
   */
  @Deprecated
  public static String activityIdToViewId(ActivityId activityId)
  {
    String result = null;
    
    if (activityId != null)
    {
      result = activityId.getViewId();
    }
    
    return result;
  }
  
  /**
   * This method creates an ActivityId instance from the specified 
   * TaskFlowId and the string view id representing the ActivityId's 
   * local activity.
   * 
   * A registered custom activity provider is queried first. If it yields no
   * ActivityId, the view activity of the task flow definition is looked up,
   * and as a last resort the value of convertViewIdToActivityId is returned.
   * 
   * @param taskFlowId
   * @param viewId
   * @return The ActivityId. This value will null if the specified view id value 
   * is null or empty.
   */
  public static ActivityId viewIdToActivityId(TaskFlowId taskFlowId, String viewId)
  {
    ActivityId activityId = null;
    
    // A null or empty view id returns null without consulting any provider or metadata.
    if ((viewId != null) && !viewId.isEmpty())
    {      
      // Query any registered view id activity providers.
      AdfcActivityProvider provider = ControlFlowEngine.getCustomActivityProvider();

      if (provider != null)
      {
        activityId = provider.getActivityId(taskFlowId, viewId);

        
        // The guard avoids building the formatted message when finest logging is off.
        if (ViewIdUtils.LOG.isFinest())
        {
          LOG.finest(String.format(
            "Looking for view '%s' in taskflow '%s' using registered provider '%s'.  Got '%s'", 
            viewId, taskFlowId, provider.getClass().getName(), activityId));
        }
      }
      
      // Reached both when no provider is registered and when the provider returned null.
      if (activityId == null)
      {
        // No registered view id activity provider. Assume the VDL view id is
        // one-to-one with the source activity. Its possible that this is not
        // the case. For example, view id's defined for ActivityId's contained
        // in multiple task flows are different. 
        // Use caution when leveraging this mode.
        
        final ViewPortContextImpl vp = 
          AdfcContext.getCurrentInstance().getCurrentViewPort();
        
        if (vp != null)
        {
          // While a remote task flow call is outstanding, the metadata lookup is skipped and
          // resolution falls through to convertViewIdToActivityId.
          if(!vp.isRemoteTaskFlowCallOutstanding())
          {
            activityId = getActivityId(taskFlowId, viewId);
            if (LOG.isFinest())
            {
              LOG.finest(String.format("viewId '%s' resolved to '%s'", viewId, activityId));
            }
          }
        }
      }
      
      // Last resort: derive the ActivityId purely from the shape of the view id string.
      if (activityId == null)
      {
        activityId = convertViewIdToActivityId(taskFlowId, viewId);
      }
    }
    
    return activityId;
  }
  
  /**
   * This method returns a default associated ActivityId value for a specified 
   * TaskFlowId and View Id value. The algorithm used to derive the ActivityId 
   * in cases where no explicit viewId to ActivityId mapping exists is as follows: 
   * 
   * 1. If the specified TaskFlowId value is null, the short view id is the
   * view id with a leading "/" character stripped off.
   * 
   * 2. If the local task flow id of the specified TaskFlow directly follows
   * the leading character of the view id, then the corresponding short view id
   * for the returned ActivityId value will be the substring of the view id
   * following the local task flow ID and its trailing separator.
   * 
   * 3. If no Activity ID can be obtained using the mechanisms described above, 
   * then a null value will be returned. 
   * 
   * Applications should not rely on the conventions outlined in this API when 
   * running in the context of an arbitrary UI binding and deployment scenario.
   * 
   * @param taskFlowId
   * @param viewId
   * @return ActivityId or null if one cannot be derived.
   */
  private static ActivityId convertViewIdToActivityId(TaskFlowId taskFlowId, 
                                                      String viewId)
  {
    ActivityId activityId = null;
    
    // A view id of a single character, such as "/", yields null.
    if ((viewId != null) && (viewId.length() > 1))
    { 
      // Normalize the viewId.
      final String normalizedViewId = normalizeViewId(viewId);
    
      String localTaskFlowId = null;
    
      String localActivityId = null;
    
      if (taskFlowId == null)
      {
        // Strip off the leading slash.
        localActivityId = normalizedViewId;
        
        // For example "/home" becomes "home"; a view id without a leading slash is used unchanged.
        if (localActivityId.charAt(0) == '/')
        {
          localActivityId = localActivityId.substring(1);
        }
      }
      else
      {
        localTaskFlowId = taskFlowId.getLocalTaskFlowId();
        
        // Check whether the view id starts with the local task flow id
        // right after the leading slash.
        final int index = normalizedViewId.indexOf(localTaskFlowId);
    
        // Index 1 means the local task flow id starts right after the first character. For
        // example, with task flow "orders", "/orders/edit?x=1" normalizes to "/orders/edit" and
        // substring(6 + 2) gives "edit". Any other position leaves localActivityId null, so null
        // is returned.
        if ((index == 1) && (normalizedViewId.length() >= localTaskFlowId.length() + 2))
        {
          // Strip off the leading slah and the task flow name.
          localActivityId = normalizedViewId.substring(localTaskFlowId.length()+2);
        }
      }
    
      if (localActivityId != null)
      {
        activityId =  new ActivityId(taskFlowId, localActivityId);
      }
      
      if (LOG.isFinest())
      {
        LOG.finest(String.format("Created default ActivityId '%s'", activityId));
      }
    }
    
    return activityId;
  }

  /**
   * This method "normalizes" the specified view id by returning everything 
   * before the question mark if it exists.
   * @param viewId
   * @return the normalized value.
   */
  public static String normalizeViewId(final String viewId)
  {
    String result = viewId;
          
    // viewId must not be null. For example "/a/b?x=1" becomes "/a/b"; a view id without '?' is
    // returned unchanged.
    final int index = viewId.indexOf('?');
    
    if (index >= 0)
    {
      result = result.substring(0, index);
    }
    
    return result;
  }
  
  /**
   * This method tests the specified activity id argument to determine if it
   * is a valid non-null value that either has no task flow or represents an
   * activity known to the metadata service.
   * 
   * @param activityId
   * @return TRUE iff the specified activityId is not null and either has no
   * task flow or resolves to an activity, FALSE otherwise.
   */
  public static boolean isValidViewActivity(final ActivityId activityId) 
  {
    boolean result = false;
    
    if (activityId != null)
    {
      final TaskFlowId taskFlowId = activityId.getTaskFlowId();
      // An activity without a task flow is accepted without a metadata lookup.
      if (taskFlowId == null)
      {
        result = true;
      }
      else
      {
        final MetadataService metadataService = MetadataService.getInstance();

        if (metadataService.getActivity(activityId) != null)
        {
          result = true;
        }
      }
    }
    return result;
  }
  
  /**
   * Get the activity id for a given view using the specified task flow
   * definition, or the ADF page flow if no task flow id is given.
   * @param taskFlowId
   * @param viewId
   * @return activity id for viewId
   */
  public static ActivityId getActivityId(TaskFlowId taskFlowId, String viewId)
  {    
    PageFlow mdlPageFlow;
    ActivityId activityId = null;
    
    MetadataService metadataService = MetadataService.getInstance();
    
    // A null task flow id selects the ADF page flow definition.
    if (taskFlowId == null)
    {
      mdlPageFlow = metadataService.getAdfPageFlow();
    }
    else
    {
      mdlPageFlow = metadataService.getTaskFlowDefinition(taskFlowId);
    }

    // With no definition found, null is returned.
    if (mdlPageFlow != null)
    {
      
      activityId = mdlPageFlow.getViewActivity(viewId);
    }
    return activityId;
  }
  
  /**
   * This method builds the default view id for the specified ActivityId:
   * "/", the local task flow id followed by "/" if there is a task flow,
   * and the local activity id.
   * @param activityId
   * @return String representing the activityId.
   */
  public static String getDefaultViewId(final ActivityId activityId)
  {
    // For example task flow "orders" and local activity "edit" give "/orders/edit"; without a task
    // flow the result is "/edit". This is the form that convertViewIdToActivityId parses back.
    final StringBuilder builder = new StringBuilder("/");
    
    final TaskFlowId taskFlowId = activityId.getTaskFlowId();
    
    if (taskFlowId != null)
    {
      builder.append(taskFlowId.getLocalTaskFlowId()).append("/");
    }
    
    builder.append(activityId.getLocalActivityId());
        
    return builder.toString();
  }
  
  private static final String FORWARD_SLASH = "/";

   private static final ADFLogger LOG = 
     ADFLogger.createADFLogger(ViewIdUtils.class);
}
