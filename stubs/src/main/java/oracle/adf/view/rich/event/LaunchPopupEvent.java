// Stand-in for Oracle ADF Faces (not served by any registry): raised when a popup is about to be shown for a component.
package oracle.adf.view.rich.event;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/** The source component (a row of a table, a button...) is about to show the popup; a listener may prepare it. */
public class LaunchPopupEvent extends FacesEvent
{
  public LaunchPopupEvent(UIComponent source, UIComponent popup)
  {
    super(source);
    _popup = popup;
  }

  public UIComponent getPopupComponent()
  {
    return _popup;
  }

  /** Goes to the source's launchPopupListener expression, not to faces listeners. */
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

  private final transient UIComponent _popup;
  private static final long serialVersionUID = 1L;
}
