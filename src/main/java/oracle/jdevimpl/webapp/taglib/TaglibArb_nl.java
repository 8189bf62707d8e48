/*
 * Supplies Dutch text for sixteen messages about taglib and URL parsing, tag and JSF component
 * classes, method lookup and unexpected failures. Each public int constant is a position in the
 * private contents array, and getContents hands that array to the ArrayResourceBundle base, so
 * callers pick a message by constant instead of by a string key. Inserting, removing or reordering
 * an entry shifts every later position, so the constants and the array order have to change
 * together.
 */
package oracle.jdevimpl.webapp.taglib;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Declared final, so no subclass can swap in a different array or different positions for these
 * constants.
 */
public final class TaglibArb_nl extends ArrayResourceBundle {
  /**
   * Position 0 holds a text with two numbered placeholders: {0} comes before the dash and {1}
   * after the URL label, so this message takes two arguments.
   */
  public static final int MSG_PARSE_FAILED = 0;

  public static final int MSG_UPDATE_METHOD_NOT_SUPPORTED = 1;

  public static final int MSG_COMPONENT_FAMILY_NOT_FOUND = 2;

  public static final int MSG_UNEXPECTED_EXCEPTION_CALLING = 3;

  public static final int MSG_CANNOT_INSTANTIATE_TAG_CLASS = 4;

  public static final int MSF_IS_INSTANCE_OF = 5;

  public static final int MSF_IS_NOT_INSTANCE_OF = 6;

  public static final int MSG_UNKNOWN_TAG_CLASS = 7;

  public static final int MSG_UNKNOWN_COMPONENT_CLASS = 8;

  public static final int MSG_CANNOT_LOAD_TAG_CLASS = 9;

  public static final int MSG_CANNOT_LOAD_JSF_COMPONENT_CLASS = 10;

  public static final int MSG_CANNOT_FIND_METHOD_IN_CLASS = 11;

  public static final int MSG_CANNOT_ACCESS_METHOD_IN_CLASS = 12;

  /**
   * Positions 13 and 14 hold texts with no placeholder, so they read the same whatever arguments
   * come with them.
   */
  public static final int MSG_UNEXPECTED_EXCEPTION = 13;

  public static final int MSG_UNEXPECTED_Error = 14;

  public static final int MSG_INVALID_TLD_LOCATION_PARSE_FAILED = 15;

  /**
   * Returns the shared static array itself rather than a copy, so every call sees the same sixteen
   * entries.
   */
  protected Object[] getContents() {
    return contents;
  }

  private static final Object[] contents = new Object[] {
          //LOCALIZE THIS
          "{0} - Ontleden mislukt voor URL: {1}", //MSG_PARSE_FAILED
          "Bijwerkmethoden niet ondersteund in {0}", //MSG_UPDATE_METHOD_NOT_SUPPORTED
          "Componentfamilie voor {0} niet gevonden", //MSG_COMPONENT_FAMILY_NOT_FOUND
          "Onverwachte uitzondering bij het aanroepen van {0}", //MSG_UNEXPECTED_EXCEPTION_CALLING
          "Kan tagklasse voor {0} niet instanti\u00ebren.", //MSG_CANNOT_INSTANTIATE_TAG_CLASS
          "{0} is een instance van {1}.", //MSF_IS_INSTANCE_OF
          "{0} is geen instance van {1}.", //MSF_IS_NOT_INSTANCE_OF
          "Onbekende tagklasse voor {0}", //MSG_UNKNOWN_TAG_CLASS
          "Onbekende componentklasse voor {0}", //MSG_UNKNOWN_COMPONENT_CLASS
          "Kan tagklasse {0} niet laden.", //MSG_CANNOT_LOAD_TAG_CLASS
          "Kan JSF-componentklasse {0} niet laden.", //MSG_CANNOT_LOAD_JSF_COMPONENT_CLASS
          "Kan methode {0} niet vinden in klasse {1}.", //MSG_CANNOT_FIND_METHOD_IN_CLASS
          "Kan methode {0} niet benaderen in klasse {1}.", //MSG_CANNOT_ACCESS_METHOD_IN_CLASS
          "Onverwachte uitzondering", //MSG_UNEXPECTED_EXCEPTION
          "Onverwachte fout", //MSG_UNEXPECTED_Error
          "Ongeldige taglib-locatie, ontleedbewerking voor URL is mislukt: {0}.", //MSG_INVALID_TLD_LOCATION_PARSE_FAILED
    //END OF LOCALIZABLE THINGS
  };
}
