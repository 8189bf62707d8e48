/*
 * Supplies Arabic texts for the database adapter's messages under the same keys as the base
 * DBAdapterBundle. ResourceBundle.getBundle picks this class by its _ar suffix when the default
 * locale is Arabic at the first DBAdapterBundle.getBundle call, since that result is cached
 * afterwards. It then chains this bundle to the base one, so any key missing here resolves to the
 * English text.
 */
package oracle.jdevimpl.db.resource;

import java.util.ListResourceBundle;

/**
 * Database Adapter Resource Bundle
 */
public class DBAdapterBundle_ar extends ListResourceBundle {

    // resource String Ids
    public static final String ERROR_INVALID_URL = "ERROR_INVALID_URL";
    /**
     * Each key must equal, as a string, the same-named key in DBAdapterBundle, because lookups
     * compare key text, not constants; a mismatched key falls back silently to the English
     * message.
     */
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
    /**
     * The Arabic text starts with {0}, which DBAdapterBundle.format fills through MessageFormat;
     * format(SSH_INVALID_PORT, "abc") yields that sentence with "abc" in place of {0}.
     */
    public static final String SSH_INVALID_PORT = "SSH_INVALID_PORT";

    /**
     * Override ListResourceBundle.getContents
     */
    public Object[][] getContents() {
        // Returns the one static table on every call; ListResourceBundle copies its pairs into its
        // own map on first lookup and throws NullPointerException if any key or text is null.
        return contents;
    }

    /**
     * Contains our list of resources
     */
    static final Object[][] contents = {
        {ERROR_INVALID_URL, "تم تحديد معلومات اتصال غير صالحة.\n" +
            "تحقق من صيغة عنوان URL لبرنامج التشغيل المحدد."},
        {ERROR_MISSING_PASS, "لا يمكن أن تكون كلمة السر خالية أو فارغة."},
        {ERROR_SID_SERVICE_NAME, "يتطلب إجراء الاتصال وجود معرف مؤمن SID أو اسم خدمة"},
        {ERROR_UNSUPPORTED_ORACLE_VERSION, "إصدار قاعدة بيانات Oracle غير مدعوم"},
        {ERROR_DRIVER_CLASS_NOT_FOUND, "لم يتم العثور على طبقة برنامج التشغيل. \n" +
            "تحقق من موقع برنامج التشغيل"},
        {ERROR_INVALID_SUBTYPE, "لم يتم التعرف على النوع الفرعي للاتصال {0}."},
        {ERROR_NO_ENCRYPTION, "تجاهل بيانات الصلاحية {0} - لا يوجد تشفير."},
        {SSH_HOST_MISSING, "لم يتم العثور على مضيف بعيد في عنوان url للاتصال."},
        {SSH_HOST_MULTIPLE, "عنوان url للاتصال يجب أن يشتمل فقط على اسم مضيف واحد لـ SSH."},
        {SSH_PORT_MISSING, "لم يتم العثور على منفذ بعيد في عنوان url للاتصال."},
        {SSH_PORT_MULTIPLE, "عنوان url للاتصال يجب أن يشتمل فقط على منفذ واحد لـ SSH."},
        {SSH_URL_PARSE_FAILED, "SSH غير مدعوم بعنوان url المحدد للاتصال."},
        {SSH_NOT_SUPPORTED, "SSH غير مدعوم لنوع الاتصال المحدد."},
        {SSH_INVALID_PORT, "{0} ليس رقم منفذ صالحًا."},
    };
}
