package oracle.jdevimpl.db.resource;

import java.util.ListResourceBundle;

/**
 * Spanish bundle, selected by ResourceBundle.getBundle for an "es" locale. Missing keys are looked
 * up in the DBAdapterBundle parent.
 */
public class DBAdapterBundle_es extends ListResourceBundle
{
  /**
   * Returns the static table itself, not a copy. ListResourceBundle rejects a null key or value
   * with NullPointerException.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Rows are {key, text} pairs whose keys must match the constants below character for character.
   * {0} is filled with the caller's single argument, and "\n" splits the message across two lines.
   */
  static final Object[][] contents = {
     // LOCALIZE THIS
      {
        "ERROR_INVALID_URL",
        "Se ha especificado información de conexión no válida.\nVerifique el formato de dirección URL para el controlador especificado."
      }, // END OF MATERIAL TO LOCALIZE
     // LOCALIZE THIS
      {
        "ERROR_MISSING_PASS", "La contraseña no puede estar ser nula ni estar vacía."
      }, // END OF MATERIAL TO LOCALIZE
     // LOCALIZE THIS
      {
        "ERROR_SID_SERVICE_NAME", "La conexión necesita un SID o nombre de servicio"
      }, // END OF MATERIAL TO LOCALIZE
     // LOCALIZE THIS
      {
        "ERROR_UNSUPPORTED_ORACLE_VERSION", "Versión de Oracle Database No Soportada"
      }, // END OF MATERIAL TO LOCALIZE
     // LOCALIZE THIS
      {
        "ERROR_DRIVER_CLASS_NOT_FOUND",
        "No se ha encontrado la clase de controlador. \nVerifique la ubicación del controlador"
      }, // END OF MATERIAL TO LOCALIZE
     // LOCALIZE THIS
      {
        "ERROR_INVALID_SUBTYPE", "No se ha reconocido el subtipo de conexión {0}."
      }, // END OF MATERIAL TO LOCALIZE
     // LOCALIZE THIS
      {
        "ERROR_NO_ENCRYPTION", "Se ha ignorado la credencial {0}: No hay cifrado disponible."
      }, // END OF MATERIAL TO LOCALIZE
      {
          // LOCALIZE THIS
          "SSH_HOST_MISSING",
          "No se ha encontrado ningún host remoto en la URL de conexión."
      }, // END OF MATERIAL TO LOCALIZE
      {
          // LOCALIZE THIS
          "SSH_HOST_MULTIPLE",
          "Una URL de conexión solo debe contener un nombre de host para SSH."
      }, // END OF MATERIAL TO LOCALIZE
      {
          // LOCALIZE THIS
          "SSH_PORT_MISSING",
          "No se ha encontrado ningún puerto remoto en la URL de conexión."
      }, // END OF MATERIAL TO LOCALIZE
      {
          // LOCALIZE THIS
          "SSH_PORT_MULTIPLE",
          "Una URL de conexión solo debe contener un puerto para SSH."
      }, // END OF MATERIAL TO LOCALIZE
      {
          // LOCALIZE THIS
          "SSH_URL_PARSE_FAILED",
          "SSH no está soportado para la URL de conexión proporcionada."
      }, // END OF MATERIAL TO LOCALIZE
      {
          // LOCALIZE THIS
          "SSH_NOT_SUPPORTED",
          "SSH no está soportado para el tipo de conexión proporcionado."
      }, // END OF MATERIAL TO LOCALIZE
      {
          // LOCALIZE THIS
          "SSH_INVALID_PORT",
          "{0} no es un número de puerto válido."
      }, // END OF MATERIAL TO LOCALIZE

  };

  /**
   * The constant values double as keys. Renaming one without its row in contents makes getString
   * throw MissingResourceException.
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
   * Keys for the SSH connection-URL checks, each backed by a row in contents.
   */
  public static final String SSH_HOST_MISSING = "SSH_HOST_MISSING";
  public static final String SSH_HOST_MULTIPLE = "SSH_HOST_MULTIPLE";
  public static final String SSH_PORT_MISSING = "SSH_PORT_MISSING";
  public static final String SSH_PORT_MULTIPLE = "SSH_PORT_MULTIPLE";
  public static final String SSH_URL_PARSE_FAILED = "SSH_URL_PARSE_FAILED";
  public static final String SSH_NOT_SUPPORTED = "SSH_NOT_SUPPORTED";
  public static final String SSH_INVALID_PORT = "SSH_INVALID_PORT";



}
