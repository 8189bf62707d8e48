/*
 * Supplies the German text for the chart label keys, selected by ResourceBundle.getBundle through
 * the _de suffix. The constants reproduce the keys of DvtAmxBundle from the same prefix, resources
 * pairs each key with German text, and getContents passes those pairs to ListResourceBundle for
 * its lookup. A key left out here falls through to the parent DvtAmxBundle.
 */
package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

/**
 * German resource bundle for DVT ADF-faces components.
 */
public class DvtAmxBundle_de extends ListResourceBundle
{
  /**
   * Must equal the prefix used in DvtAmxBundle; a mismatch would make this table hold keys that
   * the base constants never look up.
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
   * Deprecated, yet still translated below, so it resolves to German text here.
   */
  @Deprecated
  public static final String EMPTY_TEXT = DVT_AMX_PREFIX + "EMPTY_TEXT";

  /**
   * Like EMPTY_TEXT, deprecated but still present as a row in resources.
   */
  @Deprecated
  public static final String INVALID_DATA = DVT_AMX_PREFIX + "INVALID_DATA";
  
  /**
   * The umlauts and ß are literal characters, so the source has to be compiled with the encoding
   * the file is saved in. The {0} in the group-name value is a placeholder for the group name or
   * index and has to stay, so that argument still appears in the formatted text.
   */
  private static final Object [][] resources = {
    { EMPTY_TEXT, "Keine anzuzeigenden Daten" },
    { DEFAULT_GROUP_NAME, "Gruppe {0}" },
    { LABEL_SERIES, "Reihe" },
    { LABEL_GROUP, "Gruppe" },
    { LABEL_VALUE, "Wert" },
    { LABEL_TARGET_VALUE, "Ziel" },
    { LABEL_X, "X" },
    { LABEL_Y, "Y" },
    { LABEL_Z, "Z" },
    { LABEL_MIN, "Min." },
    { LABEL_MAX, "Max." },
    { LABEL_LOW, "Niedrig" },
    { LABEL_HIGH, "Hoch" },
    { LABEL_OPEN, "Öffnen" },
    { LABEL_CLOSE, "Schließen" },
    { LABEL_VOLUME, "Volumen" },
    { LABEL_PERCENTAGE, "Prozentsatz" },
    { LABEL_OTHER, "Weitere" },
    { PAN, "Schwenken" },
    { MARQUEE_SELECT, "Auswahl in Laufschrift" },
    { MARQUEE_ZOOM, "Laufschriftzoom" },
    { INVALID_DATA, "Ungültige Daten" }
   };
  
  /**
   * Satisfies the abstract method of ListResourceBundle; changing its signature would leave the
   * class abstract and break compilation.
   */
  public Object[][] getContents() 
  {
    // Returns the static array itself; ListResourceBundle reads these pairs to answer key lookups.
    return resources;
  }
}
