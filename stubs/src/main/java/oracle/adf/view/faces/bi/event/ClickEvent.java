// Stand-in for the DVT faces runtime (not served by any registry): a click on a data item of a view, identified by its component handle
package oracle.adf.view.faces.bi.event;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;
import oracle.dss.dataView.ComponentHandle;

/** A click on a data item of a view, identified by its component handle. */
public class ClickEvent extends FacesEvent
{
  public ClickEvent(UIComponent component, ComponentHandle componentHandle)
  {
    super(component);
    _componentHandle = componentHandle;
  }

  public ComponentHandle getComponentHandle()
  {
    return _componentHandle;
  }

  /** No listener type takes this event: the component hands it to its method expression. */
  @Override
  public boolean isAppropriateListener(FacesListener listener)
  {
    return false;
  }

  @Override
  public void processListener(FacesListener listener)
  {
    throw new UnsupportedOperationException();
  }

  private final ComponentHandle _componentHandle;
  private static final long serialVersionUID = 1L;
}
