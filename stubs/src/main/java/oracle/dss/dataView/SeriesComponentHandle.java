// Stand-in for the BI view runtime (not served by any registry): a series of a graph.
package oracle.dss.dataView;

/** A series of a graph. */
public class SeriesComponentHandle extends ComponentHandle
{
  public SeriesComponentHandle(int componentId, String name, Object source, int series)
  {
    super(componentId, name, source);
    _series = series;
  }

  public int getSeries()
  {
    return _series;
  }

  public boolean isSeriesAreRows()
  {
    return _seriesAreRows;
  }

  public void setSeriesAreRows(boolean seriesAreRows)
  {
    _seriesAreRows = seriesAreRows;
  }

  private final int _series;
  private boolean _seriesAreRows = true;
  private static final long serialVersionUID = 1L;
}
