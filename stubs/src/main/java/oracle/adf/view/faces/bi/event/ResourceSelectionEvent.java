// Stand-in for the DVT faces runtime (not served by any registry): the resources selected in a gantt
package oracle.adf.view.faces.bi.event;

import java.util.List;
import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/** The resources selected in a gantt. */
public class ResourceSelectionEvent extends FacesEvent
{
  public ResourceSelectionEvent(UIComponent component, List<String> resourceIds)
  {
    super(component);
    _resourceIds = resourceIds;
  }

  public List<String> getResourceIds()
  {
    return _resourceIds;
  }

  @Override
  public boolean isAppropriateListener(FacesListener listener)
  {
    return listener instanceof ResourceSelectionListener;
  }

  @Override
  public void processListener(FacesListener listener)
  {
    ((ResourceSelectionListener) listener).processSelectedResource(this);
  }

  private final List<String> _resourceIds;
  private static final long serialVersionUID = 1L;
}
