// Stand-in for the DVT faces runtime (not served by any registry): parses CSS style text and values.
package oracle.adfinternal.view.faces.bi.util;

import java.awt.Color;

public final class CSSStyleUtils
{
  private CSSStyleUtils()
  {
  }

  /** The properties of an inline style ("a:b;c:d"); empty for null. */
  public static CSSStyle parseStyle(String inlineStyle)
  {
    CSSStyle style = new CSSStyle();
    if (inlineStyle == null)
      return style;
    for (String declaration : inlineStyle.split(";"))
    {
      int colon = declaration.indexOf(':');
      if (colon <= 0)
        continue;
      String name = declaration.substring(0, colon).trim().toLowerCase();
      String value = declaration.substring(colon + 1).trim();
      if (!name.isEmpty() && !value.isEmpty())
        style.setProperty(name, value);
    }
    return style;
  }

  /** A pixel length ("120px", "120"); the default for null, percentages and other units. */
  public static Integer parseLength(String length, int defaultValue)
  {
    if (length == null)
      return defaultValue;
    String value = length.trim().toLowerCase();
    if (value.endsWith("px"))
      value = value.substring(0, value.length() - 2).trim();
    try
    {
      return (int) Math.round(Double.parseDouble(value));
    }
    catch (NumberFormatException e)
    {
      return defaultValue;
    }
  }

  /** A font size or width in pixels ("12px", "12pt" as 16px, "12"); 0 when it cannot be read. */
  public static int parseFontSize(String size)
  {
    if (size == null)
      return 0;
    String value = size.trim().toLowerCase();
    double factor = 1;
    if (value.endsWith("px"))
      value = value.substring(0, value.length() - 2);
    else if (value.endsWith("pt"))
    {
      value = value.substring(0, value.length() - 2);
      factor = 4.0 / 3.0;
    }
    try
    {
      return (int) Math.round(Double.parseDouble(value.trim()) * factor);
    }
    catch (NumberFormatException e)
    {
      return 0;
    }
  }

  /** A CSS color: #rgb, #rrggbb, #aarrggbb, rgb(r,g,b), rgba(r,g,b,a) or a basic color name; null otherwise. */
  public static Color parseColor(String text)
  {
    if (text == null)
      return null;
    String value = text.trim().toLowerCase();
    try
    {
      if (value.startsWith("#"))
      {
        String hex = value.substring(1);
        if (hex.length() == 3)
          hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
        if (hex.length() == 6)
          return new Color(Integer.parseInt(hex, 16));
        if (hex.length() == 8)
          return new Color((int) Long.parseLong(hex, 16), true);
        return null;
      }
      if (value.startsWith("rgb"))
      {
        String[] parts = value.substring(value.indexOf('(') + 1, value.lastIndexOf(')')).split(",");
        int alpha = parts.length > 3 ? (int) Math.round(Double.parseDouble(parts[3].trim()) * 255) : 255;
        return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                         Integer.parseInt(parts[2].trim()), alpha);
      }
    }
    catch (RuntimeException e)
    {
      return null;
    }
    switch (value)
    {
      case "black": return Color.BLACK;
      case "white": return Color.WHITE;
      case "red": return Color.RED;
      case "green": return new Color(0, 128, 0);
      case "blue": return Color.BLUE;
      case "yellow": return Color.YELLOW;
      case "gray": case "grey": return Color.GRAY;
      case "orange": return new Color(255, 165, 0);
      case "transparent": return new Color(0, 0, 0, 0);
      default: return null;
    }
  }
}
