/*
 * Supplies Romanian text for fourteen connection and SSH error keys. ResourceBundle takes the
 * table from getContents and maps each key to its message, while the public constants repeat the
 * keys as named Strings that match the rows one to one.
 */
package oracle.jdevimpl.db.resource;

import java.util.ListResourceBundle;

/**
 *
 * DBAdapterBundle_ro - The ListBundle containing the DB adapter messages
 *  localized in Romanian.
 */
public class DBAdapterBundle_ro extends ListResourceBundle
{   
  /**
   * Rows are {key, text} pairs, and a key absent here makes lookup go to the parent bundle and,
   * failing there, throw MissingResourceException. The {0} slot follows MessageFormat syntax, so
   * ERROR_NO_ENCRYPTION with the argument db1 reads "Se ignoră acreditarea db1 - nu este
   * disponibilă nicio criptare.". A \n splits a message over two lines.
   */
  static final Object[][] contents = {
    { "ERROR_INVALID_URL", "Au fost specificate informaţii de conectare nevalide.\nVerificaţi formatul URL-ului pentru driverul specificat."},
    { "ERROR_MISSING_PASS", "Parola nu poate fi nulă sau goală."},
    { "ERROR_SID_SERVICE_NAME", "Conectarea necesită fie un SID, fie un nume al serviciului"},
    { "ERROR_UNSUPPORTED_ORACLE_VERSION","Versiune BD Oracle neacceptată "},
    { "ERROR_DRIVER_CLASS_NOT_FOUND", "Clasa driverului nu a fost găsită. \nVerificaţi locaţia driverului"},
    { "ERROR_INVALID_SUBTYPE", "Subtipul de conexiune {0} nu este recunoscut."},
    { "ERROR_NO_ENCRYPTION", "Se ignoră acreditarea {0} - nu este disponibilă nicio criptare."},
    { "SSH_HOST_MISSING", "Nu a fost găsită nicio gazdă la distanţă în URL-ul de conectare."},
    { "SSH_HOST_MULTIPLE", "Un URL de conectare trebuie să conţină doar un nume de gazdă pt. SSH."},
    { "SSH_PORT_MISSING", "Nu a fost găsit niciun port la distanţă în URL-ul de conectare."},
    { "SSH_PORT_MULTIPLE", "Un URL de conectare trebuie să conţină doar un port pt. SSH."},   
    { "SSH_URL_PARSE_FAILED", "SSH nu este acceptat pt. URL-ul de conectare dat."},
    { "SSH_NOT_SUPPORTED", "SSH nu este acceptat pt. tipul de conexiune dat."},
    { "SSH_INVALID_PORT",  "{0} nu este un număr valid de port."}
  };
  
  /**
   * Each constant equals its own name and one row key above, so a constant and its row must be
   * renamed together.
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
   * Returns the single static table shared by all instances, which ListResourceBundle reads when
   * it first builds its lookup map.
   */
  public Object[][] getContents(){
    return contents;
  }    
}
