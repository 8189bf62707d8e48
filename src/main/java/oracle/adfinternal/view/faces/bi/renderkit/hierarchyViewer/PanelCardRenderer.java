/*
 * Tracks which showDetailItem, or card, is disclosed in each panel card of every node in a
 * hierarchy viewer collection, and moves that state between client and server. There are two
 * stores: request-scoped maps keyed by node row key, and a List of CardStateEntry kept as the
 * collection's cardIndexes FacesBean property and recorded as a component change. Decoding fills
 * them from a client fetch event or from a delimited cardIndexes string. Rendering reads them back
 * through getDisclosedShowDetailItemIndex and updateNodeShowDetailItemMap. They are then written
 * out as delimited strings by renderCardSelectorList, encodeCardIndexes or their JSON variants.
 */
package oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.view.faces.bi.component.hierarchyViewer.PanelCard;
import oracle.adf.view.faces.bi.component.hierarchyViewer.UIHierarchyViewer;
import oracle.adf.view.rich.component.rich.layout.RichShowDetailItem;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichDVTRendererUtils;
import oracle.adfinternal.view.faces.bi.util.JsfUtils;
import oracle.adfinternal.view.faces.event.rich.ClientEventUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.change.AttributeComponentChange;
import org.apache.myfaces.trinidad.component.UIXCollection;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.render.CoreRenderer;

/**
 * The renderer writes nothing for the component itself, since encodeAll is empty; the card output
 * in this class comes only from its static helpers.
 */
public class PanelCardRenderer extends CoreRenderer {
  // request scope key for node disclosed showDetailItem map.
  private static final String _NODE_SHOWDETAILITEM_MAP_KEY = 
    "hvNodeSdiMap";

  /**
   * Used as a literal key in the card index list in place of a node row key; its value is a text
   * to match against card text or icon, and it is never converted to or from a client row key.
   */
  private static final String SYNC_CARD_KEY = "syncCards";
  
  /**
   * FacesBean property holding the List of CardStateEntry; each change is also registered as an
   * AttributeComponentChange under this name.
   */
  public static PropertyKey CARD_INDEXES_KEY = PropertyKey.createPropertyKey("cardIndexes");

  /**
   * Joins every key/value pair and every pair boundary in the serialized strings; the
   * regex-escaped form below is needed for String.split because '$' is a regex metacharacter.
   */
  private static final String ROWKEY_DELIMITER= "$afr$";
  private static final String ROWKEY_DELIMITER_EX = "\\$afr\\$";
  // request scope key for card-to-card navigation disclosed showDetailItem map.
  private static final String _NEW_NODE_SDI_MAP_KEY = 
    "hvNewNodeSdiMap";

  /**
   * Client event type for a card fetch; its parameters are clientRowKey, the next card (nextc) and
   * the hover window flag (pchw).
   */
  public static final String PANELCARD_FETCH_EVENT = "hv_pcfet";
  public static final String NEXT_PANELCARD = "nextc";
  private static final String PANELCARD_HOVERWINDOW = "pchw";
   /**
    * Request-scope key for the server row key of the single node named by a one-key fetch event.
    */
   private static final String PANELCARD_ROWKEY_KEY = "_pcNode";
  public static final int DEFAULT_GRADIENT_HEIGHT = 100;
  
  public static final int DT_PANEL_CARD_WIDTH = 125;
  public static final int DT_PANEL_CARD_HEIGHT = 100;
  public PanelCardRenderer() {
    super();
  }

  /**
   * Skin selector used as the component's default style class.
   */
  protected String getDefaultStyleClass(){
    return "af|dvt-panelCard";
  }

  /**
   * Intentionally empty: no markup is produced here; card markup is emitted by
   * renderCardSelectorList and its JSON variant.
   */
  protected void encodeAll(FacesContext facesContext,
                           RenderingContext rContext, UIComponent component,
                           FacesBean bean) throws IOException {
  }

  public boolean getRendersChildren() {
    return true;
  }

