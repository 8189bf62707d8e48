/*
 * Identifies the layer to total by a fixed edge and layer index plus the total member.
 */
package oracle.dss.util.transform.total;

import oracle.dss.util.transform.MemberInterface;
import oracle.javatools.annotations.Concealed;

/***
 * Total specification that locates the aggregated layer by its edge and layer index.
 **/
@Deprecated
@Concealed( value="Contact developer" )
public class AggPosition extends AggWhat
{
	protected int	m_edge		= -1;
	protected int	m_layer		= -1;
	public static final String	LAYER_NAME		= "%!LAYER_NAME!%";
	public static final String	AGG_TYPE_NAME	= "%!AGG_TYPE_NAME!%";
	
	public AggPosition( int edge, int layer, MemberInterface memberInt )
	{
		super( memberInt );
		m_edge = edge;
		m_layer = layer;
	}
	
	public int getEdge()
	{
		return m_edge;
	}
	public int getLayer()
	{
		return m_layer;
	}
	
	/**
	 * Ignores the layout and returns the stored indexes, so -1 values or indexes outside the
	 * layout are passed on unchecked.
	 */
	@Override
	protected int[] getEdgeAndLayer( String[][] layout )
	{
		return new int[]{ m_edge, m_layer };
	}
}
