/*
 * Recycles MemberCacheKey objects through a fixed array in which null marks a key that is lent
 * out. A borrowed key holds the page, row and column arrays by reference, with empty row or column
 * arrays stored as null.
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
  public class MemberCacheKeyPool 
  {
  	MemberCacheKey[] m_keyPool = null;
  	
  	public MemberCacheKeyPool(int num)
  	{
  		m_keyPool = new MemberCacheKey[num];
  		for(int i=0; i<m_keyPool.length; i++)
  		{
  			m_keyPool[i] = new MemberCacheKey();
  		}
  	}
  	
  	public MemberCacheKey getCacheKeyFromPool(MemberWrapper[][] pages,
  			                                  MemberWrapper[] row,
  			                                  MemberWrapper[] col)
  	{
  		// Scans from index 0, so free keys are reused lowest index first.
  		for(int i=0; i<m_keyPool.length; i++)
  		{
  			if(m_keyPool[i] != null)
  			{
  				MemberCacheKey key = m_keyPool[i];
  				m_keyPool[i] = null;
  				key.setKeyValues(pages, row, col);
  				return key;
  			}
  		}
  		// Pool exhausted: a new untracked key is made, and it can still be returned later into any
  		// empty slot.
  		return new MemberCacheKey(pages, row, col);
  	}
  	
  	public void returnCacheKeyToPool(MemberCacheKey key)
  	{
  		if(key == null) return;
  		
  		for(int i=0; i<m_keyPool.length; i++)
  		{
  			// If no slot is empty, the key is simply dropped.
  			if(m_keyPool[i] == null)
  			{
  				m_keyPool[i] = key;
  				return;
  			}
  		}
  		// just ignore if this fails...garbage collector will clean up
  	}
  }
