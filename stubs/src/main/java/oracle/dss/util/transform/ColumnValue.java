// Stand-in for the BI beans transform engine (not served by any registry): a value of a column in a row.
package oracle.dss.util.transform;

/** The value of a column at a row index; once sorted, the index is the value's rank. */
public class ColumnValue {
  private final String m_column;
  protected Object m_value;
  private long m_index;

  /** The last argument is not used here. */
  public ColumnValue(String column, Object value, long index, boolean unused) {
    m_column = column;
    m_value = value;
    m_index = index;
  }

  public String getColumn() {
    return m_column;
  }

  public Object getValue() throws TransformException {
    return m_value;
  }

  public long getIndex() {
    return m_index;
  }

  public void setIndex(long index) {
    m_index = index;
  }
}
