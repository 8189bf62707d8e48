// Stand-in for the DVT faces runtime (not served by any registry): a link the user drew between two nodes of a diagram
package oracle.adf.view.faces.bi.event.diagram;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/** A link the user drew between two nodes of a diagram. */
public class DiagramCreateLinkEvent extends FacesEvent
{
  public DiagramCreateLinkEvent(UIComponent component, Object sourceRowKey, Object destinationRowKey, String paletteId)
  {
    super(component);
    _sourceRowKey = sourceRowKey;
    _destinationRowKey = destinationRowKey;
    _paletteId = paletteId;
  }

  public Object getSourceRowKey()
  {
    return _sourceRowKey;
  }

  public Object getDestinationRowKey()
  {
    return _destinationRowKey;
  }

  public String getPaletteId()
  {
    return _paletteId;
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

  private final Object _sourceRowKey;
  private final Object _destinationRowKey;
  private final String _paletteId;
  private static final long serialVersionUID = 1L;
}
