/*
 * Supplies Slovak text for sixteen messages about taglib (TLD) parsing and about tag and JSF
 * component classes that cannot be found, loaded, instantiated or reached by reflection. Each
 * public int constant is the position of its message in the contents array, and getContents
 * returns that array as the bundle's contents. The {0} and {1} placeholders in the strings are
 * left for whoever formats the message.
 */
package oracle.jdevimpl.webapp.taglib;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Taglib Help Resources Bundle
 */
public final class TaglibArb_sk extends ArrayResourceBundle
{
    
  /**
   * Every later constant is this base plus an offset, so each equals the index of its string; for
   * example MSG_CANNOT_FIND_METHOD_IN_CLASS is 0 + 11 = 11, the twelfth entry, whose pattern puts
   * the method in {0} and the class in {1}.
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
    // Hands back the static array itself, so all callers share one instance.
    return contents;
  }

  /**
   * Position is the only key, so inserting or moving a string shifts every later message onto the
   * wrong constant; the sixteen entries must stay aligned with indexes 0 to 15.
   */
  private static final Object[] contents =
    {
        //---------------------------------------
        // Taglib (TLD) parsing
        //---------------------------------------
        "{0} - Syntaktická analýza zlyhala pre URL: {1}" ,
        "Metódy aktualizácie nie sú podporované v {0}" ,
        "Nenašla sa množina komponentov pre {0}" ,
        "Neočakávaná výnimka pri volaní {0}" ,
        "Nie je možné inštancovať triedu značiek pre {0}" ,
        "{0} je inštanciou {1}" ,
        "{0} nie je inštanciou {1}" ,
        "Neznáma trieda značiek pre {0}" ,
        "Neznáma trieda komponentov pre {0}" ,
        "Nie je možné zaviesť triedu značiek {0}" ,
        "Nie je možné zaviesť triedu komponentov JSF {0}" ,
        "Nenašla sa metóda {0} v triede {1}" ,
        "Prístup k metóde {0} v triede {1} nie je možný" ,
        "Neočakávaná výnimka" ,
        "Neočakávaná chyba", 
        "Neplatné umiestnenie taglib, zlyhala syntaktická analýza pre adresu URL: {0}"  
    };
}
