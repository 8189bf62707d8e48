/*
 * Gives Turkish text for the diagram state, size and indirect-link keys. ListResourceBundle reads
 * these rows through getContents and resolves getString calls against them, deferring to a parent
 * bundle for any key not listed.
 */
package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

public class DvtDiagramBundle_tr extends ListResourceBundle
{
  private static final String DVT_AMX_PREFIX = "DvtDiagramBundle.";

  public static final String STATE_STACKED = DVT_AMX_PREFIX + "STATE_STACKED";
  public static final String STATE_PREVIEW_MODE = DVT_AMX_PREFIX + "STATE_PREVIEW_MODE";
  public static final String STATE_HAS_ADDITIONAL_LINKS = DVT_AMX_PREFIX + "STATE_HAS_ADDITIONAL_LINKS";
  public static final String STATE_DRILLED = DVT_AMX_PREFIX + "STATE_DRILLED";
  public static final String SIZE = DVT_AMX_PREFIX + "SIZE";
  public static final String PROMOTED_LINK_ARIA_DESC = DVT_AMX_PREFIX + "PROMOTED_LINK_ARIA_DESC";
  private static final Object[][] resources =
  {
    {STATE_STACKED, "Yığılı"},
    {STATE_PREVIEW_MODE, "Önizleme Modu"},
    {STATE_HAS_ADDITIONAL_LINKS, "Ek Bağlantıları Var"},
    {STATE_DRILLED, "Detaylı"},
    {SIZE, "Boyut"},
    {PROMOTED_LINK_ARIA_DESC, "Dolaylı"}
  };

  /**
   * Returns the shared static array itself, not a copy, so every call sees the same rows.
   */
  @Override
  public Object[][] getContents()
  {
    return resources;
  }
}
