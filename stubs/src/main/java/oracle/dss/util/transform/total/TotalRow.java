// Stand-in for the BI beans transform engine (not served by any registry): a row of totals.
package oracle.dss.util.transform.total;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dss.util.transform.MemberInterface;
import oracle.dss.util.transform.QDRLite;
import oracle.dss.util.transform.Row;
import oracle.dss.util.transform.RowProjection;
import oracle.dss.util.transform.TransformException;
import oracle.dss.util.transform.TransformUtils;

/**
 * The totals of a group of rows: the members of the group's first row, with a total member in each
 * aggregated column, and for each data item the aggregation, by the spec's first method, of the
 * group's values.
 */
public class TotalRow extends Row {
  private final AggSpec m_spec;
  private final String[] m_dataItems;
  private final Map<String, List<Object>> m_values = new HashMap<String, List<Object>>();
  private int m_count;

  public TotalRow(Row row, RowProjection projection, AggSpec spec) throws TransformException {
    super(row.getDataTable());
    m_spec = spec;
    m_dataItems = TransformUtils.getMeasList(projection);
    for (String[] columns : projection.getLayout())
      for (String column : columns)
        if (row.getMember(column) != null)
          m_members.put(column, row.getMember(column));
    boolean replace = spec.getOptions().getAggLocation() == AggLocation.REPLACE;
    for (AggWhat what : spec.getColumnsToAggregate())
      if (what instanceof AggColumn)
        m_members.put(((AggColumn)what).getColumn(),
                      new TotalMember(what.getMemberInterface(), replace, spec.getAggMethods()));
  }

  /** Adds a row of the group. */
  public void aggregate(Row row, QDRLite groupingKey) throws TransformException {
    m_count++;
    for (String item : m_dataItems) {
      List<Object> values = m_values.get(item);
      if (values == null)
        m_values.put(item, values = new ArrayList<Object>());
      values.add(row.getValue(item));
    }
  }

  /** False for a total of a single row when the options allow no single totals. */
  public boolean include() {
    return m_spec.getOptions().allowSingleTotals() || m_count > 1;
  }

  @Override
  public MemberInterface getMember(String column) {
    return m_members.get(column);
  }

  @Override
  public Object getValue(String column) throws TransformException {
    List<Object> values = m_values.get(column);
    if (values == null)
      return super.getValue(column);
    AggMethod[] methods = m_spec.getAggMethods();
    AggType type = methods != null && methods.length > 0 ? methods[0].getAggType(column) : AggType.SUM;
    Object total = aggregate(type, values);
    TotalData format = m_spec.getOptions().getTotalData();
    return format != null ? format.getFormattedData(total, column, type) : total;
  }

  private static Object aggregate(AggType type, List<Object> values) {
    List<Double> numbers = new ArrayList<Double>();
    for (Object value : values)
      if (value instanceof Number)
        numbers.add(((Number)value).doubleValue());
    int n = numbers.size();
    if (type == AggType.COUNT)
      return (long)n;
    if (n == 0)
      return null;
    double sum = 0;
    for (double v : numbers)
      sum += v;
    double mean = sum / n;
    double squares = 0;
    for (double v : numbers)
      squares += (v - mean) * (v - mean);
    switch (type) {
      case MIN: return java.util.Collections.min(numbers);
      case MAX: return java.util.Collections.max(numbers);
      case AVERAGE: return mean;
      case FIRST: return numbers.get(0);
      case LAST: return numbers.get(n - 1);
      case VARIANCE: return n > 1 ? squares / (n - 1) : 0.0;
      case STDDEV: return n > 1 ? Math.sqrt(squares / (n - 1)) : 0.0;
      default: return sum;
    }
  }
}
