/*
 * Wraps HashMap so that changes show up in this class's own logger. clear and remove always pass
 * LOG to Utils.logMethodInvoke first, while put logs only when it overwrote a non-null value and
 * finest logging is on. Reads are inherited unchanged, and every change still goes through the
 * superclass.
 */
package oracle.adfinternal.controller.util.diagnostic;

import java.util.HashMap;
import java.util.Map;

import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.controller.util.LogUtils;
import oracle.adfinternal.controller.util.Utils;

/**
 *  for debug only - subclass of HashMap intended to provide additional
 *  debugging support for ADF Controller development
 */
public class LoggingHashMap<K, V> extends HashMap<K,V> 
{
  @SuppressWarnings("compatibility:-6238150583767282432")
  private static final long serialVersionUID = 1L;
 
  public LoggingHashMap(Map<K, V> map)
  {
    super(map);
  }
 
  public LoggingHashMap()
  {
    super();
  }
 
  public LoggingHashMap(int initialCapacity)
  {
    super(initialCapacity);
  }
 
  public LoggingHashMap(int initialCapacity, float loadFactor)
  {
    super(initialCapacity, loadFactor);
  }
  
  @Override
  public void clear()
  {
    Utils.logMethodInvoke(LOG);
    super.clear();
  }
  
  
  @Override
  public V put(K key, V value)
  {
    // super.put runs first because its return value, the previous mapping, decides whether to log.
    // A first insert, or a key that was mapped to null, returns null and logs nothing.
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
    if (key != null && LOG.isFinest())
      LOG.finest(String.format("Remove key '%s'", key.toString()));
    return super.remove(key);
  }
  
  private static final ADFLogger LOG = LogUtils.createADFLogger(LoggingHashMap.class);
}
