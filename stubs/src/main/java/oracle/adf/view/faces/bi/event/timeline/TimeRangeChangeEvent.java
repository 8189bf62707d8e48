// Stand-in for the DVT faces runtime (not served by any registry): a change of the time range a timeline shows
package oracle.adf.view.faces.bi.event.timeline;

import java.util.Date;
import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/** A change of the time range a timeline shows. */
public class TimeRangeChangeEvent extends FacesEvent
{
  public TimeRangeChangeEvent(UIComponent component, Date oldStartTime, Date oldEndTime, Date newStartTime, Date newEndTime, String oldScale, String newScale)
  {
    super(component);
    _oldStartTime = oldStartTime;
    _oldEndTime = oldEndTime;
    _newStartTime = newStartTime;
    _newEndTime = newEndTime;
    _oldScale = oldScale;
    _newScale = newScale;
  }

  public Date getOldStartTime()
  {
    return _oldStartTime;
  }

  public Date getOldEndTime()
  {
    return _oldEndTime;
  }

  public Date getNewStartTime()
  {
    return _newStartTime;
  }

  public Date getNewEndTime()
  {
    return _newEndTime;
  }

  public String getOldScale()
  {
    return _oldScale;
  }

  public String getNewScale()
  {
    return _newScale;
  }

  @Override
  public boolean isAppropriateListener(FacesListener listener)
  {
    return listener instanceof TimeRangeChangeListener;
  }

  @Override
  public void processListener(FacesListener listener)
  {
    ((TimeRangeChangeListener) listener).processTimeRangeChange(this);
  }

  private final Date _oldStartTime;
  private final Date _oldEndTime;
  private final Date _newStartTime;
  private final Date _newEndTime;
  private final String _oldScale;
  private final String _newScale;
  private static final long serialVersionUID = 1L;
}
