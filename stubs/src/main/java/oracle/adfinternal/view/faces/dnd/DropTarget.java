// Stand-in for Oracle ADF Faces (not served by any registry): a component's drop target, holding the drop listener expression.
package oracle.adfinternal.view.faces.dnd;

import java.util.Map;

import javax.el.MethodExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.dnd.DnDAction;
import oracle.adf.view.rich.event.DropEvent;

/** Creates the drop event of a drop and hands it to the drop listener, which answers the action done. */
public class DropTarget
{
  public DropTarget(MethodExpression dropListener)
  {
    _dropListener = dropListener;
  }

  public DropEvent createDropEvent(UIComponent dragComponent, UIComponent dropComponent, Map<String, Object> parameters)
  {
    return new DropEvent(dropComponent, dragComponent, parameters);
  }

  /** Calls the drop listener with the event; returns the action it did, NONE when it answers nothing. */
  public DnDAction drop(DropEvent event)
  {
    FacesContext context = FacesContext.getCurrentInstance();
    Object result = _dropListener.invoke(context.getELContext(), new Object[] { event });
    return (result instanceof DnDAction) ? (DnDAction) result : DnDAction.NONE;
  }

  private final MethodExpression _dropListener;
}
