// Stand-in for the DVT faces runtime (not served by any registry): the selected parts of a graph, as handed to a drop target.
package oracle.adf.view.faces.bi.component.graph;

import java.util.LinkedHashSet;

/** A set of graph selections, in the order they were added. */
public class GraphSelectionSet extends LinkedHashSet<GraphSelection>
{
  private static final long serialVersionUID = 1L;
}
