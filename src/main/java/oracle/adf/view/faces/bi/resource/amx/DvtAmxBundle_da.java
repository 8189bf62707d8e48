/*
 * Supplies the Danish text for the chart label keys; ResourceBundle.getBundle picks this class
 * through its _da suffix. The public constants rebuild the shared keys from one prefix, resources
 * maps each to its Danish string, and getContents hands that map to ListResourceBundle. Any key
 * not listed here is answered by the parent DvtAmxBundle.
 */
package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

/**
 * Danish resource bundle for DVT ADF-faces components.
 */
public class DvtAmxBundle_da extends ListResourceBundle
{
  /**
   * Kept equal to the prefix in the base class so that a key such as "DvtChartBundle.PAN" names
   * the same entry in both tables.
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
   * Deprecated, but its row below still supplies text, so lookups of it do not fall back to the
   * default.
   */
  @Deprecated
  public static final String EMPTY_TEXT = DVT_AMX_PREFIX + "EMPTY_TEXT";

  @Deprecated
  public static final String INVALID_DATA = DVT_AMX_PREFIX + "INVALID_DATA";
  
  /**
   * The rows hold literal non-ASCII letters such as æ, ø and å, so the compiler's source encoding
   * has to match the file. Each key appears once; if a key appeared twice, the map
   * ListResourceBundle builds from the rows would keep only one of the two values.
   */
  private static final Object [][] resources = {
    { EMPTY_TEXT, "Ingen data at vise" },
    { DEFAULT_GROUP_NAME, "Gruppe {0}" },
    { LABEL_SERIES, "Serie" },
    { LABEL_GROUP, "Gruppe" },
    { LABEL_VALUE, "Værdi" },
    { LABEL_TARGET_VALUE, "Mål" },
    { LABEL_X, "X" },
    { LABEL_Y, "Y" },
    { LABEL_Z, "Z" },
    { LABEL_MIN, "Min." },
    { LABEL_MAX, "Maks." },
    { LABEL_LOW, "Lav" },
    { LABEL_HIGH, "Høj" },
    { LABEL_OPEN, "Åbn" },
    { LABEL_CLOSE, "Luk" },
    { LABEL_VOLUME, "Volumen" },
    { LABEL_PERCENTAGE, "Procentdel" },
    { LABEL_OTHER, "Andet" },
    { PAN, "Panorer" },
    { MARQUEE_SELECT, "Marquee-valg" },
    { MARQUEE_ZOOM, "Marquee-zoom" },
    { INVALID_DATA, "Ugyldige data" }  
   };
  
  /**
   * Overrides the abstract getContents of ListResourceBundle even without the annotation; the
   * signature has to stay as it is.
   */
  public Object[][] getContents() 
  {
    // Returns the shared static table without copying it.
    return resources;
  }
}
