/*
 * Supplies a second localized table for the same chart key set, again through
 * java.util.ResourceBundle. The key constants are rebuilt from the shared prefix exactly as the
 * table rows expect. The resources table ties each key to its text, and ListResourceBundle reads
 * the table through getContents on first lookup. A key that is absent from this table is resolved
 * from the parent bundle in the standard ResourceBundle chain.
 */
package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

/**
 * Traditional Chinese version of the resource strings
 */
public class DvtAmxBundle_zh_TW extends ListResourceBundle {

  /**
   * The key prefix must stay identical to the one that consumers of these constants look up, or no
   * row in this table will match.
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
   * This key is deprecated, yet it keeps a row in the table below, so older callers still receive
   * text instead of a missing-resource error.
   */
  @Deprecated
  public static final String EMPTY_TEXT = DVT_AMX_PREFIX + "EMPTY_TEXT";

  /**
   * This deprecated key is handled the same way: its table row remains, so lookups by INVALID_DATA
   * still succeed.
   */
  @Deprecated
  public static final String INVALID_DATA = DVT_AMX_PREFIX + "INVALID_DATA";

  // traditional Chinese
  private static final Object[][] resources = {
    {EMPTY_TEXT, "\u6c92\u6709\u53ef\u986f\u793a\u7684\u8cc7\u6599"},
    {DEFAULT_GROUP_NAME, "\u7fa4\u7d44 {0}"},
    {LABEL_SERIES, "\u6578\u5217"},
    {LABEL_GROUP, "\u7fa4\u7d44"},
    {LABEL_VALUE, "\u503c"},
    {LABEL_TARGET_VALUE, "\u76ee\u6a19"},
    {LABEL_X, "X"},
    {LABEL_Y, "Y"},
    {LABEL_Z, "Z"},
    {LABEL_MIN, "\u6700\u5c0f\u503c"},
    {LABEL_MAX, "\u6700\u5927\u503c"},
    {LABEL_LOW, "\u6700\u4f4e\u50f9"},
    {LABEL_HIGH, "\u6700\u9ad8\u50f9"},
    {LABEL_OPEN, "\u958b\u76e4\u50f9"},
    {LABEL_CLOSE, "\u6536\u76e4\u50f9"},
    {LABEL_VOLUME, "\u4ea4\u6613\u91cf"},
    {LABEL_PERCENTAGE, "\u767e\u5206\u6bd4"},
    {LABEL_OTHER, "\u5176\u4ed6"},
    {PAN, "\u53d6\u666f\u4f4d\u7f6e\u8abf\u6574"},
    {MARQUEE_SELECT, "\u9078\u6846\u9078\u53d6"},
    {MARQUEE_ZOOM, "\u9078\u6846\u7e2e\u653e"},
    {INVALID_DATA, "\u7121\u6548\u7684\u8cc7\u6599"},
  };

  @Override
  public Object[][] getContents() {
    // Returns the static array directly, so the same instance is shared across all calls.
    return resources;
  }
}
