package oracle.adfinternal.model.dvt.util.transform.calcColumns;

import oracle.adfinternal.model.dvt.util.transform.ColumnValue;
import oracle.adfinternal.model.dvt.util.transform.Row;
import oracle.javatools.annotations.Concealed;

/**
 * CalcColumnValue stores a calculated value of a calculated column within a row.
 */
@Concealed
public abstract class CalcColumnValue extends ColumnValue
{
  /**
   * Spec and row are kept as given; getCalcColumnMetadata needs a non-null row.
   */
  protected CalculatedColumnSpec m_spec = null;
  protected Row m_row = null;
  protected boolean m_calced = false;
  /**
   * Constructor taking the column name, row, index in the columnValues, and calcColcumnSpec.
   * @param column
   * @param row
   * @param index
   * @param spec
   */
  public CalcColumnValue(String column, Row row, long index, CalculatedColumnSpec spec)
  {
    // The base value starts null because the calculated value is not known at construction.
    super(column, null, index, false);
    m_spec = spec;
    m_row = row;
  }

  /**
   * Gets the row associated with this calculated column value.
   * @return the row representing this calcuated column's row in the table.  
   */
  public Row getRow()
  {
    return m_row;
  }
 /**
  * Gets the calcualted column spec associated with this calculated column value.
  */
  public CalculatedColumnSpec getCalcColumnSpec()
  {
    return m_spec;
  }
/**
 * Gets the calculated column metadata associated with this calculated column value's column.
 */
  protected CalcColumnMetadata getCalcColumnMetadata()
  {
    // Looked up by this value's column name in the data table of its row.
    return getRow().getDataTable().getCalcColumnMetadata(getColumn());
  }


}