  /**
   * Walks up the ancestors to the nearest UIHierarchyViewer, returning null when the card is not
   * inside one.
   */
  public UIHierarchyViewer getParentHV(PanelCard panelCard){
    UIComponent node = panelCard.getParent();
    while(node != null){
      if(node instanceof UIHierarchyViewer){
        return (UIHierarchyViewer)node;
      }
      node = node.getParent();
    }
    return null;
  }


  /**
   * Collects rendered PanelCards from every facet of the node in facet-map iteration order; the
   * result is never null, only empty.
   */
  public static List<UIComponent> getPanelCards(UIComponent node){
    Map<String, UIComponent> facets = node.getFacets();
    Iterator<String> iFacetNames = facets.keySet().iterator();
    List pcList = new ArrayList();
    while (iFacetNames.hasNext()){
      String strCurFacetName = iFacetNames.next();
      UIComponent topComp = JsfUtils.getSingleFacet(node, strCurFacetName, 
                null, false);
      getPanelCards(topComp, pcList);
    }
    return pcList; 
  }

  /**
   * Depth-first: the component is added before its children, and the descent happens even when the
   * component is a non-rendered PanelCard, so rendered cards nested under it are still found.
   */
  protected static void getPanelCards(UIComponent comp, List<UIComponent> pcList){
    if(comp instanceof PanelCard && ((PanelCard)comp).isRendered())
      pcList.add(comp);
    List children = comp.getChildren();
      for(int i = 0; i < (children != null ? children.size() : 0); i++){
        getPanelCards((UIComponent)children.get(i), pcList);
    }
  }

  /**
   * Decides the disclosed card index in priority order: a Number in the request map for this node,
   * then the newest matching entry in the card index list, then index 0. It returns a two-element
   * array whose slot 1 is non-null only when a parent entry decided the index. It returns null
   * when the node has no rendered panel cards.
   */
  public static List<HierarchyRenderContext.SDIEntry>[] getDisclosedShowDetailItemIndex(FacesContext facesContext, UIXCollection collection, Object nodeRowKey, UIComponent node){
    List<UIComponent> panelCards = getPanelCards(node);
    if(panelCards == null || panelCards.size() == 0) return null;
    // check the request scoped node-to-index map first.
    Map<Object, Object> sdiMap = (Map<Object, Object>) RichDVTRendererUtils.getRequestScopeValue(facesContext, collection, _NODE_SHOWDETAILITEM_MAP_KEY);
    // A fetch event in this request takes precedence over persisted card state.
    if(sdiMap != null && !sdiMap.isEmpty()){
      Object entry = sdiMap.get(nodeRowKey);
      if(entry instanceof Number){
        int index = ((Number)entry).intValue();
        return new List[] {_getShowDetailItemIdList(panelCards, index, collection, nodeRowKey, null), null};
      }
    }
    // check if disclosedSdiIndex property has been set by previous card navigation.
    List cardIndexList = getCardIndexesList(collection);
    if(cardIndexList != null && !cardIndexList.isEmpty()){
      Object parentRowKey = RichDVTRendererUtils.getRequestScopeValue(facesContext, collection, "_parentNode");
      for(int i = cardIndexList.size() - 1; i >= 0; i--){
        // Every element must be a CardStateEntry.
        CardStateEntry e = (CardStateEntry)cardIndexList.get(i);
        Object key = e.getKey();
        if(nodeRowKey.equals(key)){
          int index = 0;
          try {
            // Values are strings (from decodeUnknownKey or "" + index); text that is not a number
            // leaves index 0, and Integer.decode also accepts forms such as "0x1".
            index = Integer.decode( (String) e.getValue());
          } catch (NumberFormatException e1) {
          }
          return new List[] {_getShowDetailItemIdList(panelCards, index, collection, nodeRowKey, null), null};
        }else if(SYNC_CARD_KEY.equals(key)){
          // The value is passed as an Object, so a String value is matched as card text or icon;
          // an empty match falls through to older entries.
          List<HierarchyRenderContext.SDIEntry> idList = _getShowDetailItemIdList(panelCards, e.getValue(), collection, nodeRowKey, null);
          if(idList != null && idList.size() > 0) return new List[] {idList, null};
        }else{
          List<HierarchyRenderContext.SDIEntry> syncParentList = new ArrayList<HierarchyRenderContext.SDIEntry>();
          // An entry for the parent node is applied to this node. Example: entries [(P,"1")] with
          // P the request's _parentNode and node N: N gets index 1, and _getShowDetailItemIdList
          // appends (N,"1") to the card index list.
          if(parentRowKey != null && parentRowKey.equals(key)){
            int index = 0;
            try {
              index = Integer.decode( (String) e.getValue());
            } catch (NumberFormatException e1) {
            }
            return new List[] {_getShowDetailItemIdList(panelCards, index, collection, nodeRowKey, syncParentList), syncParentList};
          }
        }
      }
    }
    // Fallback: the first rendered card of each panel card.
    return new List[] {_getShowDetailItemIdList(panelCards, new Integer(0), collection, nodeRowKey, null), null};
  }

