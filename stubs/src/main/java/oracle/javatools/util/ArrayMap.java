// Stand-in for JDeveloper's javatools ArrayMap (not served by any registry): a small map kept in insertion order.
package oracle.javatools.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** A map for a few entries, kept in a list in insertion order; lookups compare keys one by one. */
public class ArrayMap<K, V> extends AbstractMap<K, V>
{
  public ArrayMap()
  {
  }

  @Override
  public V put(K key, V value)
  {
    for (Map.Entry<K, V> entry : _entries)
    {
      if (ModelUtil.areEqual(entry.getKey(), key))
        return entry.setValue(value);
    }
    _entries.add(new AbstractMap.SimpleEntry<K, V>(key, value));
    return null;
  }

  @Override
  public Set<Map.Entry<K, V>> entrySet()
  {
    return new AbstractSet<Map.Entry<K, V>>()
    {
      @Override
      public Iterator<Map.Entry<K, V>> iterator()
      {
        return _entries.iterator();
      }

      @Override
      public int size()
      {
        return _entries.size();
      }
    };
  }

  private final ArrayList<Map.Entry<K, V>> _entries = new ArrayList<Map.Entry<K, V>>(4);
}
