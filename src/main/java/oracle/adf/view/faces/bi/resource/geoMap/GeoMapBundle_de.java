/*
 * Supplies the German texts for map error messages as a ListResourceBundle, keyed by the same
 * constant strings as the Czech bundle in this package. The constants name the keys, the resources
 * table pairs each key with its message, and getContents exposes the table. The JDK builds its
 * lookup map from that table the first time any key of this bundle is requested.
 */
package oracle.adf.view.faces.bi.resource.geoMap;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle chooses this class for a German locale through the _de suffix. Lookups
 * of keys not in the table continue in the parent bundle.
 */
public class GeoMapBundle_de extends ListResourceBundle
{
  /**
   * Category keys are plain names, and their texts end with a colon. They serve as headings placed
   * before a message rather than as numbered errors.
   */
  public static final String ERR_MAP_CATEGORY1 = "ErrorCategory1";
  public static final String ERR_MAP_CATEGORY2 = "ErrorCategory2";
  /**
   * Numeric keys repeat the DVT number shown in their text, so "26019" yields the message
   * beginning "DVT-26019:". If a value here changes without the same change in every other locale
   * bundle, that key resolves only in some languages.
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
   * Row order does not matter for lookup, because the rows are copied into a map keyed by the
   * first cell. Every key and text must be non-null, and keys must be Strings. Placeholders stay
   * literal in the stored text, so "Zeile {1} mit ID={2}" needs arguments at indexes 1 and 2 when
   * the caller formats it.
   */
  private static final Object[][] resources=new Object[][]
    {
      {ERR_MAP_CATEGORY1, "Schwerwiegender Karten-URL-Fehler:"},
      {ERR_MAP_CATEGORY2, "Theme-Datenfehler:"},
      {ERR_MAP_MAPCONFIG1, "DVT-26000: Keine Verbindung gefunden in {0}"},
      {ERR_MAP_THEMEDATAMISSING, "DVT-26001: Theme \"{0}\" kann nicht angezeigt werden: Werteigenschaft fehlt"},
      {ERR_MAP_THEMEROWKEYMISSING, "DVT-26002: Theme \"{0}\" kann nicht angezeigt werden: ungültiger Zeilenschlüssel in Zeile {1}"},
      {ERR_MAP_THEMEDATAITEMMISSING, "DVT-26004: Theme \"{0}\" kann nicht angezeigt werden: Zeile {1} mit ID={2} hat keinen Datenwert"},
      {ERR_MAP_THEMELOCATIONMISSING, "DVT-26005: Theme \"{0}\" kann nicht angezeigt werden: Zeile {1} mit ID={2} hat keinen Speicherortwert"},
      {ERR_MAP_THEMELOCATIONLABELMISSING, "DVT-26006: Labels für eine oder mehrere Zeilen des Themes \"{0}\" fehlen."},
      {ERR_MAP_THEMEDATAEMPTY, "DVT-26008: Theme \"{0}\" hat keine Daten."},
      {ERR_MAP_GEOCODEFAILURE, "DVT-26009: Daten in Zeile {0} von Theme \"{1}\" können nicht geocodiert werden: {2}"},
      {ERR_THEMEFOI_LEFTCLICKBEHAVIOR, "DVT-26010: Bei Mausklick auf {0} soll ein Popup dargestellt werden, aber kein Popup Facet in der Map gefunden."},
      {ERR_THEMEFOI_RIGHTCLICKBEHAVIOR, "DVT-26011: Beim Klicken mit der rechten Maustaste auf {0} soll ein Popup dargestellt werden, aber kein Popup Facet in der Map gefunden."},
      {ERR_LEGEND_BUCKET_LABEL_UNMATCH, "DVT-26012: Anzahl der Labels, die in legendLabels angegeben sind, stimmt nicht mit Anzahl der Buckets überein. Labels in Legende: {0}, Buckets: {1}"},
      {ERR_MAP_MAPCONFIG2, "DVT-26013: Theme-Daten können nicht geocodiert werden: keine Geocoder-URL in {0} angegeben"},
      {ERR_MAP_THEMEDATAITEMLABELSDUPLICATED, "DVT-26014: Nicht alle Theme-Daten für Theme \"{0}\" können angezeigt werden: mehrere Datenwerte für {1} wurden angegeben, jedoch nur der erste Datenwert wird angezeigt"},
      {ERR_MAP_THEMELONGITUDEMISSING, "DVT-26015: Theme \"{0}\" kann nicht angezeigt werden: keine Längengraddaten in Zeile {1}"},
      {ERR_MAP_THEMELATITUDEMISSING, "DVT-26016: Theme {0} kann nicht angezeigt werden: keine Breitengraddaten in Zeile {1}"},
      {ERR_MAP_CONNECTION_INVALID, "DVT-26017: Verbindung mit MapViewer in {0} nicht möglich"},
      {ERR_MAP_GEOCODERCONNECTION_INVALID, "DVT-26018: Verbindung mit Geocoder in {0} nicht möglich"},
      {ERR_MAP_MAPNOTFOUNDFORTOOLBAR, "DVT-26019: Map mit der ID {0} für Map-Symbolleiste {1} kann nicht gefunden werden"},
      {ERR_MAP_MULTIPLEOVERVIEWMAP, "DVT-26020: Ein Map Tag kann nicht mehr als ein mapOverview-Tag haben."},
      {ERR_MAP_MULTIPLEMAPLEGEND, "DVT-26021: Ein Map Tag kann nicht mehr als ein mapLegend-Tag haben."}
    };

  /**
   * Returns the shared static table itself on each call. ListResourceBundle invokes this when it
   * loads its lookup map.
   */
  public Object[][] getContents()
  {
    return resources;
  }


}
