// Stand-in for the BI beans data view (not served by any registry): color text helpers.
package oracle.dss.dataView;

import java.awt.Color;

public final class DataviewUtils
{
  private DataviewUtils()
  {
  }

  /** "#rrggbb" (or "#aarrggbb") as a Color. */
  public static Color hexStringToColor(String hex)
  {
    String digits = hex.startsWith("#") ? hex.substring(1) : hex;
    return (digits.length() == 8) ? new Color((int) Long.parseLong(digits, 16), true)
                                  : new Color(Integer.parseInt(digits, 16));
  }

  /** "#rrggbb" as an RGB int. */
  public static int hexStringToInt(String hex)
  {
    return hexStringToColor(hex).getRGB();
  }
}
