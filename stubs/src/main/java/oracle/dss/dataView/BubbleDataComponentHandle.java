// Stand-in for the BI view runtime (not served by any registry): a data point of a bubble graph (a triplet of values).
package oracle.dss.dataView;

/** A data point of a bubble graph. */
public class BubbleDataComponentHandle extends DataComponentHandle
{
  public BubbleDataComponentHandle(int componentId, String name, Object source, int row,
                                   int column, int group, int series)
  {
    super(componentId, name, source, row, column, group, series);
  }

  private static final long serialVersionUID = 1L;
}
