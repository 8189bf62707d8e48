package oracle.dss.util.transform.calcColumns;

import java.util.ArrayList;
import java.util.List;

import oracle.dss.util.transform.ColumnValue;
import oracle.dss.util.transform.TransformException;
import oracle.javatools.annotations.Concealed;

/**
 * DataGroupColumnMetadata supports basic calculations for DataGroupSpecs. Metadata 
 * relates to a single column. Metadata calculations occur assuming that the column value is
 * number.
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
public abstract class DataGroupColumnMetadata extends CalcColumnMetadata
{

  /**
   * -1 means the count is not yet known. getGroupCount then derives it from the data.
   */
  private long m_groupCount = -1;
  private List<ColumnMetadata> m_groupMetadata = null;

  public DataGroupColumnMetadata(DataGroupSpec spec)
  {
    super(spec);
  }
  
  /**
   * Sets the number of groups utilized in creating the metadata
   * for a DataGroupSpec
   * 
   * @param count The number of groups to be used
   */
  public void setGroupCount(long count)
  {
    m_groupCount = count;
  }
  
  /**
   * Gets the number of groups used in creating the metadata for a
   * DataGroupSpec 
   * 
   * @return The number of groups used
   * @exception TransformException A problem occurred in calculating the
   * number of groups
   */
  public long getGroupCount() throws TransformException
  {
    // Computed lazily from the group list. setGroupCount can preset it, in which case no scan
    // happens.
    if (m_groupCount == -1)
    {
      List<ColumnMetadata> groupMetadata = getDataGroupMetadata();
      m_groupCount = (groupMetadata != null ? groupMetadata.size() : 0);
      return m_groupCount;
    }
    else
    {
      return m_groupCount; 
    }
  }
  
  /**
   * Gets a list of metadata for each group from the Table.   The each group
   * metadata is an instance of ColumnMetadata.
   * 
   * @return The list of ColumnMetadata
   * @exception TransformException An error occurred accessing the metadata
   */
  public List<ColumnMetadata> getDataGroupMetadata() throws TransformException
  {
    // Built once. Values added after the first call are not placed into groups.
    if (m_groupMetadata != null)
    {
      return m_groupMetadata;
    }
    m_groupMetadata = new ArrayList<ColumnMetadata>();
    Object dataVal = null;
    String inputCol = null;
    List<ColumnValue> vals = super.getValues();
    List<CalcColumnValue> calcVals = super.getCalcColumnValues();
    Object val = null;
    int bucket;
    int size;
    int valCount = vals.size();
    for (int j=0; j<valCount; j++)
    {
      // Each calculated value selects the group for the input value at the same index in vals.
      val = calcVals.get(j).getValue();
      // only numeric, non-negative calculated values select a group
      if (val instanceof Number)
      {
        // intValue truncates, so 1.9 selects group 1. Groups are created up to the highest index
        // seen, so indices 0 and 2 alone leave an empty group at 1.
        bucket = ((Number)val).intValue();
        if (bucket < 0)
          continue;
        size = m_groupMetadata.size();
        for (int i=size; i<=bucket; i++)
        {
          m_groupMetadata.add(new ColumnMetadata());
        }
        inputCol = ((DataGroupSpec)getCalculatedColumnSpec()).getInputColumn();
        dataVal = vals.get(j).getValue();
        m_groupMetadata.get(bucket).update(vals.get(j), calcVals.get(j));
      }
    }
    // Overwrites any preset count with the number of groups actually built, which runs up to the
    // highest index used.
    m_groupCount = m_groupMetadata.size();
    return m_groupMetadata;
  }

  public void update(ColumnValue cv, CalcColumnValue ccv) throws TransformException
  {
    // Only the column-wide metadata is updated here. Per-group metadata is built later from the
    // collected values.
    this.getColumnMetadata().update(cv, ccv);
  }
}
