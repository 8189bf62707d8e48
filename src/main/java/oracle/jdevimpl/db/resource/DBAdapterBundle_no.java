/*
 * Carries the Norwegian texts for the database connection errors and the SSH tunnel connection
 * checks in ListResourceBundle form. ResourceBundle.getBundle chooses this class for the no
 * locale, reads the key/message pairs from getContents once, and serves getString from the
 * resulting table. The public String constants repeat the row keys so calling code can name a
 * message without a literal string.
 */
package oracle.jdevimpl.db.resource;

import java.util.ListResourceBundle;

public class DBAdapterBundle_no extends ListResourceBundle {

      /**
       * Each inner array holds a key and its text. The \n in two entries starts a second line in
       * the shown message. Formatting the ERROR_NO_ENCRYPTION text with MessageFormat and the
       * argument X yields Ignorerer påloggingsinformasjonen X - ingen kryptering er tilgjengelig.
       */
      static final Object[][] contents =
    {
        // LOCALIZE THIS
        {"ERROR_INVALID_URL", "Det er angitt ugyldig tilkoblingsinformasjon.\nKontroller URL-formatet for den angitte driveren."},
        {"ERROR_MISSING_PASS", "Passordet kan ikke være null eller tomt."},
        {"ERROR_SID_SERVICE_NAME", "En SID eller et tjenestenavn er nødvendig for tilkobling"},
        {"ERROR_UNSUPPORTED_ORACLE_VERSION", "Oracle-databaseversjonen støttes ikke"},
        {"ERROR_DRIVER_CLASS_NOT_FOUND", "Finner ikke driverklassen. \nKontroller driverplasseringen"},
        {"ERROR_INVALID_SUBTYPE", "Undertypen {0} for tilkobling gjenkjennes ikke."},
	{"ERROR_NO_ENCRYPTION", "Ignorerer påloggingsinformasjonen {0} - ingen kryptering er tilgjengelig."},

	// messages for connections via SSH tunnel ...
	{ "SSH_HOST_MISSING", "Finner ingen ekstern vert i tilkoblings-URL-adressen." },
	{ "SSH_HOST_MULTIPLE",
	  "En tilkoblings-URL-adresse kan bare inneholde ett vertsnavn for SSH." },
	{ "SSH_PORT_MISSING", "Finner ingen ekstern port i tilkoblings-URL-adressen." },
	{ "SSH_PORT_MULTIPLE", "En tilkoblings-URL-adresse kan bare inneholde én port for SSH." },
	{ "SSH_URL_PARSE_FAILED", "SSH støttes ikke for den angitte tilkoblings-URL-adressen." },
	{ "SSH_NOT_SUPPORTED", "SSH støttes ikke for den angitte tilkoblingstypen." },
	{ "SSH_INVALID_PORT", "{0} er ikke et gyldig portnummer." }
    };

    /**
     * Returns the static array directly; ListResourceBundle builds its own lookup map from it.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * The keys below are plain strings equal to their names, so a typo in either a constant or a
     * row key breaks the match silently until lookup time.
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
