// Stand-in for the BI view runtime (not served by any registry): a data point of a view: its row, column, group and series.
package oracle.dss.dataView;

/** A data point of a view. */
public class DataComponentHandle extends ComponentHandle
{
  public DataComponentHandle(int componentId, String name, Object source, int row, int column,
                             int group, int series)
  {
    super(componentId, name, source);
    _row = row;
    _column = column;
    _group = group;
    _series = series;
  }

  public int getRow()
  {
    return _row;
  }

  public int getColumn()
  {
    return _column;
  }

  public int getGroup()
  {
    return _group;
  }

  public int getSeries()
  {
    return _series;
  }

  /** Whether the series of the view are the rows of its data (else its columns). */
  public boolean isSeriesAreRows()
  {
    return _seriesAreRows;
  }

  public void setSeriesAreRows(boolean seriesAreRows)
  {
    _seriesAreRows = seriesAreRows;
  }

  private final int _row;
  private final int _column;
  private final int _group;
  private final int _series;
  private boolean _seriesAreRows = true;
  private static final long serialVersionUID = 1L;
}
