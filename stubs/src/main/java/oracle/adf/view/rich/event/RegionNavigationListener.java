// Stand-in for Oracle ADF Faces (not served by any registry): listener of RegionNavigationEvent.
package oracle.adf.view.rich.event;

import javax.faces.event.FacesListener;

public interface RegionNavigationListener extends FacesListener
{
  void processRegionNavigation(RegionNavigationEvent event);
}
