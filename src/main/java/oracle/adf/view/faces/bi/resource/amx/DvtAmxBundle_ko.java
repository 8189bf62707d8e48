/*
 * Supplies the Korean text for the chart keys through ListResourceBundle, and getBundle selects it
 * for a Korean locale by the "_ko" suffix. The key constants are the same strings declared in the
 * other bundles. The lookup table is built from getContents on the first request.
 */
package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

public class DvtAmxBundle_ko extends ListResourceBundle
{
  private static final String DVT_AMX_PREFIX = "DvtChartBundle.";

  /**
   * The Korean pattern "{0} 그룹" puts the placeholder first, so formatting it with 1 gives "1 그룹".
   * Writing a label followed by the number would get the word order wrong, and only formatting the
   * pattern keeps it right.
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
   * Kept deprecated, and still given text in resources so that existing lookups resolve.
   */
  @Deprecated
  public static final String EMPTY_TEXT = DVT_AMX_PREFIX + "EMPTY_TEXT";
  @Deprecated
  public static final String INVALID_DATA = DVT_AMX_PREFIX + "INVALID_DATA";

  /**
   * LABEL_X, LABEL_Y and LABEL_Z keep the Latin letters, as in the other bundles shown. A null key
   * or value in any row makes the table load throw NullPointerException.
   */
  private static final Object[][] resources =
    { {
      //  Empty chart message
      EMPTY_TEXT, "표시할 데이터가 없습니다."},
      // Accessibility attributes
      { DEFAULT_GROUP_NAME, "{0} 그룹"}, 
      { LABEL_SERIES, "계열"}, 
      { LABEL_GROUP, "그룹"}, 
      { LABEL_VALUE, "값"}, 
      { LABEL_TARGET_VALUE, "대상"}, 
      { LABEL_X, "X"}, 
      { LABEL_Y, "Y"}, 
      { LABEL_Z, "Z"},
      { LABEL_MIN, "최소"}, 
      { LABEL_MAX, "최대"}, 
      { LABEL_LOW, "낮음"}, 
      { LABEL_HIGH, "높음"},
      { LABEL_OPEN, "열기"}, 
      { LABEL_CLOSE, "닫기"}, 
      { LABEL_VOLUME, "거래량"},
      { LABEL_PERCENTAGE, "백분율"}, 
      { LABEL_OTHER, "기타"}, 
      /**
       * Tooltip labels for touch
       */
      { PAN, "이동" }, 
      { MARQUEE_SELECT, "움직이는 텍스트 선택" },
      { MARQUEE_ZOOM, "움직이는 텍스트 확대/축소" }, 
      /**
       * Diagnostic message for invalid data
       */
      { INVALID_DATA, "부적합한 데이터" }, };

  /**
   * This public no-argument constructor is required for reflective creation by getBundle.
   */
  public DvtAmxBundle_ko()
  {
    super();
  }

  /**
   * Each call returns the same static array, and lookup reads the table built from it on first
   * use.
   */
  public Object[][] getContents()
  {
    return resources;
  }
}
