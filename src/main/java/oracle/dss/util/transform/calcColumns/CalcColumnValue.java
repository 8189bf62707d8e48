package oracle.dss.util.transform.calcColumns;

import oracle.dss.util.transform.ColumnValue;
import oracle.dss.util.transform.Row;
import oracle.javatools.annotations.Concealed;

/**
 * CalcColumnValue is an abstract class used to provide CalculatedValues with a value.
 * 
 * <p>
 * Transformation Engine is a module that provides the capability to transform tables. 
 * It provides latitude in operations needed to transform data, such as grouping, 
 * sorting, pivoting/unpivoting, creating calculated columns, generating separated tables 
 * based on the transformation specification. This module also provides the capability 
 * to transform hierarchical data using EdgeTree. EdgeTree provides a way to generate 
 * a table for sets of leaf nodes in a hierarchy. 
 * 
 */

@Deprecated
@Concealed
public abstract class CalcColumnValue extends ColumnValue
{
  protected CalculatedColumnSpec m_spec = null;
  protected Row m_row = null;
  protected boolean m_calced = false;

  /**
   * Creates an instance of CalcColumnValue. 
   * 
   * @param column The name of the column for which this value is created
   * @param row The Row from which the underlying data value was retrieved
   * @param index The index of this value amongst others of the same DataGroup
   * @param spec The calculated column spec used to create this value.
   */
  public CalcColumnValue(String column, Row row, long index, CalculatedColumnSpec spec)
  {
    // null is passed to ColumnValue here. Subclasses supply the value themselves.
    super(column, null, index, false);
    m_spec = spec;
    m_row = row;
  }
  
  /**
   * Get the Row from which this CalculatedValue was derived.
   * 
   * @return Row The Row from which this CalculatedValue was derived.
   */
  public Row getRow()
  {
    return m_row;
  }
  
  /**
   * Get the CalculatedColumnSpec from which this CalculatedValue was derived.
   * 
   * @return CalculatedColumnSpec The CalculatedColumnSpec from which this CalculatedValue was derived.
   */
  public CalculatedColumnSpec getCalcColumnSpec()
  {
    return m_spec;
  }

  /**
   * Get the CalcColumnMetadata associated with this CalcColumnValue
   * 
   * @return CalcColumnMetadata The metadata associated with this value
   */
  protected CalcColumnMetadata getCalcColumnMetadata()
  {
    // Metadata is looked up by this value's column name in the row's data table. The row must
    // therefore belong to a table holding metadata for that column.
    return getRow().getDataTable().getCalcColumnMetadata(getColumn());
  }
}
