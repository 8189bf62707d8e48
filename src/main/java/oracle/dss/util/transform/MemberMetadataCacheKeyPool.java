/*
 * Recycles MemberMetadataCacheKey objects through a fixed array of slots, where null marks a key
 * that is lent out. Borrowing resets the key's page, type, edge, layer and slice in place.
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
  public class MemberMetadataCacheKeyPool 
  {
  	MemberMetadataCacheKey[] m_keyPool = null;
  	
  	public MemberMetadataCacheKeyPool(int num)
  	{
  		m_keyPool = new MemberMetadataCacheKey[num];
  		for(int i=0; i<m_keyPool.length; i++)
  		{
  			m_keyPool[i] = new MemberMetadataCacheKey();
  		}
  	}
  	
  	public MemberMetadataCacheKey getCacheKeyFromPool(MemberWrapper[][] pages,
  			                                          int edge,
  			                                          int layer,
  			                                          long slice,
  			                                          String type)
  	{
  		for(int i=0; i<m_keyPool.length; i++)
  		{
  			if(m_keyPool[i] != null)
  			{
  				MemberMetadataCacheKey key = m_keyPool[i];
  				m_keyPool[i] = null;
  				// Every field is overwritten, so no value from the key's earlier use carries over.
  				key.setKeyValues(pages, edge, layer, slice, type);
  				return key;
  			}
  		}
  		// Beyond the pool's size, keys are freshly made; a pool of size 0 always takes this path.
  		return new MemberMetadataCacheKey(pages, edge, layer, slice, type);
  	}
  	
  	public void returnCacheKeyToPool(MemberMetadataCacheKey key)
  	{
  		if(key == null) return;
  		
  		for(int i=0; i<m_keyPool.length; i++)
  		{
  			// A key still held in a hash table must not be returned: the next borrower would
  			// change its values, and with them its hash code and equality.
  			if(m_keyPool[i] == null)
  			{
  				m_keyPool[i] = key;
  				return;
  			}
  		}
  		// just ignore if this fails...garbage collector will clean up
  	}
  }
