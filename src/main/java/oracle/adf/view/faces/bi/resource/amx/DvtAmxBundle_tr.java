/*
 * Supplies Turkish text for the chart labels; ResourceBundle.getBundle selects this class for a
 * Turkish locale through the _tr suffix. The public constants serve as keys and the private table
 * assigns each its Turkish value. ListResourceBundle gets the table from getContents and builds
 * its map the first time a key is requested, and all 22 keys are covered.
 */
package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

public class DvtAmxBundle_tr extends ListResourceBundle {

    /**
     * Every key starts with this prefix, e.g. "DvtChartBundle.LABEL_OTHER". The keys are
     * compile-time constants, so code that uses them inlines the literal and must be recompiled if
     * the prefix changes.
     */
    private static final String DVT_AMX_PREFIX = "DvtChartBundle.";
    
    // General:
    public static final String DEFAULT_GROUP_NAME = DVT_AMX_PREFIX+"DEFAULT_GROUP_NAME";
    public static final String LABEL_SERIES = DVT_AMX_PREFIX+"LABEL_SERIES";
    public static final String LABEL_GROUP = DVT_AMX_PREFIX+"LABEL_GROUP";
    public static final String LABEL_VALUE = DVT_AMX_PREFIX+"LABEL_VALUE";
    public static final String LABEL_TARGET_VALUE = DVT_AMX_PREFIX+"LABEL_TARGET_VALUE";
    public static final String LABEL_X = DVT_AMX_PREFIX+"LABEL_X";
    public static final String LABEL_Y = DVT_AMX_PREFIX+"LABEL_Y";
    public static final String LABEL_Z = DVT_AMX_PREFIX+"LABEL_Z";
    public static final String LABEL_MIN = DVT_AMX_PREFIX+"LABEL_MIN";
    public static final String LABEL_MAX = DVT_AMX_PREFIX+"LABEL_MAX";
    public static final String LABEL_LOW = DVT_AMX_PREFIX+"LABEL_LOW";
    public static final String LABEL_HIGH = DVT_AMX_PREFIX+"LABEL_HIGH";
    public static final String LABEL_OPEN = DVT_AMX_PREFIX+"LABEL_OPEN";
    public static final String LABEL_CLOSE = DVT_AMX_PREFIX+"LABEL_CLOSE";
    public static final String LABEL_VOLUME = DVT_AMX_PREFIX+"LABEL_VOLUME";
    public static final String LABEL_PERCENTAGE = DVT_AMX_PREFIX+"LABEL_PERCENTAGE";
    public static final String LABEL_OTHER = DVT_AMX_PREFIX+"LABEL_OTHER";
    public static final String MARQUEE_SELECT = DVT_AMX_PREFIX+"MARQUEE_SELECT";
    public static final String MARQUEE_ZOOM = DVT_AMX_PREFIX+"MARQUEE_ZOOM";
    public static final String PAN = DVT_AMX_PREFIX+"PAN";

    /**
     * Deprecated yet still mapped in the table, so existing lookups still return text.
     */
    @Deprecated
    public static final String EMPTY_TEXT = DVT_AMX_PREFIX+"EMPTY_TEXT";

    @Deprecated
    public static final String INVALID_DATA = DVT_AMX_PREFIX+"INVALID_DATA";

    /**
     * Rows are {key, text}; "Grup {0}" leaves {0} for the caller, so formatting with 4 gives "Grup
     * 4". A null entry throws NullPointerException at load, and a repeated key keeps the later
     * row.
     */
    private static final Object[][] resources = {
            {EMPTY_TEXT, "Görüntülenecek veri yok"},
        {DEFAULT_GROUP_NAME, "Grup {0}"},
        {LABEL_SERIES, "Seri"},
        {LABEL_GROUP, "Grup"},
        {LABEL_VALUE, "Değer"},
        {LABEL_TARGET_VALUE, "Hedef"},
        {LABEL_X, "X"},
        {LABEL_Y, "Y"},
        {LABEL_Z, "Z"},
        {LABEL_MIN, "Minimum"},
        {LABEL_MAX, "Maksimum"},
        {LABEL_LOW, "Düşük"},
        {LABEL_HIGH, "Yüksek"},
        {LABEL_OPEN, "Aç"},
        {LABEL_CLOSE, "Kapat"},
        {LABEL_VOLUME, "Hacim"},
        {LABEL_PERCENTAGE, "Yüzde"},
        {LABEL_OTHER, "Diğer"},
        {PAN, "Kaydır"},
        {MARQUEE_SELECT, "Çerçeve seçimi"},
        {MARQUEE_ZOOM, "Çerçeve yakınlaştırma"},
        {INVALID_DATA, "Geçersiz veri"}
    };

    /**
     * The same static array is returned on every call.
     */
    public Object[][] getContents() {
        return resources;
    }
}
