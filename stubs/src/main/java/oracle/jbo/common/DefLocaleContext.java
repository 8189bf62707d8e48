// Stand-in for ADF Business Components (not served by any registry): the locale definitions are read in.
package oracle.jbo.common;

import java.util.Locale;

/**
 * The locale in which the texts of definitions (labels, formats) are read.
 */
public class DefLocaleContext
{
  public DefLocaleContext(Locale locale)
  {
    _locale = locale;
  }

  public Locale getLocale()
  {
    return _locale;
  }

  private final Locale _locale;
}
