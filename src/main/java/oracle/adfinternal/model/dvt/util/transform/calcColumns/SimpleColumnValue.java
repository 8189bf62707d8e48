/*
 * Plain column value holding a column name, a value and a row index, with false passed as the
 * superclass's fourth constructor argument.
 */
package oracle.adfinternal.model.dvt.util.transform.calcColumns;

import oracle.adfinternal.model.dvt.util.transform.ColumnValue;
import oracle.javatools.annotations.Concealed;

@Concealed
public class SimpleColumnValue extends ColumnValue
{
  public SimpleColumnValue(String column, Object value, long index)
  {
    super(column, value, index, false);
  }
}
