/*
 * Bundles how totals are placed and computed: the location, whether single totals are allowed,
 * whether duplicates are totalled, and an optional TotalData callback. The defaults are REPLACE,
 * true, false and none. Each wider constructor chains to a narrower one and then sets its extra
 * field.
 */
package oracle.dss.util.transform.total;

import oracle.javatools.annotations.Concealed;

@Deprecated
@Concealed( value="Contact developer" )
public class AggOptions 
{
	protected AggLocation	m_loc			= AggLocation.REPLACE;
	protected boolean		m_allowSingleTotals	= true;
	protected boolean		m_totalDuplicates	= false;
	protected TotalData		m_totalData		= null;
	
	public AggOptions()
	{

	}
	
	public AggOptions( AggLocation loc )
	{
		this();
		// A null location keeps the REPLACE default rather than storing null.
		if( loc != null )
			m_loc = loc;
	}

	public AggOptions( TotalData totalData )
	{
		this();
		m_totalData = totalData;
	}

	
	public AggOptions( AggLocation loc, TotalData totalData )
	{
		this( loc );
		m_totalData = totalData;
	}

	public AggOptions( AggLocation loc, boolean allowSingleTotals )
	{
		this( loc );
		m_allowSingleTotals = allowSingleTotals;
	}

	public AggOptions( AggLocation loc, boolean allowSingleTotals, boolean totalDuplicates )
	{
		this( loc, allowSingleTotals );
		m_totalDuplicates = totalDuplicates;
	}

	/**
	 * Chains through the location, single-total and duplicate constructors, so all four fields end
	 * up set.
	 */
	public AggOptions( AggLocation loc, boolean allowSingleTotals, boolean totalDuplicates, TotalData totalData )
	{
		this( loc, allowSingleTotals, totalDuplicates );
		m_totalData = totalData;
	}

	public AggLocation getAggLocation()
	{
		return m_loc;
	}

	public boolean allowSingleTotals()
	{
		return m_allowSingleTotals;
	}
	
	public boolean totalDuplicates()
	{
		return m_totalDuplicates;
	}

	public TotalData getTotalData()
	{
		return m_totalData;
	}
}
