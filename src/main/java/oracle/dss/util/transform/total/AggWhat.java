/*
 * Abstract base for naming which layer a total aggregates. It holds the total member, and each
 * subclass resolves its target to an edge and layer index against a layout.
 */
package oracle.dss.util.transform.total;

import oracle.dss.util.transform.MemberInterface;
import oracle.javatools.annotations.Concealed;

@Deprecated
@Concealed( value="Contact developer" )
public abstract class AggWhat 
{
	protected MemberInterface m_memberInt	= null;
	
	public AggWhat( MemberInterface memberInt )
	{
		setMemberInterface( memberInt );
	}
	
	protected void setMemberInterface( MemberInterface memberInt )
	{
		m_memberInt = memberInt;
	}
	public MemberInterface getMemberInterface()
	{
		return m_memberInt;
	}
	protected abstract int[] getEdgeAndLayer( String[][] layout );
}
