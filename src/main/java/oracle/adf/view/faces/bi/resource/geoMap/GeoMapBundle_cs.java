/*
 * Supplies the Czech texts for map error messages as a ListResourceBundle. The string constants
 * are the lookup keys, the static two-column table pairs each key with its message, and
 * getContents hands that table to the ResourceBundle machinery. The JDK builds its key-to-text map
 * from the table the first time a key is requested.
 */
package oracle.adf.view.faces.bi.resource.geoMap;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle picks this class for a Czech locale because of the _cs suffix on the
 * base name. A key that is not found here is looked up in the parent bundle chain.
 */
public class GeoMapBundle_cs extends ListResourceBundle
{
  /**
   * The two category keys hold message prefixes that carry no DVT number, unlike the numeric keys
   * that follow.
   */
  public static final String ERR_MAP_CATEGORY1 = "ErrorCategory1";
  public static final String ERR_MAP_CATEGORY2 = "ErrorCategory2";
  /**
   * Each numeric key equals the number after "DVT-" in its message, so "26000" maps to the text
   * starting "DVT-26000:". These values must match the other locale bundles so that one constant
   * finds the matching text in each language.
   */
  public static final String ERR_MAP_MAPCONFIG1 = "26000";
  public static final String ERR_MAP_THEMEDATAMISSING = "26001";
  public static final String ERR_MAP_THEMEROWKEYMISSING = "26002";
  public static final String ERR_MAP_THEMEDATAITEMMISSING = "26004";
  public static final String ERR_MAP_THEMELOCATIONMISSING = "26005";
  public static final String ERR_MAP_THEMELOCATIONLABELMISSING = "26006";
  public static final String ERR_MAP_THEMEDATAEMPTY = "26008";
  public static final String ERR_MAP_GEOCODEFAILURE = "26009";
  public static final String ERR_THEMEFOI_LEFTCLICKBEHAVIOR = "26010";
  public static final String ERR_THEMEFOI_RIGHTCLICKBEHAVIOR = "26011";
  public static final String ERR_LEGEND_BUCKET_LABEL_UNMATCH = "26012";
  public static final String ERR_MAP_MAPCONFIG2 = "26013";
  public static final String ERR_MAP_THEMEDATAITEMLABELSDUPLICATED = "26014";
  public static final String ERR_MAP_THEMELONGITUDEMISSING = "26015";
  public static final String ERR_MAP_THEMELATITUDEMISSING = "26016";
  public static final String ERR_MAP_CONNECTION_INVALID = "26017";
  public static final String ERR_MAP_GEOCODERCONNECTION_INVALID = "26018";
  public static final String ERR_MAP_MAPNOTFOUNDFORTOOLBAR = "26019";
  public static final String ERR_MAP_MULTIPLEOVERVIEWMAP = "26020";
  public static final String ERR_MAP_MULTIPLEMAPLEGEND = "26021";


  /**
   * Each row is {key, text}. Keys must be Strings and neither cell may be null, or the first
   * lookup fails with ClassCastException or NullPointerException. A key that appeared twice would
   * have its earlier row replaced in the lookup map by the later one. Placeholders such as {0} and
   * {1} are stored unfilled, for the caller to format.
   */
  private static final Object[][] resources=new Object[][]
    {
      {ERR_MAP_CATEGORY1, "Závažná chyba mapování adresy URL:"},
      {ERR_MAP_CATEGORY2, "Datová chyba tématu:"},
      {ERR_MAP_MAPCONFIG1, "DVT-26000: nelze najít připojení v {0}"},
      {ERR_MAP_THEMEDATAMISSING, "DVT-26001: téma \"{0}\" nelze zobrazit: chybí hodnota vlastnosti"},
      {ERR_MAP_THEMEROWKEYMISSING, "DVT-26002: téma \"{0}\" nelze zobrazit: neplatný klíč řádku v řádku {1}"},
      {ERR_MAP_THEMEDATAITEMMISSING, "DVT-26004: téma \"{0}\" nelze zobrazit: řádek {1} s ID={2} nemá datovou hodnotu"},
      {ERR_MAP_THEMELOCATIONMISSING, "DVT-26005: téma \"{0}\" nelze zobrazit: řádek {1} s ID={2} nemá hodnotu umístění"},
      {ERR_MAP_THEMELOCATIONLABELMISSING, "DVT-26006: Chybí popisky jednoho nebo více řádků tématu \"{0}\"."},
      {ERR_MAP_THEMEDATAEMPTY, "DVT-26008: Téma \"{0}\" nemá žádná data."},
      {ERR_MAP_GEOCODEFAILURE, "DVT-26009: nelze opatřit geokódem data v řádku {0} tématu \"{1}\":  {2}"},
      {ERR_THEMEFOI_LEFTCLICKBEHAVIOR, "DVT-26010: Kliknutí tlačítkem myši na {0} slouží k zobrazení rozevírací nabídky, ale v mapování není žádná rozevírací fazeta."},
      {ERR_THEMEFOI_RIGHTCLICKBEHAVIOR, "DVT-26011: Kliknutí pravým tlačítkem myši na {0} slouží k zobrazení rozevírací nabídky, ale v mapování není žádná rozevírací fazeta."},
      {ERR_LEGEND_BUCKET_LABEL_UNMATCH, "DVT-26012: Počet popisků zadaných v poli legendLabels neodpovídá počtu sektorů. Počet popisků legendy: {0}, počet sektorů: {1}"},
      {ERR_MAP_MAPCONFIG2, "DVT-26013: nelze opatřit geokódem data tématu: není zadaná adresa URL serveru Geocoder v {0}"},
      {ERR_MAP_THEMEDATAITEMLABELSDUPLICATED, "DVT-26014:  nelze zobrazit všechna data tématu u tématu \"{0}\": několik datových hodnot pro {1} je zadáno, ale je zobrazena pouze první datová hodnota"},
      {ERR_MAP_THEMELONGITUDEMISSING, "DVT-26015: téma \"{0}\" nelze zobrazit: v řádku {1} schází zeměpisná délka"},
      {ERR_MAP_THEMELATITUDEMISSING, "DVT-26016: téma {0} nelze zobrazit: v řádku {1} schází zeměpisná šířka"},
      {ERR_MAP_CONNECTION_INVALID, "DVT-26017: nelze se připojit k aplikaci MapViewer v {0}"},
      {ERR_MAP_GEOCODERCONNECTION_INVALID, "DVT-26018: nelze se připojit k serveru Geocoder v {0}"},
      {ERR_MAP_MAPNOTFOUNDFORTOOLBAR, "DVT-26019: nelze nalézt mapu s ID {0} pro panel nástrojů mapy {1}"},
      {ERR_MAP_MULTIPLEOVERVIEWMAP, "DVT-26020: Značka mapy může mít maximálně jednu značku mapOverview."},
      {ERR_MAP_MULTIPLEMAPLEGEND, "DVT-26021: Značka mapy může mít maximálně jednu značku mapLegend."}
    };

  /**
   * ListResourceBundle calls this when it loads its lookup map. It returns the same static array
   * on every call.
   */
  public Object[][] getContents()
  {
    return resources;
  }


}
