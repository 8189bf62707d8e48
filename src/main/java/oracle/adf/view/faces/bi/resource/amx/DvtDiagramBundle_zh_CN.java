/*
 * Supplies Simplified Chinese strings for the six diagram keys. getBundle selects it when both
 * language zh and country CN match. Otherwise lookup moves on to less specific bundles.
 */
package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

public class DvtDiagramBundle_zh_CN extends ListResourceBundle
{
  private static final String DVT_AMX_PREFIX = "DvtDiagramBundle.";

  /**
   * These constants repeat the key strings used in the other locale bundles. Callers may reference
   * any one of them, since the values are identical.
   */
  public static final String STATE_STACKED = DVT_AMX_PREFIX + "STATE_STACKED";
  public static final String STATE_PREVIEW_MODE = DVT_AMX_PREFIX + "STATE_PREVIEW_MODE";
  public static final String STATE_HAS_ADDITIONAL_LINKS = DVT_AMX_PREFIX + "STATE_HAS_ADDITIONAL_LINKS";
  public static final String STATE_DRILLED = DVT_AMX_PREFIX + "STATE_DRILLED";
  public static final String SIZE = DVT_AMX_PREFIX + "SIZE";
  public static final String PROMOTED_LINK_ARIA_DESC = DVT_AMX_PREFIX + "PROMOTED_LINK_ARIA_DESC";

  private static final Object[][] resources =
  {
    {STATE_STACKED, "堆叠"},
    {STATE_PREVIEW_MODE, "预览模式"},
    {STATE_HAS_ADDITIONAL_LINKS, "有其他链接"},
    {STATE_DRILLED, "已钻探"},
    {SIZE, "大小"},
    {PROMOTED_LINK_ARIA_DESC, "间接"}
  };

  @Override
  public Object[][] getContents()
  {
    return resources;
  }
}
