// Stand-in for JDeveloper's javatools Maps (not served by any registry): cache maps with weak keys, soft values or a size bound.
package oracle.javatools.util;

import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class Maps
{
  private Maps()
  {
  }

  /** A map whose entries go when their keys are no longer used elsewhere. */
  public static class WeakHashMap<K, V> extends java.util.WeakHashMap<K, V>
  {
    public WeakHashMap()
    {
    }
  }

  /** A map whose values are held softly: the garbage collector may drop them when memory runs low. */
  public static class SoftHashMap<K, V> extends AbstractMap<K, V>
  {
    public SoftHashMap()
    {
    }

    @Override
    public V get(Object key)
    {
      SoftReference<V> ref = _map.get(key);
      V value = ref == null ? null : ref.get();
      if (ref != null && value == null)
        _map.remove(key);
      return value;
    }

    @Override
    public V put(K key, V value)
    {
      SoftReference<V> old = _map.put(key, new SoftReference<V>(value));
      return old == null ? null : old.get();
    }

    @Override
    public V remove(Object key)
    {
      SoftReference<V> old = _map.remove(key);
      return old == null ? null : old.get();
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet()
    {
      Map<K, V> live = new HashMap<K, V>();
      for (Map.Entry<K, SoftReference<V>> entry : _map.entrySet())
      {
        V value = entry.getValue().get();
        if (value != null)
          live.put(entry.getKey(), value);
      }
      return live.entrySet();
    }

    private final HashMap<K, SoftReference<V>> _map = new HashMap<K, SoftReference<V>>();
  }

  /** A map in access order that drops its least recently used entry past maxSize; 0 or less means no bound. */
  public static class CacheMap<K, V> extends LinkedHashMap<K, V>
  {
    public CacheMap(int maxSize)
    {
      super(16, 0.75f, true);
      _maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest)
    {
      return _maxSize > 0 && size() > _maxSize;
    }

    private final int _maxSize;
  }
}
