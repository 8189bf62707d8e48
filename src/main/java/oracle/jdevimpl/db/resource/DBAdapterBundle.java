package oracle.jdevimpl.db.resource;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * Database Adapter Resource Bundle
 */
public class DBAdapterBundle extends ListResourceBundle {

    /**
     * Filled on the first getBundle call. The locale comes from Locale.getDefault() at that
     * moment, so later changes to the default locale are not picked up.
     */
    private static ResourceBundle inst;

    // resource String Ids
    public static final String ERROR_INVALID_URL = "ERROR_INVALID_URL";
    public static final String ERROR_MISSING_PASS = "ERROR_MISSING_PASS";
    public static final String ERROR_SID_SERVICE_NAME = "ERROR_SID_SERVICE_NAME";
    public static final String ERROR_UNSUPPORTED_ORACLE_VERSION = "ERROR_UNSUPPORTED_ORACLE_VERSION";
    public static final String ERROR_DRIVER_CLASS_NOT_FOUND = "ERROR_DRIVER_CLASS_NOT_FOUND";
    public static final String ERROR_INVALID_SUBTYPE = "ERROR_INVALID_SUBTYPE";
    public static final String ERROR_NO_ENCRYPTION = "ERROR_NO_ENCRYPTION";

    /**
     * Each id here must also appear as a key in contents, or get() throws
     * MissingResourceException.
     */
    public static final String SSH_HOST_MISSING = "SSH_HOST_MISSING";
    public static final String SSH_HOST_MULTIPLE = "SSH_HOST_MULTIPLE";
    public static final String SSH_PORT_MISSING = "SSH_PORT_MISSING";
    public static final String SSH_PORT_MULTIPLE = "SSH_PORT_MULTIPLE";
    public static final String SSH_URL_PARSE_FAILED = "SSH_URL_PARSE_FAILED";
    public static final String SSH_NOT_SUPPORTED = "SSH_NOT_SUPPORTED";
    public static final String SSH_INVALID_PORT = "SSH_INVALID_PORT";

    /** Return the resource bundle for this class.
     */
    public static final ResourceBundle getBundle(){
        // Only the first call loads the bundle. Every later call returns the same instance.
        if (inst == null)
        {
            // The base name selects a suffixed class for the current locale, such as
            // DBAdapterBundle_de, and falls back to this class.
            inst =
                ResourceBundle.getBundle("oracle.jdevimpl.db.resource.DBAdapterBundle");
        }
        return inst;
    }

    /** Return the resource string with the given resource id.
     */
    public static String get(String key) {
        // Throws MissingResourceException when no bundle in the chain has the key.
        return getBundle().getString(key);
    }

    /**
     * Returns resource specified by given resourceId.
     * @param resourceId of the resource to fetch.
     * @return String resource string from the bundle.
     */
    public static String res(final String resourceId) {
        return get(resourceId);
    }

    /**
     * Formats given resourceId string with given arguments using java.text.MessageFormat.
     * @param resourceId resource id of the string to format.
     * @param args to substitute in formatted string.
     * @return String result string.
     */
    public static String format(final String resourceId, final Object... args) {
        // MessageFormat treats a single quote as a quote character. Number arguments are formatted
        // for the locale, so an Integer 70000 for SSH_INVALID_PORT gives "70,000 is not a valid
        // port number." under an English locale.
        return MessageFormat.format(get(resourceId), args);
    }

    /**
     * Override ListResourceBundle.getContents
     */
    public Object[][] getContents() {
        // Suffixed bundles read any key they omit from this array, so every id needs an entry
        // here.
        return contents;
    }

    /**
     * Contains our list of resources
     */
    static final Object[][] contents = {
        {ERROR_INVALID_URL, "Invalid connection information specified.\nVerify the URL format for the specified driver."},
        {ERROR_MISSING_PASS, "Password cannot be null or empty."},
        {ERROR_SID_SERVICE_NAME, "Connection requires either a SID or Service Name"},
        {ERROR_UNSUPPORTED_ORACLE_VERSION, "Unsupported Oracle database version"},
        {ERROR_DRIVER_CLASS_NOT_FOUND, "Driver class not found. \nVerify the Driver location"},
        {ERROR_INVALID_SUBTYPE, "The connection subtype {0} is not recognized."},
        {ERROR_NO_ENCRYPTION, "Ignoring credential {0} - no encryption available."},
        {SSH_HOST_MISSING, "No remote host was found in the connection url."},
        {SSH_HOST_MULTIPLE, "A connection url must only contain one host name for SSH."},
        {SSH_PORT_MISSING, "No remote port was found in the connection url."},
        {SSH_PORT_MULTIPLE, "A connection url must only contain one port for SSH."},
        {SSH_URL_PARSE_FAILED, "SSH is not supported for the given connection url."},
        {SSH_NOT_SUPPORTED, "SSH is not supported for the given connection type."},
        {SSH_INVALID_PORT, "{0} is not a valid port number."},
    };
}
