// Stand-in for the DVT faces runtime (not served by any registry): the data a user selected in a graph
package oracle.adf.view.faces.bi.event.graph;

import java.util.Set;
import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;
import oracle.adf.view.faces.bi.component.graph.GraphSelection;

/** The data a user selected in a graph. */
public class SelectionEvent extends FacesEvent
{
  public SelectionEvent(UIComponent component, Set<GraphSelection> selectionSet)
  {
    super(component);
    _selectionSet = selectionSet;
  }

  public Set<GraphSelection> getSelectionSet()
  {
    return _selectionSet;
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

  private final Set<GraphSelection> _selectionSet;
  private static final long serialVersionUID = 1L;
}
