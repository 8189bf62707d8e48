/*
 * Supplies the Japanese text for the chart keys, and getBundle selects it for a Japanese locale by
 * the "_ja" suffix. ListResourceBundle builds a key table from getContents on the first lookup, so
 * the rows below are read once per instance. Keys and row layout match the other locale bundles,
 * and only the text differs.
 */
package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

public class DvtAmxBundle_ja extends ListResourceBundle
{
  private static final String DVT_AMX_PREFIX = "DvtChartBundle.";

  /**
   * Japanese puts no space before the placeholder in "グループ{0}". Formatting it with the argument 4
   * gives "グループ4", so callers must format the pattern instead of appending the number themselves.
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
   * Deprecated, but still mapped to the empty-chart message in resources.
   */
  @Deprecated
  public static final String EMPTY_TEXT = DVT_AMX_PREFIX + "EMPTY_TEXT";
  @Deprecated
  public static final String INVALID_DATA = DVT_AMX_PREFIX + "INVALID_DATA";

  /**
   * Rows are indexed by key when the table is built, so their order here has no effect on lookups.
   */
  private static final Object[][] resources =
    { {
      //  Empty chart message
      EMPTY_TEXT, "表示するデータがありません"},
      // Accessibility attributes
      { DEFAULT_GROUP_NAME, "グループ{0}"}, 
      { LABEL_SERIES, "系列"}, 
      { LABEL_GROUP, "グループ"}, 
      { LABEL_VALUE, "値"}, 
      { LABEL_TARGET_VALUE, "ターゲット"}, 
      { LABEL_X, "X"}, 
      { LABEL_Y, "Y"}, 
      { LABEL_Z, "Z"},
      { LABEL_MIN, "最小"}, 
      { LABEL_MAX, "最大"}, 
      { LABEL_LOW, "低"}, 
      { LABEL_HIGH, "高"},
      { LABEL_OPEN, "開く"}, 
      { LABEL_CLOSE, "閉じる"}, 
      { LABEL_VOLUME, "ボリューム"},
      { LABEL_PERCENTAGE, "パーセンテージ"}, 
      { LABEL_OTHER, "その他"}, 
      /**
       * Tooltip labels for touch
       */
      { PAN, "パン" }, 
      { MARQUEE_SELECT, "マーキーの選択" },
      { MARQUEE_ZOOM, "マーキー・ズーム" }, 
      /**
       * Diagnostic message for invalid data
       */
      { INVALID_DATA, "無効なデータ" }, };

  /**
   * getBundle needs this public no-argument constructor to create the instance.
   */
  public DvtAmxBundle_ja()
  {
    super();
  }

  /**
   * Returns the shared static rows that ListResourceBundle turns into its lookup table.
   */
  public Object[][] getContents()
  {
    return resources;
  }
}