  /**
   * Builds one SDIEntry per panel card for the chosen card. An Integer selects by position among
   * rendered children, and a String selects by matching text or icon. Null returns null, and any
   * other type yields an empty list. When syncParentList is given, it is filled and an
   * (nodeRowKey, index) entry is persisted for each panel card that had an in-range index.
   */
  private static List<HierarchyRenderContext.SDIEntry> _getShowDetailItemIdList(List<UIComponent> panelCards, Object indexOrText, UIXCollection collection, Object nodeRowKey, List<HierarchyRenderContext.SDIEntry> syncParentList){
    if(indexOrText == null) return null;
    // it's possible that the parent index:value has been set before
    // and value is not an integer
    int index = -1;
    String text = null;
    if(indexOrText instanceof Integer){
      index = ((Integer)indexOrText).intValue();
    }else if(indexOrText instanceof String){
      text = (String)indexOrText;
    }
    // support multiple panelcards:
    List<HierarchyRenderContext.SDIEntry> sdiIdList = new ArrayList<HierarchyRenderContext.SDIEntry>();
    for(int i = 0; i < panelCards.size(); i++){
      UIComponent pc = panelCards.get(i);
      List<UIComponent> allSdis = pc.getChildren();
      List<UIComponent> sdis = new ArrayList<UIComponent>();
      for(UIComponent sdi : allSdis){
        if(sdi  != null && sdi.isRendered()){
          sdis.add(sdi);
        }
      }
      // An out-of-range index adds nothing for this panel card.
      if(index >= 0 && index < sdis.size()){
        RichShowDetailItem sdi = (RichShowDetailItem)sdis.get(index);
        // Laziness is read from the first panel card for every panel card in the loop; if it is
        // not lazy the returned list stays empty, though syncParentList is still filled.
        if(isPanelCardDeliveryLazy(panelCards.get(0))){
          sdiIdList.add(new HierarchyRenderContext.SDIEntry(sdi.getId(), index));
        }
        if(syncParentList != null){
          syncParentList.add(new HierarchyRenderContext.SDIEntry(sdi.getId(), index));
          addToCardIndexes(collection, nodeRowKey, "" + index);
        }
      }else if(text != null){
        for(int s = 0; s < sdis.size(); s++){
          if(!(sdis.get(s) instanceof RichShowDetailItem)) continue;
          RichShowDetailItem sdi = (RichShowDetailItem)sdis.get(s);
          if(text.equals(sdi.getText()) || text.equals(sdi.getIcon())){
            if(isPanelCardDeliveryLazy(panelCards.get(0))){
              sdiIdList.add(new HierarchyRenderContext.SDIEntry(sdi.getId(), s));
            }
            if(syncParentList != null){
              syncParentList.add(new HierarchyRenderContext.SDIEntry(sdi.getId(), index));
            }
          }
        }
      }
    }
    return sdiIdList;
  }

  /**
   * Returns true only for a PanelCard whose contentDelivery is exactly "lazy"; any other component
   * gives false.
   */
  protected static Boolean isPanelCardDeliveryLazy(UIComponent parent){

    if(parent instanceof PanelCard){
      String cd = ((PanelCard)parent).getContentDelivery();
      return cd != null && "lazy".equals(cd);
    }
    return Boolean.FALSE;
  }

