/*
 * Supplies Traditional Chinese strings for the six diagram keys. For a zh_TW locale, getBundle
 * tries this class first, then a plain zh bundle, then the base bundle. A key missing here is
 * therefore answered by the next bundle in that chain.
 */
package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

public class DvtDiagramBundle_zh_TW extends ListResourceBundle
{
  private static final String DVT_AMX_PREFIX = "DvtDiagramBundle.";

  public static final String STATE_STACKED = DVT_AMX_PREFIX + "STATE_STACKED";
  public static final String STATE_PREVIEW_MODE = DVT_AMX_PREFIX + "STATE_PREVIEW_MODE";
  public static final String STATE_HAS_ADDITIONAL_LINKS = DVT_AMX_PREFIX + "STATE_HAS_ADDITIONAL_LINKS";
  public static final String STATE_DRILLED = DVT_AMX_PREFIX + "STATE_DRILLED";
  public static final String SIZE = DVT_AMX_PREFIX + "SIZE";
  public static final String PROMOTED_LINK_ARIA_DESC = DVT_AMX_PREFIX + "PROMOTED_LINK_ARIA_DESC";

  /**
   * Holds six rows, one per key constant above. A key constant without a row here is answered by a
   * parent bundle instead.
   */
  private static final Object[][] resources =
  {
    {STATE_STACKED, "已堆疊"},
    {STATE_PREVIEW_MODE, "預覽模式"},
    {STATE_HAS_ADDITIONAL_LINKS, "有其他連結"},
    {STATE_DRILLED, "已逐層分析"},
    {SIZE, "大小"},
    {PROMOTED_LINK_ARIA_DESC, "間接"}
  };

  @Override
  public Object[][] getContents()
  {
    return resources;
  }
}
