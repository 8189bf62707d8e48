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
public class MemberMetadataCacheKey extends PageTypeCacheKey
{
    protected int  m_edge  = -1;
    protected int  m_layer = -1;
    protected long m_slice = -1;

    public MemberMetadataCacheKey() { }
    
    public MemberMetadataCacheKey(MemberWrapper[][] page, int edge, int layer, long slice, String type)
    {
    	// setKeyValues() repeats the page and type assignment, then fills the fields kept here.
    	super(page, type);
    	setKeyValues(page, edge, layer, slice, type);
    }
    
    public void setKeyValues(MemberWrapper[][] page, int edge, int layer, long slice, String type)
    {
    	super.setKeyValues(page, type);
    	m_edge  = edge;
    	m_layer = layer;
    	m_slice = slice;
    }
    
    /**
     * Compares this object for equality with another.
     * 
     * @param key
     *          Another Object for compare to.
     *          
     * @return True if the passed object is a MemberMetadataCacheKey and each
     *          member value and the desired metadata value are equal.
     */
    @Override
	public boolean equals(Object key)
    {
        if (key instanceof MemberMetadataCacheKey)
        {
            MemberMetadataCacheKey ck = (MemberMetadataCacheKey)key;
            // The numeric fields are compared first, so the superclass comparison runs only when
            // they match.
            return (m_edge == ck.m_edge)
            		&& (m_layer == ck.m_layer)
            		&& (m_slice == ck.m_slice)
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
  		// m_edge + m_layer is summed as an int before the long slice is added, and the cast keeps
  		// the low 32 bits. So slices differing by 2^32, such as 0 and 4294967296, hash alike, and
  		// equals() separates them.
  		hPosCode += m_edge + m_layer + m_slice;
        return (int)hPosCode;
    }
}