  /**
   * Appends to the live FacesBean list, then registers the whole list as an attribute change on
   * the collection. A null key or value does nothing.
   */
  private static void addToCardIndexes(UIXCollection collection, Object rowKey, Object startIndex){
    if(startIndex == null || rowKey == null) return;
    List cardIndexList = getCardIndexesList(collection);
    cardIndexList.add(new CardStateEntry(rowKey, startIndex));
    collection.addComponentChange(new AttributeComponentChange(CARD_INDEXES_KEY.getName(), cardIndexList));
  }


  /**
   * Creates and stores an empty list on first use, so callers can append to the returned list
   * directly; it never returns null.
   */
  public static List getCardIndexesList(UIXCollection collection){
    List cardIndexList = (List)collection.getFacesBean().getProperty(CARD_INDEXES_KEY);
    if(cardIndexList == null){
      cardIndexList = new ArrayList();
      collection.getFacesBean().setProperty(CARD_INDEXES_KEY, cardIndexList);
    }
    return cardIndexList;    
  }

  /**
   * Lets the caller route only the cardIndexes attribute to decodeUnknownKey.
   */
  public static boolean canDecodeUnknownKey(String name){
    return CARD_INDEXES_KEY.getName().equals(name);
  }

  public static void decodeUnknownKey(FacesContext facesContext,
                                      UIXCollection collection, String name,
                                      Object value, RowKeySource rks){
    // Replaces the persisted list with the client's copy. Example:
    // "k$afr$2$afr$syncCards$afr$Name" gives [(serverKey(k),"2"), ("syncCards","Name")]. An odd
    // token count, including an empty string, which splits to one token, leaves the list cleared.
    if(CARD_INDEXES_KEY.getName().equals(name) && value != null){
      String [] cardIndexes = ((String) value).split(ROWKEY_DELIMITER_EX); 
                                                    // pairs of rowKey and index, e.g.
                                                    // rowkey$afr$indexNum$afr$rowKey$afr$indexNum$afr$...etc
      if(null != cardIndexes){
        List cardIndexesList = getCardIndexesList(collection);
        cardIndexesList.clear();
        int count = cardIndexes.length;
        if(count > 0 && (count % 2 == 0)){
          for(int i = 0; i < cardIndexes.length; i+=2){
            Object rowKey;
            if(SYNC_CARD_KEY.equals(cardIndexes[i])){
              rowKey = (Object) cardIndexes[i];
            }else{
              rowKey = rks.getRowKey(facesContext, collection, cardIndexes [i]);
            }
            // Values stay Strings; each pair re-registers the component change with the growing
            // list.
            addToCardIndexes(collection, rowKey, cardIndexes[i + 1]);
          }
        }
      }
    }
  }

  /**
   * A null row key is ignored; the same map is saved back under the request-scope key after the
   * put.
   */
  protected static void addToNodeShowDetailItemMap(FacesContext context,
                                                 UIXCollection collection,
                                                 Object nodeRowKey,
                                                 Object nextIndex) {
    if(nodeRowKey == null) return;
    Map<Object, Object> sdiMap = getNodeShowDetailItemMap(context, collection);
    sdiMap.put(nodeRowKey, nextIndex);
    RichDVTRendererUtils.saveRequestScopeValue(context, collection, _NODE_SHOWDETAILITEM_MAP_KEY, sdiMap);
  }

  /**
   * Creates and saves an empty map on first access, so callers never see null; calling it
   * therefore leaves a map in request scope.
   */
  protected static Map<Object, Object> getNodeShowDetailItemMap(FacesContext context, UIXCollection collection) {
    Map<Object, Object> sdiMap = (Map<Object, Object>)RichDVTRendererUtils.getRequestScopeValue(context, collection, _NODE_SHOWDETAILITEM_MAP_KEY);
    if(sdiMap == null) {
      sdiMap = new HashMap<Object, Object>();
      RichDVTRendererUtils.saveRequestScopeValue(context, collection, _NODE_SHOWDETAILITEM_MAP_KEY, sdiMap);
    }
    return sdiMap;
  }
  
