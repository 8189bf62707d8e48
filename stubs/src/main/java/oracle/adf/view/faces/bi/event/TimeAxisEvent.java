// Stand-in for the DVT faces runtime (not served by any registry): a click on a time axis, at a time in milliseconds
package oracle.adf.view.faces.bi.event;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/** A click on a time axis, at a time in milliseconds. */
public class TimeAxisEvent extends FacesEvent
{
  public TimeAxisEvent(UIComponent component, long time)
  {
    super(component);
    _time = time;
  }

  public long getTime()
  {
    return _time;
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

  private final long _time;
  private static final long serialVersionUID = 1L;
}
