package oracle.adfinternal.model.dvt.util.transform;

import oracle.javatools.annotations.Concealed;

/**
 * This class hands out pooled cache keys by default.  If a cache key
 * is requested and one is not available, one is created.  Upon return
 * if a slot is available in the pool, the object is added, otherwise
 * it is discarded.
 */
@Concealed
class LayerMetadataCacheKeyPool
{
  /**
   * Creates a new CacheKeyPool for LayerMetadataCacheKeys.
   * @param num The number of cache keys for which to create pooling slots.
   */
  public
  LayerMetadataCacheKeyPool( int num )
  {
    super();
    // The pool starts full with num blank keys. With num 0, every request creates a key and every
    // return discards it.
    m_keyPool = new LayerMetadataCacheKey[num];
    for( int i = 0; i < m_keyPool.length; i++ )
    {
      m_keyPool[i] = new LayerMetadataCacheKey();
    }// for
  }// constructor

  /**
   * Returns a LayerMetadataCacheKey with the specified values. If no
   * key is available in the pool, a new one is created; it may be kept
   * by the pool when returned with
   * {@link #returnCacheKeyToPool(LayerMetadataCacheKey)} if a slot is free.
   * @param edge The edge.
   * @param layerIndex The layer index.
   * @param type The metadata type.
   * @return a LayerMetadataCacheKey with the specified values.
   */
  public
  LayerMetadataCacheKey getCacheKeyFromPool( int edge,
                                             int layerIndex,
                                             String type )
  {
    for( int i = 0; i < m_keyPool.length; i++ )
    {
      // The slot is emptied so the same pooled key is not handed out again until it is returned;
      // its old values are then overwritten.
      if( m_keyPool[i] != null )
      {
        LayerMetadataCacheKey key = m_keyPool[i];
        m_keyPool[i] = null;
        key.setKeyValues(edge, layerIndex, type);
        return key;
      }// if
    }// for
    return new LayerMetadataCacheKey(edge, layerIndex, type);
  }// getCacheKeyFromPool

  /**
   * Call this to return a LayerMetadataCacheKey to the pool so that
   * it may be reused. If there is not an available slot for the
   * LayerMetadataCacheKey it is discarded.
   * @param key The key to return.
   */
  public
  void returnCacheKeyToPool( LayerMetadataCacheKey key )
  {
    if( key == null )
      return;
    for( int i = 0; i < m_keyPool.length; i++ )
    {
      // A returned key fills the first empty slot; when every slot is full it is dropped. Return a
      // key only once and do not use it afterwards, since the next request may reset its values.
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
  private LayerMetadataCacheKey[] m_keyPool = null;

}// class LayerMetadataCacheKeyPool
