package oracle.jdevimpl.db.resource;

import java.util.ListResourceBundle;

public class DBAdapterBundle_iw extends ListResourceBundle {

  /**
   * Returns the one static table, uncopied. ListResourceBundle reads it once to build its key map,
   * so edits must go in the array initializer, not through this reference.
   */
  public Object[][] getContents() {
    return contents;
  }

  /**
   * Each message is split into several literals joined by +. Since all parts are constants, javac
   * folds them into one string, and the source line breaks add nothing. Word separation comes only
   * from the space kept at the end of each fragment, so dropping one merges two words. ASCII
   * tokens such as SID, Oracle, SSH, URL and null sit verbatim inside the escaped text. The {0}
   * placeholders in ERROR_INVALID_SUBTYPE, ERROR_NO_ENCRYPTION and SSH_INVALID_PORT are filled by
   * MessageFormat, and no row has an apostrophe needing '' escaping.
   */
  static final Object[][] contents =
  {
    {"ERROR_INVALID_URL",
     "\u05E4\u05E8\u05D8\u05D9 \u05D4\u05D7\u05D9\u05D1\u05D5\u05E8 " +
     "\u05E9\u05E6\u05D5\u05D9\u05E0\u05D5 \u05D0\u05D9\u05E0\u05DD " +
     "\u05EA\u05E7\u05E4\u05D9\u05DD.\n" +
     "\u05D1\u05D3\u05D5\u05E7 \u05DE\u05D4\u05D9 " +
     "\u05EA\u05D1\u05E0\u05D9\u05EA \u05D4-URL \u05E9\u05DC \u05DE\u05E0\u05D4\u05DC " +
     "\u05D4\u05D4\u05EA\u05E7\u05DF \u05E9\u05E6\u05D5\u05D9\u05DF."},
    {"ERROR_MISSING_PASS", "\u05E1\u05D9\u05E1\u05DE\u05D4 \u05D0\u05D9\u05E0\u05D4 " +
                         "\u05D9\u05DB\u05D5\u05DC\u05D4 \u05DC\u05D4\u05D9\u05D5\u05EA " +
                         "\u05E8\u05D9\u05E7\u05D4 \u05D0\u05D5 null."},
    {"ERROR_SID_SERVICE_NAME", "\u05D4\u05D7\u05D9\u05D1\u05D5\u05E8 " +
                             "\u05D3\u05D5\u05E8\u05E9 SID \u05D0\u05D5 " +
                             "\u05E9\u05DD \u05E9\u05D9\u05E8\u05D5\u05EA"},
    {"ERROR_UNSUPPORTED_ORACLE_VERSION", "\u05D2\u05E8\u05E1\u05D4 \u05DC\u05D0 " +
                                       "\u05E0\u05EA\u05DE\u05DB\u05EA \u05E9\u05DC " +
                                       "\u05DE\u05E1\u05D3 \u05D4\u05E0\u05EA\u05D5\u05E0\u05D9\u05DD " +
                                       "\u05E9\u05DC Oracle"},
    {"ERROR_DRIVER_CLASS_NOT_FOUND",
     "\u05DE\u05D7\u05DC\u05E7\u05EA \u05DE\u05E0\u05D4\u05DC \u05D4\u05D4\u05EA\u05E7\u05DF " +
     "\u05DC\u05D0 \u05E0\u05DE\u05E6\u05D0\u05D4. \n" +
     "\u05D1\u05E8\u05E8 \u05D0\u05EA \u05DE\u05D9\u05E7\u05D5\u05DD \u05DE\u05E0\u05D4\u05DC \u05D4\u05D4\u05EA\u05E7\u05DF"},
    {"ERROR_INVALID_SUBTYPE", "\u05E1\u05D5\u05D2 \u05D4\u05DE\u05E9\u05E0\u05D4 \u05E9\u05DC " +
                            "\u05D4\u05D7\u05D9\u05D1\u05D5\u05E8 {0} \u05D0\u05D9\u05E0\u05D5 " +
                            "\u05DE\u05D6\u05D5\u05D4\u05D4."},
    {"ERROR_NO_ENCRYPTION", "\u05DE\u05EA\u05E2\u05DC\u05DD \u05DE\u05E4\u05E8\u05D8\u05D9 " +
                          "\u05D4\u05D0\u05D9\u05DE\u05D5\u05EA {0} - \u05D0\u05D9\u05DF " +
                          "\u05D4\u05E6\u05E4\u05E0\u05D4 \u05D6\u05DE\u05D9\u05E0\u05D4."},
    {"SSH_HOST_MISSING", "\u05DC\u05D0 \u05E0\u05DE\u05E6\u05D0 \u05DE\u05D0\u05E8\u05D7 " +
                       "\u05DE\u05E8\u05D5\u05D7\u05E7 \u05D1\u05DB\u05EA\u05D5\u05D1\u05EA " +
                       "\u05D4-url \u05E9\u05DC \u05D4\u05D7\u05D9\u05D1\u05D5\u05E8."},
    {"SSH_HOST_MULTIPLE", "\u05DB\u05EA\u05D5\u05D1\u05EA url \u05E9\u05DC \u05D7\u05D9\u05D1\u05D5\u05E8 " +
                        "\u05D7\u05D9\u05D9\u05D1\u05EA \u05DC\u05D4\u05DB\u05D9\u05DC \u05E9\u05DD " +
                        "\u05DE\u05D0\u05E8\u05D7 \u05D0\u05D7\u05D3 \u05D1\u05DC\u05D1\u05D3 \u05E2\u05D1\u05D5\u05E8 SSH."},
    {"SSH_PORT_MISSING", "\u05DC\u05D0 \u05E0\u05DE\u05E6\u05D0\u05D4 \u05D9\u05E6\u05D9\u05D0\u05D4 " +
                       "\u05DE\u05E8\u05D5\u05D7\u05E7\u05EA \u05D1\u05DB\u05EA\u05D5\u05D1\u05EA \u05D4-url " +
                       "\u05E9\u05DC \u05D4\u05D7\u05D9\u05D1\u05D5\u05E8."},
    {"SSH_PORT_MULTIPLE", "\u05DB\u05EA\u05D5\u05D1\u05EA url \u05E9\u05DC \u05D7\u05D9\u05D1\u05D5\u05E8 \u05D7\u05D9\u05D9\u05D1\u05EA " +
                        "\u05DC\u05D4\u05DB\u05D9\u05DC \u05D9\u05E6\u05D9\u05D0\u05D4 \u05D0\u05D7\u05EA " +
                        "\u05D1\u05DC\u05D1\u05D3 \u05E2\u05D1\u05D5\u05E8 SSH."},
    {"SSH_URL_PARSE_FAILED", "SSH \u05D0\u05D9\u05E0\u05D5 " +
                           "\u05E0\u05EA\u05DE\u05DA \u05E2\u05D1\u05D5\u05E8 " +
                           "\u05DB\u05EA\u05D5\u05D1\u05EA \u05D4-url \u05D4\u05E0\u05EA\u05D5\u05E0\u05D4 " +
                           "\u05E9\u05DC \u05D4\u05D7\u05D9\u05D1\u05D5\u05E8."},
    {"SSH_NOT_SUPPORTED", "SSH \u05D0\u05D9\u05E0\u05D5 " +
                        "\u05E0\u05EA\u05DE\u05DA \u05E2\u05D1\u05D5\u05E8 " +
                        "\u05E1\u05D5\u05D2 \u05D4\u05D7\u05D9\u05D1\u05D5\u05E8 " +
                        "\u05D4\u05E0\u05EA\u05D5\u05DF."},
    {"SSH_INVALID_PORT", "{0} \u05D0\u05D9\u05E0\u05D5 " +
                      "\u05DE\u05E1\u05E4\u05E8 \u05D9\u05E6\u05D9\u05D0\u05D4 " +
                      "\u05EA\u05E7\u05E3."}
  };
  
