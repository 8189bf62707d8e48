/*
 * Builds nested maps that describe a hierarchy viewer's search UI and result rows, rather than
 * writing markup of its own. encodeAll stores a fresh map in request scope under the owning
 * Search, which getSearchResultsFromRequest later returns once and then clears. If a "hv_sea"
 * client event exists for the Search's parent, encodeSearchJson fills the map with the page of
 * rows after the row the client names. Otherwise the template, the advanced-facet JSON and, when
 * the rendered flag is set, the first page are built. Paging and selection state lives in the
 * SearchResults bean, written through setProperty, and static decode helpers update it from client
 * keys and the result-selected event.
 */
package oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.component.UIPanel;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.event.ActionEvent;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.faces.bi.component.hierarchyViewer.Node;
import oracle.adf.view.faces.bi.component.hierarchyViewer.Search;
import oracle.adf.view.faces.bi.component.hierarchyViewer.SearchResults;
import oracle.adf.view.faces.bi.component.util.CompUtils;
import oracle.adf.view.faces.bi.event.hierarchyViewer.ResultEvent;
import oracle.adf.view.rich.render.ClientComponent;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.adf.view.rich.render.RichRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichDVTRendererUtils;
import oracle.adfinternal.view.faces.bi.util.JsfUtils;
import oracle.adfinternal.view.faces.event.rich.ClientEventUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.change.AttributeComponentChange;
import org.apache.myfaces.trinidad.component.UIXCollection;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.ModelUtils;
import org.apache.myfaces.trinidad.model.RowKeySetImpl;
import org.apache.myfaces.trinidad.render.ClientRowKeyManager;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * Renderer for a SearchResults component that must sit directly inside a Search; its own output is
 * suppressed and its data leaves through the request-scoped JSON map.
 */
public class SearchResultsRenderer extends RichRenderer {

  public SearchResultsRenderer() {
    super(SearchResults.TYPE);
  }

  protected SearchResultsRenderer(FacesBean.Type type) {
    super(type);
  }

  protected String getClientConstructor() {
    return ("AdfDvtSearchResults");
  }
  protected ClientComponent.Type getClientComponentType(FacesContext context, UIComponent component, FacesBean bean) {
    // Returns SKIP_ALWAYS whatever the context, component or bean, so this choice never varies per
    // request.
    return ClientComponent.Type.SKIP_ALWAYS;
  }

  protected void encodeAll(FacesContext facesContext, RenderingContext renderingContext, UIComponent component,
                           ClientComponent clientComponent, FacesBean bean) throws IOException {
    SearchResults searchResult = (SearchResults)component;

    // The parent is cast to Search without a check, and the client id used to look up the event is
    // that of the Search's parent, not of this component.
    Search search = (Search)searchResult.getParent();
    String clientId = getClientId(facesContext, search.getParent(), clientComponent);
    ClientEvent event = ClientEventUtils.getEvent(facesContext, clientId, "hv_sea");
    Map<String, Object> searchJsonObj = new HashMap<String, Object>();
    // The map is saved before it is filled, so entries added below are visible through the same
    // reference; an empty map is still saved when nothing gets added.
    RichDVTRendererUtils.saveRequestScopeValue(facesContext, search, SEARCH_JSON_KEY, searchJsonObj);

    if (null != event) {
      encodeSearchJson(facesContext, search, searchResult, event, searchJsonObj);
    } else {
      renderSearchTemplateJson(facesContext, renderingContext, search, searchJsonObj);
      try {
        // Failures while building the first page are logged and swallowed, so template JSON
        // already added to the map still reaches the response.
        if (getSearchResultsRendered(searchResult))
          renderSearchResultsJson(facesContext, search, searchResult, searchJsonObj);
      } catch(Exception e) {
        s_logger.severe(e);
      }
    }
  }
  
