/*
 * Describes a grouping of the input column into a given number of groups of roughly equal row
 * counts. The groupDuplicates flag picks how QuantileColumnValue assigns a row. When set, the
 * row's value is compared against sorted boundary values, so equal values share a group. Otherwise
 * the row's position alone decides.
 */
package oracle.adfinternal.model.dvt.util.transform.calcColumns;

import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.adfinternal.model.dvt.util.transform.Row;
import oracle.javatools.annotations.Concealed;

@Concealed
public class Quantile extends DataGroupSpec
{
  public Quantile(int groups, boolean groupDuplicates, String inputColumn, String outputColumn)
  {
    super(inputColumn, outputColumn);
    m_groups = groups;
    m_groupDuplicates = groupDuplicates; 
  }

  public boolean groupDuplicates()
  {
    return m_groupDuplicates;
  }

  public int getGroups()
  {
    return m_groups;
  }

  @Override
  public CalcColumnValue getCalcColumnValueObject(Row row, long index) throws TransformException
  {
    return new QuantileColumnValue(getColumn(), row, index, this);
  }


  @Override
  public CalcColumnMetadata getCalcColumnMetadata()
  {
    return super.helpCreateMetadataObject(new QuantileColumnMetadata(this));
  }

  protected int m_groups = 0;
  protected boolean m_groupDuplicates = false;
}
