// Stand-in for Oracle ADF Faces (not served by any registry): writes server values as client (JavaScript) literals.
package oracle.adf.view.rich.datatransfer;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

/** Appends a value as a JavaScript literal: null, booleans, numbers, strings, dates, arrays, lists and maps. */
public class ClientEncoder
{
  public void appendObject(StringBuilder builder, Object value)
  {
    if (value == null)
    {
      builder.append("null");
    }
    else if (value instanceof Boolean || value instanceof Number)
    {
      builder.append(value);
    }
    else if (value instanceof Date)
    {
      builder.append("new Date(").append(((Date) value).getTime()).append(')');
    }
    else if (value instanceof Map)
    {
      builder.append('{');
      boolean first = true;
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
      {
        if (!first)
          builder.append(',');
        first = false;
        appendString(builder, String.valueOf(entry.getKey()));
        builder.append(':');
        appendObject(builder, entry.getValue());
      }
      builder.append('}');
    }
    else if (value instanceof Collection)
    {
      appendObject(builder, ((Collection<?>) value).toArray());
    }
    else if (value.getClass().isArray())
    {
      builder.append('[');
      int length = Array.getLength(value);
      for (int i = 0; i < length; i++)
      {
        if (i > 0)
          builder.append(',');
        appendObject(builder, Array.get(value, i));
      }
      builder.append(']');
    }
    else
    {
      appendString(builder, value.toString());
    }
  }

  /** Appends a quoted string literal, escaping what a JavaScript string cannot hold as is. */
  public void appendString(StringBuilder builder, String text)
  {
    builder.append('\'');
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      switch (c)
      {
        case '\'': builder.append("\\'"); break;
        case '"': builder.append("\\\""); break;
        case '\\': builder.append("\\\\"); break;
        case '\n': builder.append("\\n"); break;
        case '\r': builder.append("\\r"); break;
        case '\t': builder.append("\\t"); break;
        case '<': builder.append("\\x3c"); break;
        default:
          if (c < 0x20)
            builder.append(String.format("\\u%04x", (int) c));
          else
            builder.append(c);
      }
    }
    builder.append('\'');
  }
}
