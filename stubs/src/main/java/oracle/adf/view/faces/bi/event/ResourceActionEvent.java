// Stand-in for the DVT faces runtime (not served by any registry): an action on a resource of a scheduling gantt at a date
package oracle.adf.view.faces.bi.event;

import java.util.Date;
import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/** An action on a resource of a scheduling gantt at a date. */
public class ResourceActionEvent extends FacesEvent
{
  public ResourceActionEvent(UIComponent component, String resourceId, Date date)
  {
    super(component);
    _resourceId = resourceId;
    _date = date;
  }

  public String getResourceId()
  {
    return _resourceId;
  }

  public Date getDate()
  {
    return _date;
  }

  @Override
  public boolean isAppropriateListener(FacesListener listener)
  {
    return listener instanceof ResourceActionListener;
  }

  @Override
  public void processListener(FacesListener listener)
  {
    ((ResourceActionListener) listener).processResourceAction(this);
  }

  private final String _resourceId;
  private final Date _date;
  private static final long serialVersionUID = 1L;
}
