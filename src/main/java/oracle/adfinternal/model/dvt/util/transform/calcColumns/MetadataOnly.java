/*
 * Describes a calculated column whose value comes from the column metadata rather than from a
 * per-row computation. Each row gets a MetadataOnlyColumnValue, and the metadata is a
 * MetadataOnlyColumnMetadata built through the superclass helper.
 */
package oracle.adfinternal.model.dvt.util.transform.calcColumns;

import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.adfinternal.model.dvt.util.transform.Row;
import oracle.javatools.annotations.Concealed;

@Concealed
public class MetadataOnly extends CalculatedColumnSpec
{
  public MetadataOnly(String outputColumn)
  {
    super(outputColumn);
  }

  @Override
  public CalcColumnValue getCalcColumnValueObject(Row row, long index) throws TransformException
  {
    return new MetadataOnlyColumnValue(getColumn(), row, index, this);
  }


  @Override
  public CalcColumnMetadata getCalcColumnMetadata()
  {
    return super.helpCreateMetadataObject(new MetadataOnlyColumnMetadata(this));
  }

}
