// Stand-in for JDeveloper's bali LocaleUtils (not served by any registry): locales from language tags.
package oracle.bali.share.nls;

import java.util.Locale;

public final class LocaleUtils
{
  private LocaleUtils()
  {
  }

  /** The locale of an IANA language tag such as "en", "en-US" or "pt_BR"; null for null or an empty tag. */
  public static Locale getLocaleForIANAString(String tag)
  {
    if (tag == null || tag.trim().isEmpty())
      return null;
    return Locale.forLanguageTag(tag.trim().replace('_', '-'));
  }
}
