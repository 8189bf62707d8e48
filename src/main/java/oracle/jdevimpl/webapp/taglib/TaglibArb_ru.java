/*
 * Provides the ru bundle's text for the sixteen taglib, JSF component, method-lookup and failure
 * messages, held in one array and reached by the public int constants as positions. getContents
 * hands the array to the ArrayResourceBundle base. Except for ASCII parts such as the
 * placeholders, "URL", "JSF" and "taglib", every character is written as a Unicode escape. Many
 * entries are split into two literals joined with +. That join still yields one string per entry,
 * so the sixteen positions line up with constants 0 to 15 just as in the other bundles.
 */
package oracle.jdevimpl.webapp.taglib;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Final, so the entry positions stay as declared here.
 */
public final class TaglibArb_ru extends ArrayResourceBundle {
  public static final int MSG_PARSE_FAILED = 0;

  public static final int MSG_UPDATE_METHOD_NOT_SUPPORTED = 1;

  public static final int MSG_COMPONENT_FAMILY_NOT_FOUND = 2;

  public static final int MSG_UNEXPECTED_EXCEPTION_CALLING = 3;

  public static final int MSG_CANNOT_INSTANTIATE_TAG_CLASS = 4;

  /**
   * Entry 5 ends with a literal that holds only "{1}", joined to the text before it. The
   * placeholder is still part of the one message string, so both arguments fill in as in the
   * unsplit bundles.
   */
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
   * Position 15 is the last, so contents needs sixteen entries even though most of them span two
   * literals.
   */
  public static final int MSG_INVALID_TLD_LOCATION_PARSE_FAILED = 15;

  /**
   * Returns the static array itself. Each call shares the same entries.
   */
  protected Object[] getContents() {
    return contents;
  }

