// Stand-in for the BI view runtime (not served by any registry): a data point of a scatter graph (a pair of values).
package oracle.dss.dataView;

/** A data point of a scatter graph. */
public class ScatterDataComponentHandle extends DataComponentHandle
{
  public ScatterDataComponentHandle(int componentId, String name, Object source, int row,
                                    int column, int group, int series)
  {
    super(componentId, name, source, row, column, group, series);
  }

  private static final long serialVersionUID = 1L;
}
