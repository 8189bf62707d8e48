package oracle.adfinternal.controller.util;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.metadata.ActivityId;
import oracle.adf.controller.metadata.MetadataService;
import oracle.adf.controller.metadata.model.PageFlow;
import oracle.adfinternal.controller.state.AdfcContext;
import oracle.adfinternal.controller.state.PageFlowStack;
import oracle.adfinternal.controller.state.PageFlowStackEntry;
import oracle.adfinternal.controller.state.ViewPortContextImpl;

/**
 * This class contains static utility methods that are used to access the state
 * of the current ADF Controller request.
 */
public final class StateUtils 
{
  /** 
   * Private constructor.
   */
  private StateUtils()
  {
    super();
  }
  
  /**
   * Return the current view port context.
   * @return ViewPortContext
   */ 
  @Deprecated
  public static ViewPortContextImpl getCurrentViewPort()
  {
    return AdfcContext.getCurrentInstance().getCurrentViewPort();
  }
  
  /**
   * Return the task flow call activity ID of the current task flow.
   * 
   * @return The current task flow ID. This value will be null if
   * the current request is within an ADF pageflow.
   */
  public static ActivityId getCurrentTaskFlowId()
  {
    return getCurrentTaskFlowId(StateUtils.getCurrentViewPort());
  }
  
  /** 
   * Get the current task flow call activity ID for the specified view port,
   * or null if the view port is within an ADF pageflow.
   */
  public static ActivityId getCurrentTaskFlowId(final ViewPortContextImpl viewPort)
  {
    // Requires a non-null view port with a non-empty stack; unlike getCurrentPageFlow, neither
    // case is checked here.
    final PageFlowStackEntry entry = viewPort.getPageFlowStack().peek();
    
    // An ADF page flow entry has no task flow call activity, so null is returned for it.
    return entry.isAdfPageFlow() ?
      null :
      entry.getTaskFlowCallActivityId();
  }
  
  /**
   * This method determines if the current ADF Controller request
   * is within the scope of Pageflow. 
   * @return TRUE if within an ADF Pageflow, FALSE otherwise.
   */
  public static boolean inAdfPageFlow()
  {
    return StateUtils.inAdfPageFlow(StateUtils.getCurrentViewPort());
  }

  /** 
   * Determine if the current top of the PageFlowStack in the specified 
   * ViewPortContext represents an ADF PageFlow transition.
   *  
   * @param viewPort
   * @return TRUE if the current request represents an ADF pageflow.
   */
  public static boolean inAdfPageFlow(final ViewPortContextImpl viewPort)
  {
    return viewPort.getPageFlowStack().peek().isAdfPageFlow();
  }
  
  /**
   * Return the current PageFlow metadata. This value will represent either the 
   * current ADF Task Flow or the current ADF PageFlow depending on which
   * part of the application is being executed.
   * 
   *  @return The PageFlow definition. null will be returned if there is no 
   *  current page flow definition.
   */
  public static PageFlow getCurrentPageFlow()
  {
    return getCurrentPageFlow(StateUtils.getCurrentViewPort());
  }

  /**
   * Get the current ADF Controller PageFlow for the specified viewPort. This
   * value will represent either the current ADF Task Flow or the current ADF
   * PageFlow depending on which part of the application is being executed.
   * 
   * @param viewPort
   * @return The current PageFlow definition. A Null value will be returned if
   * there is no current PageFlow definition.
   */
  public static PageFlow getCurrentPageFlow(final ViewPortContextImpl viewPort)
  {
    PageFlow pageflow = null;

    if (viewPort != null)
    {
      final PageFlowStack stack = viewPort.getPageFlowStack();

      // Guards against an empty stack so that peek and getEntry are only called when there is at
      // least one entry.
      if (stack.size() > 0)
      {
        PageFlowStackEntry socPageFlow = viewPort.getPageFlowStack().peek();

        final MetadataService metadataService = 
          MetadataService.getInstance();

        // For a remote task flow call, use the entry below the top of the stack.
        if (socPageFlow.isRemoteTaskFlowCall())
        {
          final PageFlowStack flowStack = viewPort.getPageFlowStack();
          final int size = flowStack.size();

          // The entry just below the top: with three entries this reads index 1. A remote task
          // flow call entry must not be the only entry, or the index would be -1.
          socPageFlow = flowStack.getEntry(size-2);
        }
        
        // ADF page flow metadata is a single definition, while task flows are looked up by the
        // entry's definition id.
        if (socPageFlow.isAdfPageFlow())
        {
          pageflow = metadataService.getAdfPageFlow();
        }
        else
        {
          pageflow = metadataService.getTaskFlowDefinition(
            socPageFlow.getTaskFlowDefinitionId());
        }
      }
    }

    return pageflow;
  }
    
  /** 
   * This method gets the fully qualified ID for the current task flow
   * regardless if the context is an ADF Task Flow or an ADF PageFlow.
   * 
   * @return The current task flow definition ID.
   */
  @Deprecated
  public static TaskFlowId getCurrentTaskFlowDefinitionId()
  {
    return getCurrentTaskFlowDefinitionId(StateUtils.getCurrentViewPort());
  }

  /** 
   * This method gets the fully qualified ID for the current task flow within
   * the specified view port regardless if the context is an ADF Task Flow 
   * or an ADF PageFlow.
   * 
   * @param viewPort
   * @return The current task flow definition ID.
   */
  public static TaskFlowId getCurrentTaskFlowDefinitionId(final ViewPortContextImpl viewPort)
  {
    // Reads the top entry as is, without the remote task flow call step that getCurrentPageFlow
    // applies.
    return viewPort.getPageFlowStack().peek().getTaskFlowDefinitionId();
  }  
}
