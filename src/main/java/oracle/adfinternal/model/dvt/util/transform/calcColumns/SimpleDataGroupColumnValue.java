/*
 * Uses the row's input column value unchanged as its group and caches it after the first read. A
 * null input leaves the cache empty, so each call reads the input again and returns the same null.
 */
package oracle.adfinternal.model.dvt.util.transform.calcColumns;

import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.adfinternal.model.dvt.util.transform.Row;
import oracle.javatools.annotations.Concealed;

@Concealed
public class SimpleDataGroupColumnValue extends DataGroupColumnValue
{
  public SimpleDataGroupColumnValue(String column, Row row, long index, SimpleDataGroup dg) throws TransformException
  {
    super(column, row, index, dg);
  }

  @Override
  public Object getValue() throws TransformException
  {
    if (m_calced && m_value != null)
      return m_value;
    
    m_calced = true;
    m_value = getInputValue().getValue();
    return m_value;
  }
}
