/*
 * Base for calculated values that place a row into a group based on another column of the same
 * row. The constructor wraps the row's input column value and passes it, with this value, to the
 * spec's shared metadata. Each row is therefore recorded in the metadata as it is built, before
 * any subclass computes a group from it.
 */
package oracle.adfinternal.model.dvt.util.transform.calcColumns;

import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.adfinternal.model.dvt.util.transform.ColumnValue;
import oracle.adfinternal.model.dvt.util.transform.Row;
import oracle.javatools.annotations.Concealed;

@Concealed
public abstract class DataGroupColumnValue extends CalcColumnValue
{
  public DataGroupColumnValue(String column, Row row, long index, DataGroupSpec spec) throws TransformException
  {
    super(column, row, index, spec);
    m_inputValue = new SimpleColumnValue(spec.getInputColumn(), row.getValue(spec.getInputColumn()), index);
    spec.getMetadata().update(m_inputValue, this);
  }

  /**
   * A convenience method for CalcColumnValue subclasses to call to get their input column.
   */
  protected ColumnValue getInputValue() throws TransformException
  {
    return m_inputValue;
  }

  protected DataGroupColumnMetadata getDataGroupColumnMetadata()
  {
    return (DataGroupColumnMetadata)super.getCalcColumnMetadata();    
  }

  /**
   * Cached group result. Subclasses set it together with m_calced and reuse it only while it is
   * non-null.
   */
  protected Object m_value = null;
  protected ColumnValue m_inputValue = null;
}
