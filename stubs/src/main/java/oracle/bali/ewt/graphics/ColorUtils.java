// Stand-in for JDeveloper's bali ewt graphics utilities (not served by any registry): colours in HTML notation.
package oracle.bali.ewt.graphics;

import java.awt.Color;

/**
 * Converts colours to and from the HTML notation "#rrggbb".
 */
public final class ColorUtils
{
  private ColorUtils()
  {
  }

  /** The colour as "#rrggbb" (alpha is not written). */
  public static String colorToHTML(Color color)
  {
    return String.format("#%06x", color.getRGB() & 0xffffff);
  }

  /** A colour from "#rrggbb", "#rgb" or the same digits without '#'; null when the text is none of these. */
  public static Color htmlToColor(String html)
  {
    String digits = html.trim();
    if (digits.startsWith("#"))
      digits = digits.substring(1);
    if (digits.length() == 3)
      digits = new StringBuilder().append(digits.charAt(0)).append(digits.charAt(0)).append(digits.charAt(1))
        .append(digits.charAt(1)).append(digits.charAt(2)).append(digits.charAt(2)).toString();
    if (digits.length() != 6)
      return null;
    try
    {
      return new Color(Integer.parseInt(digits, 16));
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }
}
