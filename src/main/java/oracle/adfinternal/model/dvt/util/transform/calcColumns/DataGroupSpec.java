/*
 * Spec shared by the grouping columns: it holds the source column read from each row, while the
 * output column goes to the superclass.
 */
package oracle.adfinternal.model.dvt.util.transform.calcColumns;

import oracle.javatools.annotations.Concealed;

@Concealed
public abstract class DataGroupSpec extends CalculatedColumnSpec
{
  public DataGroupSpec(String inputColumn, String outputColumn)
  {
    super(outputColumn);
    m_inputColumn = inputColumn;
  }

  public String getInputColumn()
  {
    return m_inputColumn;
  }

  protected String m_inputColumn = null;

}
