// Stand-in for Oracle ADF Faces (not served by any registry): listener of PopupFetchEvent.
package oracle.adf.view.rich.event;

import javax.faces.event.FacesListener;

public interface PopupFetchListener extends FacesListener
{
  void processPopupFetch(PopupFetchEvent event);
}
