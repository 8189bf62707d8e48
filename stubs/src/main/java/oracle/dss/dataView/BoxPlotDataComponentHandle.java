// Stand-in for the BI view runtime (not served by any registry): a data point of a box plot: which of the point's values is which part of the box (-1 for a part the point lacks).
package oracle.dss.dataView;

/** A data point of a box plot. */
public class BoxPlotDataComponentHandle extends DataComponentHandle
{
  public BoxPlotDataComponentHandle(int componentId, String name, Object source, int row,
                                    int column, int group, int series, int... valueIndexes)
  {
    super(componentId, name, source, row, column, group, series);
    _valueIndexes = valueIndexes.clone();
  }

  /** The index of each box part among the point's values, in the order given; -1 when absent. */
  public int[] getValueIndexes()
  {
    return _valueIndexes.clone();
  }

  private final int[] _valueIndexes;
  private static final long serialVersionUID = 1L;
}
