/*
 * Holds the Danish wording of the database adapter messages, keyed exactly as in the base
 * DBAdapterBundle. ResourceBundle.getBundle selects this class by the _da suffix when Danish is
 * the default language on DBAdapterBundle's first lookup, whose result is then kept. Entries not
 * present here fall through to the parent base bundle's English texts.
 */
package oracle.jdevimpl.db.resource;

import java.util.ListResourceBundle;

/**
 * Database Adapter Resource Bundle
 */
public class DBAdapterBundle_da extends ListResourceBundle {

    // resource String Ids
    public static final String ERROR_INVALID_URL = "ERROR_INVALID_URL";
    /**
     * The keys are copies of DBAdapterBundle's constants, so a new message needs a constant and a
     * contents row here with exactly the same key text as in the base class.
     */
    public static final String ERROR_MISSING_PASS = "ERROR_MISSING_PASS";
    public static final String ERROR_SID_SERVICE_NAME = "ERROR_SID_SERVICE_NAME";
    public static final String ERROR_UNSUPPORTED_ORACLE_VERSION = "ERROR_UNSUPPORTED_ORACLE_VERSION";
    public static final String ERROR_DRIVER_CLASS_NOT_FOUND = "ERROR_DRIVER_CLASS_NOT_FOUND";
    public static final String ERROR_INVALID_SUBTYPE = "ERROR_INVALID_SUBTYPE";
    public static final String ERROR_NO_ENCRYPTION = "ERROR_NO_ENCRYPTION";

    /**
     * Several Danish texts contain apostrophes, as in URL'en; they show as written through res or
     * get, but MessageFormat, used by format, treats a single quote as a quoting mark, so text
     * meant for format must double it.
     */
    public static final String SSH_HOST_MISSING = "SSH_HOST_MISSING";
    public static final String SSH_HOST_MULTIPLE = "SSH_HOST_MULTIPLE";
    public static final String SSH_PORT_MISSING = "SSH_PORT_MISSING";
    public static final String SSH_PORT_MULTIPLE = "SSH_PORT_MULTIPLE";
    public static final String SSH_URL_PARSE_FAILED = "SSH_URL_PARSE_FAILED";
    public static final String SSH_NOT_SUPPORTED = "SSH_NOT_SUPPORTED";
    /**
     * An Integer argument is formatted by MessageFormat with the default locale's grouping, so
     * 70000 could appear as 70.000; passing the port as a String keeps it as given.
     */
    public static final String SSH_INVALID_PORT = "SSH_INVALID_PORT";

    /**
     * Override ListResourceBundle.getContents
     */
    public Object[][] getContents() {
        // Rows are two-element key/text arrays; ListResourceBundle rejects a null key or text with
        // NullPointerException when it first builds its lookup from this table.
        return contents;
    }

    /**
     * Contains our list of resources
     */
    static final Object[][] contents = {
        {ERROR_INVALID_URL, "Ugyldige forbindelsesoplysninger er angivet.\n" +
            "Verificér URL-formatet for den angivne driver."},
        {ERROR_MISSING_PASS, "Adgangskode må ikke være NULL eller tom."},
        {ERROR_SID_SERVICE_NAME, "Forbindelsen kræver enten et SID eller servicenavn"},
        {ERROR_UNSUPPORTED_ORACLE_VERSION, "Ikke-understøttet Oracle-databaseversion"},
        {ERROR_DRIVER_CLASS_NOT_FOUND, "Driverklassen blev ikke fundet. \n" +
            "Verificér driverens placering"},
        {ERROR_INVALID_SUBTYPE, "Forbindelsesundertypen {0} blev ikke genkendt."},
        {ERROR_NO_ENCRYPTION, "Ignorerer ID-oplysningerne {0} - ingen kryptering er tilgængelig."},
        {SSH_HOST_MISSING, "Ingen fjernvært blev fundet i forbindelses-URL'en."},
        {SSH_HOST_MULTIPLE, "En forbindelses-URL må kun indeholde ét værtsnavn til SSH."},
        {SSH_PORT_MISSING, "Ingen fjernport blev fundet i forbindelses-URL'en."},
        {SSH_PORT_MULTIPLE, "En forbindelses-URL må kun indeholde én port til SSH."},
        {SSH_URL_PARSE_FAILED, "SSH understøttes ikke for den givne forbindelses-URL."},
        {SSH_NOT_SUPPORTED, "SSH understøttes ikke for den givne forbindelsestype."},
        {SSH_INVALID_PORT, "{0} er ikke et gyldigt portnr."},
    };
}
