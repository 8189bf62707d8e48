// Stand-in for the DVT faces runtime (not served by any registry): applies the selection and the popup launch context a graphical tree (treemap, sunburst) reports from the client.
package oracle.adfinternal.view.faces.bi.renderkit.tree;

import javax.faces.context.FacesContext;

import org.apache.myfaces.trinidad.component.UIXHierarchy;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.RowKeySetImpl;
import org.apache.myfaces.trinidad.render.ClientRowKeyManager;

/**
 * Client state of a graphical tree. Both values are lists of client row keys joined by "$afr$".
 */
public final class GraphicalTreeEventUtils
{
  private GraphicalTreeEventUtils()
  {
  }

  /**
   * Makes the listed nodes the selection; when it differs from the current one, a selection event
   * carrying the old and new selection is queued.
   */
  public static void updateSelectionState(FacesContext context, GraphicalTreeWrapper wrapper,
                                          String clientRowKeys)
  {
    RowKeySet newSelection = _toRowKeySet(context, wrapper, clientRowKeys);
    RowKeySet oldSelection = wrapper.getSelectedRowKeys();
    if (oldSelection != null && _sameKeys(oldSelection, newSelection))
      return;
    wrapper.setSelectedRowKeys(newSelection);
    new SelectionEvent(wrapper.getComponent(), oldSelection, newSelection).queue();
  }

  /** Makes the listed nodes the context of the popup being launched. */
  public static void updatePopupState(FacesContext context, GraphicalTreeWrapper wrapper,
                                      String clientRowKeys)
  {
    wrapper.setPopupContext(_toRowKeySet(context, wrapper, clientRowKeys));
  }

  private static RowKeySet _toRowKeySet(FacesContext context, GraphicalTreeWrapper wrapper,
                                        String clientRowKeys)
  {
    RowKeySet set = new RowKeySetImpl();
    if (clientRowKeys == null || clientRowKeys.length() == 0)
      return set;
    UIXHierarchy hierarchy = wrapper.getComponent();
    ClientRowKeyManager manager = wrapper.getClientRowKeyManager();
    for (String clientRowKey : clientRowKeys.split(ROWKEY_DELIMITER_PATTERN))
    {
      if (clientRowKey.length() == 0)
        continue;
      Object rowKey = manager.getRowKey(context, hierarchy, clientRowKey);
      if (rowKey != null)
        set.add(rowKey);
    }
    return set;
  }

  private static boolean _sameKeys(RowKeySet a, RowKeySet b)
  {
    if (a.size() != b.size())
      return false;
    for (Object key : a)
    {
      if (!b.contains(key))
        return false;
    }
    return true;
  }

  private static final String ROWKEY_DELIMITER_PATTERN = "\\$afr\\$";
}
