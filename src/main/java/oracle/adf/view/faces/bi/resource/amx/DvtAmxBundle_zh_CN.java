/*
 * Maps chart resource keys to localized display strings for lookup through
 * java.util.ResourceBundle. Each public constant is a key built from a shared prefix plus a
 * suffix. The resources table pairs every key with its text, and getContents hands that table to
 * ListResourceBundle, which builds its lookup from it. Callers should pass these constants rather
 * than literal key strings so the spelling always matches a table row.
 */
package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

/**
 * Simplified Chinese version of the resource strings
 */
public class DvtAmxBundle_zh_CN extends ListResourceBundle {

  /**
   * Every key below starts with this prefix, so a lookup string that differs by even one character
   * from prefix plus suffix finds no row here.
   */
  private static final String DVT_AMX_PREFIX = "DvtChartBundle.";

  // Default names
  public static final String DEFAULT_GROUP_NAME = DVT_AMX_PREFIX + "DEFAULT_GROUP_NAME";

  // Labels
  public static final String LABEL_SERIES = DVT_AMX_PREFIX + "LABEL_SERIES";
  public static final String LABEL_GROUP = DVT_AMX_PREFIX + "LABEL_GROUP";
  public static final String LABEL_VALUE = DVT_AMX_PREFIX + "LABEL_VALUE";
  public static final String LABEL_TARGET_VALUE = DVT_AMX_PREFIX + "LABEL_TARGET_VALUE";
  public static final String LABEL_X = DVT_AMX_PREFIX + "LABEL_X";
  public static final String LABEL_Y = DVT_AMX_PREFIX + "LABEL_Y";
  public static final String LABEL_Z = DVT_AMX_PREFIX + "LABEL_Z";
  public static final String LABEL_MIN = DVT_AMX_PREFIX + "LABEL_MIN";
  public static final String LABEL_MAX  = DVT_AMX_PREFIX + "LABEL_MAX";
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
   * The constant is marked deprecated, but its row is still in the resources table, so lookups by
   * this key keep resolving.
   */
  @Deprecated
  public static final String EMPTY_TEXT = DVT_AMX_PREFIX + "EMPTY_TEXT";

  @Deprecated
  public static final String INVALID_DATA = DVT_AMX_PREFIX + "INVALID_DATA";

  private static final Object[][] resources = {
    {EMPTY_TEXT, "\u6CA1\u6709\u53EF\u663E\u793A\u7684\u6570\u636E"},
    {DEFAULT_GROUP_NAME, "\u7EC4 {0}"},
    {LABEL_SERIES, "\u7CFB\u5217"},
    {LABEL_GROUP, "\u7EC4"},
    {LABEL_VALUE, "\u503C"},
    {LABEL_TARGET_VALUE, "\u76EE\u6807"},
    {LABEL_X, "X"},
    {LABEL_Y, "Y"},
    {LABEL_Z, "Z"},
    {LABEL_MIN, "\u6700\u5c0f\u503c"},
    {LABEL_MAX, "\u6700\u5927\u503c"},
    {LABEL_LOW, "\u6700\u4f4e\u4ef7"},
    {LABEL_HIGH, "\u6700\u9ad8\u4ef7"},
    {LABEL_OPEN, "\u5f00\u76d8\u4ef7"},
    {LABEL_CLOSE, "\u6536\u76d8\u4ef7"},
    {LABEL_VOLUME, "\u6210\u4ea4\u91cf"},
    {LABEL_PERCENTAGE, "\u767e\u5206\u6bd4"},
    {LABEL_OTHER, "\u5176\u4ed6"},
    {PAN, "\u6eda\u52a8"},
    {MARQUEE_SELECT, "\u9009\u53d6\u6846\u9009\u62e9"},
    {MARQUEE_ZOOM, "\u9009\u53d6\u6846\u7f29\u653e"},
    {INVALID_DATA, "\u6570\u636e\u65e0\u6548"},
  };

  /**
   * Returns the shared static table itself, not a copy, so every call yields the same array.
   */
  @Override
  public Object[][] getContents() {
    return resources;
  }
}
