/*
 * Keeps a fixed number of reusable LayerMetadataCacheKey objects, where a non-null slot is free
 * and a null slot is lent out. Borrowing takes the first free key and overwrites its values, and
 * returning fills the first empty slot.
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
  public class LayerMetadataCacheKeyPool 
  {
  	LayerMetadataCacheKey[] m_keyPool = null;
  	
  	public LayerMetadataCacheKeyPool(int num)
  	{
  		m_keyPool = new LayerMetadataCacheKey[num];
  		for(int i=0; i<m_keyPool.length; i++)
  		{
  			m_keyPool[i] = new LayerMetadataCacheKey();
  		}
  	}
  	
  	public LayerMetadataCacheKey getCacheKeyFromPool(int edge, int layer, String type)
  	{
  		for(int i=0; i<m_keyPool.length; i++)
  		{
  			if(m_keyPool[i] != null)
  			{
  				LayerMetadataCacheKey key = m_keyPool[i];
  				m_keyPool[i] = null;
  				key.setKeyValues(edge, layer, type);
  				return key;
  			}
  		}
  		// When every slot is lent out, a new key is made that the pool does not track.
  		return new LayerMetadataCacheKey(edge, layer, type);
  	}
  	
  	public void returnCacheKeyToPool(LayerMetadataCacheKey key)
  	{
  		if(key == null) return;
  		
  		for(int i=0; i<m_keyPool.length; i++)
  		{
  			// Returning the same key twice puts it in two slots, so it could later be lent out
  			// twice at once.
  			if(m_keyPool[i] == null)
  			{
  				m_keyPool[i] = key;
  				return;
  			}
  		}
  		// just ignore if this fails...garbage collector will clean up
  	}
  }
