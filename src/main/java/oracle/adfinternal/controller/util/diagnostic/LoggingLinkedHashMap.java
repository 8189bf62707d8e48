/*
 * Applies the same logging as LoggingHashMap to a LinkedHashMap, so the map keeps LinkedHashMap's
 * predictable iteration order. put logs only overwrites of non-null values when finest logging is
 * on, and remove and clear always pass LOG to Utils.logMethodInvoke before acting.
 */
package oracle.adfinternal.controller.util.diagnostic;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.controller.util.LogUtils;
import oracle.adfinternal.controller.util.Utils;

/**
 *  for debug only - subclass of LinkedHashMap intended to provide additional
 *  debugging support for ADF Controller development
 */
public class LoggingLinkedHashMap<K, V> extends LinkedHashMap<K,V>
{
  @SuppressWarnings("compatibility:-6228492042985215467")
  private static final long serialVersionUID = 1L;
 
  public LoggingLinkedHashMap(Map<K, V> map)
  {
    super(map);
  }
 
  public LoggingLinkedHashMap()
  {
    super();
  }
 
  public LoggingLinkedHashMap(int initialCapacity)
  {
    super(initialCapacity);
  }
 
  public LoggingLinkedHashMap(int initialCapacity, float loadFactor)
  {
    super(initialCapacity, loadFactor);
  }
 
  /**
   * With accessOrder true, LinkedHashMap iterates from least to most recently accessed entry, and
   * get and put both count as access; false keeps insertion order.
   */
  public LoggingLinkedHashMap(int initialCapacity, float loadFactor, boolean accessOrder)
  {
    super(initialCapacity, loadFactor, accessOrder);
  }
 
  
  @Override
  public V put(K key, V value)
  {
    V result = super.put(key, value);
    if (result != null && LOG.isFinest())
    {
      Utils.logMethodInvoke(LOG);
      LOG.finest(String.format("Put key '%s', existing='%s', new='%s'", 
                               String.valueOf(key), result, value));
    }
    return result;
  }
   
  
  @Override
  public V remove(Object key)
  {
    Utils.logMethodInvoke(LOG);
    // This check has no isFinest test, so the message string is built for every non-null key, and
    // LOG.finest alone decides whether it is written.
    if (key != null)
      LOG.finest(String.format("Remove key '%s'", key.toString()));
    return super.remove(key);
  }

  
  @Override
  public void clear()
  {
    Utils.logMethodInvoke(LOG);
    super.clear();
  }
  
  private static final ADFLogger LOG = 
    LogUtils.createADFLogger(LoggingLinkedHashMap.class);
}
