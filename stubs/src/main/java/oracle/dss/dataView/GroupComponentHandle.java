// Stand-in for the BI view runtime (not served by any registry): a group (category) of a graph.
package oracle.dss.dataView;

/** A group of a graph. */
public class GroupComponentHandle extends ComponentHandle
{
  public GroupComponentHandle(int componentId, String name, Object source, int group)
  {
    super(componentId, name, source);
    _group = group;
  }

  public int getGroup()
  {
    return _group;
  }

  public boolean isSeriesAreRows()
  {
    return _seriesAreRows;
  }

  public void setSeriesAreRows(boolean seriesAreRows)
  {
    _seriesAreRows = seriesAreRows;
  }

  private final int _group;
  private boolean _seriesAreRows = true;
  private static final long serialVersionUID = 1L;
}