  /**
   * Serializes as clientKey$afr$value pairs joined by $afr$ in HashMap iteration order; an empty
   * map gives "".
   */
  private static String nodeShowDetailItemMapToString(FacesContext context, 
			  UIXCollection collection, Map<Object, Object> sdiMap, RowKeySource rks) {
		  StringBuffer sb = new StringBuffer();
		  for(Map.Entry<Object, Object> entry : sdiMap.entrySet()){
			  if(sb.length() > 0)
				  sb.append(ROWKEY_DELIMITER);
			  // replace key with client key
			  sb.append(rks.getClientRowKey(context, collection, entry.getKey()) + ROWKEY_DELIMITER + entry.getValue());
		  }
		  return sb.toString();
	  }

  // process client-side panelCardFetch event: after active card changes, record the
  // newly active card index for each fetched node in request scope.
  public static boolean decodePanelCardFetchEvent(FacesContext context,
                                               UIXCollection collection,
                                               String clientId,
                                               RowKeySource rks) {
    // No event or no clientRowKey returns false; otherwise true even if nothing is stored. When
    // nextc splits into more than one part and the part count equals the row key count, each part
    // is parsed with Integer.parseInt and paired by position. Example: keys "a$afr$b", nextc
    // "1$afr$3" gives a→1, b→3. Otherwise every row key gets the raw nextc value.
    ClientEvent event = ClientEventUtils.getEvent(context, clientId, PANELCARD_FETCH_EVENT);
    if (null == event) {
      return false;
    }
    String strClientRowKeys = (String) event.getParameters().get("clientRowKey");
    if (strClientRowKeys == null) return false;
    Object nextIndex = event.getParameters().get(NEXT_PANELCARD);
    String [] indexes = null;
    if(nextIndex instanceof String){
      indexes = ((String)nextIndex).split(ROWKEY_DELIMITER_EX);
    }
    Object serverRowKey = null;
    String [] rowKeys = strClientRowKeys.split(ROWKEY_DELIMITER_EX);
    if (null != rowKeys) {
      if(indexes != null && indexes.length > 1 && indexes.length == rowKeys.length){
        for (int i = 0; i < rowKeys.length; i++) {
          serverRowKey = rks.getRowKey(context, collection, rowKeys[i]);
          addToNodeShowDetailItemMap(context, collection, serverRowKey, Integer.parseInt(indexes[i]));
        }
      }else{
        for (int i = 0; i < rowKeys.length; i++) {
          serverRowKey = rks.getRowKey(context, collection, rowKeys[i]);
          addToNodeShowDetailItemMap(context, collection, serverRowKey, nextIndex);
          // Only a single-key event records the panel card row key.
          if(i == 0 && rowKeys.length == 1) setPanelCardRowKey(context, collection, serverRowKey);
        }
      } 
    }
    return true;
  }

  /**
   * Writes the attribute on the element currently open in the response writer, and only when the
   * list is non-empty.
   */
  public static void encodeCardIndexes(FacesContext context,
                                    UIXCollection collection, RowKeySource rks) throws IOException{
    Object obj = collection.getFacesBean().getProperty(CARD_INDEXES_KEY);
    if(obj instanceof List){
      List<CardStateEntry> cardState = (List<CardStateEntry>) obj;
      if(!cardState.isEmpty()){
        String cardIndexes = cardIndexesToString(context, collection, cardState, rks);
        context.getResponseWriter().writeAttribute(CARD_INDEXES_KEY.getName(), cardIndexes, null);
      }
    }
  }

  /**
   * Same as encodeCardIndexes, but puts the string into the diagram map instead of writing an
   * attribute.
   */
  public static void encodeCardIndexesJSON(FacesContext context,
                                    UIXCollection collection, RowKeySource rks, Map<String, Object> diagramMap){
    Object obj = collection.getFacesBean().getProperty(CARD_INDEXES_KEY);
    if(obj instanceof List){
      List<CardStateEntry> cardState = (List<CardStateEntry>) obj;
      if(!cardState.isEmpty()){
        String cardIndexes = cardIndexesToString(context, collection, cardState, rks);
        diagramMap.put(CARD_INDEXES_KEY.getName(), cardIndexes);
      }
    }
  }