  /**
   * Returns the map saved by encodeAll and clears the slot, so a second call in the same request
   * returns null.
   */
  static Map<String, Object> getSearchResultsFromRequest(FacesContext facesContext, Search search) {
    Map<String, Object> searchResultsJsonObj = (Map<String, Object>)RichDVTRendererUtils.getRequestScopeValue(facesContext, search, SEARCH_JSON_KEY);
    RichDVTRendererUtils.saveRequestScopeValue(facesContext, search, SEARCH_JSON_KEY, null);
    return searchResultsJsonObj;
  }

  protected void encodeBegin(FacesContext facesContext,
    RenderingContext rc,
    UIComponent component,
    FacesBean bean) throws IOException {
    // Mutes an XmlResponseWriter while the base class begins encoding, and restores the previous
    // flag in finally so an exception cannot leave the writer muted.
    boolean oldValue = setSuppressOutput(facesContext, true);
    try {
      super.encodeBegin(facesContext, rc, component, bean);
    }
    finally {
      setSuppressOutput(facesContext, oldValue);
    }
  }

  /**
   * Intentionally empty: the content facet reaches the client as JSON through NodeRenderer, not
   * through normal child encoding.
   */
  protected void encodeChild(FacesContext context, UIComponent child) throws IOException {
  }

  protected void encodeEnd(FacesContext facesContext,
    RenderingContext rc,
    UIComponent component,
    FacesBean bean) throws IOException {
    boolean oldValue = setSuppressOutput(facesContext, true);
    try {
      super.encodeEnd(facesContext, rc, component, bean);
    }
    finally {
      setSuppressOutput(facesContext, oldValue);
    }
  }
  
  /**
   * Adds "srTm" with the initial behavior, optional empty text and the "content" facet encoded
   * under "n"/"f" with template id "searchTemp". It then adds "saTm" for the Search's "end" facet.
   * Both are skipped unless the Search and its SearchResults child are rendered.
   */
  private void renderSearchTemplateJson(FacesContext facesContext, RenderingContext renderingContext, Search search, Map<String, Object> searchJsonMap) throws IOException {
    if (null != search && search.isRendered()) {
      SearchResults searchResult = (SearchResults)CompUtils.getChildComponentByClass(search, SearchResults.class);

      if (null != searchResult && searchResult.isRendered()) {
        
        // May be null when nothing stored a style component id for this Search in the current
        // request; it is passed to both DataAttributeNameProvider instances as is.
        String styleComponentId = (String)RichDVTRendererUtils.getRequestScopeValue(facesContext, search, "styleComponentId");
        Map<String, Object> searchAttrMap = new HashMap<String, Object>();
        String strSearchName = "srTm";
        searchJsonMap.put(strSearchName, searchAttrMap);

        String ib = search.getInitialBehavior();
        searchAttrMap.put(Search.INITIAL_BEHAVIOR_KEY.getName(), ib);

        String emptyText = searchResult.getEmptyText();
        if (null != emptyText)
          searchAttrMap.put(SearchResults.EMPTY_TEXT_KEY.getName(), emptyText);

        // Stored on the Search even when empty, so renderSearchDataJson then finds no template and
        // emits no rows.
        ArrayList<HierarchyObjectContext> arSearchNodeContexts = new ArrayList<HierarchyObjectContext>();
        UIComponent contentRoot = JsfUtils.getSingleFacet((UIComponent)searchResult, "content", null, false);
        if (contentRoot instanceof UIXComponentBase) {
          String facetTagName = "f";
          String nodeTagName = "n";

          Map<String, Object> nodeTemplateMap = new HashMap<String, Object>();
          searchAttrMap.put(nodeTagName, nodeTemplateMap);
          Map<String, Object> facetMap = new HashMap<String, Object>();
          nodeTemplateMap.put(facetTagName, facetMap);
          facetMap.put("name", SEARCH_TEMPLATE_FACET_NAME);
          HierarchyObjectContext nodeMd = new HierarchyObjectContext((UIXComponentBase)contentRoot);
          nodeMd.put("templateId", SEARCH_RESULT_TEMPLATE_ID);
          Map<String, Object> contentMap = new NodeRenderer().encodeAllJson(facesContext, contentRoot, 
                                      nodeMd, new DataAttributeNameProvider(styleComponentId));
          List<Map<String, Object>> contentList = new ArrayList<Map<String, Object>>();
          contentList.add(contentMap);
          facetMap.put("children", contentList);
          arSearchNodeContexts.add(nodeMd);          
        }
        
        search.getFacesBean().setProperty(Search.SEARCH_NODE_TEMPLATES_KEY, arSearchNodeContexts);
        
        // Both the raw facet and the single component inside it are read before the component is
        // moved, so the finally block can tell a UIPanel wrapper from a direct facet.
        UIComponent afacet = search.getFacet("end");
        UIComponent advanced = JsfUtils.getSingleFacet((UIComponent)search, "end", null, false);
        if (null == advanced)
          return;
        
        //Now the advanced facet
        Node holder = NodeRenderer.createDummyNode("searchAdvanced", false);
        strSearchName = "saTm";
        searchAttrMap = new HashMap<String, Object>();
        searchJsonMap.put(strSearchName, searchAttrMap);
        
        try {
          //Found advanced facet, now put into holder
          holder.getChildren().add(advanced);

          ArrayList<HierarchyObjectContext> arSearchAdvancedContexts = new ArrayList<HierarchyObjectContext>();

          HierarchyObjectContext nodeMd = new HierarchyObjectContext(holder);
          Map<String, Object> nodeJsonMap = new NodeRenderer().encodeAllJson(facesContext, holder, nodeMd, new DataAttributeNameProvider(styleComponentId));
          searchAttrMap.putAll(nodeJsonMap);
          arSearchAdvancedContexts.add(nodeMd);
          search.getFacesBean().setProperty(Search.SEARCH_ADVANCED_TEMPLATES_KEY, arSearchAdvancedContexts);
        } finally {
          //Now put it back into facet, either in facet or the facet children
          if (afacet.getClass().equals(UIPanel.class)) {
            List<UIComponent> facetKids = afacet.getChildren();
            if (!facetKids.contains(advanced)) {
              facetKids.add(advanced);    
            }
          } else {
            search.getFacets().put("end", advanced);
          }
        }
      }  
    }
  }

