/*
 * Holds how totals aggregate: a map from data layer name to AggType, optionally limited by a QDR.
 * Lookups go by layer and fall back to the "dataValue" entry. Equality compares a lazily built
 * QDRLite of the QDR plus the layer map, and hashCode uses the same two parts, so equal instances
 * hash alike.
 */
package oracle.dss.util.transform.total;

import java.util.HashMap;
import java.util.Map;

import oracle.dss.util.QDR;
import oracle.dss.util.Utility;
import oracle.dss.util.transform.QDRLite;
import oracle.javatools.annotations.Concealed;

@Deprecated
@Concealed( value="Contact developer" )
public class AggMethod
{
	@Concealed()
	protected QDR					m_qdr				= null;
	protected QDRLite				m_qdrLite			= null;
	@Concealed()
	protected Map< String, AggType >	m_layerAggType			= new HashMap< String, AggType >();

	public AggMethod( AggType t )
	{
		this( (QDR)null, t );
	}
	
	public AggMethod( QDR qdr, AggType t )
	{
		m_qdr = qdr;
		// A single type is stored under the key "dataValue", the entry every lookup falls back to.
		m_layerAggType = _getLayerAggMap( t );
	}

	public AggMethod( Map< String, AggType > layerAgg )
	{
		this( (QDR)null, layerAgg );
	}
	public AggMethod( QDR qdr, Map< String, AggType > layerAgg )
	{
		m_qdr = qdr;
		m_layerAggType = layerAgg;
	}
	
	private Map< String, AggType > _getLayerAggMap( AggType t )
	{
		Map< String, AggType > layerAgg = new HashMap< String, AggType >();
		layerAgg.put( "dataValue", t );
		return layerAgg;		
	}
	
	public QDR getQDR()
	{
		return m_qdr;
	}
	
	protected QDRLite getQDRLite()
	{
		// Built once and then cached; with no QDR it stays null, so every call returns null.
		if( m_qdrLite == null && m_qdr != null )
			m_qdrLite = new QDRLite( m_qdr );
		return m_qdrLite;
	}
	
	public Map< String, AggType > getAggTypeMap()
	{
		return m_layerAggType;
	}
	
	public AggType getAggType( String layer )
	{
		AggType	type = m_layerAggType.get( layer );
		// Unknown layers get the "dataValue" type, which is itself null when the map has no such
		// key.
		if( type == null )
			return m_layerAggType.get( "dataValue" );
		else 
			return type;
	}
	
	public AggType getAggType()
	{
		return getAggType( "dataValue" );
	}
	@Override
	public boolean equals( Object obj )
	{
		if( obj instanceof AggMethod )
		{
			AggMethod aggMethod = (AggMethod)obj;
			QDRLite qdr = getQDRLite();
			return Utility.compareObj( qdr, aggMethod.getQDRLite() ) && Utility.compareHashMap( _toHashMap( m_layerAggType ), _toHashMap( aggMethod.m_layerAggType ) );
		}
		else
			return false;
	}
	
	/**
	 * Any other Map is copied into a new HashMap before it is passed to compareHashMap; null and
	 * HashMap inputs are returned as they are.
	 */
	private static HashMap _toHashMap( Map< String, AggType > map )
	{
		if( map == null || map instanceof HashMap )
			return (HashMap)map;
		return new HashMap< String, AggType >( map );
	}
	
	@Override
	public int hashCode()
	{
		int code = 0;
		QDRLite qdr = getQDRLite();
		code = ( qdr != null? qdr.hashCode(): 0 );
		code += ( m_layerAggType != null? m_layerAggType.hashCode(): 0 );
		return code;
	}
}
