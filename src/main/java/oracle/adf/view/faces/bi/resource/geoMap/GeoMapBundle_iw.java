/*
 * Supplies the text for map error messages as a ListResourceBundle, pairing each public key
 * constant with one message string. Callers look a key such as ERR_MAP_GEOCODEFAILURE up through
 * ResourceBundle and then fill in the positional arguments. The {n} placeholders in each value
 * show how many arguments that message expects. The only state is one static table: it is built
 * when the class initializes and getContents returns it unchanged.
 */
package oracle.adf.view.faces.bi.resource.geoMap;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle matches the suffix after the underscore against the requested locale
 * when it picks this bundle. A lookup that misses here falls through to the parent chain; if no
 * bundle in the chain holds the key, getString throws MissingResourceException.
 */
public class GeoMapBundle_iw extends ListResourceBundle {

    /**
     * The two category keys are plain words rather than numbers. Each of their values ends with a
     * colon, so the text is shaped to lead into a more detailed message.
     */
    public static final String ERR_MAP_CATEGORY1                      = "ErrorCategory1";
    public static final String ERR_MAP_CATEGORY2                      = "ErrorCategory2";
    /**
     * Numeric codes are kept as String keys because ListResourceBundle only accepts String keys.
     * Each value repeats its key after a DVT- prefix: key "26009" maps to text that starts
     * "DVT-26009: ". A new code needs both its constant and that prefix kept in step.
     */
    public static final String ERR_MAP_MAPCONFIG1                     = "26000";
    public static final String ERR_MAP_THEMEDATAMISSING               = "26001";
    public static final String ERR_MAP_THEMEROWKEYMISSING             = "26002";
    /**
     * The numbering skips 26003 and 26007: neither has a constant or a table entry, so a lookup of
     * either string finds nothing in this bundle.
     */
    public static final String ERR_MAP_THEMEDATAITEMMISSING           = "26004";    
    public static final String ERR_MAP_THEMELOCATIONMISSING           = "26005"; 
    public static final String ERR_MAP_THEMELOCATIONLABELMISSING      = "26006"; 
    public static final String ERR_MAP_THEMEDATAEMPTY                 = "26008"; 
    /**
     * The argument layout here differs from its neighbours. {0} appears before the quoted "{1}"
     * and {2} closes the text, whereas in 26002 the quoted "{0}" comes first. Callers must pass
     * the arguments in this bundle's order.
     */
    public static final String ERR_MAP_GEOCODEFAILURE                 = "26009"; 
    public static final String ERR_THEMEFOI_LEFTCLICKBEHAVIOR         = "26010";
    public static final String ERR_THEMEFOI_RIGHTCLICKBEHAVIOR        = "26011";
    /**
     * This message takes two arguments, {0} and {1}, and carries legendLabels and buckets as
     * literal words that the formatter leaves untouched.
     */
    public static final String ERR_LEGEND_BUCKET_LABEL_UNMATCH        = "26012";
    public static final String ERR_MAP_MAPCONFIG2                     = "26013";    
    public static final String ERR_MAP_THEMEDATAITEMLABELSDUPLICATED  = "26014";    
    public static final String ERR_MAP_THEMELONGITUDEMISSING          = "26015";    
    public static final String ERR_MAP_THEMELATITUDEMISSING           = "26016";
    /**
     * The two connection messages each take a single argument, {0}, placed after a hyphen that
     * joins it to the preceding word.
     */
    public static final String ERR_MAP_CONNECTION_INVALID             = "26017"; 
    public static final String ERR_MAP_GEOCODERCONNECTION_INVALID     = "26018";     
    /**
     * This message takes two arguments, {0} and {1}, with mapToolbar as literal text. The last two
     * entries, 26020 and 26021, contain no placeholders, so any arguments passed to them are
     * ignored by MessageFormat.
     */
    public static final String ERR_MAP_MAPNOTFOUNDFORTOOLBAR          = "26019";
    public static final String ERR_MAP_MULTIPLEOVERVIEWMAP            = "26020";
    public static final String ERR_MAP_MULTIPLEMAPLEGEND              = "26021";