  /**
   * Trims the value and parses the text before the first "px": "12px" gives 12, "12" gives
   * defaultValue, and "abcpx" throws NumberFormatException.
   */
  private int toNumberInPixel(String value, int defaultValue) {
    int lastDigit, ival;
    ival = defaultValue;
    value = value.trim();
    lastDigit = value.indexOf("px");
    if (lastDigit != -1) {
      value = value.substring(0, lastDigit);
      ival = Integer.parseInt(value);
    }
    return ival;
  }

  /**
   * Returns the writer's previous suppress flag so callers can restore it; for any other writer
   * nothing changes and false is returned.
   */
  private static boolean setSuppressOutput(FacesContext context, boolean flag) {
    ResponseWriter writer = context.getResponseWriter();

    if (writer instanceof XmlResponseWriter)
      return ((XmlResponseWriter)writer).setSuppressOutput(flag);

    return false;
  }
  
  /**
   * Renders the first page again from row 0, using the stored next index as the row count. With
   * next index 10 and 25 rows, rows 0 to 9 go out with total -1, and 10 is stored back. With 7
   * rows, rows 0 to 6 go out, total is 7 and 7 is stored.
   */
  protected boolean renderSearchResultsJson(FacesContext facesContext, Search search, SearchResults searchResults, Map<String, Object> resultsMap)
    throws IOException {
    if (null != searchResults && searchResults.isRendered()) {

      Object nextIndex = getSearchResultsNextIndex(searchResults);
      // Without a numeric next index there is no earlier page to reproduce, and no "srd" entry is
      // added.
      if (null == nextIndex || !(nextIndex instanceof Number))
        return false;

      Map<String, Object> dataMap = new HashMap<String, Object>();
      resultsMap.put("srd", dataMap);

      boolean bHandled = false;
      int nTotal = -1;
      int nFetchCount = ((Number)nextIndex).intValue(); 
      int nRowCount = searchResults.getRowCount();
      Object oldRowKey = searchResults.getRowKey();
      
      int nBeginIndex = 0;
      searchResults.setRowIndex(nBeginIndex);

      int nEndIndex = (nBeginIndex + nFetchCount) - 1;
      // Total stays -1 while rows remain past the page; it becomes the row count only when the
      // page reaches the last row. A row count of -1 makes nEndIndex -2, so no rows are emitted.
      if ((nRowCount - 1) <= nEndIndex) {
        nEndIndex = nRowCount - 1;
        nTotal = nRowCount;
      }

      try {
        renderSearchResultsAttributesJson(facesContext, search, searchResults, nTotal, dataMap);
        renderSearchDataJson(facesContext, search, searchResults, nBeginIndex, nEndIndex, nFetchCount, dataMap);
        bHandled = true;
      } finally {
        // Restores the row the component was on before paging, even when rendering throws.
        searchResults.setRowKey(oldRowKey);
      }  

      // Stores where the next page starts; setProperty also records it as a component change.
      setProperty(searchResults, SearchResults.SEARCH_RESULTS_NEXT_INDEX_KEY, nEndIndex + 1);
      return bHandled;  
    }
    return false;
  }

