// Stand-in for the DVT faces runtime (not served by any registry): features of a geographic map selected on the client, by theme.
package oracle.adf.view.faces.bi.event;

import java.util.Collections;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/** The selection of map features in one theme. */
public class MapSelectionEvent extends FacesEvent
{
  public MapSelectionEvent(UIComponent source, String themeId, List<String> selectedIds)
  {
    super(source);
    _themeId = themeId;
    _selectedIds = (selectedIds == null) ? Collections.<String>emptyList() : selectedIds;
  }

  public String getThemeId()
  {
    return _themeId;
  }

  public List<String> getSelectedIds()
  {
    return _selectedIds;
  }

  /** Delivered through the map's selection listener method expressions, not to listener objects. */
  @Override
  public boolean isAppropriateListener(FacesListener listener)
  {
    return false;
  }

  @Override
  public void processListener(FacesListener listener)
  {
  }

  private final String _themeId;
  private final List<String> _selectedIds;
  private static final long serialVersionUID = 1L;
}
