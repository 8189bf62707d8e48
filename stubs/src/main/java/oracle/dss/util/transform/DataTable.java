// Stand-in for the BI beans transform engine (not served by any registry): the rows of a projection held in memory.
package oracle.dss.util.transform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dss.util.transform.calcColumns.CalcColumnMetadata;
import oracle.dss.util.transform.calcColumns.CalculatedColumnSpec;

/**
 * All rows of a projection, read once, plus the calculated columns: each spec adds a column whose
 * value in each row it computes, with metadata over all rows.
 */
public class DataTable {
  private final List<Row> m_rows = new ArrayList<Row>();
  private final Map<String, CalcColumnMetadata> m_calcMetadata = new HashMap<String, CalcColumnMetadata>();

  public DataTable(RowProjection projection, CalculatedColumnSpec[] calcColumns) throws TransformException {
    List<String> dataItems = Arrays.asList(TransformUtils.getMeasList(projection));
    RowIterator iter = projection.getRowIterator();
    String[] columns = iter.getColumns();
    while (iter.hasMoreRows() && iter.nextRow()) {
      Row row = new Row(this);
      for (String column : columns) {
        if (dataItems.contains(column))
          row.setCell(column, iter.getCell(column));
        else
          row.setMember(column, iter.getMember(column));
      }
      m_rows.add(row);
    }
    if (calcColumns != null) {
      for (CalculatedColumnSpec spec : calcColumns) {
        m_calcMetadata.put(spec.getColumn(), spec.getCalcColumnMetadata());
        for (int i = 0; i < m_rows.size(); i++)
          m_rows.get(i).setCalcValue(spec.getColumn(), spec.getCalcColumnValueObject(m_rows.get(i), i));
      }
    }
  }

  public List<Row> getRows() {
    return m_rows;
  }

  public CalcColumnMetadata getCalcColumnMetadata(String column) {
    return m_calcMetadata.get(column);
  }
}
