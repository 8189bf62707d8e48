// Stand-in for Oracle ADF Faces (not served by any registry): listener of PopupCanceledEvent.
package oracle.adf.view.rich.event;

import javax.faces.event.FacesListener;

public interface PopupCanceledListener extends FacesListener
{
  void processPopupCanceled(PopupCanceledEvent event);
}
