package oracle.adfinternal.model.dvt.util.transform;

import oracle.adf.model.dvt.util.transform.MemberInterface;
import oracle.javatools.annotations.Concealed;

/**
 * This class hands out pooled cache keys by default.  If a cache key
 * is requested and one is not available, one is created.  Upon return
 * if a slot is available in the pool, the object is added, otherwise
 * it is discarded.
 */
@Concealed
public class MemberMetadataCacheKeyPool
{
  /**
   * Creates a new CacheKeyPool for MemberMetadataCacheKeys.
   * @param num The number of cache keys for which to create pooling slots.
   */
  public
  MemberMetadataCacheKeyPool( int num )
  {
    super();
    // The pool starts full with num blank keys. With num 0, every request creates a key and every
    // return discards it; a negative num throws NegativeArraySizeException.
    m_keyPool = new MemberMetadataCacheKey[num];
    for( int i = 0; i < m_keyPool.length; i++ )
    {
      m_keyPool[i] = new MemberMetadataCacheKey();
    }// for
  }// constructor

  /**
   * Returns a MemberMetadataCacheKey with the specified values. If no
   * key is available in the pool, a new one is created; it may be kept
   * by the pool when returned with
   * {@link #returnCacheKeyToPool(MemberMetadataCacheKey)} if a slot is free.
   * @param page The page.
   * @param edge The edge
   * @param layer The layer
   * @param slice The slice
   * @param type The type.
   * @return a MemberMetadataCacheKey with the specified values.
   */
  public
  MemberMetadataCacheKey getCacheKeyFromPool( MemberInterface[][] page,
                                                 int edge,
                                                 int layer,
                                                 long slice,
                                                 String type )
  {
    for( int i = 0; i < m_keyPool.length; i++ )
    {
      // The first filled slot is taken and emptied so the key is not handed out again until it is
      // returned; setKeyValues overwrites its previous values.
      if( m_keyPool[i] != null )
      {
        MemberMetadataCacheKey key = m_keyPool[i];
        m_keyPool[i] = null;
        key.setKeyValues(page, edge, layer, slice, type);
        return key;
      }// if
    }// for
    return new MemberMetadataCacheKey(page, edge, layer, slice, type);
  }// getCacheKeyFromPool

  /**
   * Call this to return a MemberMetadataCacheKey to the pool so that
   * it may be reused. If there is not an available slot for the
   * MemberMetadataCacheKey it is discarded.
   * @param key The key to return.
   */
  public
  void returnCacheKeyToPool( MemberMetadataCacheKey key )
  {
    if( key == null )
      return;
    for( int i = 0; i < m_keyPool.length; i++ )
    {
      // A returned key fills the first empty slot; when all slots are full it is dropped. Return a
      // key only once and do not use it afterwards, since a later request may reset it.
      if( m_keyPool[i] == null )
      {
        m_keyPool[i] = key;
        return;
      }// if
    }// for
  }// returnCacheKeyToPool

  /*---------------------------------------------------------------------
  / Implementation
  /--------------------------------------------------------------------*/
  private MemberMetadataCacheKey[] m_keyPool = null;

}// class MemberMetadataCacheKeyPool
