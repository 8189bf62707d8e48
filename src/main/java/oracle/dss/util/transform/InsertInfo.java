/*
 * Holds one insert position, made of a column name, a QDRInterface and an above/below flag, all
 * set in the constructor and only read afterward, and looks up the entry for a given edge in a
 * per-edge array.
 */
package oracle.dss.util.transform;

import oracle.dss.util.QDRInterface;
import oracle.javatools.annotations.Concealed;

/**
 * Private use only
 *
 * @deprecated
 */
@Deprecated
@Concealed
public class InsertInfo 
{
	protected String        m_column  = null;
	protected QDRInterface  m_qdr     = null;
	protected boolean       m_above;
	
	public InsertInfo(String column, QDRInterface qdr, boolean above)
	{
		m_column = column;
		m_qdr    = qdr;
		m_above  = above;
	}

    
	public Object clone () throws java.lang.CloneNotSupportedException
	{
		// The column string is shared, while the QDR is cloned through its own clone method so the
		// copy does not share it; a null QDR stays null.
		return new InsertInfo(m_column, m_qdr != null ? (QDRInterface)m_qdr.clone() : null, m_above);
	}
	
	public boolean insertAbove()
	{
		return m_above;
	}
	
	public String getColumn()
	{
		return m_column;
	}
	
	public QDRInterface getQDR()
	{
		return m_qdr;
	}
	
	public static InsertInfo getEdgeInsert(InsertInfo[] edgeInserts, int edge)
	{
		// Gives null for a null array or an edge past the end; for example, a two-element array
		// with edge 2 returns null.
		if ((edgeInserts != null) && (edge < edgeInserts.length))
		{
			return edgeInserts[edge];
		}
		return null;
	}
}
