// Stand-in for Oracle ADF Faces (not served by any registry): listener of QueryEvent.
package oracle.adf.view.rich.event;

import javax.faces.event.FacesListener;

public interface QueryListener extends FacesListener
{
  void processQuery(QueryEvent event);
}
