/*
 * Describes one totalling request: the layers to aggregate as AggWhat entries, the AggOptions for
 * placement, and the AggMethod rules. The convenience constructors wrap a single column name, or
 * an edge and layer index, into a one-entry array. They then defer to the array constructor, which
 * copies each entry. getAllDataLayers merges the layer keys of every method once and caches the
 * result.
 */
package oracle.dss.util.transform.total;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.dss.util.transform.Filter;
import oracle.dss.util.transform.MemberInterface;
import oracle.javatools.annotations.Concealed;

@Deprecated
@Concealed( value="Contact developer" )
public class AggSpec 
{
	@Concealed()
	protected AggWhat[]			m_columns			= null;
	@Concealed()
	protected AggOptions			m_options			= new AggOptions();
	@Concealed()
	protected AggMethod[]	m_aggMethods		= null;
	@Concealed()
	protected MemberInterface		m_totalMember		= null;
	
	@Concealed()
	protected String[]				m_allLayers			= null;
	
	public AggSpec( 
			String 					columnToAggregate, 
			MemberInterface 				totalMember, 
			Filter[] 				filters, 
			AggOptions 			options,
			AggMethod[] aggRules
		)
	{
		this( new AggWhat[]{ new AggColumn( columnToAggregate, totalMember, filters ) }, options, aggRules );
	}
	
	public AggSpec( 
			String 					columnToAggregate, 
			MemberInterface 		totalMember, 
			AggOptions 				options,
			AggMethod[]				aggRules
		)
	{
		this( new AggWhat[]{ new AggColumn( columnToAggregate, totalMember ) }, options, aggRules );
	}
	public AggSpec( 
			int					edge,
			int					layer, 
			MemberInterface 		totalMember, 
			AggOptions 			options,
			AggMethod[] 	aggRules
		)
	{
		this( new AggWhat[]{ new AggPosition( edge, layer, totalMember ) }, options, aggRules );
	}

	public AggSpec( 
			AggWhat[] 			columns,
			AggOptions 			options,
			AggMethod[] 	aggRules
		)
	{
		// Requires a non-null columns array. Each entry is rebuilt, so later field changes on the
		// caller's objects don't reach this spec, but member interfaces and filter arrays stay
		// shared.
		AggWhat[] newCols = new AggWhat[ columns.length ];
		
		for( int i = 0; i < newCols.length; i++ )
			//Duplicate each AggWhat rather than sharing the caller's instances
			if( columns[ i ] instanceof AggColumn )
				newCols[ i ] = new AggColumn( ((AggColumn)columns[ i ]).getColumn(), columns[ i ].getMemberInterface(), ((AggColumn)columns[ i ]).getShowAggComponentFilters() );
			else
				newCols[ i ] = new AggPosition( ((AggPosition)columns[ i ]).getEdge(), ((AggPosition)columns[ i ]).getLayer(), columns[ i ].getMemberInterface() );
			
		m_columns		= newCols;
		// Stored as given, so a null options argument replaces the field's default AggOptions with
		// null.
		m_options = options;
		m_aggMethods = aggRules;
	}

	public void release()
	{
		this.m_columns			= null;
		this.m_options			= null;
		this.m_aggMethods		= null;
		this.m_totalMember = null;
	}
	
	public AggOptions getOptions()
	{
		return m_options;
	}
	
	public AggWhat[] getColumnsToAggregate()
	{
		return m_columns;
	}
	
	public AggMethod[] getAggMethods()
	{
		return m_aggMethods;
	}
	
	public String[] getAllDataLayers() {

		// Computed on the first call only; later edits to the methods' maps are not reflected.
		if (m_allLayers == null) {
			List<String> allLayers = new ArrayList<String>();

			if (m_aggMethods != null) {
				for (int i = 0; i < m_aggMethods.length; i++) {

					Map<String, AggType> map = m_aggMethods[i].getAggTypeMap();
					if (map != null) {
						Set<String> keySet = map.keySet();
						Iterator<String> keyIter = keySet.iterator();
						String key = null;
						while (keyIter.hasNext()) {

							key = keyIter.next();
							// Keeps first-seen order and drops duplicates. Example: maps with keys
							// {dataValue} and {dataValue, budget} yield [dataValue, budget];
							// within one map the order follows that map's iteration order.
							if (allLayers.indexOf(key) == -1) {
								allLayers.add(key);
							}
						}
					}
				}
			}

			m_allLayers = allLayers.toArray(new String[0]);
		}

		return m_allLayers;
	}

}
