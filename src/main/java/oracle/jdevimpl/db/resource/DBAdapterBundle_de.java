/*
 * Provides German texts for the database adapter messages, one per key of the base
 * DBAdapterBundle. When German is the default language at DBAdapterBundle's first, cached
 * getBundle call, ResourceBundle.getBundle loads this class by its _de suffix. Its parent is the
 * base bundle, so a key left out here returns the English text instead of failing.
 */
package oracle.jdevimpl.db.resource;

import java.util.ListResourceBundle;

/**
 * Database Adapter Resource Bundle
 */
public class DBAdapterBundle_de extends ListResourceBundle {

    // resource String Ids
    public static final String ERROR_INVALID_URL = "ERROR_INVALID_URL";
    public static final String ERROR_MISSING_PASS = "ERROR_MISSING_PASS";
    public static final String ERROR_SID_SERVICE_NAME = "ERROR_SID_SERVICE_NAME";
    public static final String ERROR_UNSUPPORTED_ORACLE_VERSION = "ERROR_UNSUPPORTED_ORACLE_VERSION";
    /**
     * Like the base text, the German message embeds a newline after its first sentence, so a
     * caller displaying it gets two lines.
     */
    public static final String ERROR_DRIVER_CLASS_NOT_FOUND = "ERROR_DRIVER_CLASS_NOT_FOUND";
    /**
     * Worked example: DBAdapterBundle.format(ERROR_INVALID_SUBTYPE, "X") returns "Der
     * Verbindungssubtyp X ist unbekannt.", X filling {0}.
     */
    public static final String ERROR_INVALID_SUBTYPE = "ERROR_INVALID_SUBTYPE";
    public static final String ERROR_NO_ENCRYPTION = "ERROR_NO_ENCRYPTION";

    public static final String SSH_HOST_MISSING = "SSH_HOST_MISSING";
    public static final String SSH_HOST_MULTIPLE = "SSH_HOST_MULTIPLE";
    public static final String SSH_PORT_MISSING = "SSH_PORT_MISSING";
    public static final String SSH_PORT_MULTIPLE = "SSH_PORT_MULTIPLE";
    public static final String SSH_URL_PARSE_FAILED = "SSH_URL_PARSE_FAILED";
    public static final String SSH_NOT_SUPPORTED = "SSH_NOT_SUPPORTED";
    /**
     * Its German text starts with {0}; the key strings here must stay identical to the base
     * class's, or lookups miss this bundle and fall back to English.
     */
    public static final String SSH_INVALID_PORT = "SSH_INVALID_PORT";

    /**
     * Override ListResourceBundle.getContents
     */
    public Object[][] getContents() {
        // Hands ListResourceBundle the same static table each time; it is read once per instance
        // into a map, with a later duplicate key overwriting an earlier one.
        return contents;
    }

    /**
     * Contains our list of resources
     */
    static final Object[][] contents = {
        {ERROR_INVALID_URL, "Ungültige Verbindungszeichenfolge angegeben.\n" +
            "Prüfen Sie das URL-Format für den angegebenen Treiber."},
        {ERROR_MISSING_PASS, "Kennwort darf nicht Null oder leer sein."},
        {ERROR_SID_SERVICE_NAME, "Verbindung erfordert SID oder Service-Name"},
        {ERROR_UNSUPPORTED_ORACLE_VERSION, "Nicht unterstützte Oracle-Datenbankversion"},
        {ERROR_DRIVER_CLASS_NOT_FOUND, "Treiberklasse nicht gefunden. \n" +
            "Prüfen Sie den Treiberspeicherort"},
        {ERROR_INVALID_SUBTYPE, "Der Verbindungssubtyp {0} ist unbekannt."},
        {ERROR_NO_ENCRYPTION, "Zugangsdaten {0} werden ignoriert - keine Verschlüsselung verfügbar."},
        {SSH_HOST_MISSING, "Kein Remote-Host in Verbindungs-URL gefunden."},
        {SSH_HOST_MULTIPLE, "Eine Verbindungs-URL darf nur einen Hostnamen für SSH enthalten."},
        {SSH_PORT_MISSING, "Kein Remote-Port in Verbindungs-URL gefunden."},
        {SSH_PORT_MULTIPLE, "Eine Verbindungs-URL darf nur einen Port für SSH enthalten."},
        {SSH_URL_PARSE_FAILED, "SSH wird für die angegebene Verbindungs-URL nicht unterstützt."},
        {SSH_NOT_SUPPORTED, "SSH wird für den angegebenen Verbindungstyp nicht unterstützt."},
        {SSH_INVALID_PORT, "{0} ist keine gültige Portnummer."},
    };
}
