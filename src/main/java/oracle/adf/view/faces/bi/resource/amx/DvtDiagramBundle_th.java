/*
 * Maps the six diagram keys to Thai display strings. The resource table is built once as a static
 * array and handed to ListResourceBundle, which answers every lookup from it.
 */
package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

public class DvtDiagramBundle_th extends ListResourceBundle
{
  private static final String DVT_AMX_PREFIX = "DvtDiagramBundle.";

  public static final String STATE_STACKED = DVT_AMX_PREFIX + "STATE_STACKED";
  public static final String STATE_PREVIEW_MODE = DVT_AMX_PREFIX + "STATE_PREVIEW_MODE";
  public static final String STATE_HAS_ADDITIONAL_LINKS = DVT_AMX_PREFIX + "STATE_HAS_ADDITIONAL_LINKS";
  public static final String STATE_DRILLED = DVT_AMX_PREFIX + "STATE_DRILLED";
  public static final String SIZE = DVT_AMX_PREFIX + "SIZE";
  public static final String PROMOTED_LINK_ARIA_DESC = DVT_AMX_PREFIX + "PROMOTED_LINK_ARIA_DESC";

  /**
   * Row order does not affect lookup, because rows are matched by key. Adding a key here only
   * helps if callers ask for the same key string.
   */
  private static final Object[][] resources =
  {
    {STATE_STACKED, "กองซ้อน"},
    {STATE_PREVIEW_MODE, "โหมดแสดงตัวอย่าง"},
    {STATE_HAS_ADDITIONAL_LINKS, "มีลิงค์เพิ่มเติม"},
    {STATE_DRILLED, "ดริลล์"},
    {SIZE, "ขนาด"},
    {PROMOTED_LINK_ARIA_DESC, "ทางอ้อม"}
  };

  @Override
  public Object[][] getContents()
  {
    return resources;
  }
}
