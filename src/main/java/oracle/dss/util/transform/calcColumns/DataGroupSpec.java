package oracle.dss.util.transform.calcColumns;

import oracle.javatools.annotations.Concealed;

/**
 * DataGroupSpec defines how any instance of DataGroupColumns need to be
 * computed.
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
public abstract class DataGroupSpec extends CalculatedColumnSpec
{
  /**
   * The column whose row values are grouped. Results go to the output column named in the
   * superclass.
   */
  protected String m_inputColumn = null;

  public DataGroupSpec(String inputColumn, String outputColumn)
  {
    super(outputColumn);
    m_inputColumn = inputColumn;
  }

  public String getInputColumn()
  {
    return m_inputColumn;
  }
}
