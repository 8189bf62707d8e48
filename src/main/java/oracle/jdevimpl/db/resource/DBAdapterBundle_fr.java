package oracle.jdevimpl.db.resource;

import java.util.ListResourceBundle;

/**
 * French bundle, used by ResourceBundle.getBundle for an "fr" locale. Keys not present here fall
 * back to the DBAdapterBundle parent.
 */
public class DBAdapterBundle_fr extends ListResourceBundle
{
  /**
   * Gives ListResourceBundle the static table directly. A null key or value throws
   * NullPointerException on first lookup.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Rows are {key, text} pairs keyed by the constants below. Rows carrying {0} double their
   * apostrophes (n''est) because MessageFormat reads a lone apostrophe as the start of quoted
   * text, which would swallow the argument. "\n" breaks the message onto two lines.
   */
  static final Object[][] contents = {
     // LOCALIZE THIS
      {
        "ERROR_INVALID_URL",
        "Informations de connexion non valides entrées.\nVérifiez le format d'URL du pilote spécifié."
      }, // END OF MATERIAL TO LOCALIZE
     // LOCALIZE THIS
      {
        "ERROR_MISSING_PASS", "Le mot de passe ne peut ni être NULL ni vide."
      }, // END OF MATERIAL TO LOCALIZE
     // LOCALIZE THIS
      {
        "ERROR_SID_SERVICE_NAME", "La connexion exige soit un SID soit un nom de service"
      }, // END OF MATERIAL TO LOCALIZE
     // LOCALIZE THIS
      {
        "ERROR_UNSUPPORTED_ORACLE_VERSION", "Version de base de données Oracle non prise en charge"
      }, // END OF MATERIAL TO LOCALIZE
     // LOCALIZE THIS
      {
        "ERROR_DRIVER_CLASS_NOT_FOUND",
        "Classe de pilote introuvable. \nVérifiez l'emplacement du pilote"
      }, // END OF MATERIAL TO LOCALIZE
     // LOCALIZE THIS
      {
        "ERROR_INVALID_SUBTYPE",
        "Le sous-type de connexion {0} n''est pas reconnu."
      }, // END OF MATERIAL TO LOCALIZE
     // LOCALIZE THIS
      {
        "ERROR_NO_ENCRYPTION",
        "Informations d''identification {0} ignorée, aucun cryptage disponible."
      }, // END OF MATERIAL TO LOCALIZE
      {
          // LOCALIZE THIS
          "SSH_HOST_MISSING",
          "Aucun hôte distant n'a été trouvé dans l'URL de connexion."
      }, // END OF MATERIAL TO LOCALIZE
      {
          // LOCALIZE THIS
          "SSH_HOST_MULTIPLE",
          "Une URL de connexion ne doit contenir qu'un seul nom d'hôte pour SSH."
      }, // END OF MATERIAL TO LOCALIZE
      {
          // LOCALIZE THIS
          "SSH_PORT_MISSING",
          "Aucun port distant n'a été trouvé dans l'URL de connexion."
      }, // END OF MATERIAL TO LOCALIZE
      {
          // LOCALIZE THIS
          "SSH_PORT_MULTIPLE",
          "Une URL de connexion ne doit contenir qu'un seul port pour SSH."
      }, // END OF MATERIAL TO LOCALIZE
      {
          // LOCALIZE THIS
          "SSH_URL_PARSE_FAILED",
          "SSH n'est pas pris en charge pour l'URL de connexion fournie."
      }, // END OF MATERIAL TO LOCALIZE
      {
          // LOCALIZE THIS
          "SSH_NOT_SUPPORTED",
          "SSH n'est pas pris en charge pour le type de connexion fourni."
      }, // END OF MATERIAL TO LOCALIZE
      {
          // LOCALIZE THIS
          "SSH_INVALID_PORT",
          "{0} n''est pas un numéro de port valide."
      }, // END OF MATERIAL TO LOCALIZE

  };

  /**
   * Constant values serve as the keys and must match contents exactly. Otherwise getString throws
   * MissingResourceException.
   */
  public static final String ERROR_INVALID_URL = "ERROR_INVALID_URL";
  public static final String ERROR_MISSING_PASS = "ERROR_MISSING_PASS";
  public static final String ERROR_SID_SERVICE_NAME = "ERROR_SID_SERVICE_NAME";
  public static final String ERROR_UNSUPPORTED_ORACLE_VERSION =
    "ERROR_UNSUPPORTED_ORACLE_VERSION";
  public static final String ERROR_DRIVER_CLASS_NOT_FOUND =
    "ERROR_DRIVER_CLASS_NOT_FOUND";
  public static final String ERROR_INVALID_SUBTYPE =
    "ERROR_INVALID_SUBTYPE";
  public static final String ERROR_NO_ENCRYPTION = "ERROR_NO_ENCRYPTION";

  /**
   * Keys for the SSH connection-URL checks, each needing its row in contents.
   */
  public static final String SSH_HOST_MISSING = "SSH_HOST_MISSING";
  public static final String SSH_HOST_MULTIPLE = "SSH_HOST_MULTIPLE";
  public static final String SSH_PORT_MISSING = "SSH_PORT_MISSING";
  public static final String SSH_PORT_MULTIPLE = "SSH_PORT_MULTIPLE";
  public static final String SSH_URL_PARSE_FAILED = "SSH_URL_PARSE_FAILED";
  public static final String SSH_NOT_SUPPORTED = "SSH_NOT_SUPPORTED";
  public static final String SSH_INVALID_PORT = "SSH_INVALID_PORT";
}
