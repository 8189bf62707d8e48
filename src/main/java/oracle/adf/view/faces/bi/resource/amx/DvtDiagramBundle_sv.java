/*
 * Holds the Swedish values for the six diagram keys. The locale suffix in the class name lets
 * getBundle choose this bundle for Swedish locales, and the rows below are the only data it
 * serves.
 */
package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

public class DvtDiagramBundle_sv extends ListResourceBundle
{
  private static final String DVT_AMX_PREFIX = "DvtDiagramBundle.";

  /**
   * Each key is the prefix plus the field name, for example "DvtDiagramBundle.STATE_STACKED". It
   * must equal the base bundle's key, or the lookup falls through to the parent's text.
   */
  public static final String STATE_STACKED = DVT_AMX_PREFIX + "STATE_STACKED";
  public static final String STATE_PREVIEW_MODE = DVT_AMX_PREFIX + "STATE_PREVIEW_MODE";
  public static final String STATE_HAS_ADDITIONAL_LINKS = DVT_AMX_PREFIX + "STATE_HAS_ADDITIONAL_LINKS";
  public static final String STATE_DRILLED = DVT_AMX_PREFIX + "STATE_DRILLED";
  public static final String SIZE = DVT_AMX_PREFIX + "SIZE";
  public static final String PROMOTED_LINK_ARIA_DESC = DVT_AMX_PREFIX + "PROMOTED_LINK_ARIA_DESC";
  private static final Object[][] resources =
  {
    {STATE_STACKED, "Staplad"},
    {STATE_PREVIEW_MODE, "Förhandsgranskningsläge"},
    {STATE_HAS_ADDITIONAL_LINKS, "Har ytterligare länkar"},
    {STATE_DRILLED, "Borrad"},
    {SIZE, "Storlek"},
    {PROMOTED_LINK_ARIA_DESC, "Indirekt"}
  };

  @Override
  public Object[][] getContents()
  {
    return resources;
  }
}
