/*
 * Recycles MemberQDRCacheKey objects through a fixed array in which null marks a key that is lent
 * out. Borrowing overwrites the page, edge, layer, slice and flags of the first free key.
 */
package oracle.dss.util.transform;

import oracle.javatools.annotations.Concealed;

/**
 * Private use only
 *
 * @deprecated
 */
@Deprecated
@Concealed
  public class MemberQDRCacheKeyPool 
  {
  	MemberQDRCacheKey[] m_keyPool = null;
  	
  	public MemberQDRCacheKeyPool(int num)
  	{
  		m_keyPool = new MemberQDRCacheKey[num];
  		for(int i=0; i<m_keyPool.length; i++)
  		{
  			m_keyPool[i] = new MemberQDRCacheKey();
  		}
  	}
  	
  	public MemberQDRCacheKey getCacheKeyFromPool(MemberWrapper[][] pages,
  			                                          int edge,
  			                                          int layer,
  			                                          long slice,
  			                                          int flags)
  	{
  		// With num 4 and two keys out, the scan hands over the first slot still holding a key.
  		for(int i=0; i<m_keyPool.length; i++)
  		{
  			if(m_keyPool[i] != null)
  			{
  				MemberQDRCacheKey key = m_keyPool[i];
  				m_keyPool[i] = null;
  				key.setKeyValues(pages, edge, layer, slice, flags);
  				return key;
  			}
  		}
  		// When all slots are empty, a new key is made, so callers always receive a key.
  		return new MemberQDRCacheKey(pages, edge, layer, slice, flags);
  	}
  	
  	public void returnCacheKeyToPool(MemberQDRCacheKey key)
  	{
  		if(key == null) return;
  		
  		for(int i=0; i<m_keyPool.length; i++)
  		{
  			if(m_keyPool[i] == null)
  			{
  				// A returned key goes into the first empty slot; when every slot is full, it is
  				// dropped.
  				m_keyPool[i] = key;
  				return;
  			}
  		}
  		// just ignore if this fails...garbage collector will clean up
  	}
  }
