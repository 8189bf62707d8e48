package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

/**
 * Greek version of the resource strings
 */
public class DvtDiagramBundle_el extends ListResourceBundle {
  
  /**
   * The shared prefix must equal the one in DvtDiagramBundle, or no key in this table matches a
   * lookup.
   */
  private static final String DVT_AMX_PREFIX = "DvtDiagramBundle.";
  
  public static final String STATE_STACKED = DVT_AMX_PREFIX + "STATE_STACKED";
  public static final String STATE_PREVIEW_MODE = DVT_AMX_PREFIX + "STATE_PREVIEW_MODE";
  public static final String STATE_HAS_ADDITIONAL_LINKS = DVT_AMX_PREFIX + "STATE_HAS_ADDITIONAL_LINKS";
  public static final String STATE_DRILLED = DVT_AMX_PREFIX + "STATE_DRILLED";
  public static final String SIZE = DVT_AMX_PREFIX + "SIZE";
  
  public static final String PROMOTED_LINK_ARIA_DESC = DVT_AMX_PREFIX + "PROMOTED_LINK_ARIA_DESC";

  /**
   * Each row is a {key, value} pair, and row order does not affect lookup. Spaces inside the
   * values are literal, and only the letters are escaped.
   */
  private static final Object[][] resources = { 
    {STATE_STACKED, "\u03A3\u03C9\u03C1\u03B5\u03C5\u03BC\u03AD\u03BD\u03BF"},
    {STATE_PREVIEW_MODE, "\u039B\u03B5\u03B9\u03C4\u03BF\u03C5\u03C1\u03B3\u03AF\u03B1 \u03C0\u03C1\u03BF\u03B5\u03C0\u03B9\u03C3\u03BA\u03CC\u03C0\u03B7\u03C3\u03B7\u03C2"},
    {STATE_HAS_ADDITIONAL_LINKS, "\u0388\u03C7\u03B5\u03B9 \u03C0\u03C1\u03CC\u03C3\u03B8\u03B5\u03C4\u03BF\u03C5\u03C2 \u03B4\u03B5\u03C3\u03BC\u03BF\u03CD\u03C2"},
    {STATE_DRILLED, "\u03A3\u03B5 \u03B1\u03BD\u03AC\u03C0\u03C4\u03C5\u03BE\u03B7"},
    {SIZE, "\u039C\u03AD\u03B3\u03B5\u03B8\u03BF\u03C2"},
    {PROMOTED_LINK_ARIA_DESC, "\u0388\u03BC\u03BC\u03B5\u03C3\u03B1"},
  };

  /**
   * Hands back the static table itself, so the same array is returned each time.
   */
  @Override
  public Object[][] getContents() {
    return resources;
  }
}
