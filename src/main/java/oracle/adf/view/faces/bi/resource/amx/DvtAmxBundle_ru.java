/*
 * Supplies Russian chart label text as key/value pairs. ResourceBundle.getBundle chooses this
 * class for a Russian-language locale by its _ru suffix. getContents hands the table to
 * ListResourceBundle, which builds its lookup map from it on first use, so all 22 keys resolve
 * here without falling back to a parent bundle.
 */
package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

public class DvtAmxBundle_ru extends ListResourceBundle {

    /**
     * Each key is this prefix plus the constant's name, e.g. "DvtChartBundle.LABEL_X". The keys
     * are compile-time constants, so callers hold the literal and must be recompiled if the prefix
     * changes.
     */
    private static final String DVT_AMX_PREFIX = "DvtChartBundle.";
    /**
     * The bundle returns {0} untouched; MessageFormat.format with argument 3 turns the value into
     * "Группа 3".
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
     * Still mapped in the table, so lookups by this key keep resolving.
     */
    @Deprecated
    public static final String EMPTY_TEXT = DVT_AMX_PREFIX+"EMPTY_TEXT";

    @Deprecated
    public static final String INVALID_DATA = DVT_AMX_PREFIX+"INVALID_DATA";

    /**
     * Rows are {key, text}. ListResourceBundle throws NullPointerException for a null key or
     * value, and a repeated key keeps its later row.
     */
    private static final Object[][] resources = {
        {EMPTY_TEXT, "Нет данных для отображения"},
        {DEFAULT_GROUP_NAME, "Группа {0}"},
        {LABEL_SERIES, "Ряд"},
        {LABEL_GROUP, "Группа"},
        {LABEL_VALUE, "Значение"},
        {LABEL_TARGET_VALUE, "Целевое значение"},
        {LABEL_X, "X "},
        {LABEL_Y, "Y "},
        {LABEL_Z, "Z "},
        {LABEL_MIN, "Мин."},
        {LABEL_MAX, "Макс."},
        {LABEL_LOW, "Низкий"},
        {LABEL_HIGH, "Высокий"},
        {LABEL_OPEN, "Открыть"},
        {LABEL_CLOSE, "Закрыть"},
        {LABEL_VOLUME, "Объем"},
        {LABEL_PERCENTAGE, "Процент"},
        {LABEL_OTHER, "Другие"},
        {PAN, "Сдвиг"},
        {MARQUEE_SELECT, "Выбор по выделенной области"},
        {MARQUEE_ZOOM, "Масштабирование по выделенной области"},
        {INVALID_DATA, "Недопустимые данные"}
    };

    /**
     * Returns the same static array on every call.
     */
    public Object[][] getContents() {
        return resources;
    }
}
