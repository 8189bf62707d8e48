/*
 * Holds the Norwegian wording of the same sixteen taglib, JSF component and method-lookup
 * messages, again as one array read by position. The int constants match those in the other
 * TaglibArb bundles value for value, so code that looks up, for example, MSG_CANNOT_LOAD_TAG_CLASS
 * gets position 9 in whichever bundle is in use. getContents returns the array to the
 * ArrayResourceBundle base.
 */
package oracle.jdevimpl.webapp.taglib;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Final, so these positions cannot be overridden.
 */
public final class TaglibArb_no extends ArrayResourceBundle {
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
   * Position 15 is the highest, so the array needs exactly sixteen entries for every constant to
   * land on a text.
   */
  public static final int MSG_INVALID_TLD_LOCATION_PARSE_FAILED = 15;

  /**
   * Hands back the static contents array directly; no new array is built per call.
   */
  protected Object[] getContents() {
    return contents;
  }

  /**
   * The comma after the last literal is allowed in a Java array initializer and adds no element,
   * so the length stays 16, matching positions 0 to 15.
   */
  private static final Object[] contents = new Object[] {
          //LOCALIZE THIS
          "{0} - analyse mislyktes for URL-adressen {1}", //MSG_PARSE_FAILED
          "Oppdateringsmetoder st\u00f8ttes ikke i {0}", //MSG_UPDATE_METHOD_NOT_SUPPORTED
          "Finner ikke komponentfamilie for {0}", //MSG_COMPONENT_FAMILY_NOT_FOUND
          "Uventet unntak ved kall til {0}", //MSG_UNEXPECTED_EXCEPTION_CALLING
          "Kan ikke opprette en forekomst for kodeklassen for {0}", //MSG_CANNOT_INSTANTIATE_TAG_CLASS
          "{0} er en forekomst av {1}", //MSF_IS_INSTANCE_OF
          "{0} er ikke en forekomst av {1}", //MSF_IS_NOT_INSTANCE_OF
          "Ukjent kodeklasse for {0}", //MSG_UNKNOWN_TAG_CLASS
          "Ukjent komponentklasse for {0}", //MSG_UNKNOWN_COMPONENT_CLASS
          "Kan ikke laste kodeklassen {0}", //MSG_CANNOT_LOAD_TAG_CLASS
          "Kan ikke laste JSF-komponentklassen {0}.", //MSG_CANNOT_LOAD_JSF_COMPONENT_CLASS
          "Finner ikke metoden {0} i klassen {1}", //MSG_CANNOT_FIND_METHOD_IN_CLASS
          "Får ikke tilgang til metoden {0} i klassen {1}", //MSG_CANNOT_ACCESS_METHOD_IN_CLASS
          "Uventet unntak", //MSG_UNEXPECTED_EXCEPTION
          "Uventet feil", //MSG_UNEXPECTED_Error
          "Ugyldig taglib-plassering, analysen mislyktes for URL-adressen {0}", //MSG_INVALID_TLD_LOCATION_PARSE_FAILED
    //END OF LOCALIZABLE THINGS
  };
}
