/*
 * Holds the Turkish versions of the db adapter's connection, credential and SSH messages for
 * lookup through ResourceBundle. ResourceBundle.getBundle picks the class by its _tr suffix;
 * getContents hands ListResourceBundle the contents array on the first lookup, and
 * ListResourceBundle keeps the map it builds from it for every later call.
 */
package oracle.jdevimpl.db.resource;

import java.util.ListResourceBundle;

/**
 * Resource bundle class to hold db adapter constants for Java <b>locale</b>
 */
public class DBAdapterBundle_tr extends ListResourceBundle
{
  /**
   * Key constants whose values repeat their names; as compile-time constants they are copied into
   * any class that references them, so changing one requires recompiling its callers.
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
   * Rows pair a key with its message, and three messages carry a {0} marking where one argument
   * goes. Unicode escapes become characters at compile time, so the source stays ASCII. If a key
   * appeared twice, the later row would overwrite the earlier one in ListResourceBundle's map.
   */
  static final Object[][] contents = {
    { ERROR_INVALID_URL,
      "Ge\u00E7ersiz ba\u011Flant\u0131 bilgileri belirtildi.\n" +
      "A\u015Fa\u011F\u0131daki s\u00FCr\u00FCc\u00FC i\u00E7in URL format\u0131n\u0131 do\u011Frulay\u0131n." },
    { ERROR_MISSING_PASS, "Parola null veya bo\u015F olamaz." },
    { ERROR_SID_SERVICE_NAME,
    "Ba\u011Flant\u0131 i\u00E7in bir SID veya Hizmet Ad\u0131 gereklidir" },
    { ERROR_UNSUPPORTED_ORACLE_VERSION, "Desteklenmeyen Oracle veritaban\u0131 s\u00FCr\u00FCm\u00FC" },
    { ERROR_DRIVER_CLASS_NOT_FOUND, "S\u00FCr\u00FCc\u00Fc s\u0131n\u0131f\u0131 bulunamad\u0131. \n" +
    "S\u00FCr\u00FCc\u00Fc konumunu do\u011Frulay\u0131n" },
    { ERROR_INVALID_SUBTYPE, "Ba\u011Flant\u0131 alt t\u00FCr\u00FC {0} tan\u0131nm\u0131yor." },
    { ERROR_NO_ENCRYPTION,
      "{0} kimlik bilgisi yoksay\u0131l\u0131yor - kullan\u0131labilir \u015Fifreleme yok." },

    { SSH_HOST_MISSING, "Ba\u011Flant\u0131 url'sinde hi\u00E7bir uzak ana bilgisayar bulunamad\u0131." },
    { SSH_HOST_MULTIPLE,
      "Ba\u011Flant\u0131 url'si, SSH i\u00E7in sadece bir ana bilgisayar ad\u0131 i\u00E7ermelidir." },
    { SSH_PORT_MISSING, "Ba\u011Flant\u0131 url'sinde hi\u00E7bir uzak ba\u011Flant\u0131 noktas\u0131 bulunamad\u0131." },
    { SSH_PORT_MULTIPLE,
      "Ba\u011Flant\u0131 url'si, SSH i\u00E7in sadece bir ba\u011Flant\u0131 noktas\u0131 i\u00E7ermelidir." },
    { SSH_URL_PARSE_FAILED, "SSH, belirtilen ba\u011Flant\u0131 url'si i\u00E7in desteklenmiyor." },
    { SSH_NOT_SUPPORTED, "SSH, belirtilen ba\u011Flant\u0131 t\u00FCr\u00FC i\u00E7in desteklenmiyor." },
    { SSH_INVALID_PORT, "{0} ge\u00E7erli bir port numaras\u0131 de\u011Fil." },
  };

  /**
   * Invoked lazily by ListResourceBundle rather than by callers; it returns the shared array
   * itself, which ListResourceBundle reads while building its lookup map.
   */
  @Override
  public Object[][] getContents()
  {
    return contents;
  }
}
