package oracle.dss.util.transform;

import oracle.javatools.annotations.Concealed;

/**
 * Private use only
 *
 * A class which wraps the page, row and column members of a cell
 * in order to provide hash code and equality information for object use
 * within hash tables. 
 */
@Deprecated
@Concealed
public class MemberCacheKey 
{
    /**
     * Arrays are held by reference, also by clone(), so they must not change while the key sits in
     * a hash table.
     */
    protected MemberWrapper[][] m_hPosPage = null;
    protected MemberWrapper[] m_row = null;
    protected MemberWrapper[] m_col = null;

    public MemberCacheKey() { }
    
    public MemberCacheKey(MemberWrapper[][] page,
    		              MemberWrapper[] row,
	   		              MemberWrapper[] col)
    {
    	this();
    	setKeyValues(page, row, col);
    }
    
    /**
     * True if any row, column or page member is a total. Null page arrays are skipped.
     */
    public boolean isCalculatedValue()
    {
    	if(m_row != null)
    	{
	    	for(int i=0; i<m_row.length; i++)
	    	{
	    		if(m_row[i].isTotalMember())
	    		{
	    			return true;
	    		}
	    	}
    	}
    	if(m_col != null)
    	{
	    	for(int i=0; i<m_col.length; i++)
	    	{
	    		if(m_col[i].isTotalMember())
	    		{
	    			return true;
	    		}
	    	}
    	}
    	if(m_hPosPage != null)
    	{
    		for(int i=0; i<m_hPosPage.length; i++)
    		{
    			if(m_hPosPage[i] != null)
    			{
    				for(int j=0; j<m_hPosPage[i].length; j++)
    				{
    					if(m_hPosPage[i][j].isTotalMember())
    					{
    						return true;
    					}
    				}
    			}
    		}
    	}
    	return false;
    }
    
    public void setKeyValues(MemberWrapper[][] page,
    		                 MemberWrapper[] row,
	   		                 MemberWrapper[] col)
    {
    	// Page arrays are stored as given. Only row and column are normalized.
    	m_hPosPage = page;
    	// A zero-length row or column is stored as null, so an empty array and null give equal
    	// keys and the same hash.
    	if( (row != null) && (row.length == 0) )
    	{
    		m_row = null;
    	}
    	else
    	{
    		m_row = row;
    	}
    	if( (col != null) && (col.length == 0) )
    	{
    		m_col = null;
    	}
    	else
    	{
    		m_col = col;
    	}
    }
    
    public MemberWrapper[] getRow()
    {
    	return m_row;
    }
    
    public MemberWrapper[] getColumn()
    {
    	return m_col;
    }
    
    public MemberWrapper[][] getPage()
    {
    	return m_hPosPage;
    }
    
    /**
     * Clones this object for other potential use.
     */
    @Override
	public Object clone()
    {
        return new MemberCacheKey(m_hPosPage, m_row, m_col);
    }

    /**
     * Compares this object for equality with another.
     * 
     * @param key
     *          Another Object for compare to.
     *          
     * @return True if the passed object is a MemberCacheKey and the
     *          row, column and page members are equal.
     */
    @Override
	public boolean equals(Object key)
    {
        if (key instanceof MemberCacheKey)
        {
            MemberCacheKey ck = (MemberCacheKey)key;
            boolean equal = false;
			try 
			{
				// Row and column are checked first. Pages are compared only when both match.
				equal = compareArrays(m_row, ck.m_row) &&
				compareArrays(m_col, ck.m_col);
				if(!equal)
				{
					return false;
				}
	          	return PageKeyHelper.pageEqual(m_hPosPage, ck.m_hPosPage);
			} 
			catch (TransformException e) 
			{
				// equals() cannot throw a checked exception, so the failure is rethrown unchecked.
				throw new RuntimeException(e.getMessage(), e);
			}
        }
        else
        {
            return false;
        }
    }
            
    private boolean compareArrays(MemberWrapper[] list1, MemberWrapper[] list2)
    throws TransformException
    {
    	// The same array, or both null, counts as equal. Elements match pairwise, with null equal
    	// to null.
    	if(list1 == list2) return true;
    	if( (list1 == null) || (list2 == null) ) return false;
    	if( list1.length != list2.length ) return false;
    	for(int i=0; i<list1.length; i++)
    	{
    		if(list1[i] == null)
    		{
    			if(list2[i] != null) return false;
    		}
    		else if(!list1[i].equals(list2[i]))
    		{
    			return false;
    		}
    	}
    	return true;
    }

    /**
     * Returns a hash code value for the object suitable for use in hash
     * tables
     */
    @Override
	public int hashCode()
    {
    	// Summed in a long and cast to int, keeping the low 32 bits. The sum ignores order, so
    	// rows [a, b] and [b, a] hash alike and equals() separates them. Null members add nothing,
    	// in line with compareArrays().
    	long hPosCode = PageKeyHelper.hashPage(m_hPosPage);
        
    	if(m_row != null)
    	{
	    	for(int i=0; i<m_row.length; i++)
	    	{
	    		if(m_row[i] != null)
	    		{
		    		hPosCode += m_row[i].hashCode();
	    		}
	    	}
    	}
    	
    	if(m_col != null)
    	{
	    	for(int i=0; i<m_col.length; i++)
	    	{
	    		if(m_col[i] != null)
	    		{
		    		hPosCode += m_col[i].hashCode();
	    		}
	    	}
    	}
        return (int)hPosCode;
    }
}
