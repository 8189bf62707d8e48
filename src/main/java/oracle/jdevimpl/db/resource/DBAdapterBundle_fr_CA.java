/*
 * Supplies the fr_CA locale's texts for fourteen connection and SSH error keys through the
 * standard ListResourceBundle lookup. getContents hands the library one shared key/message table.
 * The public String constants give callers compile-time names whose values equal the table keys,
 * so a lookup such as getString(SSH_PORT_MISSING) finds its row.
 */
package oracle.jdevimpl.db.resource;

import java.util.ListResourceBundle;

public class DBAdapterBundle_fr_CA extends ListResourceBundle {

  /**
   * Returns the static table itself, not a copy, so every call and every caller share one array
   * that must not be modified.
   */
  public Object[][] getContents() {
    return contents;
  }

  /**
   * Each row is {key, message}, and a null in either slot makes ListResourceBundle throw
   * NullPointerException when it builds its lookup. Rows with a {0} placeholder write apostrophes
   * as '' so that MessageFormat emits one. For example, formatting SSH_INVALID_PORT with "99999"
   * gives text starting "99999 n'est pas". Rows without a placeholder keep a single apostrophe.
   */
  static final Object[][] contents =
  {
    {"ERROR_INVALID_URL",
     "Informations de connexion non valides.\n" + "V\u00E9rifiez le format d'URL du pilote sp\u00E9cifi\u00E9."},
    {"ERROR_MISSING_PASS", "Le mot de passe ne peut pas \u00EAtre nul ou vide."},
    {"ERROR_SID_SERVICE_NAME", "La connexion exige soit un SID soit un nom de service"},
    {"ERROR_UNSUPPORTED_ORACLE_VERSION", "Version de base de donn\u00E9es Oracle non prise en charge"},
    {"ERROR_DRIVER_CLASS_NOT_FOUND",
     "Classe de pilote introuvable. \n" + "V\u00E9rifiez l'emplacement du pilote"},
    {"ERROR_INVALID_SUBTYPE", "Le sous-type de connexion {0} n''est pas reconnu."},
    {"ERROR_NO_ENCRYPTION",
     "Donn\u00E9es d''identification {0} ignor\u00E9es - chiffrement non disponible."},
    {"SSH_HOST_MISSING", "Aucun h\u00F4te distant n'a \u00E9t\u00E9 trouv\u00E9 dans l'URL de connexion."},
    {"SSH_HOST_MULTIPLE",
     "Une URL de connexion ne doit contenir qu'un nom d'h\u00F4te pour SSH."},
    {"SSH_PORT_MISSING", "Aucun port distant n'a \u00E9t\u00E9 trouv\u00E9 dans l'URL de connexion."},
    {"SSH_PORT_MULTIPLE",
     "Une URL de connexion ne doit contenir qu'un port pour SSH."},
    {"SSH_URL_PARSE_FAILED", "SSH n'est pas pris en charge pour l'URL de connexion donn\u00E9."},
    {"SSH_NOT_SUPPORTED", "SSH n'est pas pris en charge pour le type de connexion donn\u00E9."},
    {"SSH_INVALID_PORT", "{0} n''est pas un num\u00E9ro de port valide."}
  };
  
  // Note:
  // when adding text to the resource bundle, create a public static String (unicode) for your new message here.
 

  public static final String ERROR_INVALID_URL = "ERROR_INVALID_URL";
  /**
   * Each constant's value is its own name and must match a key in contents exactly. Being
   * compile-time constants, they are inlined into calling classes.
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
   * A key left out of contents is looked up by ResourceBundle in the less specific bundles of the
   * same base name.
   */
  public static final String SSH_INVALID_PORT = "SSH_INVALID_PORT";

}
