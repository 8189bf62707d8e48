// Stand-in for the ADF DVT transform engine (not served by any registry): the values of a column, sortable.
package oracle.adfinternal.model.dvt.util.transform;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;

import oracle.adf.model.dvt.util.transform.TransformException;

/** The values of a column; sort orders them ascending and gives each its rank as index. */
public class ColumnValues {
  private final ColumnValue[] m_values;

  public ColumnValues(ColumnValue[] values) {
    m_values = values;
  }

  public void sort() {
    Arrays.sort(m_values, new CommonComparator(0, false));
    for (int i = 0; i < m_values.length; i++)
      m_values[i].setIndex(i);
  }

  public int getLength() {
    return m_values.length;
  }

  public Object getValue(int i) throws TransformException {
    return m_values[i].getValue();
  }

  /**
   * The middle value, or the mean of the two middle numbers for an even count; null when there
   * are none or the middle values are not numbers.
   */
  public Object getMedian() {
    int n = m_values.length;
    try {
      if (n == 0)
        return null;
      if (n % 2 == 1) {
        Object v = m_values[n / 2].getValue();
        return v instanceof Number ? v : null;
      }
      Object v1 = m_values[n / 2 - 1].getValue();
      Object v2 = m_values[n / 2].getValue();
      if (v1 instanceof BigInteger && v2 instanceof BigInteger)
        return ((BigInteger)v1).add((BigInteger)v2).divide(BigInteger.valueOf(2));
      if (v1 instanceof BigDecimal && v2 instanceof BigDecimal)
        return ((BigDecimal)v1).add((BigDecimal)v2).divide(BigDecimal.valueOf(2));
      if (v1 instanceof Number && v2 instanceof Number)
        return (((Number)v1).doubleValue() + ((Number)v2).doubleValue()) / 2;
      return null;
    } catch (TransformException e) {
      throw new TransformRuntimeException(e.getMessage(), e);
    }
  }
}
