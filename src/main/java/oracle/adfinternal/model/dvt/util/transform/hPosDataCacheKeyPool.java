/*
 * Keeps a fixed number of reusable data cache keys. Taking a key empties its slot so the same
 * instance is not given out twice. Giving a key back fills the first empty slot, and the pool
 * never grows.
 */
package oracle.adfinternal.model.dvt.util.transform;

import oracle.adf.model.dvt.util.transform.MemberInterface;
import oracle.javatools.annotations.Concealed;

/**
 * Pool of cached keys for caching cubic coordinates.
 *
 */
@Concealed
public class hPosDataCacheKeyPool
{
    private hPosDataCacheKey[] m_keyPool = null;

    public hPosDataCacheKeyPool(int num)
    {
        m_keyPool = new hPosDataCacheKey[num];
        for(int i = 0; i < m_keyPool.length; i++)
            m_keyPool[i] = new hPosDataCacheKey();
    }
    
    public hPosDataCacheKey getCacheKeyFromPool(MemberInterface[][] hPos, long row, long col, String strType)
    {
     for(int i = 0; i < m_keyPool.length; i++)
      {
        if(m_keyPool[i] != null)
        {
          hPosDataCacheKey key = m_keyPool[i];
          // The slot is cleared before the key is refilled, so the pool no longer holds it until
          // it is returned.
          m_keyPool[i] = null;
          key.setKeyValues(hPos, row, col, strType);
          
          return key;
        }
      }
      return new hPosDataCacheKey(hPos, row, col, strType);
    }
    
    public void returnCacheKeyToPool(hPosDataCacheKey key)
    {
      if(key == null)
        return;
      
        // If every slot is full, the key is simply not kept. A key still in use elsewhere, for
        // example as a hash map key, must not be returned, because the next caller will overwrite
        // its fields.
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
