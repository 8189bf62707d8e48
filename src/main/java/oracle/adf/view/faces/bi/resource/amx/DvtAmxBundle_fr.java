/*
 * Holds the French strings for the charts as a ListResourceBundle keyed by public constants. A
 * single static table gives each of the 22 keys, the deprecated ones included, a French value.
 * ResourceBundle requests the table through getContents, turns it into a map once, and answers
 * later getString calls from that map. A key missing from the table is looked up in the parent
 * bundle, if ResourceBundle's locale chain set one.
 */
package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

/**
 * Bundle file that contains all of the translatable amx strings.
 */
public class DvtAmxBundle_fr extends ListResourceBundle
{
    // The prefix shared by all translation keys
    private static final String DVT_AMX_PREFIX = "DvtChartBundle."; 
    
    // Data Keys    
    public static final String DEFAULT_GROUP_NAME = DVT_AMX_PREFIX + "DEFAULT_GROUP_NAME";    
    /**
     * The prefix and key text join into a constant expression that the compiler copies into each
     * caller; keep the key text identical across locale tables so every locale overrides the same
     * entries.
     */
    public static final String LABEL_SERIES = DVT_AMX_PREFIX + "LABEL_SERIES";
    public static final String LABEL_GROUP = DVT_AMX_PREFIX + "LABEL_GROUP";
    public static final String LABEL_VALUE = DVT_AMX_PREFIX + "LABEL_VALUE";
    public static final String LABEL_TARGET_VALUE = DVT_AMX_PREFIX + "LABEL_TARGET_VALUE";
    public static final String LABEL_X = DVT_AMX_PREFIX + "LABEL_X";
    public static final String LABEL_Y = DVT_AMX_PREFIX + "LABEL_Y";
    public static final String LABEL_Z = DVT_AMX_PREFIX + "LABEL_Z";
    public static final String LABEL_MIN = DVT_AMX_PREFIX + "LABEL_MIN";
    public static final String LABEL_MAX = DVT_AMX_PREFIX + "LABEL_MAX";
    public static final String LABEL_LOW = DVT_AMX_PREFIX + "LABEL_LOW";
    public static final String LABEL_HIGH = DVT_AMX_PREFIX + "LABEL_HIGH";
    public static final String LABEL_OPEN = DVT_AMX_PREFIX + "LABEL_OPEN";
    public static final String LABEL_CLOSE = DVT_AMX_PREFIX + "LABEL_CLOSE";
    public static final String LABEL_VOLUME = DVT_AMX_PREFIX + "LABEL_VOLUME";
    public static final String LABEL_PERCENTAGE = DVT_AMX_PREFIX + "LABEL_PERCENTAGE";
    public static final String LABEL_OTHER = DVT_AMX_PREFIX + "LABEL_OTHER";

    // AUI Keys
    public static final String MARQUEE_SELECT = DVT_AMX_PREFIX + "MARQUEE_SELECT";
    public static final String MARQUEE_ZOOM = DVT_AMX_PREFIX + "MARQUEE_ZOOM";
    public static final String PAN = DVT_AMX_PREFIX + "PAN";
    
    /**
     * Still present in the table despite the deprecation, so callers that use this key get French
     * text rather than a missing-resource error.
     */
    @Deprecated
    public static final String EMPTY_TEXT = DVT_AMX_PREFIX + "EMPTY_TEXT";
    @Deprecated
    public static final String INVALID_DATA = DVT_AMX_PREFIX + "INVALID_DATA";

    
    /**
     * Rows use the {key, value} layout and are loaded into a map, which makes their order
     * irrelevant. If a key repeats, only its last value survives, and a null entry aborts loading
     * with NullPointerException. With MessageFormat, "Groupe {0}" and the argument 5 become
     * "Groupe 5".
     */
    private static final Object[][] resources =
    { 
        //Data Keys        
        {EMPTY_TEXT,"Aucune donnée à afficher"},
        {DEFAULT_GROUP_NAME,"Groupe {0}"},        
        {LABEL_SERIES,"Série"},
        {LABEL_GROUP,"Groupe"},
        {LABEL_VALUE,"Valeur"},
        {LABEL_TARGET_VALUE,"Cible"},
        {LABEL_X,"X"},
        {LABEL_Y,"Y"},
        {LABEL_Z,"Z"},
        {LABEL_MIN,"Min."},
        {LABEL_MAX,"Max."},
        {LABEL_LOW,"Faible"},
        {LABEL_HIGH,"Elevé"},
        {LABEL_OPEN,"Ouvrir"},
        {LABEL_CLOSE,"Fermer"},
        {LABEL_VOLUME,"Volume"},
        {LABEL_PERCENTAGE,"Pourcentage"},
        {LABEL_OTHER,"Autre"},
        
        //AUI Keys
        {PAN, "Panoramique"},
        {MARQUEE_SELECT, "Sélection par rectangle de sélection"},
        {MARQUEE_ZOOM, "Zoom par rectangle de sélection"},
        {INVALID_DATA, "Données non valides"}
    };

    @Override
    public Object[][] getContents()
    {
        // Returns the class-wide table itself, which ListResourceBundle reads when it first builds
        // its map.
        return resources;
    }
}
