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
class MemberCacheKeyPool
{
  /**
   * Creates a new CacheKeyPool for MemberCacheKeys.
   * @param num The number of cache keys for which to create pooling slots.
   */
  public MemberCacheKeyPool( int num )
  {
    super();
    // The pool starts full with num blank keys. With num 0, every request creates a new key and
    // every return discards it.
    m_keyPool = new MemberCacheKey[num];
    for( int i = 0; i < m_keyPool.length; i++ )
    {
      m_keyPool[i] = new MemberCacheKey();
    }// for
  }// constructor

  /**
   * Returns a MemberCacheKey with the specified values. If no
   * key is available in the pool, a new one is created; it may be kept
   * by the pool when returned with
   * {@link #returnCacheKeyToPool(MemberCacheKey)} if a slot is free.
   * @param page The page members.
   * @param row The row list.
   * @param col The column list.
   * @return a MemberCacheKey with the specified values.
   */
  public MemberCacheKey getCacheKeyFromPool( MemberInterface[][] page,
                                            MemberInterface[] row,
                                            MemberInterface[] col )
  {
    for( int i = 0; i < m_keyPool.length; i++ )
    {
      if( m_keyPool[i] != null )
      {
        MemberCacheKey key = m_keyPool[i];
        // The slot is emptied so the same key is not handed out again until it is returned; the
        // key is then reset to the given arrays.
        m_keyPool[i] = null;
        key.setKeyValues(page, row, col);
        return key;
      }// if
    }// for
    return new MemberCacheKey(page, row, col);
  }// getCacheKeyFromPool

  /**
   * Call this to return a MemberCacheKey to the pool so that
   * it may be reused. If there is not an available slot for the
   * MemberCacheKey it is discarded.
   * @param key The key to return.
   */
  public void returnCacheKeyToPool( MemberCacheKey key )
  {
    if( key == null )
      return;
    for( int i = 0; i < m_keyPool.length; i++ )
    {
      if( m_keyPool[i] == null )
      {
        // A returned key fills the first empty slot and keeps its arrays until reused; when all
        // slots are full it is dropped. Return a key only once and stop using it afterwards.
        m_keyPool[i] = key;
        return;
      }// if
    }// for
  }// returnCacheKeyToPool


  /*---------------------------------------------------------------------
  / Implementation
  /--------------------------------------------------------------------*/
  private MemberCacheKey[] m_keyPool = null;

}// class MemberCacheKeyPool
