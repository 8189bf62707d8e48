/*
 * Supplies the Italian text for chart labels, touch tooltips and messages, each under a key that
 * begins with "DvtChartBundle.". ResourceBundle.getBundle picks this class for an Italian locale
 * by its "_it" suffix and creates it through the public no-argument constructor. On the first
 * lookup, ListResourceBundle calls getContents and builds its key table from the rows. The public
 * key constants let callers ask for an entry without retyping the key strings.
 */
package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

public class DvtAmxBundle_it extends ListResourceBundle
{
  /**
   * Every key below is this prefix plus a name, so changing it changes every lookup key, and
   * callers would then ask for keys that no longer exist.
   */
  private static final String DVT_AMX_PREFIX = "DvtChartBundle.";

  /**
   * Its value "Gruppo {0}" is a MessageFormat pattern, so formatting it with the argument 2 gives
   * "Gruppo 2".
   */
  public static final String DEFAULT_GROUP_NAME = DVT_AMX_PREFIX + "DEFAULT_GROUP_NAME";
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

  public static final String MARQUEE_SELECT = DVT_AMX_PREFIX + "MARQUEE_SELECT";
  public static final String MARQUEE_ZOOM = DVT_AMX_PREFIX + "MARQUEE_ZOOM";
  public static final String PAN = DVT_AMX_PREFIX + "PAN";

  /**
   * Though deprecated, this key is still mapped in resources, so lookups that use it keep
   * resolving.
   */
  @Deprecated
  public static final String EMPTY_TEXT = DVT_AMX_PREFIX + "EMPTY_TEXT";
  @Deprecated
  public static final String INVALID_DATA = DVT_AMX_PREFIX + "INVALID_DATA";

  /**
   * Each row pairs a key with its text, and ListResourceBundle throws NullPointerException while
   * loading the table if either one is null. The second opening brace starts the first row, so
   * EMPTY_TEXT pairs with the empty-chart message even though a comment sits between them.
   */
  private static final Object[][] resources =
    { {
      //  Empty chart message
      EMPTY_TEXT, "Nessun dato da visualizzare"},
      // Accessibility attributes
      { DEFAULT_GROUP_NAME, "Gruppo {0}"}, 
      { LABEL_SERIES, "Serie"}, 
      { LABEL_GROUP, "Gruppo"}, 
      { LABEL_VALUE, "Valore"}, 
      { LABEL_TARGET_VALUE, "Destinazione"}, 
      { LABEL_X, "X"}, 
      { LABEL_Y, "Y"}, 
      { LABEL_Z, "Z"},
      { LABEL_MIN, "Min"}, 
      { LABEL_MAX, "Max"}, 
      { LABEL_LOW, "Minimo"}, 
      { LABEL_HIGH, "Massimo"},
      { LABEL_OPEN, "Apertura"}, 
      { LABEL_CLOSE, "Chiusura"}, 
      { LABEL_VOLUME, "Volume"},
      { LABEL_PERCENTAGE, "Percentuale"}, 
      { LABEL_OTHER, "Altro"}, 
      /**
       * Tooltip labels for touch
       */
      { PAN, "Panoramica" }, 
      { MARQUEE_SELECT, "Selezione cornice" },
      { MARQUEE_ZOOM, "Zoom cornice" }, 
      /**
       * Diagnostic message for invalid data
       */
      { INVALID_DATA, "Dati non validi" }, };

  /**
   * ResourceBundle.getBundle creates the bundle reflectively, so this public no-argument
   * constructor must stay.
   */
  public DvtAmxBundle_it()
  {
    super();
  }

  /**
   * The same static array is returned on every call, and lookups are served from the table built
   * from it.
   */
  public Object[][] getContents()
  {
    return resources;
  }
}
