// Stand-in for Oracle ADF Faces (not served by any registry): a region moved from one view to another.
package oracle.adf.view.rich.event;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

public class RegionNavigationEvent extends FacesEvent
{
  public RegionNavigationEvent(UIComponent source, String oldViewId, String newViewId)
  {
    super(source);
    _oldViewId = oldViewId;
    _newViewId = newViewId;
  }

  public String getOldViewId()
  {
    return _oldViewId;
  }

  public String getNewViewId()
  {
    return _newViewId;
  }

  @Override
  public boolean isAppropriateListener(FacesListener listener)
  {
    return listener instanceof RegionNavigationListener;
  }

  @Override
  public void processListener(FacesListener listener)
  {
    ((RegionNavigationListener) listener).processRegionNavigation(this);
  }

  private final String _oldViewId;
  private final String _newViewId;
  private static final long serialVersionUID = 1L;
}
