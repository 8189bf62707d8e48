package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

/**
 * Arabic version of the resource strings
 */
public class DvtDiagramBundle_ar extends ListResourceBundle {
  
  /**
   * This prefix must equal the base bundle's prefix. Otherwise no key here matches and every
   * lookup falls through to the English defaults.
   */
  private static final String DVT_AMX_PREFIX = "DvtDiagramBundle.";
  
  public static final String STATE_STACKED = DVT_AMX_PREFIX + "STATE_STACKED";
  public static final String STATE_PREVIEW_MODE = DVT_AMX_PREFIX + "STATE_PREVIEW_MODE";
  public static final String STATE_HAS_ADDITIONAL_LINKS = DVT_AMX_PREFIX + "STATE_HAS_ADDITIONAL_LINKS";
  public static final String STATE_DRILLED = DVT_AMX_PREFIX + "STATE_DRILLED";
  public static final String SIZE = DVT_AMX_PREFIX + "SIZE";
  
  /**
   * Rows in the table below pair each key with its localized text, and row order does not matter.
   */
  public static final String PROMOTED_LINK_ARIA_DESC = DVT_AMX_PREFIX + "PROMOTED_LINK_ARIA_DESC";
  
  private static final Object[][] resources = { 
    {STATE_STACKED, "\u0645\u0643\u062f\u0633"},
    {STATE_PREVIEW_MODE, "\u0648\u0636\u0639 \u0627\u0644\u0645\u0639\u0627\u064a\u0646\u0629"},
    {STATE_HAS_ADDITIONAL_LINKS, "\u064a\u0634\u062a\u0645\u0644 \u0639\u0644\u0649 \u0627\u0631\u062a\u0628\u0627\u0637\u0627\u062a \u0625\u0636\u0627\u0641\u064a\u0629"},
    {STATE_DRILLED, "\u062a\u0645 \u0627\u0644\u0627\u0646\u062a\u0642\u0627\u0644"},
    {SIZE, "\u0627\u0644\u062d\u062c\u0645"},
    {PROMOTED_LINK_ARIA_DESC, "\u063a\u064a\u0631 \u0645\u0628\u0627\u0634\u0631"},
    };
  
  /**
   * Returns the shared static table rather than a copy.
   */
  @Override
  public Object[][] getContents() {
    return resources;
  }
}
