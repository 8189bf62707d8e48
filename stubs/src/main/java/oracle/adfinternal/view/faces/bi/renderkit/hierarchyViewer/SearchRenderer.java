// Stand-in for the DVT faces runtime (not served by any registry): decodes the search panel of a hierarchy viewer.
package oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer;

import java.util.Map;

import javax.el.ValueExpression;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.hierarchyViewer.Search;
import oracle.adf.view.faces.bi.component.hierarchyViewer.SearchResults;
import oracle.adf.view.faces.bi.component.util.CompUtils;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.adfinternal.view.faces.event.rich.ClientEventUtils;

/**
 * The client posts a search as the "hv_search" event of the viewer, its text in the "value"
 * parameter: the text becomes the search's value and the results are shown from their start.
 */
final class SearchRenderer
{
  private SearchRenderer()
  {
  }

  static boolean canDecodeUnknownKey(String name)
  {
    return SearchResultsRenderer.canDecodeUnknownKey(name);
  }

  static void decodeUnknownKey(FacesContext context, Search search, String name, Object value)
  {
    SearchResultsRenderer.decodeUnknownKey(context, search, name, value);
  }

  static boolean decodeSearchEvent(FacesContext context, Search search, String clientId)
  {
    ClientEvent event = ClientEventUtils.getEvent(context, clientId, SEARCH_EVENT);
    if (event == null || search == null)
      return false;
    Map<String, Object> params = event.getParameters();
    Object value = params.get("value");
    ValueExpression expression = search.getValueExpression("value");
    if (expression != null)
      expression.setValue(context.getELContext(), value);
    else
      search.setValue(value);
    SearchResults results = CompUtils.getChildComponentByClass(search, SearchResults.class);
    if (results != null)
    {
      SearchResultsRenderer.clearSearchResultsState(results);
      SearchResultsRenderer.setSearchResultsRendered(results, true);
    }
    return true;
  }

  static final String SEARCH_EVENT = "hv_search";
}
