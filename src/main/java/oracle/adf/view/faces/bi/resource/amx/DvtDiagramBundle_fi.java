package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

/**
 * Finnish version of the resource strings
 */
public class DvtDiagramBundle_fi extends ListResourceBundle {
  
  /**
   * The prefix must match DvtDiagramBundle's so that these keys equal the base bundle's key
   * strings.
   */
  private static final String DVT_AMX_PREFIX = "DvtDiagramBundle.";
  
  public static final String STATE_STACKED = DVT_AMX_PREFIX + "STATE_STACKED";
  public static final String STATE_PREVIEW_MODE = DVT_AMX_PREFIX + "STATE_PREVIEW_MODE";
  public static final String STATE_HAS_ADDITIONAL_LINKS = DVT_AMX_PREFIX + "STATE_HAS_ADDITIONAL_LINKS";
  public static final String STATE_DRILLED = DVT_AMX_PREFIX + "STATE_DRILLED";
  public static final String SIZE = DVT_AMX_PREFIX + "SIZE";
  
  public static final String PROMOTED_LINK_ARIA_DESC = DVT_AMX_PREFIX + "PROMOTED_LINK_ARIA_DESC";

  /**
   * Each row pairs a key with its text, and row order does not matter for lookup.
   */
  private static final Object[][] resources = { 
    {STATE_STACKED, "Pinottu"},
    {STATE_PREVIEW_MODE, "Esikatselutila"},
    {STATE_HAS_ADDITIONAL_LINKS, "Sis\u00E4lt\u00E4\u00E4 lis\u00E4linkkej\u00E4"},
    {STATE_DRILLED, "Tietoihin on siirrytty"},
    {SIZE, "Koko"},
    {PROMOTED_LINK_ARIA_DESC, "Ep\u00E4suora"},
  };

  /**
   * Returns the same static array on every call.
   */
  @Override
  public Object[][] getContents() {
    return resources;
  }
}
