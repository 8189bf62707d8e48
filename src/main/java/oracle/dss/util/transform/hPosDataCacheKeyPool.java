/*
 * Hands out reusable hPosDataCacheKey objects from a fixed-size array that starts full of blank
 * keys. getCacheKeyFromPool takes the first occupied slot, clears it and resets that key's values,
 * or builds a new key when every slot is empty; returnCacheKeyToPool stores a key in the first
 * empty slot.
 */
package oracle.dss.util.transform;

import oracle.javatools.annotations.Concealed;

@Deprecated
@Concealed
public class hPosDataCacheKeyPool
{
	/**
	 * The pool used to retrieve and store cache keys as they are no longer needed
	 */
	hPosDataCacheKey[] m_keyPool = null;
	public hPosDataCacheKeyPool(int num)
	{
		m_keyPool = new hPosDataCacheKey[num];
		for (int i=0; i<m_keyPool.length; i++)
		{
			m_keyPool[i] = new hPosDataCacheKey();
		}
	}
	
	public hPosDataCacheKey getCacheKeyFromPool(MemberWrapper[][] hPos, long row, long col, String strType)
	{
		hPosDataCacheKey key = null;
		for (int i=0; i<m_keyPool.length; i++)
		{
			if (m_keyPool[i] != null)
			{
				key = m_keyPool[i];
				m_keyPool[i] = null;
				key.setKeyValues(hPos, row, col,strType);
				break;
			}
		}
		if (key == null)
		{
			key = new hPosDataCacheKey(hPos, row, col,strType);
		}
		return key;
	}

	public void returnCacheKeyToPool(hPosDataCacheKey key)
	{
		if (key == null)
		{
			return;
		}
		// When no slot is empty, the returned key is not kept.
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
