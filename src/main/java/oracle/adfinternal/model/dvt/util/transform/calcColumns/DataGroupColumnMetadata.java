package oracle.adfinternal.model.dvt.util.transform.calcColumns;

import java.util.ArrayList;
import java.util.List;

import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.adfinternal.model.dvt.util.transform.ColumnValue;
import oracle.javatools.annotations.Concealed;

/**
 * Metadata for calculated columns that put rows into numbered groups. It keeps the group count
 * and, built on first request, one ColumnMetadata per group.
 */
@Concealed
public abstract class DataGroupColumnMetadata extends CalcColumnMetadata
{
  public DataGroupColumnMetadata(DataGroupSpec spec)
  {
    super(spec);
  }

  public void setGroupCount(long count)
  {
    m_groupCount = count;
  }

  /**
   * Returns the group count, building the data group metadata if the count has not been set.
   */
  public long getGroupCount() throws TransformException
  {
    // -1 means the count is unset. Subclasses that call setGroupCount in their constructor never
    // trigger the build below from here.
    if (m_groupCount != -1L)
      return m_groupCount;
    List<ColumnMetadata> groupMetadata = getDataGroupMetadata();
    // A null list, as SimpleDataGroupColumnMetadata returns, gives a count of 0.
    m_groupCount = groupMetadata != null ? groupMetadata.size() : 0;
    return m_groupCount;
  }

  /**
   * Builds the DataGroupColumnMetadata array only when needed
   * @returns m_groupMetadata
   */
  public List<ColumnMetadata> getDataGroupMetadata() throws TransformException
  {
    // Built once and cached, so rows added after the first call are not reflected.
    if (m_groupMetadata != null)
      return m_groupMetadata;

    m_groupMetadata = new ArrayList<ColumnMetadata>();

    Object dataVal = null;
    String inputCol = null;
    List<ColumnValue> vals = super.getValues();
    List<CalcColumnValue> calcVals = super.getCalcColumnValues();
    Object val = null;
    int valCount = vals.size();
    // vals and calcVals are read at the same index, so calcVals must have at least as many entries
    // as vals, in the same row order.
    for (int j = 0; j < valCount; j++)
    {
      val = calcVals.get(j).getValue();     
      if (val instanceof Number)
      {
        int bucket = ((Number)val).intValue();
        // Negative bucket numbers are skipped, so those rows count toward no group.
        if (bucket < 0)
          continue;
        // copying the group count to a local variable because we are modifying the value as we go
        int size = m_groupMetadata.size();
        // Grows the list until index bucket exists. For example, size 2 and bucket 4 adds entries
        // 2, 3 and 4. Groups with no rows keep an empty entry.
        for (int i = size; i <= bucket; i++)
        {
          m_groupMetadata.add(new ColumnMetadata());
        }

        DataGroupSpec dataGroupSpec = (DataGroupSpec)getCalculatedColumnSpec();        
        inputCol = dataGroupSpec.getInputColumn();
        dataVal = vals.get(j).getValue();
        m_groupMetadata.get(bucket).update(vals.get(j), calcVals.get(j));
      }
    }

    // update the local group count 
    m_groupCount = m_groupMetadata.size();
   
    return m_groupMetadata;
  }

  @Override
  public void update(ColumnValue cv, CalcColumnValue ccv) throws TransformException
  {
    // The grouped value is recorded in the column's own metadata, not in a per-group entry.
    getColumnMetadata().update(cv, ccv);
  }
  

  // this is the total number of groups
  private long m_groupCount = -1;
  private List<ColumnMetadata> m_groupMetadata = null;
}
