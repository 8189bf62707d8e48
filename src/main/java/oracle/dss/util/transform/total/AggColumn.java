/*
 * Identifies the layer to total by its column name, together with the total member and optional
 * component filters. Its layer lookup searches a layout, held as layer names per edge, for that
 * name.
 */
package oracle.dss.util.transform.total;

import oracle.dss.util.transform.Filter;
import oracle.dss.util.transform.MemberInterface;
import oracle.javatools.annotations.Concealed;

/***
 * Total specification that locates the aggregated layer by its column name.
 **/
@Deprecated
@Concealed( "Contact developer" )
public class AggColumn extends AggWhat
{
	protected String	m_column		= null;
	protected Filter[]	m_filters		= null;
	
	/***
	 * Constructor to keep mapping between a column and its associated total information.
	 */
	public AggColumn( String column, MemberInterface memberInt, Filter[] showAggComponentFilters )
	{
		super( memberInt );
		m_column = column;
		m_filters = showAggComponentFilters;
	}
	
	public AggColumn( String column, MemberInterface memberInt )
	{
		this( column, memberInt, null );
	}
	
	public String getColumn()
	{
		return m_column;
	}
	public Filter[] getShowAggComponentFilters()
	{
		return m_filters;
	}

	/**
	 * Returns the first edge and layer whose name equals the column, scanning edges and then
	 * layers and skipping null edges. A null column, a null layout or no match gives {-1, -1}.
	 * Example: layout {{"A","B"},{"C"}} with column "C" gives {1, 0}.
	 */
	@Override
	protected int[] getEdgeAndLayer( String[][] layout )
	{
		if( m_column == null )
			return new int[]{ -1, -1 };
		
		if( layout != null )
			for( int e = 0; e < layout.length; e++ )
				if( layout[ e ] != null )
					for( int l = 0; l < layout[ e ].length; l++ )
						if( m_column.equals( layout[ e ][ l ] ) )
							return new int[]{ e, l };
		
		return new int[]{ -1, -1 };
	}
}
