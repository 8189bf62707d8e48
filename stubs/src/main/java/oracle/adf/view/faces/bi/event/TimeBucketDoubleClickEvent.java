// Stand-in for the DVT faces runtime (not served by any registry): a double click on a time bucket of a resource
package oracle.adf.view.faces.bi.event;

import java.util.Date;
import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/** A double click on a time bucket of a resource. */
public class TimeBucketDoubleClickEvent extends FacesEvent
{
  public TimeBucketDoubleClickEvent(UIComponent component, String resourceId, Date time, Object timeBucket)
  {
    super(component);
    _resourceId = resourceId;
    _time = time;
    _timeBucket = timeBucket;
  }

  public String getResourceId()
  {
    return _resourceId;
  }

  public Date getTime()
  {
    return _time;
  }

  public Object getTimeBucket()
  {
    return _timeBucket;
  }

  @Override
  public boolean isAppropriateListener(FacesListener listener)
  {
    return listener instanceof TimeBucketDoubleClickListener;
  }

  @Override
  public void processListener(FacesListener listener)
  {
    ((TimeBucketDoubleClickListener) listener).processDoubleClick(this);
  }

  private final String _resourceId;
  private final Date _time;
  private final Object _timeBucket;
  private static final long serialVersionUID = 1L;
}
