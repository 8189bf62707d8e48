/*
 * Provides the Slovak strings for the same six diagram keys, as key/value rows that
 * ListResourceBundle turns into its lookup table. For example, getString(SIZE) looks up
 * "DvtDiagramBundle.SIZE" and returns that row's value.
 */
package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

public class DvtDiagramBundle_sk extends ListResourceBundle
{
  private static final String DVT_AMX_PREFIX = "DvtDiagramBundle.";

  public static final String STATE_STACKED = DVT_AMX_PREFIX + "STATE_STACKED";
  public static final String STATE_PREVIEW_MODE = DVT_AMX_PREFIX + "STATE_PREVIEW_MODE";
  public static final String STATE_HAS_ADDITIONAL_LINKS = DVT_AMX_PREFIX + "STATE_HAS_ADDITIONAL_LINKS";
  public static final String STATE_DRILLED = DVT_AMX_PREFIX + "STATE_DRILLED";
  public static final String SIZE = DVT_AMX_PREFIX + "SIZE";
  public static final String PROMOTED_LINK_ARIA_DESC = DVT_AMX_PREFIX + "PROMOTED_LINK_ARIA_DESC";

  /**
   * Each row is {key, value}. A null in either slot makes the bundle throw NullPointerException
   * when it is first read.
   */
  private static final Object[][] resources =
  {
    {STATE_STACKED, "Kumulovaný"},
    {STATE_PREVIEW_MODE, "Režim ukážky"},
    {STATE_HAS_ADDITIONAL_LINKS, "Obsahuje ďalšie prepojenia"},
    {STATE_DRILLED, "Prechod na nižšiu úroveň"},
    {SIZE, "Veľkosť"},
    {PROMOTED_LINK_ARIA_DESC, "Nepriame"}
  };

  @Override
  public Object[][] getContents()
  {
    return resources;
  }
}
