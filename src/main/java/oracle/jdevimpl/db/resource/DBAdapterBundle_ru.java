/*
 * Gives Russian message text for fourteen connection and SSH error keys by way of
 * ListResourceBundle. getContents hands the static table to ResourceBundle, which answers
 * getString from it by key. The String constants hold the same fourteen keys, so code can name a
 * message without spelling the key.
 */
package oracle.jdevimpl.db.resource;

import java.util.ListResourceBundle;

public class DBAdapterBundle_ru extends ListResourceBundle
{

    /**
     * Returns the shared static table. It is declared below, which is harmless because static
     * initialization finishes before any outside call can reach this method.
     */
    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * Each inner array is a {key, text} pair. A key not listed makes lookup fall back to the
     * parent bundle and then throw MissingResourceException. {0} is a MessageFormat argument slot,
     * so ERROR_INVALID_SUBTYPE with the argument X reads "Подтип соединения X не распознан.".
     * Embedded \n line breaks split ERROR_INVALID_URL and ERROR_DRIVER_CLASS_NOT_FOUND into two
     * lines.
     */
    static final Object contents[][] = {
        {
            "ERROR_INVALID_URL", "Задана недопустимая информация о соединении.\nПроверьте формат URL для указанного драйвера."
        },
        {
            "ERROR_MISSING_PASS", "Пароль не может быть неопределенным или пустым."
        },
        {
            "ERROR_SID_SERVICE_NAME", "Для соединения требуется SID или имя службы"
        },
        {
            "ERROR_UNSUPPORTED_ORACLE_VERSION", "Неподдерживаемая версия базы данных Oracle"
        },
        {
            "ERROR_DRIVER_CLASS_NOT_FOUND", "Класс драйвера не найден. \nПроверьте местоположение драйвера"
        },
        {
            "ERROR_INVALID_SUBTYPE", "Подтип соединения {0} не распознан."
        },
        {
            "ERROR_NO_ENCRYPTION", "Учетные данные {0} игнорируются — отсутствует шифрование."
        },
        {
            "SSH_HOST_MISSING", "В URL-адресе подключения не найден удаленный хост."
        },
        {
            "SSH_HOST_MULTIPLE", "URL-адрес подключения должен содержать только одно имя хоста для SSH."
        },
        {
            "SSH_PORT_MISSING", "В URL-адресе подключения не найден удаленный порт."
        },
        {
            "SSH_PORT_MULTIPLE", "URL-адрес подключения должен содержать только один порт для SSH."
        },
        {
            "SSH_URL_PARSE_FAILED", "В данном URL-адресе подключения не поддерживается SSH."
        },
        {
            "SSH_NOT_SUPPORTED", "Для данного типа подключения не поддерживается SSH."
        },
        {
            "SSH_INVALID_PORT", "{0} не является действительным номером порта."}};
    /**
     * Each constant's value is its own name, equal to one row key in the table, so the constants
     * and the rows must stay in step.
     */
    public static final String ERROR_INVALID_URL = "ERROR_INVALID_URL";
    public static final String ERROR_MISSING_PASS = "ERROR_MISSING_PASS";
    public static final String ERROR_SID_SERVICE_NAME = "ERROR_SID_SERVICE_NAME";
    public static final String ERROR_UNSUPPORTED_ORACLE_VERSION = "ERROR_UNSUPPORTED_ORACLE_VERSION";
    public static final String ERROR_DRIVER_CLASS_NOT_FOUND = "ERROR_DRIVER_CLASS_NOT_FOUND";
    public static final String ERROR_INVALID_SUBTYPE = "ERROR_INVALID_SUBTYPE";
    public static final String ERROR_NO_ENCRYPTION = "ERROR_NO_ENCRYPTION";
    public static final String SSH_HOST_MISSING = "SSH_HOST_MISSING";
    public static final String SSH_HOST_MULTIPLE = "SSH_HOST_MULTIPLE";
    public static final String SSH_PORT_MISSING = "SSH_PORT_MISSING";
    public static final String SSH_PORT_MULTIPLE = "SSH_PORT_MULTIPLE";
    public static final String SSH_URL_PARSE_FAILED = "SSH_URL_PARSE_FAILED";
    public static final String SSH_NOT_SUPPORTED = "SSH_NOT_SUPPORTED";
    public static final String SSH_INVALID_PORT = "SSH_INVALID_PORT";

}
