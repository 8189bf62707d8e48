// Stand-in for the DVT faces runtime (not served by any registry): turns the names of image view attribute values (image type, fill type, gradient direction) into their codes.
package oracle.adfinternal.view.faces.bi.util;

import oracle.adf.view.faces.bi.component.imageView.UIImageView;

/**
 * Codes of image view attribute values. A name is matched without case, and may carry the
 * prefix of its kind ("FT_", "GD_"); a number is taken as the code itself.
 */
public final class ImageViewAttrConverterUtils
{
  private ImageViewAttrConverterUtils()
  {
  }

  /** "flash", "png", "auto" or "html5"; an unknown name gives auto. */
  public static int convertImageTypeToInt(String value)
  {
    return _code(value, null, _IMAGE_TYPES, UIImageView.IMAGE_FORMAT_AUTO);
  }

  /** "color", "gradient", "pattern" or "texture"; an unknown name gives color. */
  public static int convertFillTypeToInt(String value)
  {
    return _code(value, "ft_", _FILL_TYPES, 0);
  }

  /** "right", "left", "up", "down" or "radial"; an unknown name gives right. */
  public static int convertGradientDirectionToInt(String value)
  {
    return _code(value, "gd_", _GRADIENT_DIRECTIONS, 0);
  }

  private static int _code(String value, String prefix, String[] names, int dflt)
  {
    if (value == null)
      return dflt;
    String v = value.trim();
    try
    {
      return Integer.parseInt(v);
    }
    catch (NumberFormatException e)
    {
      // a name
    }
    v = v.toLowerCase();
    if (prefix != null && v.startsWith(prefix))
      v = v.substring(prefix.length());
    for (int i = 0; i < names.length; i++)
    {
      if (names[i].equals(v))
        return i;
    }
    return dflt;
  }

  private static final String[] _IMAGE_TYPES = { "flash", "png", "auto", "html5" };
  private static final String[] _FILL_TYPES = { "color", "gradient", "pattern", "texture" };
  private static final String[] _GRADIENT_DIRECTIONS = { "right", "left", "up", "down", "radial" };
}