  /**
   * Produces the format decodeUnknownKey parses. Example: [(K,"2"),("syncCards","Title")] gives
   * "<client key of K>$afr$2$afr$syncCards$afr$Title".
   */
  private static String cardIndexesToString(FacesContext context, UIXCollection collection, List<CardStateEntry> cardIndexes, RowKeySource rks){
    StringBuffer buf = new StringBuffer();
    for(int i = 0; i < cardIndexes.size(); i++){
      CardStateEntry entry = cardIndexes.get(i);
      if(buf.length() > 0)
        buf.append(ROWKEY_DELIMITER);
      Object clientKey = entry.getKey();
      if(!SYNC_CARD_KEY.equals(clientKey)){
        clientKey = rks.getClientRowKey(context, collection, clientKey);
      }
      buf.append( clientKey + ROWKEY_DELIMITER + entry.getValue());
    }
    return buf.toString();
  }


  /**
   * Opens a "cd" element, writes both maps and the skin as attributes before any card content
   * (attributes must precede child output), then lets each node context render its cards. cardList
   * is shared across all contexts. The finally block closes the element even if a context throws.
   */
  public static void renderCardSelectorList(FacesContext facesContext, UIXCollection collection, List<HierarchyObjectContext> arNodeContexts, RowKeySource rks) throws IOException {
    if (null == arNodeContexts || 0 == arNodeContexts.size())
      return;
    ResponseWriter rw = facesContext.getResponseWriter();
    String strCardName = "cd";
    rw.startElement(strCardName, collection);
    // render sdi map
    Map<Object, Object> sdiMap = getNodeShowDetailItemMap(facesContext, collection);
    if(sdiMap != null){
      String nodeSdiMap = nodeShowDetailItemMapToString(facesContext, collection, sdiMap, rks);
      if(nodeSdiMap != null && nodeSdiMap.length() > 0){
        rw.writeAttribute("nodeShowDetailItems", nodeSdiMap, null);
      }
    }
    // render sync parent map
    sdiMap = getNodeShowDetailItemMapForSyncParent(facesContext, collection);
    if(sdiMap != null){
      String nodeSdiMap = nodeShowDetailItemMapToString(facesContext, collection, sdiMap, rks);
      if(nodeSdiMap != null && nodeSdiMap.length() > 0){
        rw.writeAttribute("newNodeSdis", nodeSdiMap, null);
      }
    }

    String skinName = RichDVTRendererUtils.getSkinFamily();
    
    rw.writeAttribute("navButtonSkin", skinName, null);
    
    // shared by all node contexts while rendering their cards
    List cardList = new ArrayList();
    try {
        for (int i = 0; i < arNodeContexts.size(); i++) {
          HierarchyObjectContext curContext = arNodeContexts.get(i);
          if(curContext != null)
            curContext.renderCardList(facesContext, collection, cardList);
        }
    } finally {
        rw.endElement(strCardName);
    }
  }

  /**
   * JSON counterpart of renderCardSelectorList: the same attribute names become map keys, card
   * entries go into the list under "c", and the result is wrapped under "cd". Returns null for no
   * node contexts.
   */
  public static Map<String, Object> renderCardSelectorListJSON(FacesContext facesContext, UIXCollection collection, List<HierarchyObjectContext> arNodeContexts, RowKeySource rks) {
    if (null == arNodeContexts || 0 == arNodeContexts.size())
      return null;
    Map<String, Object> panelCardMap = new HashMap<String, Object>();
    // render sdi map
    Map<Object, Object> sdiMap = getNodeShowDetailItemMap(facesContext, collection);
    if(sdiMap != null){
      String nodeSdiMap = nodeShowDetailItemMapToString(facesContext, collection, sdiMap, rks);
      if(nodeSdiMap != null && nodeSdiMap.length() > 0){
        panelCardMap.put("nodeShowDetailItems", nodeSdiMap);
      }
    }
    // render sync parent map
    sdiMap = getNodeShowDetailItemMapForSyncParent(facesContext, collection);
    if(sdiMap != null){
      String nodeSdiMap = nodeShowDetailItemMapToString(facesContext, collection, sdiMap, rks);
      if(nodeSdiMap != null && nodeSdiMap.length() > 0){
        panelCardMap.put("newNodeSdis", nodeSdiMap);
      }
    }

    String skinName = RichDVTRendererUtils.getSkinFamily();
    
    panelCardMap.put("navButtonSkin", skinName);
    
    // shared by all node contexts while rendering their cards
    List cardList = new ArrayList();
    List<Map<String, String>> cardEntryJsonList = new ArrayList<Map<String, String>>();
    panelCardMap.put("c", cardEntryJsonList);
    for (int i = 0; i < arNodeContexts.size(); i++) {
      HierarchyObjectContext curContext = arNodeContexts.get(i);
      if(curContext != null)
        curContext.renderCardListJSON(facesContext, collection, cardList, cardEntryJsonList);
    }
    Map<String, Object> panelJsonMap = new HashMap<String, Object>();
    panelJsonMap.put("cd", panelCardMap);
    return panelJsonMap;
  }



