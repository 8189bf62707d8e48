package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

/**
 * German version of the resource strings
 */
public class DvtDiagramBundle_de extends ListResourceBundle {
  
  /**
   * The prefix must match DvtDiagramBundle's so the key strings are identical across bundles.
   */
  private static final String DVT_AMX_PREFIX = "DvtDiagramBundle.";
  
  public static final String STATE_STACKED = DVT_AMX_PREFIX + "STATE_STACKED";
  public static final String STATE_PREVIEW_MODE = DVT_AMX_PREFIX + "STATE_PREVIEW_MODE";
  public static final String STATE_HAS_ADDITIONAL_LINKS = DVT_AMX_PREFIX + "STATE_HAS_ADDITIONAL_LINKS";
  public static final String STATE_DRILLED = DVT_AMX_PREFIX + "STATE_DRILLED";
  public static final String SIZE = DVT_AMX_PREFIX + "SIZE";
  
  public static final String PROMOTED_LINK_ARIA_DESC = DVT_AMX_PREFIX + "PROMOTED_LINK_ARIA_DESC";

  /**
   * Each row pairs a key constant with its text, and row order is irrelevant to lookup.
   */
  private static final Object[][] resources = { 
    {STATE_STACKED, "Gestapelt"},
    {STATE_PREVIEW_MODE, "Vorschaumodus"},
    {STATE_HAS_ADDITIONAL_LINKS, "Hat zus\u00E4tzliche Links"},
    {STATE_DRILLED, "Aufgegliedert"},
    {SIZE, "Gr\u00F6\u00DFe"},
    {PROMOTED_LINK_ARIA_DESC, "Indirekt"},
  };

  /**
   * Returns the same static array on every call, not a copy.
   */
  @Override
  public Object[][] getContents() {
    return resources;
  }
}
