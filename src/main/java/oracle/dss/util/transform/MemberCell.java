/*
 * Pairs a MemberInterface with a column name; both are private and fixed at construction, with no
 * setters.
 */
package oracle.dss.util.transform;

import oracle.javatools.annotations.Concealed;

/**
 * Private use only
 *
 * @deprecated
 */
@Deprecated
@Concealed
public class MemberCell 
{
	private MemberInterface m_cellInt   = null;
	private String          m_columnName = null;

	public MemberCell(MemberInterface cellInt, String columnName) 
	{
		m_cellInt = cellInt;
		m_columnName = columnName;
	}

	public MemberInterface getMemberInterface() 
	{
		return m_cellInt;
	}

	public String getMemberColumnName() 
	{
		return m_columnName;
	}

}
