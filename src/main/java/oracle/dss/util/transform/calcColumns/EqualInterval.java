package oracle.dss.util.transform.calcColumns;

import oracle.dss.util.transform.Row;
import oracle.dss.util.transform.TransformException;
import oracle.javatools.annotations.Concealed;

/**
 * EqualInterval generates regular intervals between data values. For example,
 * consider data values of 1 through 12.  If you have a 3 EqualIntervals, your
 * buckets of groups of data values will look like 1-4, 5-8, and 9-12.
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
public class EqualInterval extends DataGroupSpec
{
  /**
   * Used by EqualIntervalColumnMetadata as the preset group count.
   */
  protected long m_intervals = 0;
  
  /**
   * Creates an instance of EqualInterval DataGroupSpec
   * 
   * @param numIntervals The number of intervals
   * @param inputColumn The input column for which this data grouping specification
   * applies
   * @param outputColumn The output column in the result table for which this DataGroupSpec
   * applies.
   */
  public EqualInterval(long numIntervals, String inputColumn, String outputColumn)
  {
    super(inputColumn, outputColumn);
    m_intervals = numIntervals;
  }
  
  /**
   * Get the number of equal intervals specified for this EqualInterval spec
   * 
   * @return The number of equal intervals
   */
  public long getIntervals()
  {
    return m_intervals;
  }

  public CalcColumnValue getCalcColumnValueObject(Row row, long index)
    throws TransformException
  {
    // The new value reports its input to this spec's current metadata, so getCalcColumnMetadata
    // must be called first.
    return new EqualIntervalColumnValue
        (super.getColumn(), row, index, this);
  }

  public CalcColumnMetadata getCalcColumnMetadata()
  {
    // Creates a new metadata object on each call, replacing the one recorded before.
    return super.helpCreateMetadataObject
        (new EqualIntervalColumnMetadata(this));
  }
}
