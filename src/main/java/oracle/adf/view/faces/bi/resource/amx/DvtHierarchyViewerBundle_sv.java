/*
 * Provides Swedish labels for hierarchy viewer states and actions (anchor, navigate up, isolate,
 * restore, expand and collapse) and for lateral navigation hints. All twelve keys share the
 * DvtHierarchyViewerBundle. prefix. ListResourceBundle serves them from the table below and falls
 * back to a parent bundle for keys not listed.
 */
package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

public class DvtHierarchyViewerBundle_sv extends ListResourceBundle
{
  private static final String DVT_AMX_PREFIX = "DvtHierarchyViewerBundle.";

  public static final String STATE_ANCHORED = DVT_AMX_PREFIX + "STATE_ANCHORED";
  public static final String NAVIGATEUP = DVT_AMX_PREFIX + "NAVIGATEUP";
  public static final String ISOLATE = DVT_AMX_PREFIX + "ISOLATE";
  public static final String RESTORE = DVT_AMX_PREFIX + "RESTORE";
  public static final String EXPAND = DVT_AMX_PREFIX + "EXPAND";
  public static final String COLLAPSE = DVT_AMX_PREFIX + "COLLAPSE";
  /**
   * The LATNAV values keep the placeholders {0} and {1}, which the caller must fill before
   * display. For example, formatting LATNAVFIRST with 1 and 10 yields "1-10 (Home)". The
   * parenthesised key name differs per entry.
   */
  public static final String LATNAVFIRST = DVT_AMX_PREFIX + "LATNAVFIRST";
  public static final String LATNAVLAST = DVT_AMX_PREFIX + "LATNAVLAST";
  public static final String LATNAVPREV_LEFT = DVT_AMX_PREFIX + "LATNAVPREV_LEFT";
  public static final String LATNAVPREV_UP = DVT_AMX_PREFIX + "LATNAVPREV_UP";
  public static final String LATNAVNEXT_RIGHT = DVT_AMX_PREFIX + "LATNAVNEXT_RIGHT";
  public static final String LATNAVNEXT_DOWN = DVT_AMX_PREFIX + "LATNAVNEXT_DOWN";

  private static final Object[][] resources =
  {
    {STATE_ANCHORED, "Förankrad"},
    {NAVIGATEUP, "Gå uppåt"},
    {ISOLATE, "Isolera"},
    {RESTORE, "Återställ"},
    {EXPAND, "Visa"},
    {COLLAPSE, "Dölj"},
    {LATNAVFIRST, "{0}-{1} (Home)"},
    {LATNAVLAST, "{0}-{1} (End)"},
    {LATNAVPREV_LEFT, "{0}-{1} (vänsterpil)"},
    {LATNAVPREV_UP, "{0}-{1} (Uppåtpil)"},
    {LATNAVNEXT_RIGHT, "{0}-{1} (högerpil)"},
    {LATNAVNEXT_DOWN, "{0}-{1} (nedåtpil)"}
  };

  @Override
  public Object[][] getContents()
  {
    return resources;
  }
}
