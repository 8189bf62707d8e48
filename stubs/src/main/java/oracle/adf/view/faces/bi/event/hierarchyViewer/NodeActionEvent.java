// Stand-in for the DVT faces runtime (not served by any registry): an action on a node of a hierarchy viewer
package oracle.adf.view.faces.bi.event.hierarchyViewer;

import javax.faces.component.UIComponent;

import oracle.adf.view.faces.bi.event.common.DvtActionEvent;

/** An action of a type ("action", "setAnchor", "navigateUp"...) raised on a node of a hierarchy viewer. */
public class NodeActionEvent extends DvtActionEvent
{
  public NodeActionEvent(UIComponent component, String actionEventType, Object rowKey,
                         String actionComponentId)
  {
    super(component, rowKey, actionComponentId);
    _actionEventType = actionEventType;
  }

  public String getActionEventType()
  {
    return _actionEventType;
  }

  private final String _actionEventType;
  private static final long serialVersionUID = 1L;
}
