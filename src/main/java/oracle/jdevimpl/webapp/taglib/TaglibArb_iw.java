package oracle.jdevimpl.webapp.taglib;

import oracle.ide.util.ArrayResourceBundle;

public final class TaglibArb_iw extends ArrayResourceBundle
{
  /**
   * Because the text cannot be checked by eye, correctness rests on order: constant N must pair
   * with the Nth escaped string, counting from 0.
   */
  public static final int MSG_PARSE_FAILED                  = 0;
  public static final int MSG_UPDATE_METHOD_NOT_SUPPORTED   = 1;
  public static final int MSG_COMPONENT_FAMILY_NOT_FOUND    = 2;
  public static final int MSG_UNEXPECTED_EXCEPTION_CALLING  = 3;
  public static final int MSG_CANNOT_INSTANTIATE_TAG_CLASS  = 4;
  public static final int MSF_IS_INSTANCE_OF                = 5;
  public static final int MSF_IS_NOT_INSTANCE_OF            = 6;
  public static final int MSG_UNKNOWN_TAG_CLASS             = 7;
  public static final int MSG_UNKNOWN_COMPONENT_CLASS       = 8;
  public static final int MSG_CANNOT_LOAD_TAG_CLASS         = 9;
  /**
   * Entry 10 keeps the token JSF in plain ASCII between escapes and takes a single argument, {0}.
   */
  public static final int MSG_CANNOT_LOAD_JSF_COMPONENT_CLASS = 10;
  /**
   * Entries 11 and 12 use {0} and {1} in the same sense as the other bundles, so callers pass
   * their arguments in the same order whatever the text direction.
   */
  public static final int MSG_CANNOT_FIND_METHOD_IN_CLASS   = 11;
  public static final int MSG_CANNOT_ACCESS_METHOD_IN_CLASS = 12;
  public static final int MSG_UNEXPECTED_EXCEPTION          = 13;
  /**
   * Entries 13 and 14 have no placeholder, so arguments supplied with them are not shown.
   */
  public static final int MSG_UNEXPECTED_Error              = 14;
  /**
   * Entry 15 is the last one and takes one argument, {0}, at the end of the string.
   */
  public static final int MSG_INVALID_TLD_LOCATION_PARSE_FAILED = 15;

  protected Object[] getContents()
  {
    return contents;
  }

  // ====== private members ==================================================
  private static final Object[] contents =
  {
    "{0} - \u05E4\u05D9\u05E8\u05D5\u05E7 \u05E0\u05DB\u05E9\u05DC \u05DC-URL: {1}",
    "\u05E9\u05D9\u05D8\u05D5\u05EA \u05E2\u05D3\u05DB\u05D5\u05DF \u05DC\u05D0 \u05E0\u05EA\u05DE\u05DB\u05D5\u05EA \u05D1-{0}",
    "\u05DE\u05E9\u05E4\u05D7\u05EA \u05E8\u05DB\u05D9\u05D1\u05D9\u05DD \u05DC\u05D0 \u05E0\u05DE\u05E6\u05D0\u05D4 \u05DC-{0}",
    "\u05D7\u05E8\u05D9\u05D2 \u05D1\u05DC\u05EA\u05D9 \u05E6\u05E4\u05D5\u05D9 \u05D1\u05E7\u05E8\u05D9\u05D0\u05D4 \u05DC-{0}",
    "\u05D0\u05D9 \u05D0\u05E4\u05E9\u05E8 \u05DC\u05D9\u05E6\u05D5\u05E8 \u05DE\u05D5\u05E4\u05E2 \u05E9\u05DC \u05DE\u05D7\u05DC\u05E7\u05EA \u05D4\u05EA\u05D5\u05D5\u05D9\u05D5\u05EA \u05DC-{0}.",
    "{0} \u05D4\u05D5\u05D0 \u05DE\u05D5\u05E4\u05E2 \u05E9\u05DC {1}",
    "{0} \u05D0\u05D9\u05E0\u05D5 \u05DE\u05D5\u05E4\u05E2 \u05E9\u05DC {1}",
    "\u05DE\u05D7\u05DC\u05E7\u05EA \u05EA\u05D5\u05D5\u05D9\u05D5\u05EA \u05DC\u05D0 \u05D9\u05D3\u05D5\u05E2\u05D4 \u05DC-{0}",
    "\u05DE\u05D7\u05DC\u05E7\u05EA \u05E8\u05DB\u05D9\u05D1\u05D9\u05DD \u05DC\u05D0 \u05D9\u05D3\u05D5\u05E2\u05D4 \u05DC-{0}",
    "\u05D0\u05D9 \u05D0\u05E4\u05E9\u05E8 \u05DC\u05D8\u05E2\u05D5\u05DF \u05D0\u05EA \u05DE\u05D7\u05DC\u05E7\u05EA \u05D4\u05EA\u05D5\u05D5\u05D9\u05D5\u05EA {0}",
    "\u05D0\u05D9 \u05D0\u05E4\u05E9\u05E8 \u05DC\u05D8\u05E2\u05D5\u05DF \u05D0\u05EA \u05DE\u05D7\u05DC\u05E7\u05EA \u05E8\u05DB\u05D9\u05D1\u05D9 JSF {0}",
    "\u05D4\u05E9\u05D9\u05D8\u05D4 {0} \u05DC\u05D0 \u05E0\u05DE\u05E6\u05D0\u05D4 \u05D1\u05DE\u05D7\u05DC\u05E7\u05D4 {1}",
    "\u05D0\u05D9 \u05D0\u05E4\u05E9\u05E8 \u05DC\u05D2\u05E9\u05EA \u05DC\u05E9\u05D9\u05D8\u05D4 {0} \u05D1\u05DE\u05D7\u05DC\u05E7\u05D4 {1}",
      "\u05D7\u05E8\u05D9\u05D2 \u05D1\u05DC\u05EA\u05D9 \u05E6\u05E4\u05D5\u05D9",
      "\u05E9\u05D2\u05D9\u05D0\u05D4 \u05D1\u05DC\u05EA\u05D9 \u05E6\u05E4\u05D5\u05D9\u05D4",
    "\u05DE\u05D9\u05E7\u05D5\u05DD taglib \u05DC\u05D0 \u05EA\u05E7\u05E3, \u05D4\u05E4\u05D9\u05E8\u05D5\u05E7 \u05E0\u05DB\u05E9\u05DC \u05DC\u05DB\u05EA\u05D5\u05D1\u05EA \u05D4-URL : {0}"
  };
}
