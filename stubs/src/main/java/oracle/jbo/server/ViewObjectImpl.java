// Stand-in for ADF Business Components (not served by any registry): a view object holding its rows in memory.
package oracle.jbo.server;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.jbo.AttributeDef;
import oracle.jbo.Row;
import oracle.jbo.ViewObject;

/** A named view object: attribute definitions, its default row set, a current row and bind values. */
public class ViewObjectImpl implements ViewObject {
  private final String m_name;
  private final AttributeDef[] m_defs;
  private final ViewRowSetImpl m_rowSet;
  private final Map<String, Object> m_whereClauseParams = new LinkedHashMap<String, Object>();
  private Row m_currentRow;

  public ViewObjectImpl(String name, AttributeDef[] defs) {
    m_name = name;
    m_defs = defs;
    m_rowSet = new ViewRowSetImpl(this);
  }

  public String getName() {
    return m_name;
  }

  public AttributeDef[] getAttributeDefs() {
    return m_defs;
  }

  /** The default row set. */
  public ViewRowSetImpl getDefaultRowSet() {
    return m_rowSet;
  }

  public ViewRowImpl createRow(Object... values) {
    return m_rowSet.createRow(values);
  }

  public Row getCurrentRow() {
    return m_currentRow;
  }

  public void setCurrentRow(Row row) {
    m_currentRow = row;
  }

  public void setNamedWhereClauseParam(String name, Object value) {
    m_whereClauseParams.put(name, value);
  }

  Map<String, Object> getNamedWhereClauseParams() {
    return m_whereClauseParams;
  }

  public Row[] findByKey(Object key, int maxRows) {
    return m_rowSet.findByKey(key, maxRows);
  }
}
