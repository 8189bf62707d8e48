/*
 * Gives the Swedish wording of the same geographic map error messages as the other locale bundles,
 * keyed by identical constants. ResourceBundle lookup finds this class through its _sv suffix,
 * calls getContents once, and serves later lookups from the resulting map. Entries pair a key with
 * text that may contain {n} slots for runtime values.
 */
package oracle.adf.view.faces.bi.resource.geoMap;

import java.util.ListResourceBundle;

/**
 * The key constants repeat the same values as in the Russian bundle, so one key resolves to
 * whichever locale's text is loaded.
 */
public class GeoMapBundle_sv extends ListResourceBundle{
  public static final String ERR_MAP_CATEGORY1               = "ErrorCategory1";
  public static final String ERR_MAP_CATEGORY2               = "ErrorCategory2";
  /**
   * The digits of a key are the DVT- code shown in its message. For example, key "26017" gives
   * "DVT-26017: kan inte ansluta till MapViewer på {0}".
   */
  public static final String ERR_MAP_MAPCONFIG1              = "26000";
  public static final String ERR_MAP_THEMEDATAMISSING        = "26001";
  public static final String ERR_MAP_THEMEROWKEYMISSING      = "26002";
  public static final String ERR_MAP_THEMEDATAITEMMISSING    = "26004";
  public static final String ERR_MAP_THEMELOCATIONMISSING    = "26005";
  public static final String ERR_MAP_THEMELOCATIONLABELMISSING = "26006";
  public static final String ERR_MAP_THEMEDATAEMPTY          = "26008";
  /**
   * Here the argument order differs from most theme messages: {0} is the row and {1} is the theme.
   * For example, (5, "Cities", "timeout") gives "...raden 5 för temat "Cities": timeout".
   */
  public static final String ERR_MAP_GEOCODEFAILURE          = "26009";
  public static final String ERR_THEMEFOI_LEFTCLICKBEHAVIOR  = "26010";
  public static final String ERR_THEMEFOI_RIGHTCLICKBEHAVIOR = "26011";
  /**
   * This message takes two counts: {0} is the number of labels and {1} is the number of data
   * ranges, such as 3 and 4.
   */
  public static final String ERR_LEGEND_BUCKET_LABEL_UNMATCH = "26012";
  public static final String ERR_MAP_MAPCONFIG2              = "26013";
  public static final String ERR_MAP_THEMEDATAITEMLABELSDUPLICATED = "26014";
  public static final String ERR_MAP_THEMELONGITUDEMISSING   = "26015";
  public static final String ERR_MAP_THEMELATITUDEMISSING    = "26016";
  public static final String ERR_MAP_CONNECTION_INVALID = "26017";
  public static final String ERR_MAP_GEOCODERCONNECTION_INVALID = "26018";
  public static final String ERR_MAP_MAPNOTFOUNDFORTOOLBAR = "26019";
  public static final String ERR_MAP_MULTIPLEOVERVIEWMAP = "26020";
  public static final String ERR_MAP_MULTIPLEMAPLEGEND = "26021";

  @Override
  public Object[][] getContents() {
    // ListResourceBundle calls this to load its lookup map, so entries are read here only when
    // that map is first built.
    return _resources;
  }

  /**
   * The static initializer fills this table when the class loads. Each row has exactly two cells,
   * a String key and its message, which is the shape ListResourceBundle expects.
   */
  private static final Object[][] _resources =
  {
    {ERR_MAP_CATEGORY1,
     "Allvarligt fel på mappnings-URL:"},
    {ERR_MAP_CATEGORY2,
     "Temadatafel:"},
    {ERR_MAP_MAPCONFIG1,
     "DVT-26000: Hittar inte anslutningen i {0}"},
    {ERR_MAP_THEMEDATAMISSING, 
     "DVT-26001: temat \"{0}\" kan inte visas: saknar värdeegenskap"},
    {ERR_MAP_THEMEROWKEYMISSING, 
     "DVT-26002: temat \"{0}\" kan inte visas: ogiltig radnyckel på raden {1}"},
    {ERR_MAP_THEMEDATAITEMMISSING, 
     "DVT-26004: temat \"{0}\" kan inte visas: raden {1} med id={2} har inte något datavärde"},
    {ERR_MAP_THEMELOCATIONMISSING, 
     "DVT-26005: temat \"{0}\" kan inte visas: raden {1} med id={2} har inte något platsvärde"},
    {ERR_MAP_THEMELOCATIONLABELMISSING,
     "DVT-26006: Etiketter saknas för en eller flera rader av temat \"{0}\"."},
    {ERR_MAP_THEMEDATAEMPTY,
     "DVT-26008: Temat \"{0}\" har inte några data."},
    {ERR_MAP_GEOCODEFAILURE,
     "DVT-26009: kan inte geokoda data på raden {0} för temat \"{1}\": {2}"},
    {ERR_THEMEFOI_LEFTCLICKBEHAVIOR, 
     "DVT-26010: Musklickningsfunktionen i {0} är att visa ett popup-objekt men det finns ingen popup-aspekt i mappningen."},
    {ERR_THEMEFOI_RIGHTCLICKBEHAVIOR, 
     "DVT-26011: Högerklickningsfunktionen i {0} är att visa ett popup-objekt men det finns ingen popup-aspekt i mappningen."},
    {ERR_LEGEND_BUCKET_LABEL_UNMATCH, 
     "DVT-26012: Antal förklaringar som angetts i legendLabels matchar inte antalet dataområden. Förklaringar: {0}, dataområden: {1}"},
    {ERR_MAP_MAPCONFIG2,
     "DVT-26013: kan inte geokoda temadata: ingen Geocoder-URL har angetts i {0}"},
    {ERR_MAP_THEMEDATAITEMLABELSDUPLICATED,
     "DVT-26014: kan inte visa alla temadata för temat \"{0}\": flera datavärden för {1} har angetts men bara det första datavärdet visas"},
    {ERR_MAP_THEMELONGITUDEMISSING,
     "DVT-26015: temat \"{0}\" kan inte visas: inga longituddata på raden {1}"},
    {ERR_MAP_THEMELATITUDEMISSING,
     "DVT-26016: temat {0} kan inte visas: inga latituddata på raden {1}"},
    {ERR_MAP_CONNECTION_INVALID,
     "DVT-26017: kan inte ansluta till MapViewer på {0}"},
    {ERR_MAP_GEOCODERCONNECTION_INVALID,
     "DVT-26018: kan inte ansluta till Geocoder på {0}"},
    {ERR_MAP_MAPNOTFOUNDFORTOOLBAR,
     "DVT-26019: kan inte hitta en karta för id {0} för mapToolbar {1}"},
    {ERR_MAP_MULTIPLEOVERVIEWMAP,
      "DVT-26020: En mappningstagg får inte ha mer än en mapOverview-tagg."},
    {ERR_MAP_MULTIPLEMAPLEGEND,
      "DVT-26021: En mappningstagg får inte ha mer än en mapLegend-tagg."}
  };
}
