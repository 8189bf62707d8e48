// Stand-in for Oracle ADF Faces (not served by any registry): which properties of a component type a renderer sends to the client.
package oracle.adf.view.rich.render;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

/**
 * Filled by RichRenderer.findTypeConstants: the properties written to the client component, when one
 * is created, and accepted back from it.
 */
public class ClientMetadata
{
  public ClientMetadata(FacesBean.Type type)
  {
    _type = type;
  }

  public FacesBean.Type getType()
  {
    return _type;
  }

  /** A property sent to the client only when the component has a client component. */
  public void addIfComponentProperty(PropertyKey key)
  {
    if (key != null && !_properties.contains(key))
      _properties.add(key);
  }

  public List<PropertyKey> getIfComponentProperties()
  {
    return Collections.unmodifiableList(_properties);
  }

  /** The client property of that name, or null when the client may not set it. */
  public PropertyKey findProperty(String name)
  {
    for (PropertyKey key : _properties)
      if (key.getName().equals(name))
        return key;
    return null;
  }

  private final FacesBean.Type _type;
  private final List<PropertyKey> _properties = new ArrayList<PropertyKey>();
}
