// Stand-in for the DVT faces runtime (not served by any registry): a selected data point of a graph: the key of its series and the keys of its groups.
package oracle.adf.view.faces.bi.component.graph;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A selected data point: its series key and group keys. */
public class DataSelection extends GraphSelection
{
  public DataSelection(Object seriesKey, List<?> groupKeys)
  {
    _seriesKey = seriesKey;
    _groupKeys = (groupKeys == null) ? Collections.emptyList() : groupKeys;
  }

  public Object getSeriesKey()
  {
    return _seriesKey;
  }

  public List<?> getGroupKeys()
  {
    return _groupKeys;
  }

  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof DataSelection))
      return false;
    DataSelection other = (DataSelection) o;
    return Arrays.deepEquals(new Object[] { _seriesKey, _groupKeys },
                             new Object[] { other._seriesKey, other._groupKeys });
  }

  @Override
  public int hashCode()
  {
    return Arrays.deepHashCode(new Object[] { _seriesKey, _groupKeys });
  }

  @Override
  public String toString()
  {
    return "DataSelection[" + _seriesKey + ", " + _groupKeys + "]";
  }

  private final Object _seriesKey;
  private final List<?> _groupKeys;
  private static final long serialVersionUID = 1L;
}
