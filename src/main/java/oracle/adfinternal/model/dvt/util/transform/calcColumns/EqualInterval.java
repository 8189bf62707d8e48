/*
 * Describes a grouping that splits the input column's observed range into a fixed number of
 * equal-width intervals. Each row gets an EqualIntervalColumnValue, and the metadata is an
 * EqualIntervalColumnMetadata whose group count starts at the interval count.
 */
package oracle.adfinternal.model.dvt.util.transform.calcColumns;

import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.adfinternal.model.dvt.util.transform.Row;
import oracle.javatools.annotations.Concealed;

@Concealed
public class EqualInterval extends DataGroupSpec
{
  public EqualInterval(long numIntervals, String inputColumn, String outputColumn)
  {
    super(inputColumn, outputColumn);
    m_intervals = numIntervals;
  }

  public long getIntervals()
  {
    return m_intervals;
  }

  @Override
  public CalcColumnValue getCalcColumnValueObject(Row row, long index) throws TransformException
  {
    return new EqualIntervalColumnValue(getColumn(), row, index, this);
  }


  @Override
  public CalcColumnMetadata getCalcColumnMetadata()
  {
    return super.helpCreateMetadataObject(new EqualIntervalColumnMetadata(this));
  }

  protected long m_intervals = 0L;
}
