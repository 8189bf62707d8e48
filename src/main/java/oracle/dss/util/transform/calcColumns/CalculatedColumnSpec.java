package oracle.dss.util.transform.calcColumns;

import oracle.dss.util.transform.Row;
import oracle.dss.util.transform.TransformException;
import oracle.javatools.annotations.Concealed;

/**
 * The class CalculatedColumnSpec is the base class for the different column
 * calculation specifications defined in the calcColumns package.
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
public abstract class CalculatedColumnSpec
{
  protected String m_outputColumn = null;
  /**
   * Set only by helpCreateMetadataObject. It stays null until a subclass's getCalcColumnMetadata
   * has run.
   */
  protected CalcColumnMetadata m_metadata = null;

  /**
   * Creates an instance of CalculatedColumnSpec
   * 
   * @param outputColumn The name that should be used as the column in the calculated column
   */
  public CalculatedColumnSpec(String outputColumn)
  {
    m_outputColumn = outputColumn;
  }
  
  /**
   * Get the name of the column in the output Table that will result from the 
   * computation defined by this CalculatedColumnSpec.
   * 
   * @return The name of the output column
   */
  public String getColumn()
  {
    return m_outputColumn;
  }  

  /**
   * Get the CalcColumnMetadata associated with this CalculatedColumnSpec
   * that will be generated and returned.
   * 
   * @return CalcColumnMetadata The metadata that will be used
   */
  protected CalcColumnMetadata getMetadata()
  {
    // Returns the metadata created most recently. DataGroupColumnValue reports each input value to
    // it, so it must exist before such values are created.
    return m_metadata;
  }
  
  /**
   * Helper method for subclass creation of CalcColumnMetadata object
   * in getCalcColumnMetadata()
   * 
   * @param metadata The object to be used
   * @return The input parameter
   */
  protected CalcColumnMetadata helpCreateMetadataObject(CalcColumnMetadata metadata)
  {
    // Each call replaces the previous metadata, so values created after a second call are counted
    // only in the new object.
    m_metadata = metadata;
    return metadata;
  }
  
  /**
   * Gets the appropriate subclass of CalcColumnValue for this CalculatedColumnSpec
   * 
   * @param row The Row for which the CalcColumnValue will be created
   * @param index The index for the ColumnValue (generally the same as the index
   * of the Row)
   * @return CalcColumnValue The appropriate sublcass of CalcColumnValue
   * @exception TransformException A CalcColumnValue cannot be created
   */
  public abstract CalcColumnValue getCalcColumnValueObject(Row row, long index) throws TransformException;

  /**
   * Gets the appropriate subclass of CalcColumnMetadata for this CalculatedColumnSpec
   * 
   * @return CalcColumnMetadata Metadata that will be used for this 
   * CalculatedColumnSpec.
   */
  public abstract CalcColumnMetadata getCalcColumnMetadata();
}
