/*
 * Provides the Dutch wording of the database adapter's connection error and SSH tunnel messages.
 * ResourceBundle.getBundle loads this class for a Dutch locale and fills its lookup table from the
 * rows returned by getContents. Callers then fetch text with getString, using the public constants
 * whose values equal the row keys. A key missing from these rows falls back to the parent bundle
 * of the same base name, and a key found nowhere raises MissingResourceException.
 */
package oracle.jdevimpl.db.resource;

import java.util.ListResourceBundle;

public class DBAdapterBundle_nl extends ListResourceBundle {

      /**
       * Two messages carry a {0} MessageFormat slot. Formatting the ERROR_INVALID_SUBTYPE text
       * with X gives Het verbindingssubtype X wordt niet herkend. The text contains no single
       * quotes, which MessageFormat would otherwise treat as quoting.
       */
      static final Object[][] contents =
    {
        // LOCALIZE THIS
        {"ERROR_INVALID_URL", "Ongeldige verbindingsgegevens opgegeven.\nControleer de notatie van de URL voor de opgegeven driver."},
        {"ERROR_MISSING_PASS", "Het wachtwoord mag niet leeg of NULL zijn."},
        {"ERROR_SID_SERVICE_NAME", "Voor de verbinding is een SID of servicenaam vereist."},
        {"ERROR_UNSUPPORTED_ORACLE_VERSION", "Niet-ondersteunde Oracle databaseversie"},
        {"ERROR_DRIVER_CLASS_NOT_FOUND", "Driverklasse is niet gevonden. \nControleer de locatie van de driver."},
        {"ERROR_INVALID_SUBTYPE", "Het verbindingssubtype {0} wordt niet herkend."},
	{"ERROR_NO_ENCRYPTION", "Referentie {0} wordt genegeerd: geen codering beschikbaar"},

	// messages for connections via SSH tunnel ...
	{ "SSH_HOST_MISSING", "Er is geen externe host gevonden in de verbindings-URL." },
	{ "SSH_HOST_MULTIPLE",
	  "Een verbindings-URL mag slechts één hostnaam voor SSH bevatten." },
	{ "SSH_PORT_MISSING", "Er is geen externe poort gevonden in de verbindings-URL." },
	{ "SSH_PORT_MULTIPLE", "Een verbindings-URL mag slechts één poort voor SSH bevatten." },
	{ "SSH_URL_PARSE_FAILED", "SSH wordt niet ondersteund voor de gegeven verbindings-URL." },
	{ "SSH_NOT_SUPPORTED", "SSH wordt niet ondersteund voor het gegeven verbindingstype." },
	{ "SSH_INVALID_PORT", "{0} is geen geldig poortnummer." }
    };

    /**
     * Hands ListResourceBundle the static table; every instance of this class returns the same
     * array.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * The constant values must stay identical to the keys in contents, or getString with a
     * constant finds no Dutch text for it.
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
