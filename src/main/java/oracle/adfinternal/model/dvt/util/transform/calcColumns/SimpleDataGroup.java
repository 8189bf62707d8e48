/*
 * Describes a grouping where a row's group is simply its input column value. Rows get a
 * SimpleDataGroupColumnValue. Its metadata returns no per-group list, so the group count resolves
 * to zero unless it is set.
 */
package oracle.adfinternal.model.dvt.util.transform.calcColumns;

import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.adfinternal.model.dvt.util.transform.Row;
import oracle.javatools.annotations.Concealed;

@Concealed
public class SimpleDataGroup extends DataGroupSpec
{
  public SimpleDataGroup(String inputColumn, String outputColumn)
  {
    super(inputColumn, outputColumn);
  }

  @Override
  public CalcColumnValue getCalcColumnValueObject(Row row, long index) throws TransformException
  {
    return new SimpleDataGroupColumnValue(getColumn(), row, index, this);
  }


  @Override
  public CalcColumnMetadata getCalcColumnMetadata()
  {
    return super.helpCreateMetadataObject(new SimpleDataGroupColumnMetadata(this));
  }

}