  /**
   * Each "a" + "b" pair is a constant expression that forms one string and fills one slot. Writing
   * a comma where a + belongs would split a message into two elements and shift every later index.
   * For example, splitting entry 1 would make MSG_CANNOT_INSTANTIATE_TAG_CLASS, which is 4, select
   * the text meant for 3, and the array would grow to seventeen entries.
   */
  private static final Object[] contents = new Object[] {
          //LOCALIZE THIS
          "{0} - \u0441\u0431\u043e\u0439 \u043f\u0440\u0438 \u0441\u0438\u043d\u0442\u0430\u043a\u0441\u0438\u0447\u0435\u0441\u043a\u043e\u043c \u0440\u0430\u0437\u0431\u043e\u0440\u0435 \u0434\u043b\u044f URL: {1}", //MSG_PARSE_FAILED
          "\u0412 {0} \u043d\u0435 \u043f\u043e\u0434\u0434\u0435\u0440\u0436\u0438\u0432\u0430\u044e\u0442\u0441\u044f \u043c\u0435\u0442\u043e\u0434\u044b " + "\u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044f", //MSG_UPDATE_METHOD_NOT_SUPPORTED
          "\u041d\u0435 \u043d\u0430\u0439\u0434\u0435\u043d\u043e \u0441\u0435\u043c\u0435\u0439\u0441\u0442\u0432\u043e " + "\u043a\u043e\u043c\u043f\u043e\u043d\u0435\u043d\u0442\u043e\u0432 \u0434\u043b\u044f {0}", //MSG_COMPONENT_FAMILY_NOT_FOUND
          "\u041d\u0435\u043f\u0440\u0435\u0434\u0432\u0438\u0434\u0435\u043d\u043d\u043e\u0435 \u0438\u0441\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435 \u043f\u0440\u0438 " + "\u0432\u044b\u0437\u043e\u0432\u0435 {0}", //MSG_UNEXPECTED_EXCEPTION_CALLING
          "\u041d\u0435\u0432\u043e\u0437\u043c\u043e\u0436\u043d\u043e \u0441\u043e\u0437\u0434\u0430\u0442\u044c \u044d\u043a\u0437\u0435\u043c\u043f\u043b\u044f\u0440 " + "\u043a\u043b\u0430\u0441\u0441\u0430 \u0442\u0435\u0433\u043e\u0432 \u0434\u043b\u044f {0}", //MSG_CANNOT_INSTANTIATE_TAG_CLASS
          "{0} \u044f\u0432\u043b\u044f\u0435\u0442\u0441\u044f \u044d\u043a\u0437\u0435\u043c\u043f\u043b\u044f\u0440\u043e\u043c " + "{1}", //MSF_IS_INSTANCE_OF
          "{0} \u043d\u0435 \u044f\u0432\u043b\u044f\u0435\u0442\u0441\u044f \u044d\u043a\u0437\u0435\u043c\u043f\u043b\u044f\u0440\u043e\u043c " + "{1}", //MSF_IS_NOT_INSTANCE_OF
          "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u044b\u0439 \u043a\u043b\u0430\u0441\u0441\u0430 \u0442\u0435\u0433\u043e\u0432 \u0434\u043b\u044f {0}", //MSG_UNKNOWN_TAG_CLASS
          "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u044b\u0439 \u043a\u043b\u0430\u0441\u0441\u0430 \u043a\u043e\u043c\u043f\u043e\u043d\u0435\u043d\u0442\u043e\u0432 " + "\u0434\u043b\u044f {0}", //MSG_UNKNOWN_COMPONENT_CLASS
          "\u041d\u0435\u0432\u043e\u0437\u043c\u043e\u0436\u043d\u043e \u0437\u0430\u0433\u0440\u0443\u0437\u0438\u0442\u044c " + "\u043a\u043b\u0430\u0441\u0441 \u0442\u0435\u0433\u0430 {0}", //MSG_CANNOT_LOAD_TAG_CLASS
          "\u041d\u0435\u0432\u043e\u0437\u043c\u043e\u0436\u043d\u043e \u0437\u0430\u0433\u0440\u0443\u0437\u0438\u0442\u044c " + "\u043a\u043b\u0430\u0441\u0441 \u043a\u043e\u043c\u043f\u043e\u043d\u0435\u043d\u0442\u043e\u0432 JSF {0}", //MSG_CANNOT_LOAD_JSF_COMPONENT_CLASS
          "\u041d\u0435\u0432\u043e\u0437\u043c\u043e\u0436\u043d\u043e \u043d\u0430\u0439\u0442\u0438 \u043c\u0435\u0442\u043e\u0434 {0} " + "\u0432 \u043a\u043b\u0430\u0441\u0441\u0435 {1}", //MSG_CANNOT_FIND_METHOD_IN_CLASS
          "\u041d\u0435\u0432\u043e\u0437\u043c\u043e\u0436\u043d\u043e \u043f\u043e\u043b\u0443\u0447\u0438\u0442\u044c \u0434\u043e\u0441\u0442\u0443\u043f " + "\u043a \u043c\u0435\u0442\u043e\u0434\u0443 {0} \u0432 \u043a\u043b\u0430\u0441\u0441\u0435 {1}", //MSG_CANNOT_ACCESS_METHOD_IN_CLASS
          "\u041d\u0435\u043f\u0440\u0435\u0434\u0432\u0438\u0434\u0435\u043d\u043d\u043e\u0435 \u0438\u0441\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435", //MSG_UNEXPECTED_EXCEPTION
          "\u041d\u0435\u043f\u0440\u0435\u0434\u0432\u0438\u0434\u0435\u043d\u043d\u0430\u044f \u043e\u0448\u0438\u0431\u043a\u0430", //MSG_UNEXPECTED_Error
          "\u041d\u0435\u0434\u043e\u043f\u0443\u0441\u0442\u0438\u043c\u043e\u0435 \u043c\u0435\u0441\u0442\u043e\u043f\u043e\u043b\u043e\u0436\u0435\u043d\u0438\u0435 taglib. " + "\u041e\u0448\u0438\u0431\u043a\u0430 \u0430\u043d\u0430\u043b\u0438\u0437\u0430 \u0430\u0434\u0440\u0435\u0441\u0430 URL: {0}", //MSG_INVALID_TLD_LOCATION_PARSE_FAILED
    //END OF LOCALIZABLE THINGS
  };
}
