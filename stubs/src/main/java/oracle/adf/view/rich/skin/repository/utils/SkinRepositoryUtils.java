// Stand-in for the ADF Faces skin repository (not served by any registry): naming helpers.
package oracle.adf.view.rich.skin.repository.utils;

import java.util.Locale;

public final class SkinRepositoryUtils
{
  private SkinRepositoryUtils()
  {
  }

  /** A skin family for a display name: its letters and digits, in lower case ("My Skin 2" gives "myskin2"). */
  public static String convertToSkinFamily(String displayName)
  {
    StringBuilder family = new StringBuilder();
    for (char c : displayName.toCharArray())
    {
      if (Character.isLetterOrDigit(c))
        family.append(c);
    }
    return family.toString().toLowerCase(Locale.ROOT);
  }
}
