/*
 * Holds the default English strings for the diagram state names, the size label and the
 * promoted-link description. Its keys are constants that share the DvtDiagramBundle. prefix. The
 * _ar, _cs, _da, _de, _el, _es and _fi bundles redeclare the same keys. A key missing from any of
 * those is resolved from this table through the ResourceBundle parent chain.
 */
package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

/**
 * The default US English version of the resource strings.  If they are not
 * translated, they will fall back to this bundle.
 */
public class DvtDiagramBundle extends ListResourceBundle {
  
  private static final String DVT_AMX_PREFIX = "DvtDiagramBundle.";
  
  public static final String STATE_STACKED = DVT_AMX_PREFIX + "STATE_STACKED";
  public static final String STATE_PREVIEW_MODE = DVT_AMX_PREFIX + "STATE_PREVIEW_MODE";
  public static final String STATE_HAS_ADDITIONAL_LINKS = DVT_AMX_PREFIX + "STATE_HAS_ADDITIONAL_LINKS";
  public static final String STATE_DRILLED = DVT_AMX_PREFIX + "STATE_DRILLED";
  public static final String SIZE = DVT_AMX_PREFIX + "SIZE";
  
  /**
   * For example, a lookup of this key returns "Indirect".
   */
  public static final String PROMOTED_LINK_ARIA_DESC = DVT_AMX_PREFIX + "PROMOTED_LINK_ARIA_DESC";

  /**
   * If a key is added here but not to a locale bundle, that locale shows this English text for it.
   */
  private static final Object[][] resources = { 
    {STATE_STACKED, "Stacked"},
    {STATE_PREVIEW_MODE, "Preview Mode"},
    {STATE_HAS_ADDITIONAL_LINKS, "Has Additional Links"},
    {STATE_DRILLED, "Drilled"},
    {SIZE, "Size"},
    {PROMOTED_LINK_ARIA_DESC, "Indirect"},
  };

  /**
   * Returns the same static array on every call.
   */
  @Override
  public Object[][] getContents() {
    return resources;
  }
}
