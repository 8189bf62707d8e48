/*
 * Supplies the hu locale's texts for the same fourteen error keys used by DBAdapterBundle_fr_CA,
 * DBAdapterBundle_it and DBAdapterBundle_iw. getContents exposes one static key/message table to
 * ListResourceBundle. The public String constants name those keys for callers, and each constant's
 * value is the literal key it stands for.
 */
package oracle.jdevimpl.db.resource;

import java.util.ListResourceBundle;

public class DBAdapterBundle_hu extends ListResourceBundle {

  /**
   * ListResourceBundle calls this when it first needs a value and indexes the rows by key. The
   * same array is returned each time, without copying.
   */
  public Object[][] getContents() {
    return contents;
  }

  static final Object[][] contents =
  {
    {"ERROR_INVALID_URL",
     "\u00C9rv\u00e9nytelenek a megadott kapcsol\u00f3d\u00e1si adatok.\n" + "Ellen\u0151rizze a megadott illeszt\u0151program URL-form\u00e1tum\u00e1t."},
    {"ERROR_MISSING_PASS", "A jelsz\u00f3 nem lehet null \u00E9rt\u00E9k\u0171 vagy \u00fcres."},
    {"ERROR_SID_SERVICE_NAME", "A kapcsolathoz SID vagy szolg\u00e1ltat\u00e1sn\u00e9v sz\u00fcks\u00e9ges"},
    {"ERROR_UNSUPPORTED_ORACLE_VERSION", "Az Oracle adatb\u00e1zis verzi\u00f3ja nem t\u00e1mogatott"},
    {"ERROR_DRIVER_CLASS_NOT_FOUND",
     "Nem tal\u00e1lhat\u00f3 az illeszt\u0151program- oszt\u00e1ly. \n" + "Ellen\u0151rizze az illeszt\u0151program hely\u00e9t"},
    {"ERROR_INVALID_SUBTYPE", "A kapcsolat {0} alt\u00edpusa nem ismerhet\u0151 fel."},
    {"ERROR_NO_ENCRYPTION",
     "A(z) {0} hiteles\u00edt\u0151adat figyelmen k\u00edv\u00fcl hagy\u00e1sa- nem \u00e9rhet\u0151 el titkos\u00edt\u00e1s."},
    {"SSH_HOST_MISSING", "Nem tal\u00e1lhat\u00f3 t\u00e1voli gazdag\u00e9p a kapcsol\u00f3d\u00e1si URL-c\u00edmben."},
    {"SSH_HOST_MULTIPLE",
     "A kapcsol\u00f3d\u00e1si URL-c\u00edm csak egy gazdag\u00e9pnevet tartalmazhat az SSH sz\u00e1m\u00e1ra."},
    {"SSH_PORT_MISSING", "Nem tal\u00e1lhat\u00f3 t\u00e1voli port a kapcsol\u00f3d\u00e1si URL-c\u00edmben."},
    {"SSH_PORT_MULTIPLE",
     "A kapcsol\u00f3d\u00e1si URL-c\u00edm csak egy portot tartalmazhat az SSH sz\u00e1m\u00e1ra."},
    {"SSH_URL_PARSE_FAILED", "Az SSH nem t\u00e1mogatott az adott kapcsol\u00f3d\u00e1si URL-c\u00edmn\u00e9l."},
    {"SSH_NOT_SUPPORTED", "Az SSH nem t\u00e1mogatott az adott kapcsolatt\u00edpusn\u00e1l."},
    {"SSH_INVALID_PORT", "A(z) {0} nem \u00E9rv\u00E9nyes portsz\u00E1m."}
  };
  
  // Note:
  // when adding text to the resource bundle, create a public static String (unicode) for your new message here.
 

  public static final String ERROR_INVALID_URL = "ERROR_INVALID_URL";
  /**
   * Changing a value here without changing the matching row key makes getString throw
   * MissingResourceException unless a fallback bundle has that key.
   */
  public static final String ERROR_MISSING_PASS = "ERROR_MISSING_PASS";
  public static final String ERROR_SID_SERVICE_NAME = "ERROR_SID_SERVICE_NAME";
  public static final String ERROR_UNSUPPORTED_ORACLE_VERSION = "ERROR_UNSUPPORTED_ORACLE_VERSION";
  public static final String ERROR_DRIVER_CLASS_NOT_FOUND = "ERROR_DRIVER_CLASS_NOT_FOUND";
  public static final String ERROR_INVALID_SUBTYPE = "ERROR_INVALID_SUBTYPE";
  public static final String ERROR_NO_ENCRYPTION = "ERROR_NO_ENCRYPTION";

  /**
   * The SSH_ keys mirror the ERROR_ keys above: one row per constant, with each value identical to
   * the key string.
   */
  public static final String SSH_HOST_MISSING = "SSH_HOST_MISSING";
  public static final String SSH_HOST_MULTIPLE = "SSH_HOST_MULTIPLE";
  public static final String SSH_PORT_MISSING = "SSH_PORT_MISSING";
  public static final String SSH_PORT_MULTIPLE = "SSH_PORT_MULTIPLE";
  public static final String SSH_URL_PARSE_FAILED = "SSH_URL_PARSE_FAILED";
  public static final String SSH_NOT_SUPPORTED = "SSH_NOT_SUPPORTED";
  public static final String SSH_INVALID_PORT = "SSH_INVALID_PORT";

}
