// Stand-in for the DVT faces runtime (not served by any registry): reads a CSS linear-gradient value.
package oracle.adfinternal.view.faces.bi.util;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public final class CSSGradientParser
{
  private CSSGradientParser()
  {
  }

  /**
   * Parses "linear-gradient([angle deg | to direction,] color [pct], ...)"; stops without an
   * offset are spread evenly. Null when the value is not such a gradient.
   */
  public static CSSGradientObject parseCSSStyleGradientProperties(String value)
  {
    if (value == null)
      return null;
    String text = value.trim();
    int open = text.indexOf('(');
    if (!text.toLowerCase().startsWith("linear-gradient") || open < 0 || !text.endsWith(")"))
      return null;
    List<String> args = _split(text.substring(open + 1, text.length() - 1));
    double angle = 180;
    if (!args.isEmpty())
    {
      String first = args.get(0).trim().toLowerCase();
      if (first.endsWith("deg"))
      {
        angle = Double.parseDouble(first.substring(0, first.length() - 3).trim());
        args.remove(0);
      }
      else if (first.startsWith("to "))
      {
        angle = first.endsWith("top") ? 0 : first.endsWith("right") ? 90 : first.endsWith("left") ? 270 : 180;
        args.remove(0);
      }
    }
    CSSGradientObject gradient = new CSSGradientObject(angle);
    for (int i = 0; i < args.size(); i++)
    {
      String stop = args.get(i).trim();
      double offset = (args.size() == 1) ? 0 : (double) i / (args.size() - 1);
      int space = stop.lastIndexOf(' ');
      if (space > 0 && stop.endsWith("%") && stop.lastIndexOf(')') < space)
      {
        offset = Double.parseDouble(stop.substring(space + 1, stop.length() - 1)) / 100.0;
        stop = stop.substring(0, space);
      }
      Color color = CSSStyleUtils.parseColor(stop);
      if (color == null)
        return null;
      gradient.addStop(offset, color);
    }
    return gradient;
  }

  /** Splits on the commas that are not inside parentheses. */
  private static List<String> _split(String text)
  {
    List<String> parts = new ArrayList<String>();
    int depth = 0, start = 0;
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      if (c == '(')
        depth++;
      else if (c == ')')
        depth--;
      else if (c == ',' && depth == 0)
      {
        parts.add(text.substring(start, i));
        start = i + 1;
      }
    }
    parts.add(text.substring(start));
    return parts;
  }
}
