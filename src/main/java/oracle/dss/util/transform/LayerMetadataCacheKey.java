package oracle.dss.util.transform;

import oracle.dss.util.Utility;
import oracle.javatools.annotations.Concealed;

/**
 * Private use only
 *
 * A class which wraps the edge, layer and metadata type of a layer metadata
 * request in order to provide hash code and equality information for object use
 * within hash tables. 
 */
@Deprecated
@Concealed
public class LayerMetadataCacheKey
{
    /**
     * -1 marks a key built by the no-argument constructor, as the pool builds them, until
     * setKeyValues() runs.
     */
    protected int    m_edge  = -1;
    protected int    m_layer = -1;
    protected String m_type  = null;

    public LayerMetadataCacheKey() { }
    
    public LayerMetadataCacheKey(int edge, int layer, String type)
    {
    	this();
    	setKeyValues(edge, layer, type);
    }
    
    /**
     * Keys are mutable so pools can reuse them. A key must not be changed while it is stored in a
     * hash table, or it can no longer be found.
     */
    public void setKeyValues(int edge, int layer, String type)
    {
    	m_edge  = edge;
    	m_layer = layer;
    	m_type  = type;
    }
    
    /**
     * Clones this object for other potential use.
     */
    public Object clone()
    {
        return new LayerMetadataCacheKey(m_edge, m_layer, m_type);
    }

    /**
     * Compares this object for equality with another.
     * 
     * @param key
     *          Another Object for compare to.
     *          
     * @return True if the passed object is a LayerMetadataCacheKey and the
     *          edge, layer and metadata type are equal.
     */
    @Override
	public boolean equals(Object key)
    {
        if (key instanceof LayerMetadataCacheKey)
        {
            LayerMetadataCacheKey ck = (LayerMetadataCacheKey)key;
            return (m_edge == ck.m_edge)
            		&& (m_layer == ck.m_layer)
            		&& Utility.compareObj(m_type, ck.m_type);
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
        int hPosCode = 0;
  		// This is a plain sum: edge 1, layer 2 and edge 2, layer 1 hash alike when the type
  		// matches, and equals() separates them. Overflow wraps.
  		hPosCode += m_edge + m_layer;
        if (m_type != null)
        {
            hPosCode += m_type.hashCode();
        }
        return hPosCode;
    }
}
