/*
 * Supplies Swedish texts for the db adapter's connection and SSH error messages through
 * ListResourceBundle. The String constants are lookup keys, and contents pairs each key with its
 * message; ListResourceBundle calls getContents on the first lookup, builds a key table from it,
 * and answers later lookups from that table.
 */
package oracle.jdevimpl.db.resource;

import java.util.ListResourceBundle;

/**
 * Resource bundle class to hold db adapter constants for Java <b>locale</b>
 */
public class DBAdapterBundle_sv extends ListResourceBundle
{
  /**
   * Each key equals its own name, so callers using the same key string against any locale variant
   * reach the matching entry.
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
   * Each row is {key, message}; ERROR_INVALID_SUBTYPE, ERROR_NO_ENCRYPTION and SSH_INVALID_PORT
   * hold a {0} slot for one argument, and a null key or message would make the first lookup throw
   * NullPointerException.
   */
  static final Object[][] contents = {
    { ERROR_INVALID_URL,
      "Ogiltig anslutningsinformation har angetts.\n" +
      "Verifiera URL-formatet f\u00F6r den angivna drivrutinen." },
    { ERROR_MISSING_PASS, "L\u00F6senordet f\u00E5r inte vara null eller tomt." },
    { ERROR_SID_SERVICE_NAME, "Anslutningen kr\u00E4ver antingen ett SID eller tj\u00E4nstenamn" },
    { ERROR_UNSUPPORTED_ORACLE_VERSION, "Oracle-databasversionen hanteras inte" },
    { ERROR_DRIVER_CLASS_NOT_FOUND, "Drivrutinsklassen hittades inte. \n" +
                                    "Verifiera drivrutinsplatsen" },
    { ERROR_INVALID_SUBTYPE, "Anslutningsundertypen {0} k\u00E4nns inte igen." },
    { ERROR_NO_ENCRYPTION,
      "Ignorerar inloggningsuppgiften {0} - ingen kryptering \u00E4r tillg\u00E4nglig." },

    { SSH_HOST_MISSING, "Ingen fj\u00E4rrv\u00E4rd hittades i anslutnings-url:en." },
    { SSH_HOST_MULTIPLE, "En anslutnings-url f\u00E5r endast inneh\u00E5lla ett v\u00E4rdnamn f\u00F6r SSH." },
    { SSH_PORT_MISSING, "Ingen fj\u00E4rrport hittades i anslutnings-url:en." },
    { SSH_PORT_MULTIPLE, "En anslutnings-url f\u00E5r endast inneh\u00E5lla en port f\u00F6r SSH." },
    { SSH_URL_PARSE_FAILED, "SSH st\u00F6ds inte f\u00F6r den angivna anslutnings-url:en." },
    { SSH_NOT_SUPPORTED, "SSH st\u00F6ds inte f\u00F6r den angivna anslutningstypen." },
    { SSH_INVALID_PORT, "{0} \u00E4r inte ett giltigt portnummer." },
  };

  /**
   * A key missing from contents is looked up in the parent bundle next, and if no bundle has it,
   * getObject throws MissingResourceException.
   */
  @Override
  public Object[][] getContents()
  {
    return contents;
  }
}
