/*
 * Holds the Swedish wording for the sixteen messages reported while taglib descriptors are parsed
 * and their tag and JSF component classes are loaded, instantiated and inspected for methods. The
 * int constants name positions in contents, and getContents exposes that array, so a message is
 * found by its number alone. The constant names and values match those in the other locale bundles
 * of this package.
 */
package oracle.jdevimpl.webapp.taglib;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Taglib Help Resources Bundle
 */
public final class TaglibArb_sv extends ArrayResourceBundle
{

  /**
   * The other constants are this base plus a fixed offset, which keeps them in one run from 0 to
   * 15; MSG_INVALID_TLD_LOCATION_PARSE_FAILED, at 0 + 15, names the last entry, which has only a
   * {0} slot.
   */
  public static final int MSG_PARSE_FAILED = 0;
  public static final int MSG_UPDATE_METHOD_NOT_SUPPORTED = MSG_PARSE_FAILED + 1;
  public static final int MSG_COMPONENT_FAMILY_NOT_FOUND = MSG_PARSE_FAILED + 2;
  public static final int MSG_UNEXPECTED_EXCEPTION_CALLING = MSG_PARSE_FAILED + 3;
  public static final int MSG_CANNOT_INSTANTIATE_TAG_CLASS = MSG_PARSE_FAILED + 4;
  public static final int MSF_IS_INSTANCE_OF = MSG_PARSE_FAILED + 5;
  public static final int MSF_IS_NOT_INSTANCE_OF = MSG_PARSE_FAILED + 6;
  public static final int MSG_UNKNOWN_TAG_CLASS = MSG_PARSE_FAILED + 7;
  public static final int MSG_UNKNOWN_COMPONENT_CLASS = MSG_PARSE_FAILED + 8;
  public static final int MSG_CANNOT_LOAD_TAG_CLASS = MSG_PARSE_FAILED + 9;
  public static final int MSG_CANNOT_LOAD_JSF_COMPONENT_CLASS = MSG_PARSE_FAILED + 10;
  public static final int MSG_CANNOT_FIND_METHOD_IN_CLASS = MSG_PARSE_FAILED + 11;
  public static final int MSG_CANNOT_ACCESS_METHOD_IN_CLASS = MSG_PARSE_FAILED + 12;
  public static final int MSG_UNEXPECTED_EXCEPTION = MSG_PARSE_FAILED + 13;
  public static final int MSG_UNEXPECTED_Error = MSG_PARSE_FAILED + 14;
  public static final int MSG_INVALID_TLD_LOCATION_PARSE_FAILED = MSG_PARSE_FAILED + 15;

  protected Object[] getContents()
  {
    return contents;
  }

  /**
   * Each line's position must equal its constant; the two class-and-method messages at 11 and 12
   * fill {0} and {1}.
   */
  private static final Object[] contents =
    {
        //---------------------------------------
        // Taglib (TLD) parsing
        //---------------------------------------
        "{0} - Tolkning misslyckades för URL: {1}" ,
        "Uppdateringsmetoder hanteras inte i {0}" ,
        "Ingen komponentfamilj hittades för {0}" ,
        "Oväntat undantagsanrop {0}" ,
        "Kan inte skapa instans av etikettklassen {0}" ,
        "{0} är en instans av {1}" ,
        "{0} är inte en instans av {1}" ,
        "Okänd etikettklass för {0}" ,
        "Okänd komponentklass för {0}" ,
        "Kan inte ladda etikettklassen {0}" ,
        "Kan inte ladda JSF-komponentklassen {0}" ,
        "Hittar inte metoden [{0}] i klassen [{1}]" ,
        "Ingen åtkomst till metoden [{0}] i klassen [{1}]" ,
        "Oväntat undantag:" ,
        "Oväntat fel", 
        "Ogiltig taglib-plats, kunde inte tolka URL: {0}"
    };
}
