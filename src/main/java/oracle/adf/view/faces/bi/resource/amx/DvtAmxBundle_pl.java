package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

/**
 * Bundle containing prompts, descriptions, etc. used by DVT components.
 */
public class DvtAmxBundle_pl
    extends ListResourceBundle
{
    /**
     * The prefix for all keys in this bundle.
     */
    private static final String DVT_AMX_PREFIX = "DvtChartBundle.";

    /**
     * Message for the default name used for a group without a name.
     * A java.text.MessageFormat pattern.
     */
    public static final String DEFAULT_GROUP_NAME =
            DVT_AMX_PREFIX + "DEFAULT_GROUP_NAME";

    /**
     * Message for the category label for series.
     */
    public static final String LABEL_SERIES =
            DVT_AMX_PREFIX + "LABEL_SERIES";

    /**
     * Message for the category label for groups.
     */
    public static final String LABEL_GROUP =
            DVT_AMX_PREFIX + "LABEL_GROUP";

    /**
     * Message for the value label.
     */
    public static final String LABEL_VALUE =
            DVT_AMX_PREFIX + "LABEL_VALUE";

    /**
     * Message for the target value label.
     */
    public static final String LABEL_TARGET_VALUE =
            DVT_AMX_PREFIX + "LABEL_TARGET_VALUE";

    /**
     * Message for the x label.
     */
    public static final String LABEL_X =
            DVT_AMX_PREFIX + "LABEL_X";

    /**
     * Message for the y label.
     */
    public static final String LABEL_Y =
            DVT_AMX_PREFIX + "LABEL_Y";

    /**
     * Message for the z label.
     */
    public static final String LABEL_Z =
            DVT_AMX_PREFIX + "LABEL_Z";

    /**
     * Message for the min label.
     */
    public static final String LABEL_MIN =
            DVT_AMX_PREFIX + "LABEL_MIN";

    /**
     * Message for the max label.
     */
    public static final String LABEL_MAX =
            DVT_AMX_PREFIX + "LABEL_MAX";

    /**
     * Message for the low label.
     */
    public static final String LABEL_LOW =
            DVT_AMX_PREFIX + "LABEL_LOW";

    /**
     * Message for the high label.
     */
    public static final String LABEL_HIGH =
            DVT_AMX_PREFIX + "LABEL_HIGH";

    /**
     * Message for the open label.
     */
    public static final String LABEL_OPEN =
            DVT_AMX_PREFIX + "LABEL_OPEN";

    /**
     * Message for the close label.
     */
    public static final String LABEL_CLOSE =
            DVT_AMX_PREFIX + "LABEL_CLOSE";
    
    /**
     * Message for the volume label.
     */
    public static final String LABEL_VOLUME =
            DVT_AMX_PREFIX + "LABEL_VOLUME";

    /**
     * Message for the percentage label.
     */
    public static final String LABEL_PERCENTAGE =
            DVT_AMX_PREFIX + "LABEL_PERCENTAGE";

    /**
     * Message for the 'other' label.
     */
    public static final String LABEL_OTHER =
            DVT_AMX_PREFIX + "LABEL_OTHER";
    
    /**
     * Message for the marquee select gesture label.
     */
    public static final String MARQUEE_SELECT =
            DVT_AMX_PREFIX + "MARQUEE_SELECT";

    /**
     * Message for the marquee zoom gesture label.
     */
    public static final String MARQUEE_ZOOM =
            DVT_AMX_PREFIX + "MARQUEE_ZOOM";

    /**
     * Message for the pan gesture label.
     */
    public static final String PAN =
            DVT_AMX_PREFIX + "PAN";

    /**
     * Message for the text displayed when a chart has no data.
     */
    @Deprecated
    public static final String EMPTY_TEXT =
            DVT_AMX_PREFIX + "EMPTY_TEXT";

    /**
     * Message for the text displayed when a chart has invalid data.
     */
    @Deprecated
    public static final String INVALID_DATA =
            DVT_AMX_PREFIX + "INVALID_DATA";


    /**
     * Resources used by this bundle.
     */
    private static final Object[][] resources =
    { {EMPTY_TEXT, "Nie ma żadnych danych do wyświetlenia"},
      {DEFAULT_GROUP_NAME, "Grupa {0}"},
      {LABEL_SERIES, "Seria"},
      {LABEL_GROUP, "Grupa"},
      {LABEL_VALUE, "Wartość"},
      {LABEL_TARGET_VALUE, "Cel"},
      {LABEL_X, "X"},
      {LABEL_Y, "Y"},
      {LABEL_Z, "Z"},
      {LABEL_MIN, "Min."},
      {LABEL_MAX, "Maks."},
      {LABEL_LOW, "Minimum"},
      {LABEL_HIGH, "Maksimum"},
      {LABEL_OPEN, "Otwarcie"},
      {LABEL_CLOSE, "Zamknięcie"},
      {LABEL_VOLUME, "Rozmiar obrotów"},
      {LABEL_PERCENTAGE, "Procent"},
      {LABEL_OTHER, "Inne"},
      {PAN, "Panoramowanie"},
      {MARQUEE_SELECT, "Zaznaczanie obszaru"},
      {MARQUEE_ZOOM, "Powiększanie obszaru"},
      {INVALID_DATA, "Niepoprawne dane"},
    };


    /**
     * {@inheritDoc}
     */
    @Override
    public Object[][] getContents()
    {
        // The same static array is handed out on every call and is never copied, so a row changed
        // by any caller would show up for all later lookups. ListResourceBundle turns this table
        // into a key map once, on first use. That means the order of rows does not matter, a
        // duplicated key keeps only the later row, and a null key or value makes the build throw
        // NullPointerException. Each key carries the "DvtChartBundle." prefix, for example
        // "DvtChartBundle.LABEL_HIGH" maps to "Maksimum". Keys must match the other locale bundles
        // character for character, or Polish lookups fall through to the parent bundle. Only
        // DEFAULT_GROUP_NAME is a MessageFormat pattern: "Grupa {0}" formatted with 2 gives "Grupa
        // 2". Translations must keep the {0}, and a literal apostrophe must be doubled. Values are
        // Strings, which getString requires.
        return resources;
    }
}
