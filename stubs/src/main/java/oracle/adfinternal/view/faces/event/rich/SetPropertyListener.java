// Stand-in for Oracle ADF Faces (not served by any registry): the listener of af:setPropertyListener: when an event of its type reaches it, sets the "to" target to the "from" value.
package oracle.adfinternal.view.faces.event.rich;

import java.io.Serializable;

import javax.el.ValueExpression;
import javax.faces.component.StateHolder;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;
import javax.faces.event.ValueChangeEvent;
import javax.faces.event.ValueChangeListener;

import oracle.adf.view.rich.event.DialogEvent;
import oracle.adf.view.rich.event.DialogListener;
import oracle.adf.view.rich.event.PopupCanceledEvent;
import oracle.adf.view.rich.event.PopupCanceledListener;
import oracle.adf.view.rich.event.PopupFetchEvent;
import oracle.adf.view.rich.event.PopupFetchListener;

import org.apache.myfaces.trinidad.event.DisclosureEvent;
import org.apache.myfaces.trinidad.event.DisclosureListener;
import org.apache.myfaces.trinidad.event.ReturnEvent;
import org.apache.myfaces.trinidad.event.ReturnListener;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.event.SelectionListener;

/**
 * One listener for every event type the tag may name; it acts only on events of its own type
 * (TYPES lists them). The value is read when the event arrives.
 */
public class SetPropertyListener
  implements ActionListener, ValueChangeListener, PopupFetchListener, PopupCanceledListener, DialogListener,
             DisclosureListener, SelectionListener, ReturnListener, StateHolder, Serializable
{
  /** The event types the listener can be registered for. */
  public static final java.util.List<String> TYPES =
    java.util.Arrays.asList("action", "valueChange", "popupFetch", "popupCanceled", "dialog", "disclosure",
                            "selection", "return");

  public SetPropertyListener()
  {
  }

  public SetPropertyListener(String type, ValueExpression from, ValueExpression to)
  {
    _type = type;
    _from = from;
    _to = to;
  }

  public String getType()
  {
    return _type;
  }

  @Override
  public void processAction(ActionEvent event)
  {
    _set("action");
  }

  @Override
  public void processValueChange(ValueChangeEvent event)
  {
    _set("valueChange");
  }

  @Override
  public void processPopupFetch(PopupFetchEvent event)
  {
    _set("popupFetch");
  }

  @Override
  public void processPopupCanceled(PopupCanceledEvent event)
  {
    _set("popupCanceled");
  }

  @Override
  public void processDialog(DialogEvent event)
  {
    _set("dialog");
  }

  @Override
  public void processDisclosure(DisclosureEvent event)
  {
    _set("disclosure");
  }

  @Override
  public void processSelection(SelectionEvent event)
  {
    _set("selection");
  }

  @Override
  public void processReturn(ReturnEvent event)
  {
    _set("return");
  }

  private void _set(String eventType)
  {
    if (!eventType.equals(_type))
      return;
    FacesContext context = FacesContext.getCurrentInstance();
    Object value = (_from == null) ? null : _from.getValue(context.getELContext());
    _to.setValue(context.getELContext(), value);
  }

  @Override
  public Object saveState(FacesContext context)
  {
    return new Object[] { _type, _from, _to };
  }

  @Override
  public void restoreState(FacesContext context, Object state)
  {
    Object[] values = (Object[]) state;
    _type = (String) values[0];
    _from = (ValueExpression) values[1];
    _to = (ValueExpression) values[2];
  }

  @Override
  public boolean isTransient()
  {
    return false;
  }

  @Override
  public void setTransient(boolean newTransientValue)
  {
  }

  private String _type;
  private ValueExpression _from;
  private ValueExpression _to;
  private static final long serialVersionUID = 1L;
}
