/*
 * Holds the Finnish texts for sixteen taglib messages in one static array and gives each index an
 * int constant. Callers select a text by constant, and {0} and {1} take arguments such as a class,
 * method or URL.
 */
package oracle.jdevimpl.webapp.taglib;

import oracle.ide.util.ArrayResourceBundle;

//--------------------------------------------------------------------------------
public final class TaglibArb_fi extends ArrayResourceBundle
 //--------------------------------------------------------------------------------
 {
  /**
   * Returns the shared static array unchanged, so the index constants below address it directly.
   */
  protected Object[] getContents()
  {
    return contents;
  }

  // N.B. These constants must match the indices of elements in the 
  // "contents" array.
  public static final int MSG_PARSE_FAILED                 =  0;
  public static final int MSG_UPDATE_METHOD_NOT_SUPPORTED  =  1;
  public static final int MSG_COMPONENT_FAMILY_NOT_FOUND   =  2;
  public static final int MSG_UNEXPECTED_EXCEPTION_CALLING =  3;
  public static final int MSG_CANNOT_INSTANTIATE_TAG_CLASS =  4;
  public static final int MSF_IS_INSTANCE_OF               =  5;
  public static final int MSF_IS_NOT_INSTANCE_OF           =  6;
  public static final int MSG_UNKNOWN_TAG_CLASS            =  7;
  public static final int MSG_UNKNOWN_COMPONENT_CLASS      =  8;
  public static final int MSG_CANNOT_LOAD_TAG_CLASS        =  9;
  public static final int MSG_CANNOT_LOAD_JSF_COMPONENT_CLASS      =  10;
  public static final int MSG_CANNOT_FIND_METHOD_IN_CLASS  =  11;
  public static final int MSG_CANNOT_ACCESS_METHOD_IN_CLASS =  12;
  public static final int MSG_UNEXPECTED_EXCEPTION         =  13;
  public static final int MSG_UNEXPECTED_Error             =  14;
  /**
   * Fifteen is the highest index for the sixteen strings, so a new message needs both a text
   * appended last and the constant 16.
   */
  public static final int MSG_INVALID_TLD_LOCATION_PARSE_FAILED      =  15;
  
  /**
   * Keeping this order matters: MSG_CANNOT_ACCESS_METHOD_IN_CLASS is 12, so the thirteenth string
   * is used, with its first argument at {0} and its second at {1}. Moving one text would shift
   * every later index.
   */
  private final static Object[] contents =
  {
    "{0} - URL-osoitteen jäsennys epäonnistui: {1}",
    "Päivitysmenetelmiä ei tueta kohteessa {0}",
    "Komponenttiperhettä ei löytynyt kohteelle {0}",
    "Odottamaton poikkeus, kun kohdetta {0} kutsuttiin",
    "Tunnisteluokan instanssin luonti epäonnistui kohteelle {0}",
    "{0} on kohteen {1} instanssi",
    "{0} ei ole kohteen {1} instanssi",
    "Tunnistamaton tunnisteluokka kohteelle {0}",
    "Tunnistamaton komponenttiluokka kohteelle {0}",
    "Tunnisteluokkaa {0} ei voi ladata",
    "JSF-komponenttiluokkaa {0} ei voi ladata",
    "Menetelmää {0} ei löydy luokasta {1}",
    "Menetelmää {0} ei voi käyttää luokassa {1}",
    "Odottamaton poikkeus",
    "Odottamaton virhe",
    "Virheellinen taglib-sijainti, seuraavan URL-osoitteen jäsennys epäonnistui: {0}"
  };
}
