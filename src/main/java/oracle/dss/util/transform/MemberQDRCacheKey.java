package oracle.dss.util.transform;

import oracle.javatools.annotations.Concealed;

/**
 * Private use only
 *
 * A class which wraps the column information of a specific data layer member
 * in order to provide hash code and equality information for object use
 * within hash tables. 
 */
@Deprecated
@Concealed
public class MemberQDRCacheKey extends PageCacheKey
{
    protected int   m_edge   = -1;
    protected int   m_layer  = -1;
    protected long  m_slice  = -1;
    /**
     * -1 fills these fields on a key made by the no-argument constructor until setKeyValues()
     * runs.
     */
    protected int   m_flags  = -1;

    public MemberQDRCacheKey() { }
    
    public MemberQDRCacheKey(MemberWrapper[][] page, int edge, int layer, long slice, int flags)
    {
    	super(page);
    	// Repeats the page assignment done by super(page), then sets the fields kept here.
    	setKeyValues(page, edge, layer, slice, flags);
    }
    
    public void setKeyValues(MemberWrapper[][] page, int edge, int layer, long slice, int flags)
    {
    	super.setKeyValues(page);
    	m_edge  = edge;
    	m_layer = layer;
    	m_slice = slice;
    	m_flags = flags;
    }
    
    /**
     * Compares this object for equality with another.
     * 
     * @param key
     *          Another Object for compare to.
     *          
     * @return True if the passed object is a MemberQDRCacheKey and each
     *          member value are equal.
     */
    @Override
	public boolean equals(Object key)
    {
        if (key instanceof MemberQDRCacheKey)
        {
            MemberQDRCacheKey ck = (MemberQDRCacheKey)key;
            // Flags take part in equality, so the same position requested with different flags
            // gives separate keys.
            return (m_edge  == ck.m_edge)
            		&& (m_layer == ck.m_layer)
            		&& (m_slice == ck.m_slice)
            		&& (m_flags == ck.m_flags)
            		&& (super.equals(key));
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns a hash code value for the object suitable for use in hash
     * tables
     */
    @Override
	public int hashCode()
    {
    	long hPosCode = super.hashCode();
  		// The two ints are summed as an int before the long slice joins, and the cast keeps the
  		// low 32 bits. Example: edge 1, layer 0 and edge 0, layer 1 hash alike, and equals()
  		// separates them.
  		hPosCode += m_edge + m_layer + m_slice + m_flags;
        return (int)hPosCode;
    }
}