    /**
     * ListResourceBundle calls getContents the first time a key is looked up on an instance and
     * copies the pairs into its own map. Later lookups read that map and do not call this method
     * again.
     */
    @Override
    public Object[][] getContents() {
        // Returns the shared static array itself rather than a copy, so every instance reads the
        // same rows.
        return resources;
    }
    /**
     * Each row is {key, value}, and row order has no effect on lookup. ListResourceBundle throws
     * NullPointerException if any key or value is null, so every row needs both. All keys here are
     * distinct. A repeated key would leave only one of its values reachable, so adding a row means
     * checking the new constant against the existing ones. The array is declared after
     * getContents, but that causes no problem: the method can only run once class initialization
     * has filled the field.
     */
    private static final Object[][] resources = {
        {ERR_MAP_CATEGORY1                ,      "\u05e9\u05d2\u05d9\u05d0\u05d4 \u05d7\u05de\u05d5\u05e8\u05d4 \u05e9\u05dc \u05db\u05ea\u05d5\u05d1\u05ea URL \u05dc\u05de\u05e4\u05d4:"},        
        {ERR_MAP_CATEGORY2                ,      "\u05e9\u05d2\u05d9\u05d0\u05ea \u05e0\u05ea\u05d5\u05e0\u05d9 \u05de\u05d5\u05d8\u05d9\u05d1 \u05e2\u05d9\u05e6\u05d5\u05d1:"},        
        {ERR_MAP_MAPCONFIG1               ,      "DVT-26000: \u05dc\u05d0 \u05e0\u05de\u05e6\u05d0 \u05d7\u05d9\u05d1\u05d5\u05e8 \u05d1-{0}"},     
        {ERR_MAP_THEMEDATAMISSING         ,      "DVT-26001: \u05d0\u05d9\u05df \u05d0\u05e4\u05e9\u05e8\u05d5\u05ea \u05dc\u05d4\u05e6\u05d9\u05d2 \u05d0\u05ea \u05d4\u05de\u05d5\u05d8\u05d9\u05d1 \u05e2\u05d9\u05e6\u05d5\u05d1 \"{0}\": \u05d7\u05e1\u05e8 \u05de\u05d0\u05e4\u05d9\u05d9\u05df \u05e2\u05e8\u05da"},        
        {ERR_MAP_THEMEROWKEYMISSING       ,      "DVT-26002: \u05d0\u05d9\u05df \u05d0\u05e4\u05e9\u05e8\u05d5\u05ea \u05dc\u05d4\u05e6\u05d9\u05d2 \u05d0\u05ea \u05d4\u05de\u05d5\u05d8\u05d9\u05d1 \u05e2\u05d9\u05e6\u05d5\u05d1 \"{0}\": \u05de\u05e4\u05ea\u05d7 \u05e9\u05d5\u05e8\u05d4 \u05dc\u05d0 \u05ea\u05e7\u05e3 \u05d1\u05e9\u05d5\u05e8\u05d4 {1}"},        
        {ERR_MAP_THEMEDATAITEMMISSING     ,      "DVT-26004: \u05d0\u05d9\u05df \u05d0\u05e4\u05e9\u05e8\u05d5\u05ea \u05dc\u05d4\u05e6\u05d9\u05d2 \u05d0\u05ea \u05d4\u05de\u05d5\u05d8\u05d9\u05d1 \u05e2\u05d9\u05e6\u05d5\u05d1 \"{0}\": \u05d0\u05d9\u05df \u05e2\u05e8\u05da \u05e0\u05ea\u05d5\u05e0\u05d9\u05dd \u05dc\u05e9\u05d5\u05e8\u05d4 {1} \u05e2\u05dd \u05d4\u05de\u05d6\u05d4\u05d4={2}"},        
        {ERR_MAP_THEMELOCATIONMISSING     ,      "DVT-26005: \u05d0\u05d9\u05df \u05d0\u05e4\u05e9\u05e8\u05d5\u05ea \u05dc\u05d4\u05e6\u05d9\u05d2 \u05d0\u05ea \u05d4\u05de\u05d5\u05d8\u05d9\u05d1 \u05e2\u05d9\u05e6\u05d5\u05d1 \"{0}\": \u05d0\u05d9\u05df \u05e2\u05e8\u05da \u05de\u05d9\u05e7\u05d5\u05dd \u05dc\u05e9\u05d5\u05e8\u05d4 {1} \u05e2\u05dd \u05d4\u05de\u05d6\u05d4\u05d4={2}"},        
        {ERR_MAP_THEMELOCATIONLABELMISSING,      "DVT-26006: \u05ea\u05d5\u05d5\u05d9\u05d5\u05ea \u05d7\u05e1\u05e8\u05d5\u05ea \u05dc\u05e9\u05d5\u05e8\u05d4 \u05d0\u05d7\u05ea \u05d0\u05d5 \u05dc\u05db\u05de\u05d4 \u05e9\u05d5\u05e8\u05d5\u05ea \u05e9\u05dc \u05d4\u05de\u05d5\u05d8\u05d9\u05d1 \u05e2\u05d9\u05e6\u05d5\u05d1 \"{0}\"."},        
        {ERR_MAP_THEMEDATAEMPTY           ,      "DVT-26008: \u05d0\u05d9\u05df \u05e0\u05ea\u05d5\u05e0\u05d9\u05dd \u05dc\u05de\u05d5\u05d8\u05d9\u05d1 \u05e2\u05d9\u05e6\u05d5\u05d1 \"{0}\"."},        
        {ERR_MAP_GEOCODEFAILURE           ,      "DVT-26009: \u05d0\u05d9 \u05d0\u05e4\u05e9\u05e8 \u05dc\u05d2\u05d6\u05d5\u05e8 \u05d2\u05d9\u05d0\u05d5-\u05e7\u05d5\u05d3\u05d9\u05dd \u05dc\u05e0\u05ea\u05d5\u05e0\u05d9\u05dd \u05d1\u05e9\u05d5\u05e8\u05d4 {0} \u05e9\u05dc \u05d4\u05de\u05d5\u05d8\u05d9\u05d1 \u05e2\u05d9\u05e6\u05d5\u05d1 \"{1}\": {2}"},        
        {ERR_THEMEFOI_LEFTCLICKBEHAVIOR   ,      "DVT-26010: \u05d4\u05ea\u05e0\u05d4\u05d2\u05d5\u05ea \u05dc\u05d7\u05d9\u05e6\u05ea \u05d4\u05e2\u05db\u05d1\u05e8 \u05e9\u05dc {0} \u05d4\u05d9\u05d0 \u05dc\u05d4\u05e6\u05d9\u05d2 \u05d7\u05dc\u05d5\u05df \u05e6\u05e5, \u05d0\u05da \u05d0\u05d9\u05df \u05db\u05dc \u05d4\u05d9\u05d1\u05d8 \u05e6\u05e5 \u05d1\u05de\u05e4\u05d4."},
        {ERR_THEMEFOI_RIGHTCLICKBEHAVIOR  ,      "DVT-26011: \u05d4\u05ea\u05e0\u05d4\u05d2\u05d5\u05ea \u05d4\u05dc\u05d7\u05d9\u05e6\u05d4 \u05d4\u05d9\u05de\u05e0\u05d9\u05ea \u05e2\u05dc \u05d4\u05e2\u05db\u05d1\u05e8 \u05e9\u05dc {0} \u05d4\u05d9\u05d0 \u05dc\u05d4\u05e6\u05d9\u05d2 \u05d7\u05dc\u05d5\u05df \u05e6\u05e5, \u05d0\u05da \u05d0\u05d9\u05df \u05db\u05dc \u05d4\u05d9\u05d1\u05d8 \u05e6\u05e5 \u05d1\u05de\u05e4\u05d4."},
        {ERR_LEGEND_BUCKET_LABEL_UNMATCH  ,      "DVT-26012: \u05de\u05e1\u05e4\u05e8 \u05d4\u05ea\u05d5\u05d5\u05d9\u05d5\u05ea \u05e9\u05d4\u05d5\u05d2\u05d3\u05e8 \u05d1-legendLabels \u05dc\u05d0 \u05de\u05ea\u05d0\u05d9\u05dd \u05dc\u05de\u05e1\u05e4\u05e8 \u05d4-buckets. \u05d9\u05e9 {0} \u05ea\u05d5\u05d5\u05d9\u05d5\u05ea \u05de\u05e7\u05e8\u05d0 \u05d0\u05da {1} buckets"},
        {ERR_MAP_MAPCONFIG2               ,      "DVT-26013: \u05d0\u05d9\u05df \u05d0\u05e4\u05e9\u05e8\u05d5\u05ea \u05dc\u05d2\u05d6\u05d5\u05e8 \u05d2\u05d9\u05d0\u05d5-\u05e7\u05d5\u05d3\u05d9\u05dd \u05dc\u05e0\u05ea\u05d5\u05e0\u05d9 \u05d4\u05de\u05d5\u05d8\u05d9\u05d1 \u05e2\u05d9\u05e6\u05d5\u05d1: \u05dc\u05d0 \u05e6\u05d5\u05d9\u05df URL \u05e9\u05dc Geocoder \u05d1-{0}"},
        {ERR_MAP_THEMEDATAITEMLABELSDUPLICATED,  "DVT-26014: \u05d0\u05d9 \u05d0\u05e4\u05e9\u05e8 \u05dc\u05d4\u05e6\u05d9\u05d2 \u05d0\u05ea \u05db\u05dc \u05e0\u05ea\u05d5\u05e0\u05d9 \u05d4\u05de\u05d5\u05d8\u05d9\u05d1 \u05e2\u05d9\u05e6\u05d5\u05d1 \"{0}\": \u05e6\u05d5\u05d9\u05e0\u05d5 \u05e2\u05e8\u05db\u05d9 \u05e0\u05ea\u05d5\u05e0\u05d9\u05dd \u05de\u05e8\u05d5\u05d1\u05d9\u05dd \u05dc-{1} \u05d0\u05da \u05e8\u05e7 \u05e2\u05e8\u05da \u05d4\u05e0\u05ea\u05d5\u05e0\u05d9\u05dd \u05d4\u05e8\u05d0\u05e9\u05d5\u05df \u05de\u05d5\u05e6\u05d2"},
        {ERR_MAP_THEMELONGITUDEMISSING    ,      "DVT-26015: \u05d0\u05d9\u05df \u05d0\u05e4\u05e9\u05e8\u05d5\u05ea \u05dc\u05d4\u05e6\u05d9\u05d2 \u05d0\u05ea \u05d4\u05de\u05d5\u05d8\u05d9\u05d1 \u05e2\u05d9\u05e6\u05d5\u05d1 \"{0}\": \u05d0\u05d9\u05df \u05e0\u05ea\u05d5\u05e0\u05d9 \u05e7\u05d5 \u05d0\u05d5\u05e8\u05da \u05d1\u05e9\u05d5\u05e8\u05d4 {1}"},
        {ERR_MAP_THEMELATITUDEMISSING     ,      "DVT-26016: \u05d0\u05d9\u05df \u05d0\u05e4\u05e9\u05e8 \u05dc\u05d4\u05e6\u05d9\u05d2 \u05d0\u05ea \u05d4\u05de\u05d5\u05d8\u05d9\u05d1 \u05e2\u05d9\u05e6\u05d5\u05d1 {0}: \u05d0\u05d9\u05df \u05e0\u05ea\u05d5\u05e0\u05d9 \u05e7\u05d5 \u05e8\u05d5\u05d7\u05d1 \u05d1\u05e9\u05d5\u05e8\u05d4 {1}"},        
        {ERR_MAP_CONNECTION_INVALID       ,      "DVT-26017: \u05d0\u05d9\u05df \u05d0\u05e4\u05e9\u05e8\u05d5\u05ea \u05dc\u05d4\u05ea\u05d7\u05d1\u05e8 \u05dc-\u05de\u05e6\u05d9\u05d2 \u05d4\u05de\u05e4\u05d5\u05ea \u05d1-{0}"},        
        {ERR_MAP_GEOCODERCONNECTION_INVALID,     "DVT-26018: \u05d0\u05d9\u05df \u05d0\u05e4\u05e9\u05e8\u05d5\u05ea \u05dc\u05d4\u05ea\u05d7\u05d1\u05e8 \u05dc-Geocoder \u05d1-{0}"}, 
        {ERR_MAP_MAPNOTFOUNDFORTOOLBAR    ,      "DVT-26019: \u05dc\u05d0 \u05e0\u05de\u05e6\u05d0\u05d4 \u05de\u05e4\u05d4 \u05e2\u05dd \u05d4\u05de\u05d6\u05d4\u05d4 {0} \u05dc-mapToolbar {1}"},
        {ERR_MAP_MULTIPLEOVERVIEWMAP      ,      "DVT-26020: \u05dc\u05ea\u05d2\u05d9\u05ea \u05e9\u05dc \u05de\u05e4\u05d4 \u05dc\u05d0 \u05d9\u05db\u05d5\u05dc\u05d4 \u05dc\u05d4\u05d9\u05d5\u05ea \u05d9\u05d5\u05ea\u05e8 \u05de\u05ea\u05d2\u05d9\u05ea mapOverview \u05d0\u05d7\u05ea."},
        {ERR_MAP_MULTIPLEMAPLEGEND        ,      "DVT-26021: \u05dc\u05ea\u05d2\u05d9\u05ea \u05e9\u05dc \u05de\u05e4\u05d4 \u05dc\u05d0 \u05d9\u05db\u05d5\u05dc\u05d4 \u05dc\u05d4\u05d9\u05d5\u05ea \u05d9\u05d5\u05ea\u05e8 \u05de\u05ea\u05d2\u05d9\u05ea mapLegend \u05d0\u05d7\u05ea."}
    };
}
