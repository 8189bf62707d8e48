// Stand-in for the DVT faces runtime (not served by any registry): writes the JSON the DVT client components read.
package oracle.adfinternal.view.faces.bi.renderkit.common.json;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public final class JsonUtils
{
  private JsonUtils()
  {
  }

  /**
   * The value as JSON: maps become objects, collections and arrays become arrays, numbers and
   * booleans stay as they are, dates become their time in milliseconds, anything else a string.
   * With escape, "&lt;", "&gt;" and "&amp;" in strings are written as \\u escapes so the JSON can be
   * put inside markup.
   */
  public static String stringify(Object value, boolean escape)
  {
    StringBuilder builder = new StringBuilder();
    _append(builder, value, escape);
    return builder.toString();
  }

  /**
   * Puts the value under the name in the map, or in the map nested in it under the child map
   * names (created when missing); nothing is put when the value is null or equals the default.
   */
  @SuppressWarnings("unchecked")
  public static void setProperty(Map<String, Object> map, String name, Object defaultValue, Object value,
                                 String... childMapNames)
  {
    if (value == null || value.equals(defaultValue))
      return;
    Map<String, Object> target = map;
    if (childMapNames != null)
    {
      for (String childName : childMapNames)
      {
        Object child = target.get(childName);
        if (!(child instanceof Map))
        {
          child = new LinkedHashMap<String, Object>();
          target.put(childName, child);
        }
        target = (Map<String, Object>) child;
      }
    }
    target.put(name, value);
  }

  private static void _append(StringBuilder builder, Object value, boolean escape)
  {
    if (value == null)
      builder.append("null");
    else if (value instanceof Boolean)
      builder.append(value);
    else if (value instanceof Number)
    {
      double d = ((Number) value).doubleValue();
      builder.append(Double.isNaN(d) || Double.isInfinite(d) ? "null" : value.toString());
    }
    else if (value instanceof Date)
      builder.append(((Date) value).getTime());
    else if (value instanceof Map)
    {
      builder.append('{');
      boolean first = true;
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
      {
        if (!first)
          builder.append(',');
        first = false;
        _appendString(builder, String.valueOf(entry.getKey()), escape);
        builder.append(':');
        _append(builder, entry.getValue(), escape);
      }
      builder.append('}');
    }
    else if (value instanceof Collection)
      _append(builder, ((Collection<?>) value).toArray(), escape);
    else if (value.getClass().isArray())
    {
      builder.append('[');
      for (int i = 0; i < Array.getLength(value); i++)
      {
        if (i > 0)
          builder.append(',');
        _append(builder, Array.get(value, i), escape);
      }
      builder.append(']');
    }
    else
      _appendString(builder, value.toString(), escape);
  }

  private static void _appendString(StringBuilder builder, String text, boolean escape)
  {
    builder.append('"');
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      switch (c)
      {
        case '"': builder.append("\\\""); break;
        case '\\': builder.append("\\\\"); break;
        case '\n': builder.append("\\n"); break;
        case '\r': builder.append("\\r"); break;
        case '\t': builder.append("\\t"); break;
        default:
          if (c < 0x20 || (escape && (c == '<' || c == '>' || c == '&')))
            builder.append(String.format("\\u%04x", (int) c));
          else
            builder.append(c);
      }
    }
    builder.append('"');
  }
}
