// Stand-in for the DVT faces runtime (not served by any registry): the results of a hierarchy viewer search: a collection of rows with the chosen one.
package oracle.adf.view.faces.bi.component.hierarchyViewer;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionListener;
import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXIterator;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/** The results of a hierarchy viewer search: a collection of rows with the chosen one. */
public class SearchResults extends UIXIterator
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXIterator.TYPE);
  public static final PropertyKey SELECTED_ROW_KEYS_KEY = TYPE.registerKey("selectedRowKeys", RowKeySet.class);
  public static final PropertyKey RESULT_LISTENER_KEY = TYPE.registerKey("resultListener", MethodExpression.class);
  public static final PropertyKey EMPTY_TEXT_KEY = TYPE.registerKey("emptyText", String.class);
  public static final PropertyKey FETCH_SIZE_KEY = TYPE.registerKey("fetchSize", Integer.class, Integer.valueOf(25));
  public static final PropertyKey SEARCH_RESULTS_RENDERED_KEY = TYPE.registerKey("searchResultsRendered", Boolean.class);
  public static final PropertyKey SEARCH_RESULTS_CLEARED_KEY = TYPE.registerKey("searchResultsCleared", Boolean.class);
  public static final PropertyKey SEARCH_RESULTS_NEXT_INDEX_KEY = TYPE.registerKey("searchResultsNextIndex", Object.class);
  public static final PropertyKey SEARCH_RESULTS_FIRST_VISIBLE_KEY = TYPE.registerKey("searchResultsFirstVisible", Object.class);
  public static final PropertyKey SEARCH_RESULTS_SELECTED_KEY = TYPE.registerKey("searchResultsSelected", Object.class);
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.hierarchyViewer.SearchResults";
  public static final String COMPONENT_TYPE = "oracle.dss.adf.hierarchyViewer.SearchResults";
  public static final String RENDERER_TYPE = "oracle.dss.adf.hierarchyViewer.SearchResults";

  static
  {
    TYPE.lockAndRegister(COMPONENT_FAMILY, RENDERER_TYPE);
  }

  public SearchResults()
  {
    super(RENDERER_TYPE);
  }

  protected SearchResults(String rendererType)
  {
    super(rendererType);
  }

  public RowKeySet getSelectedRowKeys()
  {
    return (RowKeySet) getProperty(SELECTED_ROW_KEYS_KEY);
  }

  public void setSelectedRowKeys(RowKeySet value)
  {
    setProperty(SELECTED_ROW_KEYS_KEY, value);
  }

  public MethodExpression getResultListener()
  {
    return (MethodExpression) getProperty(RESULT_LISTENER_KEY);
  }

  public void setResultListener(MethodExpression value)
  {
    setProperty(RESULT_LISTENER_KEY, value);
  }

  public String getEmptyText()
  {
    return (String) getProperty(EMPTY_TEXT_KEY);
  }

  public void setEmptyText(String value)
  {
    setProperty(EMPTY_TEXT_KEY, value);
  }

  public int getFetchSize()
  {
    return ComponentUtils.resolveInteger(getProperty(FETCH_SIZE_KEY), 25);
  }

  public void setFetchSize(int value)
  {
    setProperty(FETCH_SIZE_KEY, Integer.valueOf(value));
  }

  public Boolean getSearchResultsRendered()
  {
    return (Boolean) getProperty(SEARCH_RESULTS_RENDERED_KEY);
  }

  public void setSearchResultsRendered(Boolean value)
  {
    setProperty(SEARCH_RESULTS_RENDERED_KEY, value);
  }

  public Boolean getSearchResultsCleared()
  {
    return (Boolean) getProperty(SEARCH_RESULTS_CLEARED_KEY);
  }

  public void setSearchResultsCleared(Boolean value)
  {
    setProperty(SEARCH_RESULTS_CLEARED_KEY, value);
  }

  public Object getSearchResultsNextIndex()
  {
    return getProperty(SEARCH_RESULTS_NEXT_INDEX_KEY);
  }

  public void setSearchResultsNextIndex(Object value)
  {
    setProperty(SEARCH_RESULTS_NEXT_INDEX_KEY, value);
  }

  public Object getSearchResultsFirstVisible()
  {
    return getProperty(SEARCH_RESULTS_FIRST_VISIBLE_KEY);
  }

  public void setSearchResultsFirstVisible(Object value)
  {
    setProperty(SEARCH_RESULTS_FIRST_VISIBLE_KEY, value);
  }

  public Object getSearchResultsSelected()
  {
    return getProperty(SEARCH_RESULTS_SELECTED_KEY);
  }

  public void setSearchResultsSelected(Object value)
  {
    setProperty(SEARCH_RESULTS_SELECTED_KEY, value);
  }

  public void addActionListener(ActionListener listener)
  {
    addFacesListener(listener);
  }

  public void removeActionListener(ActionListener listener)
  {
    removeFacesListener(listener);
  }

  /** The action listeners added to the results; told when a result is chosen. */
  public ActionListener[] getActionListeners()
  {
    return (ActionListener[]) getFacesListeners(ActionListener.class);
  }

  /** Makes the results' EL variables available outside the component's own processing. */
  public void pSetupVisitingContext(FacesContext context)
  {
    setupVisitingContext(context);
  }

  public void pTearDownVisitingContext(FacesContext context)
  {
    tearDownVisitingContext(context);
  }

  @Override
  public String getFamily()
  {
    return COMPONENT_FAMILY;
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
}
