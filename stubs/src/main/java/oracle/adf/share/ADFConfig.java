// Stand-in for Oracle ADF share (not served by any registry): the application's ADF configuration, one object per configuration namespace.
package oracle.adf.share;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ADFConfig
{
  public ADFConfig()
  {
    this(Collections.<String, Object>emptyMap());
  }

  public ADFConfig(Map<String, Object> configObjects)
  {
    _configObjects = new HashMap<String, Object>(configObjects);
  }

  /** The configuration (a map) kept under the namespace, or null when the application configures none. */
  public Map getConfigObject(String namespace)
  {
    return (Map) _configObjects.get(namespace);
  }

  private final Map<String, Object> _configObjects;
}
