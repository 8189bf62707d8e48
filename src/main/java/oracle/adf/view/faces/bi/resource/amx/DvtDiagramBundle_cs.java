package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

/**
 * Czech version of the resource strings
 */
public class DvtDiagramBundle_cs extends ListResourceBundle {
  
  /**
   * The prefix has to match DvtDiagramBundle's so that these keys line up with the base bundle.
   */
  private static final String DVT_AMX_PREFIX = "DvtDiagramBundle.";
  
  public static final String STATE_STACKED = DVT_AMX_PREFIX + "STATE_STACKED";
  public static final String STATE_PREVIEW_MODE = DVT_AMX_PREFIX + "STATE_PREVIEW_MODE";
  public static final String STATE_HAS_ADDITIONAL_LINKS = DVT_AMX_PREFIX + "STATE_HAS_ADDITIONAL_LINKS";
  public static final String STATE_DRILLED = DVT_AMX_PREFIX + "STATE_DRILLED";
  public static final String SIZE = DVT_AMX_PREFIX + "SIZE";
  
  public static final String PROMOTED_LINK_ARIA_DESC = DVT_AMX_PREFIX + "PROMOTED_LINK_ARIA_DESC";

  /**
   * Each row is {key, value}. Adding a key to the base bundle without adding a row here makes that
   * key show in English.
   */
  private static final Object[][] resources = { 
    {STATE_STACKED, "V z\u00E1sobn\u00EDku"},
    {STATE_PREVIEW_MODE, "Re\u017Eim n\u00E1hledu"},
    {STATE_HAS_ADDITIONAL_LINKS, "Obsahuje dal\u0161\u00ED odkazy"},
    {STATE_DRILLED, "Proch\u00E1zen\u00FD"},
    {SIZE, "Velikost"},
    {PROMOTED_LINK_ARIA_DESC, "Nep\u0159\u00EDm\u00FD"},
  };

  /**
   * Returns the static array itself, the same one on each call.
   */
  @Override
  public Object[][] getContents() {
    return resources;
  }
}
