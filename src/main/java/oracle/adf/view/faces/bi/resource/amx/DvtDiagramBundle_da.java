/*
 * Supplies a localized table for the diagram keys from DvtDiagramBundle. ListResourceBundle reads
 * the rows through getContents. Keys absent here resolve from the base bundle through the
 * ResourceBundle parent chain.
 */
package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

/**
 * Danish version of the resource strings
 */
public class DvtDiagramBundle_da extends ListResourceBundle {
  
  /**
   * This must be identical to the base bundle's prefix, or every key misses and falls back.
   */
  private static final String DVT_AMX_PREFIX = "DvtDiagramBundle.";
  
  public static final String STATE_STACKED = DVT_AMX_PREFIX + "STATE_STACKED";
  public static final String STATE_PREVIEW_MODE = DVT_AMX_PREFIX + "STATE_PREVIEW_MODE";
  public static final String STATE_HAS_ADDITIONAL_LINKS = DVT_AMX_PREFIX + "STATE_HAS_ADDITIONAL_LINKS";
  public static final String STATE_DRILLED = DVT_AMX_PREFIX + "STATE_DRILLED";
  public static final String SIZE = DVT_AMX_PREFIX + "SIZE";
  
  public static final String PROMOTED_LINK_ARIA_DESC = DVT_AMX_PREFIX + "PROMOTED_LINK_ARIA_DESC";

  private static final Object[][] resources = { 
    {STATE_STACKED, "Stablet"},
    {STATE_PREVIEW_MODE, "Eksempeltilstand"},
    {STATE_HAS_ADDITIONAL_LINKS, "Har yderligere links"},
    {STATE_DRILLED, "Boret"},
    {SIZE, "St\u00F8rrelse"},
    {PROMOTED_LINK_ARIA_DESC, "Indirekte"},
  };

  /**
   * Returns the shared table without copying it.
   */
  @Override
  public Object[][] getContents() {
    return resources;
  }
}
