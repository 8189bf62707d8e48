package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

/**
 * Bundle containing prompts, descriptions, etc. used by DVT components.
 */
public class DvtAmxBundle_no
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
    { {EMPTY_TEXT, "Ingen data å vise"},
      {DEFAULT_GROUP_NAME, "Gruppe {0}"},
      {LABEL_SERIES, "Serie"},
      {LABEL_GROUP, "Gruppe"},
      {LABEL_VALUE, "Verdi"},
      {LABEL_TARGET_VALUE, "Mål"},
      {LABEL_X, "X"},
      {LABEL_Y, "Y"},
      {LABEL_Z, "Z"},
      {LABEL_MIN, "Min"},
      {LABEL_MAX, "Maks"},
      {LABEL_LOW, "Lav"},
      {LABEL_HIGH, "Høy"},
      {LABEL_OPEN, "Åpne"},
      {LABEL_CLOSE, "Lukk"},
      {LABEL_VOLUME, "Volum"},
      {LABEL_PERCENTAGE, "Prosent"},
      {LABEL_OTHER, "Annet"},
      {PAN, "Panorer"},
      {MARQUEE_SELECT, "Valg med markeringshåndtak"},
      {MARQUEE_ZOOM, "Zoom med markeringshåndtak"},
      {INVALID_DATA, "Ugyldige data"},
    };


    /**
     * {@inheritDoc}
     */
    @Override
    public Object[][] getContents()
    {
        // Returns the shared static table itself, not a copy, so every call and every instance see
        // the same array, and no code may change its rows at run time. ListResourceBundle reads
        // this table on the first lookup and builds its key map from it, so row order has no
        // effect, a repeated key keeps only its last value, and a null key or value makes that
        // build throw NullPointerException. Keys are the full prefixed strings:
        // "DvtChartBundle.LABEL_MAX" maps to "Maks". A key spelled differently from the other
        // locale bundles is simply missing here, and the lookup falls back to the parent bundle.
        // DEFAULT_GROUP_NAME is a MessageFormat pattern: "Gruppe {0}" with argument 3 gives
        // "Gruppe 3", so the {0} must stay and a literal apostrophe must be doubled. The
        // deprecated EMPTY_TEXT and INVALID_DATA rows still answer lookups.
        return resources;
    }
}
