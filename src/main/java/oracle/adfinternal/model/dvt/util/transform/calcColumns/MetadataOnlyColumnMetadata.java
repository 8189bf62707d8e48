/*
 * Metadata for metadata-only columns. It forwards each row's value straight to the underlying
 * column metadata and does no grouping of its own.
 */
package oracle.adfinternal.model.dvt.util.transform.calcColumns;

import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.adfinternal.model.dvt.util.transform.ColumnValue;
import oracle.javatools.annotations.Concealed;

@Concealed
public class MetadataOnlyColumnMetadata extends CalcColumnMetadata
{
  public MetadataOnlyColumnMetadata(MetadataOnly spec)
  {
    super(spec);
  }

  @Override
  public void update(ColumnValue cv, CalcColumnValue ccv) throws TransformException
  {
    getColumnMetadata().update(cv, ccv);
  }

}
