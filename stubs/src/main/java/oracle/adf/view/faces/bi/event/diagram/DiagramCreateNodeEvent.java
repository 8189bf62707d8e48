// Stand-in for the DVT faces runtime (not served by any registry): a node the user dropped from a palette onto a diagram
package oracle.adf.view.faces.bi.event.diagram;

import java.util.Map;
import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/** A node the user dropped from a palette onto a diagram. */
public class DiagramCreateNodeEvent extends FacesEvent
{
  public DiagramCreateNodeEvent(UIComponent component, String paletteId, Object parentRowKey, Map position)
  {
    super(component);
    _paletteId = paletteId;
    _parentRowKey = parentRowKey;
    _position = position;
  }

  public String getPaletteId()
  {
    return _paletteId;
  }

  public Object getParentRowKey()
  {
    return _parentRowKey;
  }

  public Map getPosition()
  {
    return _position;
  }

  /** No listener type takes this event: the component hands it to its method expression. */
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

  private final String _paletteId;
  private final Object _parentRowKey;
  private final Map _position;
  private static final long serialVersionUID = 1L;
}
