/*
 * Holds the Swedish chart label text, which ResourceBundle.getBundle selects for a Swedish locale
 * via the _sv suffix. Each public constant is a key; the private table pairs keys with text, and
 * getContents exposes that table to ListResourceBundle, which turns it into its lookup map when
 * first queried. All 22 keys appear, so none falls back to a parent bundle.
 */
package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

public class DvtAmxBundle_sv extends ListResourceBundle {

    /**
     * Shared start of every key, e.g. "DvtChartBundle.PAN". These constants are compile-time
     * constants, so changing this prefix means recompiling the code that uses them.
     */
    private static final String DVT_AMX_PREFIX = "DvtChartBundle.";
    /**
     * The {0} placeholder is left for the caller; formatting with 2 gives "Grupp 2".
     */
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
     * Deprecated but still in the table, so lookups by it continue to succeed.
     */
    @Deprecated
    public static final String EMPTY_TEXT = DVT_AMX_PREFIX+"EMPTY_TEXT";

    @Deprecated
    public static final String INVALID_DATA = DVT_AMX_PREFIX+"INVALID_DATA";

    /**
     * Rows are {key, text}. ListResourceBundle throws NullPointerException on a null key or value,
     * and a repeated key keeps the later row.
     */
    private static final Object[][] resources =
        {{EMPTY_TEXT, "Det finns inga data att visa"},
         {DEFAULT_GROUP_NAME, "Grupp {0}"},
         {LABEL_SERIES, "Serie"},
         {LABEL_GROUP, "Grupp"},
         {LABEL_VALUE, "Värde"},
         {LABEL_TARGET_VALUE, "Mål"},
         {LABEL_X, "X"},
         {LABEL_Y, "Y"},
         {LABEL_Z, "Z"},
         {LABEL_MIN, "Lägst"},
         {LABEL_MAX, "Högst"},
         {LABEL_LOW, "Låg"},
         {LABEL_HIGH, "Hög"},
         {LABEL_OPEN, "Öppna"},
         {LABEL_CLOSE, "Stäng"},
         {LABEL_VOLUME, "Volym"},
         {LABEL_PERCENTAGE, "Procentsats"},
         {LABEL_OTHER, "Övrigt"},
         {PAN, "Panorera"},
         {MARQUEE_SELECT, "Välj textremsa"},
         {MARQUEE_ZOOM, "Zooma textremsa"},
         {INVALID_DATA, "Ogiltiga data"}
        };

    /**
     * The same static array is returned on every call.
     */
    public Object[][] getContents() {
        return resources;
    }
}
