// Stand-in for Oracle ADF Faces (not served by any registry): queued when a popup is about to show, so its content can be fetched.
package oracle.adf.view.rich.event;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

public class PopupFetchEvent extends FacesEvent
{
  public PopupFetchEvent(UIComponent source)
  {
    super(source);
  }

  @Override
  public boolean isAppropriateListener(FacesListener listener)
  {
    return listener instanceof PopupFetchListener;
  }

  @Override
  public void processListener(FacesListener listener)
  {
    ((PopupFetchListener) listener).processPopupFetch(this);
  }

  private static final long serialVersionUID = 1L;
}
