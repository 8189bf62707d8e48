package oracle.adf.view.faces.bi.event.diagram;

import javax.faces.component.UIComponent;

/**
 * <p>Action event raised by a diagram component for an action triggered on a row,
 * carrying the action event type in addition to the row key and action component id.
 */
public class DvtActionEvent
  extends oracle.adf.view.faces.bi.event.common.DvtActionEvent
{
  private static final long serialVersionUID = 1L;
  /**
   * The one predefined value for the action event type passed to the constructor.
   */
  public static final String ACTION_EVENT_TYPE_ACTION = "action";
  public static final String ACTION_EVENT_TYPE = "actionEventType";
  
  /**
   * Protected, so subclasses can read or replace it directly without going through the getter.
   */
  protected String m_actionEventType;
  
  /**
   * The type string is stored as given. Any value, including null, is accepted without checking it
   * against ACTION_EVENT_TYPE_ACTION.
   */
  public DvtActionEvent(UIComponent component, 
                        String actionEventType,
                        Object rowKey,
                        String actionComponentId)
  {
    super(component, rowKey, actionComponentId);
    m_actionEventType = actionEventType;
  }

  /**
   * getActionEventType returns the action event type of the event, for example
   * DvtActionEvent.ACTION_EVENT_TYPE_ACTION.
   * 
   * @return String  The action event type of the event
   */
  public String getActionEventType()
  {
    return m_actionEventType;
  }
}
