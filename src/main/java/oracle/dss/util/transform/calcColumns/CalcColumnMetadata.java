package oracle.dss.util.transform.calcColumns;

import java.util.List;

import oracle.dss.util.transform.ColumnValue;
import oracle.dss.util.transform.TransformException;
import oracle.javatools.annotations.Concealed;

/**
 * CalcColumnMetadata supports basic calculations for CalculatedColumnSpecs. Metadata 
 * relates to a single column. Metadata calculations occur assuming that the column value is
 * number if applicable.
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
public abstract class CalcColumnMetadata
{
  protected CalculatedColumnSpec m_spec = null;
  /**
   * All statistics are delegated to this one ColumnMetadata. Subclasses feed it through
   * getColumnMetadata.
   */
  private ColumnMetadata m_colMetadata = new ColumnMetadata();
  
  /**
   * Creates an instance of CalcColumnMetadata
   * 
   * @param spec Specification for which this metadata requires calculations
   */
  public CalcColumnMetadata(CalculatedColumnSpec spec)
  {
    m_spec = spec;
  }

  /**
   * Gets the maximum value from the Table 
   * 
   * @return The maximum value encountered while iterating through Table 
   * rows. Type depends on type of data encountered while iterating through
   * Table's rows for the metadata column.
   */
  public Object getMax()
  {
  	// Null until update has seen a numeric, String or Date value.
  	return m_colMetadata.getMax();
  }  
  
  /**
   * Gets the minimum value from the Table 
   * 
   * @return The minimum value encountered while iterating through Table 
   * rows. Type depends on type of data encountered while iterating through
   * Table's rows for the metadata column.
   */
  public Object getMin()
  {
  	return m_colMetadata.getMin();
  }  

  /**
   * Gets the mean from the Table 
   * 
   * @return The illustrative mean derived from metadata. This is the summation 
   * of data values divided by the number of data values. Type depends on type of data encountered 
   * while iterating through Table's rows for the metadata column.
   */  
  public Object getMean()
  {
  	// Returns null when no values were seen or when the column holds String or Date values.
  	return m_colMetadata.getMean();
  }  

  /**
   * Gets the median from the Table 
   * 
   * @return The median from the column data. Null will be used when median
   * cannot be determined (the case with nominal data). Type depends on type of data 
   * encountered while iterating through Table's rows for the metadata column.
   */
  public Object getMedian()
  {
  	// Cached after the first call, so values added by later updates are not reflected.
  	return m_colMetadata.getMedian();
  }  

  /**
   * Gets the number of values seen for a metadata column from the Table 
   * 
   * @return The number of values encountered for this metadata column while
   * iterating through Table's rows.
   */
  public long getValueCount()
  {
  	return m_colMetadata.getValueCount();
  }    

  /**
   * Gets the number of unique values seen for a metadata column from the Table 
   * 
   * @return The number of unique values encountered for this metadata column while
   * iterating through Table's rows.
   */
  public int getUniqueValueCount()
  {
    // Uniqueness follows equals on the raw values, so BigDecimal 2.0 and 2.00 count as two values.
    return m_colMetadata. getUniqueValueCount();
  }    
  
  /**
   * Gets the CalculatedColumnSpec
   * 
   * @return The CalculatedColumnSpec from which this CalcColumnMetadata was created
   */
  public CalculatedColumnSpec getCalculatedColumnSpec()
  {
    return m_spec;
  }

  /**
   * Updates the metadata as rows are added.
   * 
   * @param cv The column value to be used to update this CalcColumnMetadata with new
   * measure value information
   * @param ccv The calculated column value object that will be associated with metadata
   * @exception TransformException An error occurred in updating this CalcColumnMetadata
   */
  public abstract void update(ColumnValue cv, CalcColumnValue ccv) throws TransformException;
    
  /**
   * Gets sorted column values for this column.
   * 
   * @return ColumnValue[] This ColumnValue array contains Row index,value pairs for 
   * all values of the column. Returned values are sorted in ascending order of data
   * values and their indices are reset to their sorted positions.
   */
  public ColumnValue[] getSortedValues()
  {
    // Sorting resets the indices of the same ColumnValue objects held in getValues, not of copies.
    return m_colMetadata.getSortedValues();
  }
  
  protected List<ColumnValue> getValues()
  {
    // Returns the live list, so changes made by callers alter what later statistics are computed
    // from.
    return m_colMetadata.getValues();
  }
  
  protected List<CalcColumnValue> getCalcColumnValues()
  {
    // Kept in step with getValues: entry j of each list was added by the same update call.
    return m_colMetadata.getCalcColumnValues();
  }  
  
  protected ColumnMetadata getColumnMetadata()
  {
    return m_colMetadata;
  }
}
