// Stand-in for the DVT faces runtime (not served by any registry): turns the selection state the client sends for a graph into data selections.
package oracle.adfinternal.view.faces.bi.renderkit.graph;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import oracle.adf.view.faces.bi.component.graph.DataSelection;
import oracle.adf.view.faces.bi.component.graph.GraphSelection;
import oracle.adf.view.faces.bi.component.graph.UIGraph;

/**
 * Graph selections from the client. The selection state is a list of data points separated by
 * ";", each a series id and a group id separated by ",".
 */
public final class RichSelectionUtils
{
  private RichSelectionUtils()
  {
  }

  /** The selection of the data point of the series and group. */
  public static GraphSelection newGraphSelection(UIGraph graph, String seriesId, String groupId)
  {
    return new DataSelection(seriesId, Arrays.asList(groupId));
  }

  /** The data points of the selection state, in order; empty for an empty state. */
  public static Set<GraphSelection> parseSelectionState(UIGraph graph, String state)
  {
    Set<GraphSelection> selections = new LinkedHashSet<GraphSelection>();
    if (state == null)
      return selections;
    for (String point : state.split(";"))
    {
      if (point.trim().length() == 0)
        continue;
      String[] parts = point.split(",", 2);
      String series = parts[0].trim();
      String group = (parts.length > 1) ? parts[1].trim() : null;
      selections.add(newGraphSelection(graph, series, group));
    }
    return selections;
  }
}
