/*
 * Holds the Japanese text of the sixteen taglib messages. Each int constant is the 0-based index
 * of its string in the static array returned by getContents to the ArrayResourceBundle base.
 */
package oracle.jdevimpl.webapp.taglib;

import oracle.ide.util.ArrayResourceBundle;

/**
 * The class shares its constant names and values with the other language bundles, so one index
 * names the same message in every language.
 */
public final class TaglibArb_ja extends ArrayResourceBundle
{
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
  public static final int MSG_CANNOT_LOAD_JSF_COMPONENT_CLASS = 10;
  /**
   * Entry 11 writes {1} before {0}. With method "foo" and class "Bar", foo still fills {0}, so
   * callers keep the argument order used for every other language.
   */
  public static final int MSG_CANNOT_FIND_METHOD_IN_CLASS   = 11;
  /**
   * Entry 12 has the same reversed placement, with {1} before {0}.
   */
  public static final int MSG_CANNOT_ACCESS_METHOD_IN_CLASS = 12;
  /**
   * Entries 13 and 14 carry no placeholder and read the same whatever arguments accompany them.
   */
  public static final int MSG_UNEXPECTED_EXCEPTION          = 13;
  public static final int MSG_UNEXPECTED_Error              = 14;
  /**
   * Index 15 is the final entry. Its text begins with the plain token taglib and ends with {0}.
   */
  public static final int MSG_INVALID_TLD_LOCATION_PARSE_FAILED = 15;

  protected Object[] getContents()
  {
    return contents;
  }

  // ====== private members ==================================================
  private static final Object[] contents =
  {
    "{0} - URL: {1}\u3067\u89E3\u6790\u306B\u5931\u6557\u3057\u307E\u3057\u305F",
    "\u30E1\u30BD\u30C3\u30C9\u306E\u66F4\u65B0\u306F{0}\u3067\u30B5\u30DD\u30FC\u30C8\u3055\u308C\u3066\u3044\u307E\u305B\u3093",
    "{0}\u306E\u30B3\u30F3\u30DD\u30FC\u30CD\u30F3\u30C8\u30FB\u30D5\u30A1\u30DF\u30EA\u304C\u898B\u3064\u304B\u308A\u307E\u305B\u3093",
    "{0}\u306E\u30B3\u30FC\u30EB\u4E2D\u306B\u4E88\u671F\u3057\u306A\u3044\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F",
    "{0}\u306E\u30BF\u30B0\u30FB\u30AF\u30E9\u30B9\u3092\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\u5316\u3067\u304D\u307E\u305B\u3093",
    "{0}\u306F{1}\u306E\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\u3067\u3059",
    "{0}\u306F{1}\u306E\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\u3067\u3042\u308A\u307E\u305B\u3093",
    "{0}\u306E\u4E0D\u660E\u306A\u30BF\u30B0\u30FB\u30AF\u30E9\u30B9",
    "{0}\u306E\u4E0D\u660E\u306A\u30B3\u30F3\u30DD\u30FC\u30CD\u30F3\u30C8\u30FB\u30AF\u30E9\u30B9",
    "\u30BF\u30B0\u30FB\u30AF\u30E9\u30B9{0}\u3092\u30ED\u30FC\u30C9\u3067\u304D\u307E\u305B\u3093",
    "JSF\u30B3\u30F3\u30DD\u30FC\u30CD\u30F3\u30C8\u30FB\u30AF\u30E9\u30B9{0}\u3092\u30ED\u30FC\u30C9\u3067\u304D\u307E\u305B\u3093",
    "\u30AF\u30E9\u30B9{1}\u306B{0}\u30E1\u30BD\u30C3\u30C9\u304C\u898B\u3064\u304B\u308A\u307E\u305B\u3093",
    "\u30AF\u30E9\u30B9{1}\u306E{0}\u30E1\u30BD\u30C3\u30C9\u306B\u30A2\u30AF\u30BB\u30B9\u3067\u304D\u307E\u305B\u3093",
      "\u4E88\u671F\u3057\u306A\u3044\u4F8B\u5916",
      "\u4E88\u671F\u3057\u306A\u3044\u30A8\u30E9\u30FC",
    "taglib\u306E\u5834\u6240\u304C\u7121\u52B9\u3067\u3059\u3002\u6B21\u306EURL\u3067\u89E3\u6790\u306B\u5931\u6557\u3057\u307E\u3057\u305F: {0}"
  };
}
