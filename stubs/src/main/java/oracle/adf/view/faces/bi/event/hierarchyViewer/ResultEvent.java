// Stand-in for the DVT faces runtime (not served by any registry): the result a user picked in a search
package oracle.adf.view.faces.bi.event.hierarchyViewer;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/** Raised when a search result is chosen; carries the search results component, its row made current. */
public class ResultEvent extends FacesEvent
{
  public ResultEvent(UIComponent component, UIComponent searchResults)
  {
    super(component);
    _searchResults = searchResults;
  }

  public UIComponent getSearchResults()
  {
    return _searchResults;
  }

  /** No listener type takes this event: the component hands it to its result listener expression. */
  @Override
  public boolean isAppropriateListener(FacesListener listener)
  {
    return false;
  }

  @Override
  public void processListener(FacesListener listener)
  {
    throw new UnsupportedOperationException();
  }

  private final transient UIComponent _searchResults;
  private static final long serialVersionUID = 1L;
}
