/*
 * Supplies the it locale's texts for fourteen connection and SSH error keys via
 * ListResourceBundle. The static contents table holds the key/message pairs, and getContents
 * returns it to the library. The public String constants carry the same key strings so that
 * callers can pass a named constant instead of a literal.
 */
package oracle.jdevimpl.db.resource;

import java.util.ListResourceBundle;

public class DBAdapterBundle_it extends ListResourceBundle {

  /**
   * Hands back the shared static array directly. Any change made through the returned reference
   * would be seen by every later lookup.
   */
  public Object[][] getContents() {
    return contents;
  }

  /**
   * Rows are {key, message} with non-null entries. The three rows carrying a {0} placeholder
   * contain no apostrophe, so they need no '' doubling for MessageFormat. Rows without a
   * placeholder, such as ERROR_INVALID_URL, use a plain single apostrophe.
   */
  static final Object[][] contents =
  {
    {"ERROR_INVALID_URL",
     "Sono state specificate informazioni di connessione non valide.\n" + "Verificare il formato dell'URL per il driver specificato."},
    {"ERROR_MISSING_PASS", "La password non pu\u00F2 essere vuota o nulla."},
    {"ERROR_SID_SERVICE_NAME", "La connessione richiede un SID o un nome servizio"},
    {"ERROR_UNSUPPORTED_ORACLE_VERSION", "Versione del database Oracle non supportata"},
    {"ERROR_DRIVER_CLASS_NOT_FOUND",
     "Classe driver non trovata. \n" + "Verificare la posizione del driver."},
    {"ERROR_INVALID_SUBTYPE", "Sottotipo connessione {0} non riconosciuto."},
    {"ERROR_NO_ENCRYPTION", "La credenziale {0} viene ignorata - nessuna cifratura disponibile."},
    {"SSH_HOST_MISSING", "Nessun host remoto trovato nell'URL di connessione."},
    {"SSH_HOST_MULTIPLE",
     "L'URL di connessione deve contenere un solo nome host per SSH."},
    {"SSH_PORT_MISSING", "Nessuna porta remota trovata nell'URL di connessione."},
    {"SSH_PORT_MULTIPLE",
     "L'URL di connessione deve contenere una sola porta per SSH."},
    {"SSH_URL_PARSE_FAILED", "SSH non supportato per l'URL di connessione specificato."},
    {"SSH_NOT_SUPPORTED", "SSH non supportato per il tipo di connessione specificato."},
    {"SSH_INVALID_PORT", "{0} non \u00E8 un numero di porta valido."}
  };
  
  // Note:
  // when adding text to the resource bundle, create a public static String (unicode) for your new message here.
 

  public static final String ERROR_INVALID_URL = "ERROR_INVALID_URL";
  /**
   * Values must equal the keys in contents character for character. A key typed differently in
   * either place makes that message unreachable from this locale.
   */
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
  /**
   * Fourteen constants here correspond one to one with the fourteen rows of contents.
   */
  public static final String SSH_INVALID_PORT = "SSH_INVALID_PORT";

}
