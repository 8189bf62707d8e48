// Stand-in for the DVT faces runtime (not served by any registry): a drill that replaces the root of a hierarchy
package oracle.adf.view.faces.bi.event;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/** A drill that replaces the root of a hierarchy. */
public class DrillReplaceEvent extends FacesEvent
{
  public DrillReplaceEvent(UIComponent component, Object oldKey, Object newKey)
  {
    super(component);
    _oldKey = oldKey;
    _newKey = newKey;
  }

  public Object getOldKey()
  {
    return _oldKey;
  }

  public Object getNewKey()
  {
    return _newKey;
  }

  @Override
  public boolean isAppropriateListener(FacesListener listener)
  {
    return listener instanceof DrillReplaceListener;
  }

  @Override
  public void processListener(FacesListener listener)
  {
    ((DrillReplaceListener) listener).processDrillReplace(this);
  }

  private final Object _oldKey;
  private final Object _newKey;
  private static final long serialVersionUID = 1L;
}