  // Note:
  // When adding text to the resource bundle, create a public static String (Unicode) for your new message here.
 

  public static final String ERROR_INVALID_URL = "ERROR_INVALID_URL";
  /**
   * These values are the row keys in contents, written in plain ASCII unlike the messages. A
   * caller using DBAdapterBundle_iw.ERROR_MISSING_PASS gets the string "ERROR_MISSING_PASS"
   * inlined at compile time.
   */
  public static final String ERROR_MISSING_PASS = "ERROR_MISSING_PASS";
  public static final String ERROR_SID_SERVICE_NAME = "ERROR_SID_SERVICE_NAME";
  public static final String ERROR_UNSUPPORTED_ORACLE_VERSION = "ERROR_UNSUPPORTED_ORACLE_VERSION";
  public static final String ERROR_DRIVER_CLASS_NOT_FOUND = "ERROR_DRIVER_CLASS_NOT_FOUND";
  public static final String ERROR_INVALID_SUBTYPE = "ERROR_INVALID_SUBTYPE";
  public static final String ERROR_NO_ENCRYPTION = "ERROR_NO_ENCRYPTION";

  /**
   * Like the ERROR_ group, every SSH_ constant equals the first element of exactly one row in
   * contents. A new message needs both a row and a constant with matching text.
   */
  public static final String SSH_HOST_MISSING = "SSH_HOST_MISSING";
  public static final String SSH_HOST_MULTIPLE = "SSH_HOST_MULTIPLE";
  public static final String SSH_PORT_MISSING = "SSH_PORT_MISSING";
  public static final String SSH_PORT_MULTIPLE = "SSH_PORT_MULTIPLE";
  public static final String SSH_URL_PARSE_FAILED = "SSH_URL_PARSE_FAILED";
  public static final String SSH_NOT_SUPPORTED = "SSH_NOT_SUPPORTED";
  /**
   * This is the last of fourteen constants, matching the fourteen rows of the table above.
   */
  public static final String SSH_INVALID_PORT = "SSH_INVALID_PORT";

}
