// Stand-in for Oracle ADF Faces (not served by any registry): a drop on a drop target.
package oracle.adf.view.rich.event;

import java.util.Collections;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/** What was dropped where: the drag component, and the drop's parameters (drop site, proposed action, transferable...). */
public class DropEvent extends FacesEvent
{
  /** Where the drop lands relative to the drop site. */
  public enum DropOrientation
  {
    BEFORE, INSIDE, AFTER
  }

  public DropEvent(UIComponent dropComponent, UIComponent dragComponent, Map<String, Object> parameters)
  {
    super(dropComponent);
    _dragComponent = dragComponent;
    _parameters = Collections.unmodifiableMap(parameters);
  }

  public UIComponent getDragComponent()
  {
    return _dragComponent;
  }

  public Map<String, Object> getParameters()
  {
    return _parameters;
  }

  /** Drops go to the drop target's listener expression, not to faces listeners. */
  @Override
  public boolean isAppropriateListener(FacesListener listener)
  {
    return false;
  }

  @Override
  public void processListener(FacesListener listener)
  {
    throw new UnsupportedOperationException();
  }

  private final transient UIComponent _dragComponent;
  private final Map<String, Object> _parameters;
  private static final long serialVersionUID = 1L;
}
