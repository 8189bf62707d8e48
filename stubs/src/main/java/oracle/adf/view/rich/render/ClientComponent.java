// Stand-in for Oracle ADF Faces (not served by any registry): the client-side properties a renderer sends for one component.
package oracle.adf.view.rich.render;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.faces.component.UIComponent;

import org.apache.myfaces.trinidad.bean.PropertyKey;

public class ClientComponent
{
  /** How a renderer wants its component represented on the client. */
  public enum Type
  {
    CREATE, SKIP_IF_POSSIBLE, SKIP_ALWAYS
  }

  public ClientComponent(UIComponent component, Type type)
  {
    _component = component;
    _type = type;
  }

  public UIComponent getComponent()
  {
    return _component;
  }

  public Type getType()
  {
    return _type;
  }

  /** True when no client component is written for the component. */
  public boolean isNull()
  {
    return _type == Type.SKIP_ALWAYS;
  }

  public boolean isActive()
  {
    return !isNull();
  }

  public void addProperty(PropertyKey key, Object value)
  {
    addProperty(key.getName(), value);
  }

  public void addProperty(String name, Object value)
  {
    if (!isNull())
      _properties.put(name, value);
  }

  public Map<String, Object> getProperties()
  {
    return Collections.unmodifiableMap(_properties);
  }

  private final UIComponent _component;
  private final Type _type;
  private final Map<String, Object> _properties = new LinkedHashMap<String, Object>();
}
