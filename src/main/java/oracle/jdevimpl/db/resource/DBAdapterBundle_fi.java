package oracle.jdevimpl.db.resource;

import java.util.ListResourceBundle;

/**
 * Finnish bundle, picked by ResourceBundle.getBundle for an "fi" locale. Keys absent here are
 * resolved through the DBAdapterBundle parent.
 */
public class DBAdapterBundle_fi extends ListResourceBundle
{
  /**
   * Passes the shared static array straight to ListResourceBundle. Any null key or value fails
   * with NullPointerException when lookups are built.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Every row is a {key, text} pair keyed by one of the constants below. {0} receives the caller's
   * argument, and "\n" starts a second line in the message.
   */
  static final Object[][] contents = {
     // LOCALIZE THIS
      {
        "ERROR_INVALID_URL",
        "Määritetyt yhteyden tiedot ovat virheelliset.\nTarkista määritetyn ajurin URL-muoto."
      }, // END OF MATERIAL TO LOCALIZE
     // LOCALIZE THIS
      {
        "ERROR_MISSING_PASS", "Salasana ei voi olla null tai tyhjä."
      }, // END OF MATERIAL TO LOCALIZE
     // LOCALIZE THIS
      {
        "ERROR_SID_SERVICE_NAME", "Yhteys tarvitsee joko SID-tunnuksen tai palvelun nimen"
      }, // END OF MATERIAL TO LOCALIZE
     // LOCALIZE THIS
      {
        "ERROR_UNSUPPORTED_ORACLE_VERSION", "Oracle-tietokannan versiota ei tueta"
      }, // END OF MATERIAL TO LOCALIZE
     // LOCALIZE THIS
      {
        "ERROR_DRIVER_CLASS_NOT_FOUND",
        "Ohjainluokkaa ei löydy. \nTarkista ohjaimen sijainti"
      }, // END OF MATERIAL TO LOCALIZE
     // LOCALIZE THIS
      {
        "ERROR_INVALID_SUBTYPE", "Yhteyden alityyppiä {0} ei tunnisteta."
      }, // END OF MATERIAL TO LOCALIZE
     // LOCALIZE THIS
      {
        "ERROR_NO_ENCRYPTION", "Ohitetaan valtuus {0} - salausta ei ole käytettävissä."
      }, // END OF MATERIAL TO LOCALIZE
      {
          // LOCALIZE THIS
          "SSH_HOST_MISSING",
          "Yhteyden URL-osoitteesta ei löytynyt etäpääkonetta."
      }, // END OF MATERIAL TO LOCALIZE
      {
          // LOCALIZE THIS
          "SSH_HOST_MULTIPLE",
          "Yhteyden URL-osoitteessa saa olla vain yksi SSH:n pääkoneen nimi."
      }, // END OF MATERIAL TO LOCALIZE
      {
          // LOCALIZE THIS
          "SSH_PORT_MISSING",
          "Yhteyden URL-osoitteesta ei löytynyt etäporttia."
      }, // END OF MATERIAL TO LOCALIZE
      {
          // LOCALIZE THIS
          "SSH_PORT_MULTIPLE",
          "Yhteyden URL-osoitteessa saa olla vain yksi SSH:n portti."
      }, // END OF MATERIAL TO LOCALIZE
      {
          // LOCALIZE THIS
          "SSH_URL_PARSE_FAILED",
          "SSH:ta ei tueta määritetylle yhteyden URL-osoitteelle."
      }, // END OF MATERIAL TO LOCALIZE
      {
          // LOCALIZE THIS
          "SSH_NOT_SUPPORTED",
          "SSH:ta ei tueta määritetylle yhteystyypille."
      }, // END OF MATERIAL TO LOCALIZE
      {
          // LOCALIZE THIS
          "SSH_INVALID_PORT",
          "{0} ei ole sallittu portin numero."
      }, // END OF MATERIAL TO LOCALIZE


  };

  /**
   * Lookup keys, and each value must equal a key string in contents. A mismatch surfaces as
   * MissingResourceException from getString.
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
   * Keys for the SSH connection-URL checks, held to the same matching rule.
   */
  public static final String SSH_HOST_MISSING = "SSH_HOST_MISSING";
  public static final String SSH_HOST_MULTIPLE = "SSH_HOST_MULTIPLE";
  public static final String SSH_PORT_MISSING = "SSH_PORT_MISSING";
  public static final String SSH_PORT_MULTIPLE = "SSH_PORT_MULTIPLE";
  public static final String SSH_URL_PARSE_FAILED = "SSH_URL_PARSE_FAILED";
  public static final String SSH_NOT_SUPPORTED = "SSH_NOT_SUPPORTED";
  public static final String SSH_INVALID_PORT = "SSH_INVALID_PORT";
}
