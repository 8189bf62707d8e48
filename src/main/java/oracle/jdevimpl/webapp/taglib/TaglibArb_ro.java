/*
 * Holds the Romanian text for the sixteen taglib, JSF component, method-lookup and error messages,
 * indexed by the public int constants. getContents returns the contents array to the
 * ArrayResourceBundle base, which picks a message by its array position. The constant values match
 * the other TaglibArb bundles, and only the array order ties a constant to its text, so an entry
 * placed out of order would show the wrong message with no error raised.
 */
package oracle.jdevimpl.webapp.taglib;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Final, so no subclass can override the position table.
 */
public final class TaglibArb_ro extends ArrayResourceBundle {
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

  public static final int MSG_UNEXPECTED_EXCEPTION = 13;

  public static final int MSG_UNEXPECTED_Error = 14;

  /**
   * Position 15 is the last used, so the array must have sixteen entries.
   */
  public static final int MSG_INVALID_TLD_LOCATION_PARSE_FAILED = 15;

  /**
   * Returns the one static array. All lookups read this same object.
   */
  protected Object[] getContents() {
    return contents;
  }

  /**
   * Romanian letters such as ş and ţ are written as Unicode escapes. Each escape is one character
   * in the resulting string, and the trailing comma after the last entry adds no element.
   */
  private static final Object[] contents = new Object[] {
          //LOCALIZE THIS
          "{0} - Interpretarea a e\u015fuat pentru URL-ul: {1}", //MSG_PARSE_FAILED
          "Metodele de actualizare nu sunt acceptate \u00een {0}", //MSG_UPDATE_METHOD_NOT_SUPPORTED
          "Familia de componente nu a fost g\u0103sit\u0103 pentru {0}", //MSG_COMPONENT_FAMILY_NOT_FOUND
          "Excep\u0163ie nea\u015fteptat\u0103 la apelarea {0}", //MSG_UNEXPECTED_EXCEPTION_CALLING
          "Nu se poate instan\u0163ia clasa de taguri pentru {0}.", //MSG_CANNOT_INSTANTIATE_TAG_CLASS
          "{0} este o instan\u0163\u0103 a {1}", //MSF_IS_INSTANCE_OF
          "{0} nu este o instan\u0163\u0103 a {1}", //MSF_IS_NOT_INSTANCE_OF
          "Clas\u0103 de taguri necunoscut\u0103 pentru {0}", //MSG_UNKNOWN_TAG_CLASS
          "Clas\u0103 de componente necunoscut\u0103 pentru {0}", //MSG_UNKNOWN_COMPONENT_CLASS
          "Nu se poate \u00eenc\u0103rca clasa de taguri {0}", //MSG_CANNOT_LOAD_TAG_CLASS
          "Nu se poate \u00eenc\u0103rca clasa de componente JSF {0}", //MSG_CANNOT_LOAD_JSF_COMPONENT_CLASS
          "Nu se poate g\u0103si metoda {0} \u00een clasa {1}", //MSG_CANNOT_FIND_METHOD_IN_CLASS
          "Nu se poate accesa metoda {0} din clasa {1}", //MSG_CANNOT_ACCESS_METHOD_IN_CLASS
          "Excep\u0163ie nea\u015fteptat\u0103", //MSG_UNEXPECTED_EXCEPTION
          "Eroare nea\u015fteptat\u0103", //MSG_UNEXPECTED_Error
          "Loca\u0163ie taglib nevalid\u0103, interpretare e\u015fuat\u0103 pt. URL: {0}", //MSG_INVALID_TLD_LOCATION_PARSE_FAILED
    //END OF LOCALIZABLE THINGS
  };
}
