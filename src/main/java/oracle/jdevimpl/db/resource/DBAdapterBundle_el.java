package oracle.jdevimpl.db.resource;

import java.util.ListResourceBundle;

/**
 * Greek bundle, chosen by ResourceBundle.getBundle for an "el" locale. Keys it lacks fall back to
 * the DBAdapterBundle parent.
 */
public class DBAdapterBundle_el extends ListResourceBundle
{
  /**
   * Hands ListResourceBundle the shared static table, not a copy. A null key or value in it makes
   * the lookup build throw NullPointerException.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each row is a {key, text} pair, and keys must equal the constants below exactly. {0} marks the
   * single argument the caller supplies, and "\n" puts the rest of the message on a second line.
   */
  static final Object[][] contents = {
     // LOCALIZE THIS
      {
        "ERROR_INVALID_URL",
        "Ορίστηκαν μη έγκυρες πληροφορίες σύνδεσης.\nΕπαληθεύστε τη μορφή της διεύθυνσης τοποθεσίας για το καθορισμένο πρόγραμμα οδήγησης."
      }, // END OF MATERIAL TO LOCALIZE
     // LOCALIZE THIS
      {
        "ERROR_MISSING_PASS", "Ο κωδικός πρόσβασης δεν μπορεί να έχει μη ορισμένη (null) ή κενή τιμή."
      }, // END OF MATERIAL TO LOCALIZE
     // LOCALIZE THIS
      {
        "ERROR_SID_SERVICE_NAME",
        "Για τη σύνδεση απαιτείται ένα αναγνωριστικό ή όνομα υπηρεσίας"
      }, // END OF MATERIAL TO LOCALIZE
     // LOCALIZE THIS
      {
        "ERROR_UNSUPPORTED_ORACLE_VERSION", "Μη υποστηριζόμενη έκδοση βάσης δεδομένων της Oracle"
      }, // END OF MATERIAL TO LOCALIZE
     // LOCALIZE THIS
      {
        "ERROR_DRIVER_CLASS_NOT_FOUND",
        "Δεν βρέθηκε κλάση προγράμματος οδήγησης. \nΕλέγξτε τη θέση του προγράμματος οδήγησης"
      }, // END OF MATERIAL TO LOCALIZE
     // LOCALIZE THIS
      {
        "ERROR_INVALID_SUBTYPE",
        "Ο δευτερεύων τύπος σύνδεσης {0} δεν αναγνωρίζεται."
      }, // END OF MATERIAL TO LOCALIZE
     // LOCALIZE THIS
      {
        "ERROR_NO_ENCRYPTION",
        "Παράβλεψη διαπιστευτηρίων {0} - δεν υπάρχει διαθέσιμη κρυπτογράφηση."
      }, // END OF MATERIAL TO LOCALIZE
      {
          // LOCALIZE THIS
          "SSH_HOST_MISSING",
          "Δεν βρέθηκε απομακρυσμένος κεντρικός υπολογιστής τη διεύθυνση τοποθεσίας σύνδεσης."
      }, // END OF MATERIAL TO LOCALIZE
      {
          // LOCALIZE THIS
          "SSH_HOST_MULTIPLE",
          "Μια διεύθυνση τοποθεσίας σύνδεσης πρέπει να περιέχει τουλάχιστον ένα όνομα κεντρικού υπολογιστή για SSH."
      }, // END OF MATERIAL TO LOCALIZE
      {
          // LOCALIZE THIS
          "SSH_PORT_MISSING",
          "Δεν βρέθηκε απομακρυσμένη θύρα στη διεύθυνση τοποθεσίας σύνδεσης."
      }, // END OF MATERIAL TO LOCALIZE
      {
          // LOCALIZE THIS
          "SSH_PORT_MULTIPLE",
          "Μια διεύθυνση τοποθεσίας σύνδεσης πρέπει να περιέχει μόνο μία θύρα για SSH."
      }, // END OF MATERIAL TO LOCALIZE
      {
          // LOCALIZE THIS
          "SSH_URL_PARSE_FAILED",
          "Το SSH δεν υποστηρίζεται για τη δεδομένη διεύθυνση τοποθεσίας σύνδεσης."
      }, // END OF MATERIAL TO LOCALIZE
      {
          // LOCALIZE THIS
          "SSH_NOT_SUPPORTED",
          "Το SSH δεν υποστηρίζεται για τον δεδομένο τύπο σύνδεσης."
      }, // END OF MATERIAL TO LOCALIZE
      {
          // LOCALIZE THIS
          "SSH_INVALID_PORT",
          "Το {0} δεν είναι έγκυρος αριθμός πύλης."
      }, // END OF MATERIAL TO LOCALIZE



  };

  /**
   * These constants are the lookup keys. Each value must match a key string in contents, or
   * getString throws MissingResourceException.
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
   * Keys for the SSH connection-URL checks. The same rule applies: each needs its own row in
   * contents.
   */
  public static final String SSH_HOST_MISSING = "SSH_HOST_MISSING";
  public static final String SSH_HOST_MULTIPLE = "SSH_HOST_MULTIPLE";
  public static final String SSH_PORT_MISSING = "SSH_PORT_MISSING";
  public static final String SSH_PORT_MULTIPLE = "SSH_PORT_MULTIPLE";
  public static final String SSH_URL_PARSE_FAILED = "SSH_URL_PARSE_FAILED";
  public static final String SSH_NOT_SUPPORTED = "SSH_NOT_SUPPORTED";
  public static final String SSH_INVALID_PORT = "SSH_INVALID_PORT";

}
