package oracle.adfinternal.model.dvt.util.transform.calcColumns;

import java.util.List;

import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.javatools.annotations.Concealed;

@Concealed
public class SimpleDataGroupColumnMetadata extends DataGroupColumnMetadata
{
  public SimpleDataGroupColumnMetadata(SimpleDataGroup spec)
  {
    super(spec);
  }

  /**
   * Overriding also stops the base build from treating numeric input values as bucket indexes.
   */
  @Override
  public List<ColumnMetadata> getDataGroupMetadata() throws TransformException
  {
    // data group for simple data groups get calculated on the fly, so it resides in the value,
    // and not the metadata
    return null;
  }
}
