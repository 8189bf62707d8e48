// Stand-in for the DVT faces runtime (not served by any registry): the links the user deleted from a diagram
package oracle.adf.view.faces.bi.event.diagram;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;
import org.apache.myfaces.trinidad.model.RowKeySet;

/** The links the user deleted from a diagram. */
public class DiagramDeleteLinkEvent extends FacesEvent
{
  public DiagramDeleteLinkEvent(UIComponent component, RowKeySet rowKeys)
  {
    super(component);
    _rowKeys = rowKeys;
  }

  public RowKeySet getRowKeys()
  {
    return _rowKeys;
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

  private final RowKeySet _rowKeys;
  private static final long serialVersionUID = 1L;
}