  /**
   * Same as addToNodeShowDetailItemMap, but for the new-node map that is rendered as newNodeSdis.
   */
  protected static void addToNodeShowDetailItemMapForSyncParent(FacesContext context,
                                                 UIXCollection collection,
                                                 Object nodeRowKey,
                                                 Object nextIndex) {
    if(nodeRowKey == null) return;
    Map<Object, Object> sdiMap = getNodeShowDetailItemMapForSyncParent(context, collection);
    sdiMap.put(nodeRowKey, nextIndex);
    RichDVTRendererUtils.saveRequestScopeValue(context, collection, _NEW_NODE_SDI_MAP_KEY, sdiMap);
  }

  protected static Map<Object, Object> getNodeShowDetailItemMapForSyncParent(FacesContext context, UIXCollection collection) {
    Map<Object, Object> sdiMap = (Map<Object, Object>)RichDVTRendererUtils.getRequestScopeValue(context, collection, _NEW_NODE_SDI_MAP_KEY);
    if(sdiMap == null) {
      sdiMap = new HashMap<Object, Object>();
      RichDVTRendererUtils.saveRequestScopeValue(context, collection, _NEW_NODE_SDI_MAP_KEY, sdiMap);
    }
    return sdiMap;
  }

  /**
   * One persisted card-index pair: a server row key or SYNC_CARD_KEY, with an index string or card
   * text. It is Serializable, as is the ArrayList that holds it in the FacesBean and in component
   * changes.
   */
  public static class CardStateEntry implements Serializable {
    private static final long serialVersionUID = 1L;
    private Object key = null;
    private Object value = null;

    public CardStateEntry(Object key, Object value){
      this.key = key;
      this.value = value;
    }
    public Object getKey(){
      return key;
    }
    public Object getValue(){
      return value;
    }
  }


  /**
   * Copies the fetch parameters into a new map; an absent hover window becomes the string "false",
   * otherwise its toString value. The event must not be null.
   */
  public static HashMap<String, Object>  getPanelCardFetchEventProperties(ClientEvent event) {
    String clientRowKey = (String)event.getParameters().get("clientRowKey");
    Object nextCard = event.getParameters().get(NEXT_PANELCARD);
    Object hoverWindow = event.getParameters().get(PANELCARD_HOVERWINDOW);
    HashMap<String, Object> eventProperties = new HashMap<String, Object>();
    eventProperties.put("clientRowKey", clientRowKey);
    eventProperties.put(NEXT_PANELCARD, nextCard);
    eventProperties.put(PANELCARD_HOVERWINDOW, hoverWindow==null?Boolean.FALSE.toString():hoverWindow.toString());
    return eventProperties;
  }

