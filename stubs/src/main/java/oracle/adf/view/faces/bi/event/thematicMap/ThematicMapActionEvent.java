// Stand-in for the DVT faces runtime (not served by any registry): an action raised from a component in a row of a thematic map data layer
package oracle.adf.view.faces.bi.event.thematicMap;

import javax.faces.component.UIComponent;

import oracle.adf.view.faces.bi.event.common.DvtActionEvent;

/** An action raised from a component in a row of a thematic map data layer. */
public class ThematicMapActionEvent extends DvtActionEvent
{
  public ThematicMapActionEvent(UIComponent component, Object rowKey, String actionComponentId)
  {
    super(component, rowKey, actionComponentId);
  }

  private static final long serialVersionUID = 1L;
}
