/*
 * Supplies Russian text for geographic map error messages through the standard ResourceBundle
 * lookup. The public string constants are the lookup keys, and the private two-column table pairs
 * each key with its message. getContents hands that table to ListResourceBundle, which indexes it
 * on first lookup. The coded messages start with a DVT- number and hold positional {n} slots for
 * values filled in at runtime.
 */
package oracle.adf.view.faces.bi.resource.geoMap;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle picks this class for a Russian locale because of the _ru suffix on the
 * base name. Keys missing here are looked up in the parent bundle, if one was set.
 */
public class GeoMapBundle_ru extends ListResourceBundle{
  /**
   * The two category keys are words rather than numbers, and their texts end with a colon instead
   * of carrying a DVT- code.
   */
  public static final String ERR_MAP_CATEGORY1               = "ErrorCategory1";
  public static final String ERR_MAP_CATEGORY2               = "ErrorCategory2";
  /**
   * Each numeric key matches the digits after DVT- in its message, so code 26000 is stored under
   * "26000". A repeated key would quietly replace the earlier entry when the table is indexed.
   */
  public static final String ERR_MAP_MAPCONFIG1              = "26000";
  public static final String ERR_MAP_THEMEDATAMISSING        = "26001";
  public static final String ERR_MAP_THEMEROWKEYMISSING      = "26002";
  /**
   * This message takes three arguments: theme, row, identifier. For example, ("Cities", 3, "A7")
   * yields "...строка 3 с идентификатором=A7...".
   */
  public static final String ERR_MAP_THEMEDATAITEMMISSING    = "26004";
  public static final String ERR_MAP_THEMELOCATIONMISSING    = "26005";
  public static final String ERR_MAP_THEMELOCATIONLABELMISSING = "26006";
  public static final String ERR_MAP_THEMEDATAEMPTY          = "26008";
  public static final String ERR_MAP_GEOCODEFAILURE          = "26009";
  public static final String ERR_THEMEFOI_LEFTCLICKBEHAVIOR  = "26010";
  public static final String ERR_THEMEFOI_RIGHTCLICKBEHAVIOR = "26011";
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
    // Returns the same static array on every call, and ListResourceBundle reads it once to build
    // its map. A null key or value in the table makes that load throw NullPointerException.
    return _resources;
  }

  /**
   * The table is built during class initialization, before any instance can call getContents. In
   * java.text.MessageFormat syntax, the doubled quotes around значение print one apostrophe each.
   */
  private static final Object[][] _resources =
  {
    {ERR_MAP_CATEGORY1,
     "Ошибка адреса URL отображения сервера:"},
    {ERR_MAP_CATEGORY2,
     "Ошибка данных основы:"},
    {ERR_MAP_MAPCONFIG1,
     "DVT-26000: невозможно найти соединение с {0}"},
    {ERR_MAP_THEMEDATAMISSING, 
     "DVT-26001: невозможно отобразить основу \"{0}\": отсутствует свойство ''значение''"},
    {ERR_MAP_THEMEROWKEYMISSING, 
     "DVT-26002: невозможно отобразить основу \"{0}\": недопустимый ключ строки в строке {1}"},
    {ERR_MAP_THEMEDATAITEMMISSING, 
     "DVT-26004: невозможно отобразить основу \"{0}\": строка {1} с идентификатором={2} не имеет значения данных"},
    {ERR_MAP_THEMELOCATIONMISSING, 
     "DVT-26005: невозможно отобразить основу \"{0}\": строка {1} с идентификатором={2} не имеет значения местоположения"},
    {ERR_MAP_THEMELOCATIONLABELMISSING,
     "DVT-26006: Отсутствуют метки для одной или нескольких строк основы \"{0}\"."},
    {ERR_MAP_THEMEDATAEMPTY,
     "DVT-26008: Основа \"{0}\" не содержит данных."},
    {ERR_MAP_GEOCODEFAILURE,
     "DVT-26009: невозможно задать геокод данным в строке {0} основы \"{1}\":  {2}"},
    {ERR_THEMEFOI_LEFTCLICKBEHAVIOR, 
     "DVT-26010: реакция на нажатие левой кнопки мыши для {0} заключается в визуализации всплывающего окна, однако в данной карте отсутствует всплывающая грань."},
    {ERR_THEMEFOI_RIGHTCLICKBEHAVIOR, 
     "DVT-26011: реакция на нажатие правой кнопки мыши для {0} заключается в визуализации всплывающего окна, однако в данной карте отсутствует всплывающая грань."},
    {ERR_LEGEND_BUCKET_LABEL_UNMATCH, 
     "DVT-26012: Заданное в legendLabels число подписей не соответствует числу интервалов данных.  Подписи обозначений: {0}, интервалы данных: {1}"},
    {ERR_MAP_MAPCONFIG2,
     "DVT-26013: невозможно задать геокод данным основы: не задан адрес URL блока геокодирования в {0}"},
    {ERR_MAP_THEMEDATAITEMLABELSDUPLICATED,
     "DVT-26014:  невозможно отобразить все данные основы для основы \"{0}\": задано несколько значений данных для {1}, но отображается только первое значение данных"},
    {ERR_MAP_THEMELONGITUDEMISSING,
     "DVT-26015: невозможно отобразить основу \"{0}\": отсутствуют данные долготы в строке {1}"},
    {ERR_MAP_THEMELATITUDEMISSING,
     "DVT-26016: невозможно отобразить основу {0}: отсутствуют данные широты в строке {1}"},
    {ERR_MAP_CONNECTION_INVALID,
     "DVT-26017: невозможно установить соединение с модулем просмотра карт по адресу {0}"},
    {ERR_MAP_GEOCODERCONNECTION_INVALID,
     "DVT-26018: невозможно установить соединение с блоком геокодирования {0}"},
    {ERR_MAP_MAPNOTFOUNDFORTOOLBAR,
     "DVT-26019: невозможно найти карту с идентификатором {0} для mapToolbar {1}"},
    {ERR_MAP_MULTIPLEOVERVIEWMAP,
      "DVT-26020: Тег map не может иметь несколько тегов mapOverview."},
    {ERR_MAP_MULTIPLEMAPLEGEND,
      "DVT-26021: Тег map не может иметь несколько тегов mapLegend."}
  };
}