  /**
   * Writes the total, the first-visible and selected keys as client row keys, and the search text.
   * "searchResultsLastVisible" carries the fetch size, not a row position. The Search value is
   * cast to String, so any other value type throws ClassCastException.
   */
  protected static void renderSearchResultsAttributesJson(FacesContext facesContext, Search search, SearchResults searchResults, int nTotal,
                                                      Map<String, Object> attributeMap) throws IOException {
    attributeMap.put("total", nTotal);
    
    Object first = getProperty(searchResults, SearchResults.SEARCH_RESULTS_FIRST_VISIBLE_KEY);
    Object selected = getProperty(searchResults, SearchResults.SEARCH_RESULTS_SELECTED_KEY);
    
    if (first != null)
      attributeMap.put(SearchResults.SEARCH_RESULTS_FIRST_VISIBLE_KEY.getName(), getClientRowKey(facesContext, searchResults, first));
    attributeMap.put("searchResultsLastVisible", (int)searchResults.getFetchSize());
    if (null != selected)
      attributeMap.put(SearchResults.SEARCH_RESULTS_SELECTED_KEY.getName(), getClientRowKey(facesContext, searchResults, selected));
    if (null != search)
      attributeMap.put("searchText", (String)search.getValue());
  }

  /**
   * Adds one "nd" entry per row from nBeginIndex to nEndIndex inclusive. Each entry holds the
   * row's client key, its template id and the attribute values encoded by the first stored node
   * template context.
   */
  protected static void renderSearchDataJson(FacesContext facesContext, Search search, SearchResults searchResults, int nBeginIndex, int nEndIndex,
                                     int nFetchCount, Map<String, Object> attributeMap) throws IOException {
    String strNodeDataName = "nd";
    // Row availability and the fallback row key are read from this model, so it must reflect the
    // row that setRowIndex on the component selects.
    CollectionModel dataModel = ModelUtils.toCollectionModel(searchResults.getValue());
    
    List<Map<String, Object>> nodeList = new ArrayList<Map<String, Object>>();
    attributeMap.put(strNodeDataName, nodeList);

    for (int i = nBeginIndex; i <= nEndIndex; ++i) {
      // Cached client ids are cleared before moving to each row so ids computed for the previous
      // row are not reused.
      searchResults.clearCachedClientIds();
      searchResults.setRowIndex(i);
      
      if (!dataModel.isRowAvailable()) {
        s_logger.severe("HierarchyViewer Search - DataModel row not available.");
        // Stops at the first unavailable row; rows already added to nodeList stay in the output.
        return;
      }

      Map<String, Object> nodeDataMap = new HashMap<String, Object>();
      
      String strClientRowKey = getClientRowKey(searchResults, dataModel);
      if (strClientRowKey != null)
        nodeDataMap.put("id", strClientRowKey);
        
      // Without a stored template context a row is skipped completely, not emitted without "ti"
      // and "el".
      ArrayList<HierarchyObjectContext> arNodeContexts = (ArrayList<HierarchyObjectContext>)getProperty(search, Search.SEARCH_NODE_TEMPLATES_KEY);

      HierarchyObjectContext hvContext = null;
      if (null != arNodeContexts && !arNodeContexts.isEmpty())
        hvContext = arNodeContexts.get(0);

      if (null != hvContext) {
        // An explicit "templateId" entry, set to "searchTemp" for the content facet, wins over the
        // context's own id.
        String tid = (String) hvContext.get("templateId");
        if(tid == null)
          tid = hvContext.getId();
          
        nodeDataMap.put("ti", tid);
        Map<String, String> elAttributes = hvContext.encodeJson(facesContext, (UIXComponentBase)searchResults, null, null);
        nodeDataMap.put("el", elAttributes);

        nodeList.add(nodeDataMap);
      }
    }
  }

