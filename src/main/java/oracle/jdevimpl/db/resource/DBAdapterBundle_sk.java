/*
 * Maps fourteen connection and SSH error keys to Slovak text using ListResourceBundle.
 * ResourceBundle reads the table from getContents and answers getString by key, and the public
 * constants repeat each key as a named String.
 */
package oracle.jdevimpl.db.resource;

import java.util.ListResourceBundle;

/**
 * DBAdapterBundle_sk - The ListBundle containing the DB adapter messages
 *  localized in Slovak.
 */
public class DBAdapterBundle_sk extends ListResourceBundle
{   
  /**
   * Rows are {key, text} pairs, and a key missing here sends lookup to the parent bundle and then
   * to MissingResourceException. {0} is a MessageFormat slot, so SSH_INVALID_PORT with abc reads
   * "abc nie je platné číslo portu.". A \n breaks a message into two lines.
   */
  static final Object[][] contents = {
    { "ERROR_INVALID_URL", "Boli zadané neplatné informácie o pripojení.\nSkontrolujte formát URL pre zadaný ovládač."},
    { "ERROR_MISSING_PASS", "Heslo nemôže byť null alebo prázdne."},
    { "ERROR_SID_SERVICE_NAME", "Pripojenie požaduje SID alebo názov služby"},
    { "ERROR_UNSUPPORTED_ORACLE_VERSION","Nepodporovaná verzia databázy Oracle."},
    { "ERROR_DRIVER_CLASS_NOT_FOUND", "Trieda ovládača sa nenašla. \nOverte umiestnenie ovládača"},
    { "ERROR_INVALID_SUBTYPE", "Podtyp pripojenia {0} nie je rozpoznaný."},
    { "ERROR_NO_ENCRYPTION", "Ignoruje sa doklad {0} - k dispozícii nie je žiadne šifrovanie."},
    { "SSH_HOST_MISSING", "V URL pripojenia sa nenašiel vzdialený hostiteľ."},
    { "SSH_HOST_MULTIPLE", "URL pripojenia musí obsahovať len jeden názov hostiteľa pre SSH."},
    { "SSH_PORT_MISSING", "V URL pripojenia sa nenašiel vzdialený port."},
    { "SSH_PORT_MULTIPLE", "URL pripojenia musí obsahovať len jeden port pre SSH."},   
    { "SSH_URL_PARSE_FAILED", "Protokol SSH nie je podporovaný pre danú adresu URL pripojenia."},
    { "SSH_NOT_SUPPORTED", "Protokol SSH nie je podporovaný pre daný typ pripojenia."},
    { "SSH_INVALID_PORT",  "{0} nie je platné číslo portu."}
  };
  
  /**
   * Every constant holds its own name, which is the key of one row, so both must be renamed
   * together.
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
  public static final String SSH_INVALID_PORT =  "SSH_INVALID_PORT";

  /**
   * Returns the single static table that all instances share, which ListResourceBundle reads when
   * it first builds its lookup map.
   */
  public Object[][] getContents(){
    return contents;
  }    
}
