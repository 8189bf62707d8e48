/*
 * Gives the Polish version of the database adapter's connection error and SSH tunnel messages.
 * ResourceBundle.getBundle loads this class for a Polish locale. ListResourceBundle takes the
 * key/message rows from getContents into a lookup table that getString reads. Callers pass the
 * public constants below, whose values are the same strings as the row keys. Keys not found here
 * fall back to the parent bundle of the same base name.
 */
package oracle.jdevimpl.db.resource;

import java.util.ListResourceBundle;

public class DBAdapterBundle_pl extends ListResourceBundle {

      /**
       * Unlike its neighbours, the ERROR_NO_ENCRYPTION text wraps {0} in escaped double quotes.
       * Those quotes are literal output, so formatting with X gives Ignorowanie uwierzytelnienia
       * "X" - niedostępne szyfrowanie. Only single quotes would change MessageFormat parsing.
       */
      static final Object[][] contents =
    {
        // LOCALIZE THIS
        {"ERROR_INVALID_URL", "Podano niepoprawne informacje o połączeniu.\nProszę sprawdzić format adresu URL podanego sterownika."},
        {"ERROR_MISSING_PASS", "Hasło nie może mieć wartości Null ani być puste."},
        {"ERROR_SID_SERVICE_NAME", "Połączenie wymaga albo identyfikatora SID, albo nazwy usługi"},
        {"ERROR_UNSUPPORTED_ORACLE_VERSION", "Nieobsługiwana wersja bazy danych Oracle"},
        {"ERROR_DRIVER_CLASS_NOT_FOUND", "Nie znaleziono klasy sterownika. \nProszę sprawdzić lokalizację sterownika."},
        {"ERROR_INVALID_SUBTYPE", "Podtyp {0} połączenia nie został rozpoznany."},
	{"ERROR_NO_ENCRYPTION", "Ignorowanie uwierzytelnienia \"{0}\" - niedostępne szyfrowanie."},

	// messages for connections via SSH tunnel ...
	{ "SSH_HOST_MISSING", "W adresie URL połączenia nie znaleziono odległego hosta." },
	{ "SSH_HOST_MULTIPLE",
	  "URL połączenia może zawierać tylko jedną nazwę hosta dla SSH." },
	{ "SSH_PORT_MISSING", "W adresie URL połączenia nie znaleziono odległego portu." },
	{ "SSH_PORT_MULTIPLE", "URL połączenia może zawierać tylko jeden port dla SSH." },
	{ "SSH_URL_PARSE_FAILED", "SSH nie jest obsługiwane dla podanego adresu URL połączenia." },
	{ "SSH_NOT_SUPPORTED", "SSH nie jest obsługiwane dla podanego typu połączenia." },
	{ "SSH_INVALID_PORT", "{0} nie jest poprawnym numerem portu." }
    };

    /**
     * Returns the shared table used for every lookup in this bundle.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Keep each constant equal to its key in contents; a mismatch makes getString miss the Polish
     * row and fall back or fail.
     */
    public static final String ERROR_INVALID_URL =
        "ERROR_INVALID_URL";

    public static final String ERROR_MISSING_PASS =
        "ERROR_MISSING_PASS";

    public static final String ERROR_SID_SERVICE_NAME =
        "ERROR_SID_SERVICE_NAME";

    public static final String ERROR_UNSUPPORTED_ORACLE_VERSION =
        "ERROR_UNSUPPORTED_ORACLE_VERSION";

    public static final String ERROR_DRIVER_CLASS_NOT_FOUND =
        "ERROR_DRIVER_CLASS_NOT_FOUND";

    public static final String ERROR_INVALID_SUBTYPE = "ERROR_INVALID_SUBTYPE";

    public static final String ERROR_NO_ENCRYPTION = "ERROR_NO_ENCRYPTION";

    public static final String SSH_HOST_MISSING = "SSH_HOST_MISSING";

    public static final String SSH_HOST_MULTIPLE = "SSH_HOST_MULTIPLE";

    public static final String SSH_PORT_MISSING = "SSH_PORT_MISSING";

    public static final String SSH_PORT_MULTIPLE = "SSH_PORT_MULTIPLE";

    public static final String SSH_URL_PARSE_FAILED = "SSH_URL_PARSE_FAILED";

    public static final String SSH_NOT_SUPPORTED = "SSH_NOT_SUPPORTED";

    public static final String SSH_INVALID_PORT = "SSH_INVALID_PORT";

    // END OF MATERIAL TO LOCALIZE
}
