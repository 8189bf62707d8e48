package oracle.dss.util.transform;

import oracle.javatools.annotations.Concealed;

/**
 * This class provides the data cache manager with the ability to
 * use a page, edge, hPos, layer and hIndex as a key into the data cache.  
 */

@Deprecated
@Concealed
public class hPosMetadataCacheKey extends PageTypeCacheKey
{
	
	
	protected int m_edge = -1;
	/**
	 * Held by reference. The array must not be altered while this key sits in a cache, or its
	 * equality and hash code change under it.
	 */
	protected long[] m_hPos = null;
	protected int m_layer = -1;
	protected long m_hIndex = -1;
	
	public hPosMetadataCacheKey()
	{
	}
	
	public hPosMetadataCacheKey(MemberWrapper[][] hPosPage, int edge, long[] hPos, int layer, long hIndex, String type)
	{
		super(hPosPage, type);

		setKeyValues(hPosPage, edge, hPos, layer, hIndex, type);
	}
	
	/**
	 * Sets the key values
	 * @param hPosPage the page
	 * @param edge the edge
	 * @param hPos the hierarchical position
	 * @param layer the layer
	 * @param hIndex the hierarchical index
	 * @param type String indication what type of information is being set
	 */
	public void setKeyValues(MemberWrapper[][] hPosPage, int edge, long[] hPos, int layer, long hIndex, String type)
	{
		super.setKeyValues(hPosPage, type);
		m_edge = edge;
		m_hPos = hPos;
		m_layer = layer;
		m_hIndex = hIndex;
	}

	/**
	 * This method compares the two cache keys to determine if they are
	 * equal.
	 */
	public boolean equals(Object key)
    {
		if (key instanceof hPosMetadataCacheKey)
		{
			hPosMetadataCacheKey ck = (hPosMetadataCacheKey)key;
			// The scalar fields are compared before the page and the position array.
			return ((m_edge == ck.m_edge) && (m_layer == ck.m_layer) && 
					(m_hIndex == ck.m_hIndex)
					&&
					super.equals(key) &&
					TransformUtils.comparehPos(m_hPos, ck.m_hPos));
		}
		return false;
	}
	
	/**
	 * A null array hashes to 0. Order is ignored, so {1, 2} and {2, 1} both give 3.
	 */
	private int gethPosHashCode(long[] hPos)
	{
		int sum = 0;
		if (hPos != null)
		{
			for (int i=0; i<hPos.length; i++)
			{
				sum += (int)hPos[i];
			}
		}
		return sum;
	}

	public int hashCode()
    {
		long hPosCode = (long)super.hashCode();
		// Each part is truncated to int and summed, and overflow wraps around.
		return ((int)hPosCode + m_edge + m_layer  + (int)m_hIndex + gethPosHashCode(m_hPos));
    }
}
