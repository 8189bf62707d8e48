/*
 * Wraps a member as a total member. Value requests and unknown metadata keys go to the wrapped
 * member, while fixed metadata marks it as a total that is neither collapsed nor null. For the
 * "aggType" key it walks the edge tree from its node up to the root and collects layer-to-value
 * pairs. It then returns only the AggMethods whose QDR agrees with that path.
 */
package oracle.dss.util.transform.total;

import java.util.ArrayList;
import java.util.List;

import oracle.dss.util.QDR;
import oracle.dss.util.QDRMember;
import oracle.dss.util.transform.EdgeTreeNode;
import oracle.dss.util.transform.MemberInterface;
import oracle.dss.util.transform.QDRLite;
import oracle.dss.util.transform.TransformException;
import oracle.dss.util.transform.TreeNodeWrapperMemberInterface;
import oracle.javatools.annotations.Concealed;

/*** MemberInterface implementation that is a total member. 
 *   Used to return accurate information for how the total should be handled.**/
@Deprecated
@Concealed( value="Contact developer" )
public class TotalMember extends TreeNodeWrapperMemberInterface
{
	protected MemberInterface 		m_totalMember		= null;
	protected boolean				m_isReplacement		= false;
	protected AggMethod[]		m_aggMethods		= null;
	
	public TotalMember( MemberInterface totalMember, boolean isReplacement, AggMethod[] aggMethods )
	{
		super( totalMember );
		m_totalMember 	= totalMember;
		m_isReplacement	= isReplacement;
		m_aggMethods	= aggMethods;
	}
	
	public boolean isReplacement()
	{
		return m_isReplacement;
	}
	
	// ---- Clonable interface ----
	@Override
	public Object clone()
		throws CloneNotSupportedException
	{
		// The copy shares the wrapped member and the AggMethod array with this instance.
		return new TotalMember( m_totalMember, m_isReplacement, m_aggMethods );
	}
	
	// ---- MemberInterface interface required methods ----	
	@Override
	public String getValue()
					throws TransformException
	{
		if( m_totalMember != null )
			return m_totalMember.getValue();
		else
			return null;
	}
	
	private AggMethod[] _getAggType()
		throws TransformException
	{
		// With no methods, the "aggType" metadata is null rather than an empty array.
		if( m_aggMethods == null )
			return null;
		
		QDRLite qdr = new QDRLite();
		for( EdgeTreeNode node = getEdgeTreeNode(); node != null; node = node.getParent() )
		{
			// The root node is skipped, so only the layer members above this node and the node
			// itself form the path.
			if( !node.isRoot() )
				qdr.addDimMemberPair( node.getLayerName(), node.getMember().getValue() );
		}
		
		List< AggMethod > retMethods = new ArrayList< AggMethod >();
		
		QDR 		methodQDR 	= null;
		for( int i = 0; i < m_aggMethods.length; i++ )
		{
			if( m_aggMethods[ i ] != null )
			{
				methodQDR = m_aggMethods[ i ].getQDR();
				if( methodQDR != null )
				{
					boolean bad = false;
					QDR methQDR = methodQDR;
					QDRMember methMember = null;
					String[] qdrCols = qdr.getColumns();
					for( String col: qdrCols )
					{
						methMember = methQDR.getDimMember( col );
						// A method is dropped when its QDR names a path dimension with different
						// data; dimensions it leaves out, or names that are off the path, don't
						// matter. Example: path Region=East, Product=Tea keeps a method with
						// Product=Tea or Channel=Web and drops one with Region=West.
						if( methMember != null && !qdr.getDimMember( col ).equals( methMember.getData() ) )
						{
							bad = true;
							break;
						}
					}
					if( bad )
						continue;
	
					retMethods.add( m_aggMethods[ i ] );
				}
				else
				{
					//No QDR to verify against, so add
					retMethods.add( m_aggMethods[ i ] );
				}
			}
		}

		// An empty array, not null, means no method matched the path.
		return retMethods.toArray( new AggMethod[]{} );
	}

	
	@Override
	public Object getMetadata( String type )
		throws TransformException
	{
		// Each fixed key is answered here without asking the wrapped member; a null type throws
		// NullPointerException.
		if( type.equals( "isTotal" ) )
			return Boolean.TRUE;
		else if( type.equals( "aggType" ) )
			return _getAggType();
		else if( type.equals( "memberMetadataIsCollapsed" ) )
			return Boolean.FALSE;
		else if( type.equals( "memberMetadataIsNull" ) )
			return Boolean.FALSE;
		else if( type.equals( "memberMetadataAggPosition" ) )
			return MemberInterface.AggregatePosition.NONE;			
		else if( m_totalMember != null )
			return m_totalMember.getMetadata( type );
		else
			return null;
	}

	
}
