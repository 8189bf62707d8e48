/*
 * Holds the Hungarian text of the same sixteen taglib messages, keyed by the same constant values
 * as the other language bundles. Code holding an index such as MSG_CANNOT_LOAD_TAG_CLASS therefore
 * gets the matching message in whichever bundle is in use.
 */
package oracle.jdevimpl.webapp.taglib;

import oracle.ide.util.ArrayResourceBundle;

/**
 * The class is final and the array is static and final, so the set of messages is fixed when the
 * class loads.
 */
public final class TaglibArb_hu extends ArrayResourceBundle
{
  public static final int MSG_PARSE_FAILED                  = 0;
  public static final int MSG_UPDATE_METHOD_NOT_SUPPORTED   = 1;
  public static final int MSG_COMPONENT_FAMILY_NOT_FOUND    = 2;
  public static final int MSG_UNEXPECTED_EXCEPTION_CALLING  = 3;
  public static final int MSG_CANNOT_INSTANTIATE_TAG_CLASS  = 4;
  /**
   * Entries 5 and 6 each use both {0} and {1}. The Hungarian word order differs from the other
   * languages, but placeholders bind by their number, not by where they sit in the sentence.
   */
  public static final int MSF_IS_INSTANCE_OF                = 5;
  public static final int MSF_IS_NOT_INSTANCE_OF            = 6;
  public static final int MSG_UNKNOWN_TAG_CLASS             = 7;
  public static final int MSG_UNKNOWN_COMPONENT_CLASS       = 8;
  public static final int MSG_CANNOT_LOAD_TAG_CLASS         = 9;
  public static final int MSG_CANNOT_LOAD_JSF_COMPONENT_CLASS = 10;
  public static final int MSG_CANNOT_FIND_METHOD_IN_CLASS   = 11;
  public static final int MSG_CANNOT_ACCESS_METHOD_IN_CLASS = 12;
  /**
   * Entries 13 and 14 contain no placeholder, so any arguments passed with them do not appear in
   * the resulting text.
   */
  public static final int MSG_UNEXPECTED_EXCEPTION          = 13;
  public static final int MSG_UNEXPECTED_Error              = 14;
  public static final int MSG_INVALID_TLD_LOCATION_PARSE_FAILED = 15;

  protected Object[] getContents()
  {
    return contents;
  }

  // ====== private members ==================================================
  private static final Object[] contents =
  {
    "{0} - Az URL elemz\u00e9se nem siker\u00fclt: {1}",
    "Met\u00f3dusok friss\u00edt\u00e9se nem t\u00e1mogatott a k\u00f6vetkez\u0151ben: {0}",
    "A(z) {0} \u00f6sszetev\u0151csal\u00e1dja nem tal\u00e1lhat\u00f3",
    "V\u00e1ratlan hiba t\u00f6rt\u00e9nt a(z) {0} h\u00edv\u00e1sa k\u00f6zben",
    "Nem hozhat\u00f3 l\u00e9tre a(z) {0} c\u00edmkeoszt\u00e1lya.",
    "A(z) {0} a(z) {1} p\u00e9ld\u00e1nya",
    "A(z) {0} nem a(z) {1} p\u00e9ld\u00e1nya",
    "Ismeretlen c\u00edmkeoszt\u00e1ly a k\u00f6vetkez\u0151n\u00e9l: {0}",
    "Ismeretlen \u00f6sszetev\u0151oszt\u00e1ly a k\u00f6vetkez\u0151n\u00e9l: {0}",
    "A(z) {0} c\u00edmkeoszt\u00e1ly bet\u00f6lt\u00e9se sikertelen",
    "A(z) {0} JSF-\u00f6sszetev\u0151 bet\u00f6lt\u00e9se sikertelen",
    "Nem tal\u00e1lhat\u00f3 a(z) {0} met\u00f3dus a(z) {1} oszt\u00e1lyban",
    "Nem lehet hozz\u00e1f\u00e9rni a(z) {0} met\u00f3dushoz a(z) {1} oszt\u00e1lyban",
    "V\u00e1ratlan kiv\u00e9tel",
    "V\u00e1ratlan hiba",
    "\u00c9rv\u00e9nytelen taglib-hely, az elemz\u00e9s sikertelen enn\u00e9l az URL-c\u00edmn\u00e9l: {0}"
  };
}
