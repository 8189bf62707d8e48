/*
 * Cache key that adds an edge index, a position array, a layer and an index to the page and type
 * compared by its parent key. The empty constructor plus setKeyValues lets the matching pool
 * refill an existing instance instead of allocating a new one.
 */
package oracle.adfinternal.model.dvt.util.transform;

import oracle.adf.model.dvt.util.transform.MemberInterface;
import oracle.javatools.annotations.Concealed;

/**
 * Key to help locate cached values of measures, which is qualified
 * by slice coordinates, edge index, layer and inner layer index.
 *
 */
@Concealed
public class hPosMetadataCacheKey extends PageTypeCacheKey
{
    private int m_edge = -1;
    /**
     * The caller's array is stored as given, not copied, so changing its elements after the key is
     * built changes the key's equality and hash.
     */
    private long[] m_hPos = null;
    private int m_layer = -1;
    private long m_hIndex = -1; 
    
    public hPosMetadataCacheKey(){}
    
    public hPosMetadataCacheKey(MemberInterface[][] page, int edge, long[] hPos,
                                int layer, long hIndex, String type)
    {
        super(page, type);
        setKeyValues(page, edge, hPos, layer, hIndex, type);
    }
    
    public void setKeyValues(MemberInterface[][] page, int edge, long[] hPos,
                             int layer, long hIndex, String type)
    {
      super.setKeyValues(page, type);
      m_edge = edge;
      m_hPos = hPos;
      m_layer = layer;
      m_hIndex = hIndex;
    }
    
    
    
    @Override
    public boolean equals(Object key)
    {
        if(key instanceof hPosMetadataCacheKey)
        {
            hPosMetadataCacheKey ck = (hPosMetadataCacheKey)key; 
            // The cheap int and long fields are compared first; the parent check and the
            // position-array comparison run only when those match.
            return (m_edge == ck.m_edge && m_layer == ck.m_layer && m_hIndex == ck.m_hIndex && super.equals(key)
                   && TransformUtils.comparehPos(m_hPos, ck.m_hPos));
        }
        else
            return false;
    }
    
     /**
      * Adds the low 32 bits of each element, so {1,2} gives 3 and null or an empty array gives 0;
      * orderings of the same elements share a hash.
      */
     private int gethPosHashCode(long[] hPos)
    {
      int sum = 0;
      if(hPos != null)
        for(int i = 0; i < hPos.length; i++)
           sum += (int)hPos[i];
        return sum;  
    }
    
    @Override
    public int hashCode()
    {
      long hPosCode = super.hashCode();
      // int overflow in this sum wraps around silently, which is acceptable for a hash.
      return ((int)hPosCode + m_edge + m_layer + (int)m_hIndex + gethPosHashCode(m_hPos));  
    }
}
