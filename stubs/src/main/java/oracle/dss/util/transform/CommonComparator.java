// Stand-in for the BI beans transform engine (not served by any registry): the comparator of sort keys.
package oracle.dss.util.transform;

import java.util.Comparator;

/**
 * Compares sort keys: a {@link ColumnValue} by its value, any other object as it is. Direction 0
 * sorts ascending, any other descending; nulls go first or last as asked. Numbers compare by value,
 * other comparable keys of one class by compareTo, the rest by their text.
 */
public class CommonComparator implements Comparator<Object> {
  private final int m_direction;
  private final boolean m_nullsFirst;

  public CommonComparator(int direction, boolean nullsFirst) {
    m_direction = direction;
    m_nullsFirst = nullsFirst;
  }

  @SuppressWarnings("unchecked")
  public int compare(Object o1, Object o2) {
    Object v1 = key(o1);
    Object v2 = key(o2);
    if (v1 == null || v2 == null) {
      if (v1 == v2)
        return 0;
      return (v1 == null) == m_nullsFirst ? -1 : 1;
    }
    int result;
    if (v1 instanceof Number && v2 instanceof Number)
      result = Double.compare(((Number)v1).doubleValue(), ((Number)v2).doubleValue());
    else if (v1 instanceof Comparable && v1.getClass() == v2.getClass())
      result = ((Comparable<Object>)v1).compareTo(v2);
    else
      result = v1.toString().compareTo(v2.toString());
    return m_direction == 0 ? result : -result;
  }

  private static Object key(Object o) {
    try {
      return o instanceof ColumnValue ? ((ColumnValue)o).getValue() : o;
    } catch (TransformException e) {
      throw new TransformRuntimeException(e.getMessage(), e);
    }
  }
}
