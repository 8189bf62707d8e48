// Stand-in for ADF Business Components (not served by any registry): a row set of a view object.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.List;

import oracle.jbo.Row;
import oracle.jbo.RowIterator;

/** Rows of a view object, in order. */
public class ViewRowSetImpl implements RowIterator {
  private final ViewObjectImpl m_viewObject;
  final List<ViewRowImpl> m_rows = new ArrayList<ViewRowImpl>();

  public ViewRowSetImpl(ViewObjectImpl viewObject) {
    m_viewObject = viewObject;
  }

  public ViewObjectImpl getViewObject() {
    return m_viewObject;
  }

  /** Adds a row with the given values, in attribute order. */
  public ViewRowImpl createRow(Object... values) {
    ViewRowImpl row = new ViewRowImpl(m_viewObject.getAttributeDefs(), values);
    m_rows.add(row);
    return row;
  }

  public Row[] findByKey(Object key, int maxRows) {
    List<Row> found = new ArrayList<Row>();
    Object[] keyValues = (Object[])key;
    for (ViewRowImpl row : m_rows) {
      if (maxRows >= 0 && found.size() >= maxRows)
        break;
      int k = 0;
      boolean match = true;
      for (oracle.jbo.AttributeDef def : m_viewObject.getAttributeDefs()) {
        if (def.isPrimaryKey())
          match &= k < keyValues.length && java.util.Objects.equals(keyValues[k++], row.getAttribute(def.getIndex()));
      }
      if (match && k == keyValues.length)
        found.add(row);
    }
    return found.toArray(new Row[0]);
  }
}
