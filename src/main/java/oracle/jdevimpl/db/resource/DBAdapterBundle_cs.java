/*
 * Maps each database adapter message key to its Czech text for ResourceBundle lookups under the
 * base name DBAdapterBundle. The _cs suffix makes ResourceBundle.getBundle choose this class when
 * Czech is the default language at DBAdapterBundle's first, cached lookup. The base bundle becomes
 * its parent, so a key absent here still yields the English text.
 */
package oracle.jdevimpl.db.resource;

import java.util.ListResourceBundle;

/**
 * Database Adapter Resource Bundle
 */
public class DBAdapterBundle_cs extends ListResourceBundle {

    // resource String Ids
    public static final String ERROR_INVALID_URL = "ERROR_INVALID_URL";
    public static final String ERROR_MISSING_PASS = "ERROR_MISSING_PASS";
    public static final String ERROR_SID_SERVICE_NAME = "ERROR_SID_SERVICE_NAME";
    public static final String ERROR_UNSUPPORTED_ORACLE_VERSION = "ERROR_UNSUPPORTED_ORACLE_VERSION";
    public static final String ERROR_DRIVER_CLASS_NOT_FOUND = "ERROR_DRIVER_CLASS_NOT_FOUND";
    /**
     * Worked example: DBAdapterBundle.format(ERROR_INVALID_SUBTYPE, "X") returns "Podřízený typ
     * připojení X nebyl rozpoznán.", the argument replacing {0}.
     */
    public static final String ERROR_INVALID_SUBTYPE = "ERROR_INVALID_SUBTYPE";
    /**
     * The matching Czech text keeps the {0} placeholder for the credential name; removing or
     * renumbering it would make format drop the argument from the message.
     */
    public static final String ERROR_NO_ENCRYPTION = "ERROR_NO_ENCRYPTION";

    public static final String SSH_HOST_MISSING = "SSH_HOST_MISSING";
    public static final String SSH_HOST_MULTIPLE = "SSH_HOST_MULTIPLE";
    public static final String SSH_PORT_MISSING = "SSH_PORT_MISSING";
    public static final String SSH_PORT_MULTIPLE = "SSH_PORT_MULTIPLE";
    public static final String SSH_URL_PARSE_FAILED = "SSH_URL_PARSE_FAILED";
    public static final String SSH_NOT_SUPPORTED = "SSH_NOT_SUPPORTED";
    public static final String SSH_INVALID_PORT = "SSH_INVALID_PORT";

    /**
     * Override ListResourceBundle.getContents
     */
    public Object[][] getContents() {
        // ListResourceBundle reads this once per bundle instance into a HashMap; if a key appeared
        // twice in contents, the later row's text would replace the earlier one.
        return contents;
    }

    /**
     * Contains our list of resources
     */
    static final Object[][] contents = {
        {ERROR_INVALID_URL, "Byly zadány neplatné informace o připojení.\n" +
            "Zkontrolujte formát adresy URL pro zadaný ovladač."},
        {ERROR_MISSING_PASS, "Heslo nesmí mít hodnotu null ani být prázdné."},
        {ERROR_SID_SERVICE_NAME, "Připojení vyžaduje kód SID nebo název služby."},
        {ERROR_UNSUPPORTED_ORACLE_VERSION, "Nepodporovaná verze databáze Oracle"},
        {ERROR_DRIVER_CLASS_NOT_FOUND, "Třída ovladače nebyla nalezena. \n" +
            "Zkontrolujte umístění ovladače"},
        {ERROR_INVALID_SUBTYPE, "Podřízený typ připojení {0} nebyl rozpoznán."},
        {ERROR_NO_ENCRYPTION, "Ignorování ověřovacích údajů {0} - není dostupné žádné šifrování."},
        {SSH_HOST_MISSING, "V adrese URL pro připojení nebyl nalezen žádný vzdálený hostitel."},
        {SSH_HOST_MULTIPLE, "Adresa URL pro připojení smí obsahovat pouze jeden název hostitele pro SSH."},
        {SSH_PORT_MISSING, "V adrese URL pro připojení nebyl nalezen žádný vzdálený port."},
        {SSH_PORT_MULTIPLE, "Adresa URL pro připojení smí obsahovat pouze jeden port pro SSH."},
        {SSH_URL_PARSE_FAILED, "SSH není podporováno pro danou adresu URL pro připojení."},
        {SSH_NOT_SUPPORTED, "SSH není podporováno pro daný typ připojení."},
        {SSH_INVALID_PORT, "{0} není platné číslo portu."},
    };
}
