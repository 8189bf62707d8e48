/*
 * Wraps a single value as a MemberInterface: getMetadata returns that value whatever type is asked
 * for, and getValue returns its toString form, or null when the value is null.
 */
package oracle.dss.util.transform;

import oracle.javatools.annotations.Concealed;

@Deprecated
@Concealed
public class SimpleMemberInterfaceImpl implements MemberInterface 
{
    protected Object m_value = null;
    
    public SimpleMemberInterfaceImpl(Object value)
    {
        m_value = value;
    }
    
    public Object getMetadata(String type)
    throws TransformException
    {
        return m_value;
    }

	public String getValue() throws TransformException 
	{
		if(m_value != null)
			return m_value.toString();
		return null;
	}

}
