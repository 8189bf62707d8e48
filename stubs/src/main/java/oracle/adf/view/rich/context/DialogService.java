// Stand-in for Oracle ADF Faces (not served by any registry): the dialog service of a request, over Trinidad's dialogs.
package oracle.adf.view.rich.context;

import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;

import org.apache.myfaces.trinidad.context.RequestContext;

/**
 * Launches dialogs and returns from them through Trinidad's dialog service. A launch source asks for a window
 * of its own with its "windowEmbedStyle" attribute set to "window".
 */
public class DialogService
{
  protected DialogService()
  {
  }

  public boolean returnFromDialog(Object returnValue, Map<Object, Object> returnParameters)
  {
    return _trinidad().returnFromDialog(returnValue, returnParameters);
  }

  public void queueReturnEvent(Object returnValue, Map<Object, Object> returnParameters)
  {
    _trinidad().queueReturnEvent(returnValue, returnParameters);
  }

  /** The event of a dialog that returned to the component in this request, or null. */
  public org.apache.myfaces.trinidad.event.ReturnEvent getReturnEvent(UIComponent source)
  {
    return _trinidad().getReturnEvent(source);
  }

  public void queueLaunchEvent(UIViewRoot dialogRoot)
  {
    _trinidad().queueLaunchEvent(dialogRoot);
  }

  public UIComponent getCurrentLaunchSource()
  {
    return _trinidad().getCurrentLaunchSource();
  }

  /** Makes the component the source of the dialog launched next in this request. */
  public void setCurrentLaunchSource(UIComponent source)
  {
    _trinidad().setCurrentLaunchSource(source);
  }

  /** Whether the dialog of the current launch source opens in a window of its own. */
  public boolean isDialogInNewWindow()
  {
    UIComponent source = getCurrentLaunchSource();
    return source != null && "window".equals(source.getAttributes().get("windowEmbedStyle"));
  }

  /** The parameters the dialog was launched with: Trinidad hands them to the dialog's page flow scope. */
  public Map<String, Object> getInitialDialogParameters()
  {
    return RequestContext.getCurrentInstance().getPageFlowScope();
  }

  /**
   * Launching a task flow as a dialog needs the ADF Controller engine, which is not part of this program.
   */
  public void queueNewWindowLaunchEvent(String taskFlowId)
  {
    throw new UnsupportedOperationException("No task flow engine to launch " + taskFlowId);
  }

  private static org.apache.myfaces.trinidad.context.DialogService _trinidad()
  {
    return RequestContext.getCurrentInstance().getDialogService();
  }
}
