// Stand-in for JDeveloper's javatools WeakCache (not served by any registry): a thread-safe cache with weakly held keys.
package oracle.javatools.util;

import java.util.Map;
import java.util.WeakHashMap;

/** Keeps values for as long as their keys are in use elsewhere; a null key is allowed. */
public class WeakCache<K, V>
{
  public WeakCache()
  {
  }

  public synchronized V get(K key)
  {
    return _map.get(key);
  }

  public synchronized V put(K key, V value)
  {
    return _map.put(key, value);
  }

  private final Map<K, V> _map = new WeakHashMap<K, V>();
}