  /**
   * Accepts exactly the four names that decodeUnknownKey handles.
   */
  public static boolean canDecodeUnknownKey(String name) {
    if (SearchResults.SEARCH_RESULTS_SELECTED_KEY.getName().equals(name) ||
        SearchResults.SEARCH_RESULTS_FIRST_VISIBLE_KEY.getName().equals(name) ||
        SearchResults.SEARCH_RESULTS_CLEARED_KEY.getName().equals(name) ||
        "searchPanelBehavior".equals(name))
      return true;
    return false;
  }

  /**
   * Expects component to be the Search: the first three branches look up its SearchResults child,
   * and the last casts it directly. value is always cast to String.
   */
  public static void decodeUnknownKey(FacesContext facesContext, UIComponent component, String name, Object value) {
    if (SearchResults.SEARCH_RESULTS_SELECTED_KEY.getName().equals(name)) {
      SearchResults searchResults = (SearchResults)CompUtils.getChildComponentByClass(component, SearchResults.class);
      if (null != searchResults) {
      
        // A null value, or a collection without a row key manager, stores a null selected key.
        Object rowKey = getRowKey(facesContext, searchResults, (String)value);
        setProperty(searchResults, SearchResults.SEARCH_RESULTS_SELECTED_KEY, rowKey);
      }
    } else if (SearchResults.SEARCH_RESULTS_FIRST_VISIBLE_KEY.getName().equals(name)) {
      SearchResults searchResults = (SearchResults)CompUtils.getChildComponentByClass(component, SearchResults.class);
      if (null != searchResults) {
      
        Object rowKey = getRowKey(facesContext, searchResults, (String)value);
        setProperty(searchResults, SearchResults.SEARCH_RESULTS_FIRST_VISIBLE_KEY, rowKey);
      }
    } else if (SearchResults.SEARCH_RESULTS_CLEARED_KEY.getName().equals(name)) {
      // Only a string Boolean.valueOf reads as true, case-insensitive "true", clears the paging
      // state and the rendered flag; any other value does nothing.
      if (Boolean.TRUE.equals(Boolean.valueOf((String)value))) {
        SearchResults searchResults = (SearchResults)CompUtils.getChildComponentByClass(component, SearchResults.class);
        if (null != searchResults) {
          clearSearchResultsState(searchResults);
          setSearchResultsRendered(searchResults, false);
        }
      }
    } else if ("searchPanelBehavior".equals(name)) {
      ((Search)component).setInitialBehavior((String)value);
    }
  }

  /**
   * Turns a client row key string back into a model row key; returns null for a null string or
   * when the collection has no ClientRowKeyManager.
   */
  private static Object getRowKey(FacesContext context, UIXCollection collection, String strClientRowKey) {
    if (null != strClientRowKey) {
      ClientRowKeyManager crkm = collection.getClientRowKeyManager();
      return (null != crkm) ? crkm.getRowKey(context, collection, strClientRowKey) : null;
    }
    return null;
  }

