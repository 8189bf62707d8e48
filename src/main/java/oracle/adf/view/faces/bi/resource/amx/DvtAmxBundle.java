/*
 * Maps chart label keys to their default English strings for Java's resource-bundle lookup. Each
 * public constant is a key built from one shared prefix, the resources table pairs each key with
 * its text, and getContents hands that table to ListResourceBundle, which builds its key map from
 * it. The classes with locale suffixes such as _ar or _de hold the same keys, and a key missing
 * from one of them is looked up here instead, so a key must appear here for that fallback to find
 * it.
 */
package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

/**
 * Default resource bundle for DVT ADF-faces components. 
 */
public class DvtAmxBundle extends ListResourceBundle
{      
  /**
   * Every key starts with this prefix, so LABEL_SERIES holds "DvtChartBundle.LABEL_SERIES"; each
   * locale class repeats the same literal, and its entries only match these keys while the two
   * agree.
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
   * Deprecated, but still paired with text in resources, so lookups of this key keep returning a
   * value.
   */
  @Deprecated
  public static final String EMPTY_TEXT = DVT_AMX_PREFIX + "EMPTY_TEXT";

  @Deprecated
  public static final String INVALID_DATA = DVT_AMX_PREFIX + "INVALID_DATA";
  
  /**
   * Row order does not matter to the lookup, but every row needs a non-null String key and a
   * non-null value. Formatted with MessageFormat and the argument 3, "Group {0}" gives "Group 3".
   */
  private static final Object [][] resources = {
    { EMPTY_TEXT, "No data to display" },
    { DEFAULT_GROUP_NAME, "Group {0}" },
    { LABEL_SERIES, "Series" },
    { LABEL_GROUP, "Group" },
    { LABEL_VALUE, "Value" },
    { LABEL_TARGET_VALUE, "Target" },
    { LABEL_X, "X" },
    { LABEL_Y, "Y" },
    { LABEL_Z, "Z" },
    { LABEL_MIN, "Min" },
    { LABEL_MAX, "Max" },
    { LABEL_LOW, "Low" },
    { LABEL_HIGH, "High" },
    { LABEL_OPEN, "Open" },
    { LABEL_CLOSE, "Close" },
    { LABEL_VOLUME, "Volume" },
    { LABEL_PERCENTAGE, "Percentage" },
    { LABEL_OTHER, "Other" },
    { PAN, "Pan" },
    { MARQUEE_SELECT, "Marquee select" },
    { MARQUEE_ZOOM, "Marquee zoom" },
    { INVALID_DATA, "Invalid data" }
   };

  @Override
  public Object[][] getContents ( )
  {
    // Hands back the shared static array itself, not a copy.
    return resources;
  }
}
