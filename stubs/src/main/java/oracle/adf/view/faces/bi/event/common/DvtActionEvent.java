// Stand-in for the DVT faces runtime (not served by any registry): an action raised from a component in a row of a DVT collection
package oracle.adf.view.faces.bi.event.common;

import javax.faces.component.UIComponent;
import javax.faces.event.ActionEvent;

/** An action raised from a component in a row of a DVT collection. */
public class DvtActionEvent extends ActionEvent
{
  public DvtActionEvent(UIComponent component, Object rowKey, String actionComponentId)
  {
    super(component);
    _rowKey = rowKey;
    _actionComponentId = actionComponentId;
  }

  public Object getRowKey()
  {
    return _rowKey;
  }

  public String getActionComponentId()
  {
    return _actionComponentId;
  }

  private final Object _rowKey;
  private final String _actionComponentId;
  private static final long serialVersionUID = 1L;
}
