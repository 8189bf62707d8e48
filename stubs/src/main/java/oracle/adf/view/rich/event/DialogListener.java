// Stand-in for Oracle ADF Faces (not served by any registry): listener of DialogEvent.
package oracle.adf.view.rich.event;

import javax.faces.event.FacesListener;

public interface DialogListener extends FacesListener
{
  void processDialog(DialogEvent event);
}
