// Stand-in for the BI beans presentation utilities (not served by any registry): color text helpers.
package oracle.dss.presutil;

public final class PresUtils
{
  private PresUtils()
  {
  }

  /** "#aarrggbb" or "#rrggbb" (opaque) as an ARGB int. */
  public static int hexStringWithAlphaToInt(String hex)
  {
    String digits = hex.startsWith("#") ? hex.substring(1) : hex;
    if (digits.length() == 6)
      digits = "ff" + digits;
    return (int) Long.parseLong(digits, 16);
  }
}
