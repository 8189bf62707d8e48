// Stand-in for the BI graph runtime (not served by any registry): makes the handle of a data point of a stock graph.
package oracle.dss.graph.pfj;

import oracle.dss.dataView.DataComponentHandle;
import oracle.dss.graph.CommonGraph;

/** Makes data point handles of stock graphs. */
public final class DataContext
{
  private DataContext()
  {
  }

  /** The handle of a stock data point; the series are rows as the graph says. */
  public static DataComponentHandle constructStockDataComponentHandle(CommonGraph graph,
    int componentId, String name, Object source, int row, int column, int group, int series)
  {
    DataComponentHandle handle =
      new DataComponentHandle(componentId, name, source, row, column, group, series);
    handle.setSeriesAreRows(graph.isDataRowShownAsASeries());
    return handle;
  }
}
