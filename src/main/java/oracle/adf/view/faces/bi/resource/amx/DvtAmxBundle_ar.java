package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

public class DvtAmxBundle_ar extends ListResourceBundle
{

  /**
   * Must equal the prefix in DvtAmxBundle character for character; with any other value these keys
   * would differ from the base keys, lookups would miss this table, and the default text would be
   * shown.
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
   * Kept as a key even though deprecated, because resources still holds a row for it.
   */
  @Deprecated
  public static final String EMPTY_TEXT = DVT_AMX_PREFIX + "EMPTY_TEXT";

  @Deprecated
  public static final String INVALID_DATA = DVT_AMX_PREFIX + "INVALID_DATA";

  private static final Object[][] resources =
  {
  {EMPTY_TEXT, "\u0644\u0627 \u062A\u0648\u062C\u062F \u0628\u064A\u0627\u0646\u0627\u062A"},
  {DEFAULT_GROUP_NAME,
    "\u0627\u0644\u0645\u062C\u0645\u0648\u0639\u0629 {0}"},
  {LABEL_SERIES, "\u0627\u0644\u0645\u062A\u0648\u0627\u0644\u064A\u0629"},
  {LABEL_GROUP, "\u0627\u0644\u0645\u062C\u0645\u0648\u0639\u0629"},
  {LABEL_VALUE, "\u0627\u0644\u0642\u064A\u0645\u0629"},
  {LABEL_TARGET_VALUE, "\u0627\u0644\u0647\u062F\u0641"},
  {LABEL_X, "\u0633"},
  {LABEL_Y, "\u0635"},
  {LABEL_Z, "\u0639"},
  {LABEL_MIN, "\u0627\u0644\u062D\u062F \u0627\u0644\u0623\u062f\u0646\u0649"},
  {LABEL_MAX, "\u0627\u0644\u062D\u062F \u0627\u0644\u0623\u0642\u0635\u0649"},
  {LABEL_LOW, "\u0645\u0646\u062E\u0641\u0636"},
  {LABEL_HIGH, "\u0645\u0631\u062A\u0641\u0639"},
  {LABEL_OPEN, "\u0645\u0641\u062A\u0648\u062D"},
  {LABEL_CLOSE, "\u0645\u063A\u0644\u0642"},
  {LABEL_VOLUME, "\u0627\u0644\u062D\u062C\u0645"},
  {LABEL_PERCENTAGE, "\u0627\u0644\u0646\u0633\u0628\u0629 \u0627\u0644\u0645\u0626\u0648\u064A\u0629"},
  {LABEL_OTHER, "\u063A\u064A\u0631 \u0630\u0644\u0643"},
  {PAN, "\u062A\u062D\u0631\u064A\u0643"},
  {MARQUEE_SELECT, "\u062A\u062D\u062F\u064A\u062F \u0646\u0635 \u0645\u062A\u062D\u0631\u0643"},
  {MARQUEE_ZOOM, "\u062A\u0643\u0628\u064A\u0631/\u062A\u0635\u063A\u064A\u0631 \u0646\u0635 \u0645\u062A\u062D\u0631\u0643"},
  {INVALID_DATA, "\u0627\u0644\u0628\u064A\u0627\u0646\u0627\u062A \u063A\u064A\u0631 \u0635\u0627\u0644\u062D\u0629"}};

  /**
   * The annotation makes the compiler check that this matches the abstract getContents of
   * ListResourceBundle.
   */
  @Override
  public Object[][] getContents()
  {
    // Returns the static array itself; ListResourceBundle reads these pairs when it builds its key
    // map.
    return resources;
  }


}
