/*
 * Supplies Traditional Chinese text for database connection and SSH errors through the standard
 * ListResourceBundle lookup. The table pairs each key with its message, and the public constants
 * repeat those keys so callers can name them without typing raw strings. ResourceBundle resolves
 * getString calls against the array returned by getContents.
 */
package oracle.jdevimpl.db.resource;

import java.util.ListResourceBundle;

public class DBAdapterBundle_zh_TW
  extends ListResourceBundle
{
  /**
   * Each row is a two-element array holding the key and then its text. A key absent here makes
   * lookups throw MissingResourceException unless a parent bundle supplies it. Entries containing
   * {0} expect one value to be substituted when the message is formatted.
   */
  static final Object[][] contents =
    {
      {
        "ERROR_INVALID_URL",
        "指定的連線資訊無效.\n" +
        "請檢查指定之驅動程式的 URL 格式."
      },
      {"ERROR_MISSING_PASS", "密碼不可為空值或空白."},
      {"ERROR_SID_SERVICE_NAME", "連線需要 SID 或「服務名稱」"},
      {"ERROR_UNSUPPORTED_ORACLE_VERSION", "不支援的 Oracle 資料庫版本"},
      {
        "ERROR_DRIVER_CLASS_NOT_FOUND",
        "找不到驅動程式類別. \n" +
        "請檢查「驅動程式」位置."
      },
      {"ERROR_INVALID_SUBTYPE", "無法辨識連線子類型 {0}."},
      {
        "ERROR_NO_ENCRYPTION",
        "忽略證明資料 {0} - 沒有可用的加密."
      },
      {
        "SSH_HOST_MISSING",
        "在連線 URL 中找不到任何遠端主機."
      },
      {
        "SSH_HOST_MULTIPLE",
        "一個連線 URL 只能包含一個 SSH 主機名稱."
      },
      {
        "SSH_PORT_MISSING",
        "在連線 URL 中找不到任何遠端連接埠."
      },
      {
        "SSH_PORT_MULTIPLE",
        "一個連線 URL 只能包含一個 SSH 連接埠."
      },
      {
        "SSH_URL_PARSE_FAILED",
        "指定的連線 URL 不支援 SSH."
      },
      {
        "SSH_NOT_SUPPORTED",
        "指定的連線類型不支援 SSH."
      },
      {
        "SSH_INVALID_PORT",
        "{0} 不是有效的連接埠號碼."
      }
    };

  /**
   * Each constant's value equals its own name and a table key, so renaming one side alone breaks
   * lookup.
   */
  public static final String ERROR_INVALID_URL = "ERROR_INVALID_URL";
  public static final String ERROR_MISSING_PASS = "ERROR_MISSING_PASS";
  public static final String ERROR_SID_SERVICE_NAME = "ERROR_SID_SERVICE_NAME";
  public static final String ERROR_UNSUPPORTED_ORACLE_VERSION =
    "ERROR_UNSUPPORTED_ORACLE_VERSION";
  public static final String ERROR_DRIVER_CLASS_NOT_FOUND =
    "ERROR_DRIVER_CLASS_NOT_FOUND";
  public static final String ERROR_INVALID_SUBTYPE = "ERROR_INVALID_SUBTYPE";
  public static final String ERROR_NO_ENCRYPTION = "ERROR_NO_ENCRYPTION";
  public static final String SSH_HOST_MISSING = "SSH_HOST_MISSING";
  public static final String SSH_HOST_MULTIPLE = "SSH_HOST_MULTIPLE";
  public static final String SSH_PORT_MISSING = "SSH_PORT_MISSING";
  public static final String SSH_PORT_MULTIPLE = "SSH_PORT_MULTIPLE";
  public static final String SSH_URL_PARSE_FAILED = "SSH_URL_PARSE_FAILED";
  public static final String SSH_NOT_SUPPORTED = "SSH_NOT_SUPPORTED";
  public static final String SSH_INVALID_PORT = "SSH_INVALID_PORT";

  @Override
  public Object[][] getContents()
  {
    // Returns the shared static array itself; ListResourceBundle reads it when building its lookup
    // map.
    return contents;
  }
}
