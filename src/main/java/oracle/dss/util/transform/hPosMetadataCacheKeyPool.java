/*
 * Pools hPosMetadataCacheKey objects in an array whose length comes from the constructor argument,
 * starting full of blank keys. getCacheKeyFromPool reuses the first stored key after resetting all
 * its values, and returnCacheKeyToPool hands it back when finished, so later lookups can avoid
 * allocation.
 */
package oracle.dss.util.transform;

import oracle.javatools.annotations.Concealed;

@Deprecated
@Concealed
public class hPosMetadataCacheKeyPool
{
	/**
	 * The pool used to retrieve and store cache keys as they are no longer needed
	 */
	hPosMetadataCacheKey[] m_keyPool = null;
	public hPosMetadataCacheKeyPool(int num)
	{
		m_keyPool = new hPosMetadataCacheKey[num];
		for (int i=0; i<m_keyPool.length; i++)
		{
			m_keyPool[i] = new hPosMetadataCacheKey();
		}
	}
	
	public hPosMetadataCacheKey getCacheKeyFromPool(MemberWrapper[][] hPosPage, int edge, long[] hPos, int layer, long hIndex, String type)
	{
		hPosMetadataCacheKey key = null;
		for (int i=0; i<m_keyPool.length; i++)
		{
			if (m_keyPool[i] != null)
			{
				key = m_keyPool[i];
				// Clearing the slot means this key is not handed out again until it is returned.
				m_keyPool[i] = null;
				key.setKeyValues(hPosPage, edge, hPos, layer, hIndex, type);
				break;
			}
		}
		if (key == null)
		{
			key = new hPosMetadataCacheKey(hPosPage, edge, hPos, layer, hIndex, type);
		}
		return key;
	}

	public void returnCacheKeyToPool(hPosMetadataCacheKey key)
	{
		if (key == null)
		{
			return;
		}
		// A full pool drops the extra key, so the array never grows past its constructor size.
		for (int i=0; i<m_keyPool.length; i++)
		{
			if (m_keyPool[i] == null)
			{
				m_keyPool[i] = key;
				return;
			}
		}
	}
}
