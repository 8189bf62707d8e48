/*
 * Supplies the Korean text of the sixteen taglib messages. The int constants map each message to
 * its slot in the static contents array, which getContents hands to the ArrayResourceBundle base
 * for lookup by index.
 */
package oracle.jdevimpl.webapp.taglib;

import oracle.ide.util.ArrayResourceBundle;

/**
 * The constants are declared identically in every language bundle. Changing one value here without
 * changing the others would make the same index name different messages in different languages.
 */
public final class TaglibArb_ko extends ArrayResourceBundle
{
  public static final int MSG_PARSE_FAILED                  = 0;
  public static final int MSG_UPDATE_METHOD_NOT_SUPPORTED   = 1;
  public static final int MSG_COMPONENT_FAMILY_NOT_FOUND    = 2;
  public static final int MSG_UNEXPECTED_EXCEPTION_CALLING  = 3;
  public static final int MSG_CANNOT_INSTANTIATE_TAG_CLASS  = 4;
  /**
   * Entries 5 and 6 use both {0} and {1}, and in this text {0} comes first in both.
   */
  public static final int MSF_IS_INSTANCE_OF                = 5;
  public static final int MSF_IS_NOT_INSTANCE_OF            = 6;
  public static final int MSG_UNKNOWN_TAG_CLASS             = 7;
  public static final int MSG_UNKNOWN_COMPONENT_CLASS       = 8;
  public static final int MSG_CANNOT_LOAD_TAG_CLASS         = 9;
  public static final int MSG_CANNOT_LOAD_JSF_COMPONENT_CLASS = 10;
  /**
   * Entries 11 and 12 place {1} ahead of {0}. Binding is by number, so an argument array of method
   * then class still lands correctly.
   */
  public static final int MSG_CANNOT_FIND_METHOD_IN_CLASS   = 11;
  public static final int MSG_CANNOT_ACCESS_METHOD_IN_CLASS = 12;
  /**
   * Entries 13 and 14 have no placeholder. Any arguments given with them are dropped from the
   * output.
   */
  public static final int MSG_UNEXPECTED_EXCEPTION          = 13;
  public static final int MSG_UNEXPECTED_Error              = 14;
  /**
   * Entry 15 mixes the plain token taglib and URL with escaped text, and it takes one argument,
   * {0}.
   */
  public static final int MSG_INVALID_TLD_LOCATION_PARSE_FAILED = 15;

  protected Object[] getContents()
  {
    return contents;
  }

  // ====== private members ==================================================
  private static final Object[] contents =
  {
    "{0} - URL\uC5D0 \uB300\uD55C \uAD6C\uBB38\uBD84\uC11D \uC2E4\uD328: {1}",
    "{0}\uC5D0\uC11C \uC9C0\uC6D0\uB418\uC9C0 \uC54A\uB294 \uC5C5\uB370\uC774\uD2B8 \uBA54\uC18C\uB4DC\uC785\uB2C8\uB2E4.",
    "{0}\uC5D0 \uB300\uD55C \uAD6C\uC131\uC694\uC18C \uACC4\uC5F4\uC744 \uCC3E\uC744 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4.",
    "{0}\uC744(\uB97C) \uD638\uCD9C\uD558\uB294 \uC911 \uC608\uC0C1\uCE58 \uC54A\uC740 \uC608\uC678\uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4.",
    "{0}\uC5D0 \uB300\uD55C \uD0DC\uADF8 \uD074\uB798\uC2A4\uB97C \uC778\uC2A4\uD134\uC2A4\uD654\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4.",
    "{0}\uC740(\uB294) {1}\uC758 \uC778\uC2A4\uD134\uC2A4\uC785\uB2C8\uB2E4.",
    "{0}\uC740(\uB294) {1}\uC758 \uC778\uC2A4\uD134\uC2A4\uAC00 \uC544\uB2D9\uB2C8\uB2E4.",
    "{0}\uC5D0 \uB300\uD55C \uC54C \uC218 \uC5C6\uB294 \uD0DC\uADF8 \uD074\uB798\uC2A4\uC785\uB2C8\uB2E4.",
    "{0}\uC5D0 \uB300\uD55C \uC54C \uC218 \uC5C6\uB294 \uAD6C\uC131\uC694\uC18C \uD074\uB798\uC2A4\uC785\uB2C8\uB2E4.",
    "\uD0DC\uADF8 \uD074\uB798\uC2A4 {0}\uC744(\uB97C) \uB85C\uB4DC\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4.",
    "JSF \uAD6C\uC131\uC694\uC18C \uD074\uB798\uC2A4 {0}\uC744(\uB97C) \uB85C\uB4DC\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4.",
    "{1} \uD074\uB798\uC2A4\uC5D0\uC11C {0} \uBA54\uC18C\uB4DC\uB97C \uCC3E\uC744 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4.",
    "{1} \uD074\uB798\uC2A4\uC5D0\uC11C {0} \uBA54\uC18C\uB4DC\uC5D0 \uC561\uC138\uC2A4\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4.",
    "\uC608\uC0C1\uCE58 \uC54A\uC740 \uC608\uC678\uC0AC\uD56D\uC785\uB2C8\uB2E4.",
    "\uC608\uC0C1\uCE58 \uC54A\uC740 \uC624\uB958\uC785\uB2C8\uB2E4.",
    "\uBD80\uC801\uD569\uD55C taglib \uC704\uCE58, URL\uC5D0 \uB300\uD55C \uAD6C\uBB38\uBD84\uC11D \uC2E4\uD328: {0}"
  };
}
