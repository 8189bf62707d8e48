/*
 * Gives the Polish wording for the sixteen taglib, JSF component, method-lookup and failure
 * messages, with each int constant naming the array slot of its text. getContents passes the
 * contents array to the ArrayResourceBundle base, so a lookup by constant reads the entry at that
 * position. Letters outside ASCII are written as Unicode escapes, which Java turns into single
 * characters before parsing, so the source stays ASCII while the runtime strings keep their Polish
 * letters.
 */
package oracle.jdevimpl.webapp.taglib;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Final, which keeps the position table fixed to this class.
 */
public final class TaglibArb_pl extends ArrayResourceBundle {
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

  /**
   * In this Polish text {1} comes before {0}. Placeholders are chosen by number, not by where they
   * sit, so callers still pass the method first and the class second, as they do for the other
   * bundles.
   */
  public static final int MSG_CANNOT_FIND_METHOD_IN_CLASS = 11;

  public static final int MSG_CANNOT_ACCESS_METHOD_IN_CLASS = 12;

  public static final int MSG_UNEXPECTED_EXCEPTION = 13;

  public static final int MSG_UNEXPECTED_Error = 14;

  public static final int MSG_INVALID_TLD_LOCATION_PARSE_FAILED = 15;

  /**
   * Returns the one static array. Its order is what links each constant to its text.
   */
  protected Object[] getContents() {
    return contents;
  }

  /**
   * Sixteen entries, one for each constant from 0 to 15. The trailing comma after the last one
   * adds nothing.
   */
  private static final Object[] contents = new Object[] {
          //LOCALIZE THIS
          "{0} - Nie uda\u0142o si\u0119 wykona\u0107 analizy sk\u0142adniowej adresu URL: {1}", //MSG_PARSE_FAILED
          "Metody aktualizacji nieobs\u0142ugiwane w {0}", //MSG_UPDATE_METHOD_NOT_SUPPORTED
          "Nie znaleziono rodziny sk\u0142adnik\u00f3w dla {0}", //MSG_COMPONENT_FAMILY_NOT_FOUND
          "Nieoczekiwany wyj\u0105tek podczas wywo\u0142ywania {0}", //MSG_UNEXPECTED_EXCEPTION_CALLING
          "Nie mo\u017cna utworzy\u0107 instancji klasy znacznik\u00f3w dla {0}.", //MSG_CANNOT_INSTANTIATE_TAG_CLASS
          "{0} jest instancj\u0105 {1}", //MSF_IS_INSTANCE_OF
          "{0} nie jest instancj\u0105 {1}", //MSF_IS_NOT_INSTANCE_OF
          "Nieznana klasa znacznik\u00f3w dla {0}", //MSG_UNKNOWN_TAG_CLASS
          "Nieznana klasa sk\u0142adnik\u00f3w dla {0}", //MSG_UNKNOWN_COMPONENT_CLASS
          "Nie mo\u017cna za\u0142adowa\u0107 klasy znacznik\u00f3w {0}", //MSG_CANNOT_LOAD_TAG_CLASS
          "Nie mo\u017cna za\u0142adowa\u0107 klasy znacznik\u00f3w sk\u0142adnik\u00f3w JSF: {0}.", //MSG_CANNOT_LOAD_JSF_COMPONENT_CLASS
          "W klasie {1} nie znaleziono metody {0}", //MSG_CANNOT_FIND_METHOD_IN_CLASS
          "Nie mo\u017cna uzyska\u0107 dost\u0119pu do metody {0} w klasie {1}", //MSG_CANNOT_ACCESS_METHOD_IN_CLASS
          "Nieoczekiwany wyj\u0105tek", //MSG_UNEXPECTED_EXCEPTION
          "Nieoczekiwany b\u0142\u0105d", //MSG_UNEXPECTED_Error
          "Niepoprawna lokalizacja biblioteki taglib, niepowodzenie analizy sk\u0142adniowej dla URL: {0}", //MSG_INVALID_TLD_LOCATION_PARSE_FAILED
    //END OF LOCALIZABLE THINGS
  };
}
