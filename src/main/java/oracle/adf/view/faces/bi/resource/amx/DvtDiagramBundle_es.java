package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

/**
 * Spanish version of the resource strings
 */
public class DvtDiagramBundle_es extends ListResourceBundle {
  
  /**
   * This must match the base bundle's prefix, or every lookup falls through to English.
   */
  private static final String DVT_AMX_PREFIX = "DvtDiagramBundle.";
  
  public static final String STATE_STACKED = DVT_AMX_PREFIX + "STATE_STACKED";
  public static final String STATE_PREVIEW_MODE = DVT_AMX_PREFIX + "STATE_PREVIEW_MODE";
  public static final String STATE_HAS_ADDITIONAL_LINKS = DVT_AMX_PREFIX + "STATE_HAS_ADDITIONAL_LINKS";
  public static final String STATE_DRILLED = DVT_AMX_PREFIX + "STATE_DRILLED";
  public static final String SIZE = DVT_AMX_PREFIX + "SIZE";
  
  public static final String PROMOTED_LINK_ARIA_DESC = DVT_AMX_PREFIX + "PROMOTED_LINK_ARIA_DESC";

  /**
   * Rows are {key, value} pairs. A key added to the base bundle but not here appears in English.
   */
  private static final Object[][] resources = { 
    {STATE_STACKED, "Apilado"},
    {STATE_PREVIEW_MODE, "Modo de Vista Previa"},
    {STATE_HAS_ADDITIONAL_LINKS, "Tiene Enlaces Adicionales"},
    {STATE_DRILLED, "Detallado"},
    {SIZE, "Tama\u00F1o"},
    {PROMOTED_LINK_ARIA_DESC, "Indirecto"},
  };

  /**
   * Returns the shared static array rather than a copy.
   */
  @Override
  public Object[][] getContents() {
    return resources;
  }
}
