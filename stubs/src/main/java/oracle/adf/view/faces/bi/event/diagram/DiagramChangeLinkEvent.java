// Stand-in for the DVT faces runtime (not served by any registry): a link end the user moved to another node of a diagram
package oracle.adf.view.faces.bi.event.diagram;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/** A link end the user moved to another node of a diagram. */
public class DiagramChangeLinkEvent extends FacesEvent
{
  public DiagramChangeLinkEvent(UIComponent component, Object linkRowKey, Object oldEndpointRowKey, Object newEndpointRowKey, String endpointType)
  {
    super(component);
    _linkRowKey = linkRowKey;
    _oldEndpointRowKey = oldEndpointRowKey;
    _newEndpointRowKey = newEndpointRowKey;
    _endpointType = endpointType;
  }

  public Object getLinkRowKey()
  {
    return _linkRowKey;
  }

  public Object getOldEndpointRowKey()
  {
    return _oldEndpointRowKey;
  }

  public Object getNewEndpointRowKey()
  {
    return _newEndpointRowKey;
  }

  public String getEndpointType()
  {
    return _endpointType;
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

  private final Object _linkRowKey;
  private final Object _oldEndpointRowKey;
  private final Object _newEndpointRowKey;
  private final String _endpointType;
  private static final long serialVersionUID = 1L;
}
