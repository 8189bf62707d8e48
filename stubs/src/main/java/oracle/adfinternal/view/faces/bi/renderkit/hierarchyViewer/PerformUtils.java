// Stand-in for the DVT faces runtime (not served by any registry): operations an application asks a hierarchy viewer to perform.
package oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer;

import oracle.adf.view.faces.bi.component.hierarchyViewer.UIHierarchyViewer;

/** The "clear all state" request: the viewer drops the user's isolation, selection and disclosure on its next render. */
public final class PerformUtils
{
  private PerformUtils()
  {
  }

  public static boolean isClearAllState(UIHierarchyViewer hv)
  {
    return Boolean.TRUE.equals(hv.getAttributes().get(CLEAR_ALL_STATE));
  }

  public static void setClearAllState(UIHierarchyViewer hv, boolean clear)
  {
    hv.getAttributes().put(CLEAR_ALL_STATE, Boolean.valueOf(clear));
  }

  public static final String CLEAR_ALL_STATE = "clearAllState";
}
