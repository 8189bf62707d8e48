// Stand-in for the DVT faces runtime (not served by any registry): the change of a graph's selection, kept by the change manager so that it persists.
package oracle.adf.view.faces.bi.component.graph;

import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.myfaces.trinidad.change.AttributeComponentChange;

/** The "selection" attribute change of the graph with the given client id. */
public class GraphSelectionAttributeChange extends AttributeComponentChange
{
  public GraphSelectionAttributeChange(String clientId, Set<GraphSelection> selection)
  {
    super("selection", (selection == null) ? null : new LinkedHashSet<GraphSelection>(selection));
    _clientId = clientId;
  }

  public String getClientId()
  {
    return _clientId;
  }

  private final String _clientId;
  private static final long serialVersionUID = 1L;
}
