/*
 * Provides the Slovak chart label strings, chosen by ResourceBundle.getBundle for a Slovak locale
 * through the _sk suffix. The public constants name the keys, and the private table maps each one
 * to its text. ListResourceBundle reads that table through getContents when it builds its map, and
 * every one of the 22 keys has a row.
 */
package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

public class DvtAmxBundle_sk extends ListResourceBundle {

    /**
     * Prefix joined to each constant's name to form the lookup key. Because the keys are
     * compile-time constants, code that uses them inlines the literal text.
     */
    private static final String DVT_AMX_PREFIX = "DvtChartBundle.";
    
    // General:
    public static final String DEFAULT_GROUP_NAME = DVT_AMX_PREFIX+"DEFAULT_GROUP_NAME";
    /**
     * LABEL_LOW and LABEL_MIN map to the same text, "Minimum", and LABEL_HIGH and LABEL_MAX both
     * map to "Maximum", so a chart showing both pairs prints identical labels.
     */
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
     * Kept as a key with a row in the table, so existing lookups still return text.
     */
    @Deprecated
    public static final String EMPTY_TEXT = DVT_AMX_PREFIX+"EMPTY_TEXT";

    @Deprecated
    public static final String INVALID_DATA = DVT_AMX_PREFIX+"INVALID_DATA";

    /**
     * Each row is {key, text}. A null entry causes NullPointerException when ListResourceBundle
     * loads the rows, and a repeated key keeps the later row.
     */
    private static final Object[][] resources = {
            {EMPTY_TEXT, "Žiadne dáta na zobrazenie"},
        {DEFAULT_GROUP_NAME, "Skupina {0}"},
        {LABEL_SERIES, "Séria"},
        {LABEL_GROUP, "Skupina"},
        {LABEL_VALUE, "Hodnota"},
        {LABEL_TARGET_VALUE, "Cieľ"},
        {LABEL_X, "X"},
        {LABEL_Y, "Y"},
        {LABEL_Z, "Z"},
        {LABEL_MIN, "Minimum"},
        {LABEL_MAX, "Maximum"},
        {LABEL_LOW, "Minimum"},
        {LABEL_HIGH, "Maximum"},
        {LABEL_OPEN, "Otvorenie"},
        {LABEL_CLOSE, "Záver"},
        {LABEL_VOLUME, "Objem"},
        {LABEL_PERCENTAGE, "Percento"},
        {LABEL_OTHER, "Iné"},
        {PAN, "Posunutie"},
        {MARQUEE_SELECT, "Pohybujúci sa text - výber"},
        {MARQUEE_ZOOM, "Pohybujúci sa text - priblíženie"},
        {INVALID_DATA, "Neplatné dáta"}
    };

    /**
     * Returns the shared static table itself on each call.
     */
    public Object[][] getContents() {
        return resources;
    }
}
