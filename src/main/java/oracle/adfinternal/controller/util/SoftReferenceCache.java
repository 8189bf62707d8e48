package oracle.adfinternal.controller.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Generic cache class that relies exclusively on soft references so that
 * if the JVM is running low on space, the garbage collector has the 
 * option to reclaim the memory.
 */
public final class SoftReferenceCache<T>
{
  /**
   * Constructor.
   */
  public SoftReferenceCache()
  {
    super();
  }

  /** 
   * Get the specified item from the cache.
   * @param key
   * @return The item. This value may be null if not present or if the JVM 
   * has reclaimed the memory for the cache item.
   */
  public T get(final String key)
  {
    // Drains the reference queue before taking the read lock, because processReferenceQueue takes
    // the write lock and a ReentrantReadWriteLock cannot upgrade a held read lock to a write lock;
    // calling it while holding the read lock would block forever.
    processReferenceQueue();
    
    T result = null;
    
    mCacheLock.readLock().lock();
    
    try
    {
      SoftReference<T> ref = mCacheMap.get(key);
      
      // An entry can still be present while its referent has already been reclaimed, so a present
      // key may still yield null.
      result = (ref != null) ? ref.get() : null;
    }
    finally
    {
      mCacheLock.readLock().unlock();
    }
        
    return result;
  }
  
  /**
   * Put the specified item in the cache.
   * @param key
   * @param item
   */
  public void put(final String key, final T item)
  {
    processReferenceQueue();
    
    mCacheLock.writeLock().lock();    
    
    try
    {
      // The key travels with the reference so that, once the garbage collector clears and enqueues
      // it, processReferenceQueue can find and remove the matching map entry.
      CacheSoftReference<T> ref = new CacheSoftReference<T>(item, mReferenceQueue, key);
    
      mCacheMap.put(key, ref);      
    }
    finally
    {
      mCacheLock.writeLock().unlock();    
    }
  }
  
  /**
   * This method returns the number of items in the cache. Note
   * that this value could be different after it has already been returned 
   * since the JVM may clear memory as it sees fit when the GC is run.
   * @return current number of items in the cache.  
   */
  public int size()
  {
    processReferenceQueue();
    
    int result = 0;
    
    mCacheLock.readLock().lock();
    
    try
    {
      // Counts map entries, so a reference that is cleared but not yet enqueued is still counted.
      result = mCacheMap.size();    
    }
    finally
    {
      mCacheLock.readLock().unlock();    
    }
  
    return result;
  }
  
  /**
   * Remove items from the cache that have been reclaimed by the JVM.
   */
  private void processReferenceQueue()
  {
    // The write lock is needed because entries are removed from a plain HashMap shared with
    // readers.
    mCacheLock.writeLock().lock();
    
    try
    {
      // The cast holds because every reference registered with mReferenceQueue is a
      // CacheSoftReference created in put.
      CacheSoftReference<T> ref = (CacheSoftReference<T>)mReferenceQueue.poll();
      
      while(ref != null)
      {
        mCacheMap.remove(ref.getKey());
        
        ref = (CacheSoftReference<T>)mReferenceQueue.poll();
      }
    }
    finally
    {
      mCacheLock.writeLock().unlock();
    }
  }

  /**
   * Soft reference subclass that adds a key.
   */
  private static class CacheSoftReference<T> extends SoftReference<T>
  {
    /**
     * Constructor.
     */
    CacheSoftReference(T referent, 
                       ReferenceQueue<? super T> referenceQueue,
                       final String key)
    {
      super(referent, referenceQueue);
      
      mKey = key;
    }
    
    /**
     * Get the item's key.
     */
    public String getKey()
    {
      return mKey;
    }
    
    private String mKey;
  }
  
  private final ReentrantReadWriteLock mCacheLock = 
    new ReentrantReadWriteLock();
    
  private final HashMap<String, CacheSoftReference<T>> mCacheMap = 
    new HashMap<String, CacheSoftReference<T>>();
    
  private final ReferenceQueue<T> mReferenceQueue = 
    new ReferenceQueue<T>();
}
