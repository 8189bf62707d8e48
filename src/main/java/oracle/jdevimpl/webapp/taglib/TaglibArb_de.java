/*
 * Holds the German texts for sixteen taglib messages in one static array and names each slot with
 * an int constant. Callers pass a constant as the index, and {0} and {1} in a text mark where
 * arguments such as a class, method or URL go.
 */
package oracle.jdevimpl.webapp.taglib;

import oracle.ide.util.ArrayResourceBundle;

//--------------------------------------------------------------------------------
public final class TaglibArb_de extends ArrayResourceBundle
//--------------------------------------------------------------------------------
{
  /**
   * Hands back the shared static array itself, so every lookup reads the same sixteen entries in
   * declaration order.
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
   * The last index is 15 for sixteen strings, so a new message needs its string appended at the
   * end and a constant of 16.
   */
  public static final int MSG_INVALID_TLD_LOCATION_PARSE_FAILED      =  15;
  
  /**
   * Position is the key: MSG_CANNOT_FIND_METHOD_IN_CLASS is 11 and so selects the twelfth text,
   * whose {0} takes the method name and {1} the class name.
   */
  private final static Object[] contents =
  {
    "{0} - Parsen für URL: {1} nicht erfolgreich",
    "Update-Methoden werden nicht in {0} unterstützt",
    "Komponentenfamilie für {0} nicht gefunden",
    "Unerwarteter Exception-Aufruf {0}",
    "Tag-Klasse für {0} kann nicht instanziiert werden",
    "{0} ist Instanz von {1}",
    "{0} ist keine Instanz von {1}",
    "Unbekannte Tag-Klasse für {0}",
    "Unbekannte Komponentenklasse für {0}",
    "Tag-Klasse {0} kann nicht geladen werden",
    "JSF-Komponentenklasse {0} kann nicht geladen werden",
    "{0}-Methode in Klasse {1} kann nicht gefunden werden",
    "Auf {0}-Methode in Klasse {1} kann nicht zugegriffen werden",
    "Unerwartete Exception",
    "Unerwarteter Fehler",
    "Ungültiger taglib-Speicherort. Parsen nicht erfolgreich für URL: {0}"
    
  };
}