  /**
   * Replaces only the first entry whose key equals oldKey. Remove-then-append moves the pair to
   * the end, where the backwards scan in getDisclosedShowDetailItemIndex sees it first. Returns
   * the list after a replacement, null when nothing matched; oldKey must not be null.
   */
  public static List replaceRowKeyInCardIndexes(UIXCollection collection, Object oldKey, Object newKey) {
    List cardIndexList = getCardIndexesList(collection);
    if (cardIndexList != null) {
      for (int i = 0; i < cardIndexList.size(); i++) {
          CardStateEntry e = (CardStateEntry)cardIndexList.get(i);
          if(oldKey.equals(e.getKey())){
            cardIndexList.remove(e);
            cardIndexList.add(new CardStateEntry(newKey, e.getValue()));
            collection.addComponentChange(new AttributeComponentChange(CARD_INDEXES_KEY.getName(), cardIndexList));
            return cardIndexList;
          }
        
      }
    }
    return null;
  }

  // return true if the list of sdi indexes has been computed and updated
  public static boolean updateNodeShowDetailItemMap(FacesContext facesContext,
                                               UIXCollection collection, Object rowKey,
                                               UIComponent node,
                                               HierarchyObjectContext nodeTemplate) {
    // Returns true only when slot 0 of getDisclosedShowDetailItemIndex is non-empty, which
    // requires lazy delivery. That first entry's display index is then stored in the request map,
    // so later lookups for this row key in the same request take the request-map branch.
    boolean needsClear = false;
    List<HierarchyRenderContext.SDIEntry>[] sdiIdsArr = 
      getDisclosedShowDetailItemIndex(facesContext, collection, 
                                      rowKey, node);
    if (sdiIdsArr != null && sdiIdsArr.length > 0) {
      List<HierarchyRenderContext.SDIEntry> sdiIds = sdiIdsArr[0];
      if (sdiIds != null && !sdiIds.isEmpty()) {
        nodeTemplate.setDisclosedShowDetailItemIds(sdiIds);
        addToNodeShowDetailItemMap(facesContext, collection, 
                                   rowKey, 
                                   sdiIds.get(0)._displayIndex);
        needsClear = true;
      }
      // The sync-parent list's first index goes to the new-node map, which is rendered as
      // newNodeSdis.
      if (sdiIdsArr.length > 1) {
        sdiIds = sdiIdsArr[1];
        if (sdiIds != null && !sdiIds.isEmpty()) {
          addToNodeShowDetailItemMapForSyncParent(facesContext, collection, 
                                                  rowKey, 
                                                  sdiIds.get(0)._displayIndex);
        }
      }
    }
    return needsClear;
  }

	/**
	 * Clears both the property and the recorded change; the next getCardIndexesList call starts a
	 * fresh empty list.
	 */
	public static void clearSessionState(UIXCollection collection) {
        collection.getFacesBean().setProperty(CARD_INDEXES_KEY, null);
	    collection.addComponentChange(new AttributeComponentChange(CARD_INDEXES_KEY.getName(), null));
	}

	/**
	 * Clears both request maps but not the panel card row key; the getters recreate empty maps on
	 * next use.
	 */
	public static void clearRequestState(FacesContext facesContext, UIXCollection collection) {
      RichDVTRendererUtils.saveRequestScopeValue(facesContext, collection, _NODE_SHOWDETAILITEM_MAP_KEY, null);
      
      RichDVTRendererUtils.saveRequestScopeValue(facesContext, collection, _NEW_NODE_SDI_MAP_KEY, null);
    }

    /**
     * True exactly when the request carries a card fetch event for this client id.
     */
    public static boolean isPanelCardFetch(FacesContext facesContext, String clientId){
      ClientEvent event = ClientEventUtils.getEvent(facesContext, clientId, PANELCARD_FETCH_EVENT);
      if (null == event) {
        return false;
      }
      return true; 
    }

    /**
     * Returns the row key stored by a single-key fetch event, or whatever request scope holds for
     * this key otherwise.
     */
    public static Object getPanelCardRowKey(FacesContext facesContext, UIXCollection collection){
        return RichDVTRendererUtils.getRequestScopeValue(facesContext, collection, PANELCARD_ROWKEY_KEY);
    }

    public static void setPanelCardRowKey(FacesContext facesContext, UIXCollection collection, Object rowKey){
        RichDVTRendererUtils.saveRequestScopeValue(facesContext, collection, PANELCARD_ROWKEY_KEY, rowKey);
    }
}
