// Stand-in for the DVT faces runtime (not served by any registry): a filter chosen in a gantt
package oracle.adf.view.faces.bi.event;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/** A filter chosen in a gantt. */
public class FilterEvent extends FacesEvent
{
  public FilterEvent(UIComponent component, String filterId)
  {
    super(component);
    _filterId = filterId;
  }

  public String getFilterId()
  {
    return _filterId;
  }

  @Override
  public boolean isAppropriateListener(FacesListener listener)
  {
    return listener instanceof FilterListener;
  }

  @Override
  public void processListener(FacesListener listener)
  {
    ((FilterListener) listener).processFilter(this);
  }

  private final String _filterId;
  private static final long serialVersionUID = 1L;
}
