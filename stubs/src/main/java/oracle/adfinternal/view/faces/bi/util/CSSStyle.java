// Stand-in for the DVT faces runtime (not served by any registry): a set of CSS properties.
package oracle.adfinternal.view.faces.bi.util;

import java.util.LinkedHashMap;
import java.util.Map;

/** CSS properties by name, in the order they were set; written back as an inline style. */
public class CSSStyle
{
  public String getProperty(String name)
  {
    return _properties.get(name);
  }

  /** Sets a property; a null value removes it. */
  public void setProperty(String name, String value)
  {
    if (value == null)
      _properties.remove(name);
    else
      _properties.put(name, value);
  }

  public Map<String, String> getProperties()
  {
    return _properties;
  }

  /** The properties as "name:value" pairs joined by ";", with no trailing ";". */
  public String toInlineString()
  {
    StringBuilder builder = new StringBuilder();
    for (Map.Entry<String, String> entry : _properties.entrySet())
    {
      if (builder.length() > 0)
        builder.append(';');
      builder.append(entry.getKey()).append(':').append(entry.getValue());
    }
    return builder.toString();
  }

  @Override
  public String toString()
  {
    return toInlineString();
  }

  private final Map<String, String> _properties = new LinkedHashMap<String, String>();
}
