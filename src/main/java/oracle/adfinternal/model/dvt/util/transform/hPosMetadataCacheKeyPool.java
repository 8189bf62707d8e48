/*
 * Keeps a fixed number of reusable metadata cache keys. Taking a key empties its slot, and a new
 * key is allocated only when every slot is empty. Returning a key fills the first empty slot, and
 * it is dropped when the pool is full.
 */
package oracle.adfinternal.model.dvt.util.transform;

import oracle.adf.model.dvt.util.transform.MemberInterface;
import oracle.javatools.annotations.Concealed;

/**
 * Pool of keys used for cache acesses on the hPosMetadata Cache.
 *
 */
@Concealed
public class hPosMetadataCacheKeyPool
{
    private hPosMetadataCacheKey[] m_keyPool = null;

    public hPosMetadataCacheKeyPool(int num)
    {
        m_keyPool = new hPosMetadataCacheKey[num];
        for(int i = 0; i < m_keyPool.length; i++)
            m_keyPool[i] = new hPosMetadataCacheKey();
    }
    
    public hPosMetadataCacheKey
       getCacheKeyFromPool(MemberInterface[][] hPosPage, int edge, long[] hPos, int layer, long hIndex, String type)
    {
     for(int i = 0; i < m_keyPool.length; i++)
      {
        if(m_keyPool[i] != null)
        {
          hPosMetadataCacheKey key = m_keyPool[i];
          // The slot is cleared before the key is refilled, so the same instance cannot be handed
          // to two callers at once.
          m_keyPool[i] = null;
          key.setKeyValues(hPosPage, edge, hPos, layer, hIndex, type);
          
          return key;
        }
      }
      return new hPosMetadataCacheKey(hPosPage, edge, hPos, layer, hIndex, type);
    }
    
    public void returnCacheKeyToPool(hPosMetadataCacheKey key)
    {
      if(key == null)
        return;
      
        // A returned key will be overwritten by the next caller, so it must no longer be in use,
        // for example as a hash map key.
        for(int i = 0; i < m_keyPool.length; i++)
        {
          if(m_keyPool[i] == null)
          {
            m_keyPool[i] = key;
            return;
          }
        }        
    }
}
