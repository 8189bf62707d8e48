package oracle.dss.util.transform.calcColumns;

import oracle.dss.util.transform.ColumnValue;
import oracle.dss.util.transform.Row;
import oracle.dss.util.transform.TransformException;
import oracle.javatools.annotations.Concealed;

/**
 * DataGroupColumnValue is an abstract class that generically defines
 * the needs to generate a modified data value set prior to grouping and then grouping.
 * Any grouping approach that requires the ability to generate multiple
 * groups cannot compute the data values "in-line" in one pass,
 * and thus DataGroup has a different underlying model.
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
public abstract class DataGroupColumnValue extends CalcColumnValue
{
  protected Object m_value = null;
  /**
   * Holds the input column's value for the same row, wrapped in a SimpleColumnValue.
   */
  protected ColumnValue m_inputValue = null;
    
  /**
   * Constructor 
   * 
   * @param column The name of the column in the result Table generated from this
   * column value
   * @param row The Row for which this value is being computed
   * @param index The index markering the position in row,column for which
   * this value was formed
   * @param spec The specification from which this value was generated
   * @exception TransformException An error occurred in instantiating this
   * DataGroupColumnValue
   */
  public DataGroupColumnValue(String column, Row row, long index, DataGroupSpec spec) throws TransformException
  {
    super(column, row, index, spec);
    m_inputValue = new SimpleColumnValue(spec.getInputColumn(), 
        row.getValue(spec.getInputColumn()), index);
    // Registers this value with the spec's metadata, which must already exist through
    // getCalcColumnMetadata. This runs before subclass constructors finish. With
    // DataGroupColumnMetadata, the reference is only stored here and its value is read later in
    // getDataGroupMetadata.
    spec.getMetadata().update(m_inputValue, this);
  }  
  
  /**
   * Get the input ColumnValue used in the DataGroup operation
   * 
   * @return ColumnValue The ColumnValue that was input for the DataGroup operation
   * @exception TransformException An error occurred in accessing the input value
   */
  protected ColumnValue getInputValue() throws TransformException
  {
    return m_inputValue;
  }
  
  /**
   * Gets the DataGroupColumnMetadata associated with this DataGroupColumnValue
   * 
   * @return DataGroupColumnMetadata The metadata associated with this DataGroupColumnValue
   */
  protected DataGroupColumnMetadata getDataGroupColumnMetadata()
  {
    // The cast requires the metadata held for this column to be a DataGroupColumnMetadata.
    return (DataGroupColumnMetadata) super.getCalcColumnMetadata(); 
  }
}
