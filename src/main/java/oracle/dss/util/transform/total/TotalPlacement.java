/*
 * Pairs a list of total rows with the AggLocation where they go; both are stored as given and may
 * be null.
 */
package oracle.dss.util.transform.total;

import java.util.List;

import oracle.javatools.annotations.Concealed;

@Deprecated
@Concealed( value="Contact developer" )
public class TotalPlacement
{
	protected List<TotalRow> m_rows			= null;
	protected AggLocation				m_loc			= null;
	
	public TotalPlacement( List<TotalRow> rows, AggLocation loc )
	{
		m_rows = rows;
		m_loc = loc;
	}
	
	public AggLocation getAggLocation()
	{
		return m_loc;
	}
	
	public List<TotalRow> getTotalRows()
	{
		return m_rows;
	}

}
