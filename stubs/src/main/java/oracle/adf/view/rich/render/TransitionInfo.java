// Stand-in for Oracle ADF Faces (not served by any registry): one transition (animation) declared on a component.
package oracle.adf.view.rich.render;

import java.io.Serializable;

import javax.el.ValueExpression;
import javax.faces.context.FacesContext;

/** When (trigger type, e.g. "display" or "dataChange") which animation (transition type) runs; each may be an EL expression. */
public class TransitionInfo implements Serializable
{
  public TransitionInfo(Object triggerType, Object transitionType)
  {
    _triggerType = triggerType;
    _transitionType = transitionType;
  }

  public Object getTriggerType(FacesContext context)
  {
    return _resolve(context, _triggerType);
  }

  public Object getTransitionType(FacesContext context)
  {
    return _resolve(context, _transitionType);
  }

  private static Object _resolve(FacesContext context, Object value)
  {
    if (value instanceof ValueExpression)
      return ((ValueExpression) value).getValue(context.getELContext());
    return value;
  }

  private final Object _triggerType;
  private final Object _transitionType;
  private static final long serialVersionUID = 1L;
}
