// Stand-in for the BI view runtime (not served by any registry): a set of CSS properties, written as an inline style.
package oracle.dss.dataView;

import java.util.LinkedHashMap;
import java.util.Map;

/** CSS properties in the order they were set. */
public class CSSStyle
{
  public CSSStyle()
  {
  }

  /** Sets the property; a null value removes it. */
  public void setProperty(String name, String value)
  {
    if (value == null)
      _properties.remove(name);
    else
      _properties.put(name, value);
  }

  public String getProperty(String name)
  {
    return _properties.get(name);
  }

  /** The properties as an inline style: "name:value;" for each, in order. */
  public String toInlineString()
  {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, String> e : _properties.entrySet())
      sb.append(e.getKey()).append(':').append(e.getValue()).append(';');
    return sb.toString();
  }

  @Override
  public String toString()
  {
    return toInlineString();
  }

  private final Map<String, String> _properties = new LinkedHashMap<String, String>();
}