  /**
   * Unlike getRowKey, this does not check the manager for null. If the manager returns null, it
   * falls back to the key's toString, and a null key becomes "".
   */
  private static String getClientRowKey(FacesContext context, UIXCollection collection, Object rowKey) {
    String strClientRowKey = collection.getClientRowKeyManager().getClientRowKey(context, collection, rowKey);
    if (null == strClientRowKey)
      strClientRowKey = getRowKeyAsString(rowKey);
    return strClientRowKey;
  }

  /**
   * Uses the component's client key for its current row, falling back to the model's current row
   * key as a string.
   */
  private static String getClientRowKey(UIXCollection collection, CollectionModel  treeModel) {
    String strClientRowKey = collection.getClientRowKey();
    if (null == strClientRowKey)
      strClientRowKey = getRowKeyAsString(treeModel.getRowKey());
    return strClientRowKey;
  } 
  
  private static String getRowKeyAsString(Object rowKey) {
    return null != rowKey ? rowKey.toString() : "";
  }

  /**
   * Clears the next index, selected and first-visible keys but leaves the rendered flag, which
   * callers set separately.
   */
  protected static void clearSearchResultsState(SearchResults searchResults) {
    setProperty(searchResults, SearchResults.SEARCH_RESULTS_NEXT_INDEX_KEY, null);
    setProperty(searchResults, SearchResults.SEARCH_RESULTS_SELECTED_KEY, null);
    setProperty(searchResults, SearchResults.SEARCH_RESULTS_FIRST_VISIBLE_KEY, null);
  }

  public static void setSearchResultsRendered(SearchResults searchResults, boolean value) {
    setProperty(searchResults, SearchResults.SEARCH_RESULTS_RENDERED_KEY, value);
  }
  
  private static boolean getSearchResultsRendered(SearchResults searchResults) {
    Boolean value = ComponentUtils.resolveBoolean(getProperty(searchResults, SearchResults.SEARCH_RESULTS_RENDERED_KEY));
    return Boolean.TRUE.equals(value);
  }

  private static Object getSearchResultsNextIndex(SearchResults searchResults) {
    return getProperty(searchResults, SearchResults.SEARCH_RESULTS_NEXT_INDEX_KEY);
  }
  

  /**
   * Each state write goes through here so the value is set on the bean and also registered as an
   * AttributeComponentChange under the key's name.
   */
  private static void setProperty(UIXComponentBase component, PropertyKey key, Object value) {
    component.getFacesBean().setProperty(key, value);
    component.addComponentChange(new AttributeComponentChange(key.getName(), value));
  }

  private static Object getProperty(UIXComponentBase component, PropertyKey key) {
    return component.getFacesBean().getProperty(key);
  }

  /**
   * Returns true once the event's clientRowKey resolves, whether or not listeners exist. The row
   * becomes current on both the model and the component and replaces the selection with a single
   * key. ActionEvent is queued only when both a result listener and action listeners are present;
   * a ResultEvent from resultEventSource is queued whenever a result listener is set.
   */
  public static boolean decodeSearchResultSelectedEvent(FacesContext facesContext, Search search, UIComponent resultEventSource, String clientId) {  
    ClientEvent event = ClientEventUtils.getEvent(facesContext, clientId, SEARCH_RESULT_SELECTED_EVENT);
    if (null == event)
      return false;

    SearchResults searchResults = (SearchResults)CompUtils.getChildComponentByClass(search, SearchResults.class);
    if (null == searchResults)
      return false;

    searchResults.pSetupVisitingContext(facesContext);
    try {
      Object rowKey = getRowKey(facesContext, searchResults, (String)event.getParameters().get("clientRowKey"));
      if (null == rowKey)
        return false;

      CollectionModel dataModel =  ModelUtils.toCollectionModel(searchResults.getValue());
      dataModel.setRowKey(rowKey);

      searchResults.setRowKey(rowKey);
    
      RowKeySetImpl selectedKeys = new RowKeySetImpl();
      selectedKeys.setCollectionModel(dataModel);
      selectedKeys.add(rowKey);
      searchResults.setSelectedRowKeys(selectedKeys);
    
      if (null != searchResults.getResultListener()) {
        if (null != searchResults.getActionListeners())
          new ActionEvent(searchResults).queue();
        new ResultEvent(resultEventSource, searchResults).queue();
      }
    } finally {
      // Tears down the visiting context set up above even on early return or exception.
      searchResults.pTearDownVisitingContext(facesContext);
    }
    return true;
  }

