/*
 * Wraps one value and its column: metadata type "memberMetadataColumn" yields the column, any
 * other type the value, and getValue gives the value's string form or null.
 */
package oracle.adfinternal.model.dvt.util.transform;

import oracle.adf.model.dvt.util.transform.MemberInterfaceAbstractImpl;
import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.javatools.annotations.Concealed;

@Concealed
class SimpleMemberInterfaceImpl extends MemberInterfaceAbstractImpl
{
  private final Object m_value;
  private final String m_column;

  public SimpleMemberInterfaceImpl( Object value, String column )
  {
    m_value = value;
    m_column = column;
  }

  @Override
  public Object getMetadata( String type ) throws TransformException
  {
    if ( type.equals( "memberMetadataColumn" ) )
      return m_column;
    return m_value;
  }
  
  /**
   * @return the String value of the member
   */
  public String getValue() throws TransformException
  {
      if (m_value != null)
          return m_value.toString();
      return null;
  }


}
