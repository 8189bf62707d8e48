// Stand-in for Oracle ADF Faces (not served by any registry): queued when a shown popup is cancelled (closed without its OK action).
package oracle.adf.view.rich.event;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

public class PopupCanceledEvent extends FacesEvent
{
  public PopupCanceledEvent(UIComponent source)
  {
    super(source);
  }

  @Override
  public boolean isAppropriateListener(FacesListener listener)
  {
    return listener instanceof PopupCanceledListener;
  }

  @Override
  public void processListener(FacesListener listener)
  {
    ((PopupCanceledListener) listener).processPopupCanceled(this);
  }

  private static final long serialVersionUID = 1L;
}