  /**
   * Renders the page that follows the row named by the event. With fetch size 10 and 25 rows, a
   * key at row 9 gives rows 10 to 19, total -1 and next index 20. A key at row 19 gives rows 20 to
   * 24 (clipped), total 25 and next index 25.
   */
  private static boolean encodeSearchJson(FacesContext facesContext, Search search, SearchResults searchResults, ClientEvent event, Map<String, Object> searchDataMap) throws IOException {
   
    if (!searchResults.isRendered())
      return false;

    boolean bHandled = false;
    Object oldRowKey = searchResults.getRowKey();
    try {
      int nBeginIndex = -1, nEndIndex = -1, nFetchCount = -1;

      searchResults.clearCachedClientIds();
      
      Map<String, Object> searchAttrMap = new HashMap<String, Object>();
      searchDataMap.put("srd", searchAttrMap);
      
      int nTotal = -1;
      nFetchCount = searchResults.getFetchSize();
      int nRowCount = searchResults.getRowCount();
      
      Object startRowKey = getRowKey(facesContext, searchResults, (String)event.getParameters().get("clientRowKey"));
      // An unresolvable or absent clientRowKey leaves startRowKey null, and the page then starts
      // one past whatever row index the component reports for a null key.
      searchResults.setRowKey(startRowKey);
      nBeginIndex = searchResults.getRowIndex() + 1;
      // A negative fetch size means the page covers every row.
      if (nFetchCount < 0)
        nFetchCount = nRowCount;
      nEndIndex = (nBeginIndex + nFetchCount) - 1;
      if ((nRowCount - 1) <= nEndIndex) {
        nEndIndex = nRowCount - 1;
        nTotal = nRowCount;
      }
    
      renderSearchResultsAttributesJson(facesContext, search, searchResults, nTotal, searchAttrMap);
      renderSearchDataJson(facesContext, search, searchResults, nBeginIndex, nEndIndex, nFetchCount, searchAttrMap);
      bHandled = true;
      // Stored inside the try, so an exception during rendering leaves the previous next index
      // unchanged.
      setProperty(searchResults, SearchResults.SEARCH_RESULTS_NEXT_INDEX_KEY, nEndIndex + 1);
    } finally {
      searchResults.setRowKey(oldRowKey);
    }  
    return bHandled;  
  }

  /**
   * Resets the current row and cached client ids of the search results after a result is selected.
   * @param facesContext
   * @param searchResults
   * @param event
   */
  public static void encodeSearchResultSelectedJson(FacesContext facesContext, SearchResults searchResults, ClientEvent event) {
    // Does nothing for an unrendered component; otherwise the reset runs inside a visiting context
    // that is always torn down.
    if (!searchResults.isRendered())
      return;

    searchResults.pSetupVisitingContext(facesContext);
    try {
      // set current row to null
      searchResults.setRowKey(null);
      // clear cached client ids
      searchResults.clearCachedClientIds();
    } finally {
      searchResults.pTearDownVisitingContext(facesContext);
    }
  }

  /**
   * Search template facet name.
   */
  public static final String SEARCH_TEMPLATE_FACET_NAME = "content";

  /**
   * Search Template Id.
   */
  public static final String SEARCH_RESULT_TEMPLATE_ID = "searchTemp";

  /**
   * Search Result Selected Event.
   */
  public static final String SEARCH_RESULT_SELECTED_EVENT = "hv_srsel";

  /**
   * Request-scope key, scoped to the Search, under which encodeAll saves the JSON map and
   * getSearchResultsFromRequest reads and clears it.
   */
  private static final String SEARCH_JSON_KEY = "searchJson";

  private static final ADFLogger s_logger = ADFLogger.createADFLogger(SearchResultsRenderer.class);

}
