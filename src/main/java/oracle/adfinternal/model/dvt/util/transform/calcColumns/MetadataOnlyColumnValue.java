/*
 * On construction, records the output column's own row value in the spec's metadata. On first read
 * it stores the calculated column metadata object as this value, and later reads return that
 * stored object.
 */
package oracle.adfinternal.model.dvt.util.transform.calcColumns;

import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.adfinternal.model.dvt.util.transform.Row;
import oracle.javatools.annotations.Concealed;

@Concealed
public class MetadataOnlyColumnValue extends CalcColumnValue
{
  public MetadataOnlyColumnValue(String column, Row row, long index, MetadataOnly ei) throws TransformException
  {
    super(column, row, index, ei);
    ei.getMetadata().update(new SimpleColumnValue(column, row.getValue(column), index), this);
  }
 
  @Override
  public Object getValue() throws TransformException
  {
    if (m_calced && super.getValue() != null)
      return super.getValue();

    m_calced = true;  
    setValue(super.getCalcColumnMetadata());
    return super.getValue();
  }
}
