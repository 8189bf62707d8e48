// Stand-in for the DVT faces runtime (not served by any registry): the base messages of the geographic map; the base texts are not in the project (only the translations are), so a key without text stands for itself.
package oracle.adf.view.faces.bi.resource.geoMap;

import java.util.Collections;
import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * Base bundle of the map messages. It holds no texts of its own: the translated bundles of the
 * project are its children, and a lookup that none of them answers returns the key.
 */
public class GeoMapBundle extends ResourceBundle
{
  @Override
  protected Object handleGetObject(String key)
  {
    return key;
  }

  @Override
  public Enumeration<String> getKeys()
  {
    return Collections.emptyEnumeration();
  }
}
