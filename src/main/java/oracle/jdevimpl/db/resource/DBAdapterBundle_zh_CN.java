/*
 * Gives the db adapter's error and SSH messages in Simplified Chinese, and
 * ResourceBundle.getBundle selects it for the zh_CN locale through the class-name suffix. Lookups
 * go through ListResourceBundle: the first request calls getContents, the contents rows become a
 * key-to-message map, and each key constant names one row.
 */
package oracle.jdevimpl.db.resource;

import java.util.ListResourceBundle;

/**
 * Resource bundle class to hold db adapter constants for Java <b>locale</b>
 */
public class DBAdapterBundle_zh_CN extends ListResourceBundle
{
  /**
   * Keys are identical to their names, matching the other locale variants, so one constant finds
   * the right row in whichever bundle getBundle returns.
   */
  public static final String ERROR_INVALID_URL = "ERROR_INVALID_URL";
  public static final String ERROR_MISSING_PASS = "ERROR_MISSING_PASS";
  public static final String ERROR_SID_SERVICE_NAME = "ERROR_SID_SERVICE_NAME";
  public static final String ERROR_UNSUPPORTED_ORACLE_VERSION = "ERROR_UNSUPPORTED_ORACLE_VERSION";
  public static final String ERROR_DRIVER_CLASS_NOT_FOUND = "ERROR_DRIVER_CLASS_NOT_FOUND";
  public static final String ERROR_INVALID_SUBTYPE = "ERROR_INVALID_SUBTYPE";
  public static final String ERROR_NO_ENCRYPTION = "ERROR_NO_ENCRYPTION";

  public static final String SSH_HOST_MISSING = "SSH_HOST_MISSING";
  public static final String SSH_HOST_MULTIPLE = "SSH_HOST_MULTIPLE";
  public static final String SSH_PORT_MISSING = "SSH_PORT_MISSING";
  public static final String SSH_PORT_MULTIPLE = "SSH_PORT_MULTIPLE";
  public static final String SSH_URL_PARSE_FAILED = "SSH_URL_PARSE_FAILED";
  public static final String SSH_NOT_SUPPORTED = "SSH_NOT_SUPPORTED";
  public static final String SSH_INVALID_PORT = "SSH_INVALID_PORT";

  /**
   * Here a {0} sits directly against the surrounding characters, with no spaces, and takes one
   * argument. Messages containing a line break display over two lines. The blank line and the
   * trailing comma before the closing brace are legal and add no row.
   */
  static final Object[][] contents = {
    { ERROR_INVALID_URL,
      "\u6307\u5B9A\u7684\u8FDE\u63A5\u4FE1\u606F\u65E0\u6548\u3002\n" +
      "\u8BF7\u9A8C\u8BC1\u6240\u6307\u5B9A\u9A71\u52A8\u7A0B\u5E8F\u7684 URL \u683C\u5F0F\u3002" },
    { ERROR_MISSING_PASS, "\u53E3\u4EE4\u4E0D\u80FD\u4E3A\u7A7A\u503C\u6216\u4E3A\u7A7A\u3002" },
    { ERROR_SID_SERVICE_NAME, "\u8FDE\u63A5\u9700\u8981 SID \u6216\u670D\u52A1\u540D" },
    { ERROR_UNSUPPORTED_ORACLE_VERSION, "\u4E0D\u652F\u6301\u7684 Oracle \u6570\u636E\u5E93\u7248\u672C" },
    { ERROR_DRIVER_CLASS_NOT_FOUND, "\u672A\u627E\u5230\u9A71\u52A8\u7A0B\u5E8F\u7C7B\u3002\n" +
      "\u8BF7\u9A8C\u8BC1\u9A71\u52A8\u7A0B\u5E8F\u4F4D\u7F6E" },
    { ERROR_INVALID_SUBTYPE, "\u65E0\u6CD5\u8BC6\u522B\u8FDE\u63A5\u5B50\u7C7B\u578B{0}\u3002" },
    { ERROR_NO_ENCRYPTION, "\u5FFD\u7565\u8EAB\u4EFD\u8BC1\u660E{0} - \u6CA1\u6709\u52A0\u5BC6\u53EF\u7528\u3002" },

    { SSH_HOST_MISSING, "\u5728\u8FDE\u63A5 url \u4E2D\u627E\u4E0D\u5230\u8FDC\u7A0B\u4E3B\u673A\u3002" },
    { SSH_HOST_MULTIPLE, "\u8FDE\u63A5 url \u53EA\u80FD\u5305\u542B\u4E00\u4E2A SSH \u7684\u4E3B\u673A\u540D\u3002" },
    { SSH_PORT_MISSING, "\u5728\u8FDE\u63A5 url \u4E2D\u627E\u4E0D\u5230\u8FDC\u7A0B\u7AEF\u53E3\u3002" },
    { SSH_PORT_MULTIPLE, "\u8FDE\u63A5 url \u53EA\u80FD\u5305\u542B\u4E00\u4E2A SSH \u7684\u7AEF\u53E3\u3002" },
    { SSH_URL_PARSE_FAILED, "\u6307\u5B9A\u8FDE\u63A5 url \u4E0D\u652F\u6301 SSH\u3002" },
    { SSH_NOT_SUPPORTED, "\u6307\u5B9A\u8FDE\u63A5\u7C7B\u578B\u4E0D\u652F\u6301 SSH\u3002" },
    { SSH_INVALID_PORT, "{0}\u4E0D\u662F\u6709\u6548\u7684\u7AEF\u53E3\u53F7\u3002" },

  };

  /**
   * Looking up a key that is absent here continues in the parent bundle and ends in
   * MissingResourceException if no bundle defines it.
   */
  @Override
  public Object[][] getContents()
  {
    return contents;
  }
}
