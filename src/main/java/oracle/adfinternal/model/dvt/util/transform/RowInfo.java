package oracle.adfinternal.model.dvt.util.transform;

import oracle.adf.model.dvt.util.transform.MemberInterface;
import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.javatools.annotations.Concealed;

@Concealed
// The values are stored here in a MemberInterface[]; each MemberInterface is the member for that column
public class RowInfo
{
  /**
   * Both member arrays and the measure are held by reference, so callers share them with this row.
   */
  private final MemberInterface[] m_values;
  private final MemberInterface[] m_fullValues;
  private final String m_measure;

  public RowInfo( MemberInterface[] values, MemberInterface[] fullValues, String measure )
  {
    m_values = values;
    m_fullValues = fullValues;
    m_measure = measure;
  }

  // return the data value for each column in this row
  public MemberInterface[] getValues()
  {
    return m_values;
  }

  // return the full member value for each column in this row.
  public MemberInterface[] getFullValues()
  {
    return m_fullValues;
  }

  // return the String value of the values.
  public String[] getStringValues() throws TransformException
  {
    // One string per column, in column order. A null member entry throws NullPointerException
    // here.
    String[] retVal = new String[m_values.length];
    for (int i = 0; i < retVal.length; i++)
    {
      retVal[i] = m_values[i].getValue();
    }
    return retVal;
  }

  // gets the value object of column i
  public Object getValue(int i)
  {
    // An index outside the values array throws ArrayIndexOutOfBoundsException.
    return getValues()[i];
  }

  // get the measure for this row
  public String getMeasure()
  {
    return m_measure;
  }

  // return true if the measure exists in this row
  public boolean hasMeasure()
  {
    return m_measure != null;
  }
}
