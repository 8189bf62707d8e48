/*
 * Supplies Russian text for diagram state labels, the size label and the indirect-link description
 * through the standard ListResourceBundle lookup. ResourceBundle.getBundle picks this class by its
 * _ru suffix, reads the key/value rows from getContents, and falls back to a parent bundle for any
 * key not listed here.
 */
package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

public class DvtDiagramBundle_ru extends ListResourceBundle
{
  /**
   * Prepended to every key, so these keys stay distinct from other bundles' keys that use a
   * different prefix, such as DvtGaugeBundle.
   */
  private static final String DVT_AMX_PREFIX = "DvtDiagramBundle.";

  public static final String STATE_STACKED = DVT_AMX_PREFIX + "STATE_STACKED";
  public static final String STATE_PREVIEW_MODE = DVT_AMX_PREFIX + "STATE_PREVIEW_MODE";
  public static final String STATE_HAS_ADDITIONAL_LINKS = DVT_AMX_PREFIX + "STATE_HAS_ADDITIONAL_LINKS";
  public static final String STATE_DRILLED = DVT_AMX_PREFIX + "STATE_DRILLED";
  public static final String SIZE = DVT_AMX_PREFIX + "SIZE";
  public static final String PROMOTED_LINK_ARIA_DESC = DVT_AMX_PREFIX + "PROMOTED_LINK_ARIA_DESC";

  private static final Object[][] resources =
  {
    {STATE_STACKED, "С накоплением"},
    {STATE_PREVIEW_MODE, "Режим предварительного просмотра"},
    {STATE_HAS_ADDITIONAL_LINKS, "Имеет дополнительные ссылки"},
    {STATE_DRILLED, "С детализацией"},
    {SIZE, "Размер"},
    {PROMOTED_LINK_ARIA_DESC, "Непрямой"}
  };

  @Override
  public Object[][] getContents()
  {
    return resources;
  }
}
