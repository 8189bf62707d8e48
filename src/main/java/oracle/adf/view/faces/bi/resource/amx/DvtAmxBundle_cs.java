/*
 * Supplies the Czech text for the chart label keys, chosen by ResourceBundle.getBundle through the
 * _cs suffix on the class name. The key constants repeat those of DvtAmxBundle, the resources
 * table pairs them with Czech strings, and getContents exposes that table to ListResourceBundle. A
 * key absent here falls back to the parent DvtAmxBundle.
 */
package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

/**
 * Czech resource bundle for DVT ADF-faces components.
 */
public class DvtAmxBundle_cs extends ListResourceBundle
{

  /**
   * Has to stay identical to the prefix in DvtAmxBundle, or each key built from it misses the
   * matching base entry.
   */
  private static final String DVT_AMX_PREFIX = "DvtChartBundle.";
  // Default group name (ARG={0} group name or index)
  public static final String DEFAULT_GROUP_NAME = DVT_AMX_PREFIX + "DEFAULT_GROUP_NAME";
  // label suffixes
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
  // toolbar
  public static final String PAN = DVT_AMX_PREFIX + "PAN";

  /**
   * Deprecated, yet still given a translation below, so this key keeps resolving in this locale.
   */
  @Deprecated
  public static final String EMPTY_TEXT = DVT_AMX_PREFIX + "EMPTY_TEXT";

  @Deprecated
  public static final String INVALID_DATA = DVT_AMX_PREFIX + "INVALID_DATA";

  /**
   * The values are written as literal accented characters, so the source has to be compiled with
   * the encoding the file is stored in; otherwise the strings would reach users garbled.
   */
  private static final Object[][] resources =
  {
  {EMPTY_TEXT, "Žádná data pro zobrazení"},
  {DEFAULT_GROUP_NAME, "Skupina {0}"},
  {LABEL_SERIES, "Řady"},
  {LABEL_GROUP, "Skupina"},
  {LABEL_VALUE, "Hodnota"},
  {LABEL_TARGET_VALUE, "Cíl"},
  {LABEL_X, "X"},
  {LABEL_Y, "Y"},
  {LABEL_Z, "Z"},
  {LABEL_MIN, "Minimum"},
  {LABEL_MAX, "Maximum"},
  {LABEL_LOW, "Nízká"},
  {LABEL_HIGH, "Vysoká"},
  {LABEL_OPEN, "Otevřít"},
  {LABEL_CLOSE, "Zavřít"},
  {LABEL_VOLUME, "Objem"},
  {LABEL_PERCENTAGE, "Procento"},
  {LABEL_OTHER, "Jiné"},
  {PAN, "Posunout"},
  {MARQUEE_SELECT, "Rámeček výběru"},
  {MARQUEE_ZOOM, "Rámeček lupy"},
  {INVALID_DATA, "Neplatná data"}};

  /**
   * This is the single abstract method of ListResourceBundle; the signature has to stay exactly
   * the same, or the class no longer compiles as a concrete subclass.
   */
  public Object[][] getContents()
  {
    // The same array is returned to every caller.
    return resources;
  }
}
