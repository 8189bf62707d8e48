package oracle.adfinternal.view.faces.bi.renderkit.diagram;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseId;

import oracle.adf.view.faces.bi.component.diagram.UIDiagram;
import oracle.adf.view.faces.bi.component.diagram.UIDiagramLinks;
import oracle.adf.view.faces.bi.component.diagram.UIDiagramNodes;
import oracle.adf.view.faces.bi.component.palette.UIPalette;
import oracle.adf.view.faces.bi.component.palette.UIPaletteLinkDefs;
import oracle.adf.view.faces.bi.component.palette.UIPaletteSection;
import oracle.adf.view.faces.bi.event.DrillReplaceEvent;
import oracle.adf.view.faces.bi.event.diagram.DiagramChangeLinkEvent;
import oracle.adf.view.faces.bi.event.diagram.DiagramCreateLinkEvent;
import oracle.adf.view.faces.bi.event.diagram.DiagramCreateNodeEvent;
import oracle.adf.view.faces.bi.event.diagram.DiagramDeleteLinkEvent;
import oracle.adf.view.faces.bi.event.diagram.DiagramDeleteNodeEvent;
import oracle.adf.view.faces.bi.event.diagram.DvtActionEvent;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.adfinternal.view.faces.event.rich.ClientEventUtils;
import oracle.dss.util.Utility;

import org.apache.myfaces.trinidad.change.AttributeComponentChange;
import org.apache.myfaces.trinidad.component.UIXCollection;
import org.apache.myfaces.trinidad.event.RowDisclosureEvent;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.ModelUtils;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.RowKeySetImpl;
import org.apache.myfaces.trinidad.render.ClientRowKeyManager;

/**
 * Includes the entry point for the decoding of diagram component events.
 **/
class DiagramEventUtils
{
  // column separator string for client event parameters
  static final String CLIENT_DELIMITER = "\\$afr\\$";

  /**
   * Update the selection state.
   *
   * @param context The FacesContext instance of the current request
   * @param diagram The parent UIDiagram instance
   * @param clientKeys The new client selection keys (potentially nodes and links).
   **/
  protected static void updateSelectionState(
   FacesContext context, UIDiagram diagram, String clientKeys)
  {
    if ((diagram == null) || (clientKeys == null))
    {
      return;
    }

    // Nodes are used without a null check, while links are optional. Both receive the same key
    // string, and each keeps only the tokens with its own prefix ('N' or 'L').
    UIDiagramNodes nodes = DiagramRenderer.getDiagramNodes(diagram);
    updateSelectionState(context,
                         new DiagramCollectionWrapper(nodes),
                         clientKeys);

    UIDiagramLinks links = DiagramRenderer.getDiagramLinks(diagram);
    if (links != null)
    {
      updateSelectionState(context,
                           new DiagramCollectionWrapper(links),
                           clientKeys);
    }
  }

  /**
   * Update the row disclosure state.
   *
   * @param context The FacesContext instance of the current request
   * @param diagram The parent UIDiagram instance
   * @param clientKeys The new client disclosure keys (nodes only).
   **/
  protected static void updateRowDisclosureState(
    FacesContext context, UIDiagram diagram, String clientKeys)
  {
    if ((diagram == null) || (clientKeys == null))
    {
      return;
    }

    UIDiagramNodes nodes = DiagramRenderer.getDiagramNodes(diagram);
    CollectionModel collectionModel = ModelUtils.toCollectionModel(nodes.getValue());
    // Only 'N' tokens are read, so link keys in the same string are ignored. The result is the
    // complete new disclosed set, not a delta.
    RowKeySet disclosedRowKeys = stringToRowKeySet(
      context,
      clientKeys,
      'N',                  // we are only interested in nodes here (the N prefix)
      nodes,
      collectionModel,
      nodes.getClientRowKeyManager());

    updateRowDisclosureState(diagram, disclosedRowKeys);
  }

  /**
   * Update the row disclosure state.
   *
   * @param diagram The parent UIDiagram instance
   * @param disclosedRowKeys The new (absolute state) disclosed RowKeySet
   **/
  private static void updateRowDisclosureState(
    UIDiagram diagram, RowKeySet disclosedRowKeys)
  {
    if (diagram == null)
    {
      return;
    }

    UIDiagramNodes nodes = DiagramRenderer.getDiagramNodes(diagram);
    CollectionModel collectionModel = ModelUtils.toCollectionModel(nodes.getValue());
    RowKeySet oldDisclosedRows = nodes.getDisclosedRowKeys();
    if (oldDisclosedRows == null)
    {
      oldDisclosedRows = new RowKeySetImpl();
    }

    // The old set is bound to the current model before equals(), so both sets are compared against
    // the same collection.
    oldDisclosedRows.setCollectionModel(collectionModel);
    // The change is computed before the setter runs, because the old instance is handed to the
    // event as its previous value.
    boolean rowsChanged = !oldDisclosedRows.equals(disclosedRowKeys);

    // Set new collection of disclosed rows and add attr change for save state
    nodes.setDisclosedRowKeys(disclosedRowKeys);
    // The component change is recorded even when nothing changed; only the event depends on
    // rowsChanged.
    nodes.addComponentChange(
       new AttributeComponentChange(
          UIDiagramNodes.DISCLOSED_ROW_KEYS_KEY.getName(), disclosedRowKeys));

    // Deliver an event if row disclosure state changed
    if (rowsChanged)
    {
      RowDisclosureEvent event = new RowDisclosureEvent(
         oldDisclosedRows,
         disclosedRowKeys,
         nodes);

      // Listeners run in INVOKE_APPLICATION, after the model has been updated, not during decode.
      event.setPhaseId(PhaseId.INVOKE_APPLICATION);
      event.queue();
    }
  }


  /**
   * Update the stack preview state.
   *
   * @param context The FacesContext instance of the current request
   * @param diagram The parent UIDiagram instance
   * @param stackNodeId The client row key of the stack node.
   **/
  protected static void updateStackPreviewState(
    FacesContext context, UIDiagram diagram, String stackNodeId)
  {
    if ((diagram == null) || (stackNodeId == null))
    {
      return;
    }

    UIDiagramNodes nodes = DiagramRenderer.getDiagramNodes(diagram);

    // Stays null when the client sends "null", which clears the preview row key.
    Object stackNodeKey = null;
    // The literal string "null" from the client clears the preview; any other value must be 'N'
    // plus a client row key.
    if (!"null".equals(stackNodeId))
    {
      stackNodeKey = nodes.getClientRowKeyManager().getRowKey(
        context, nodes, stackNodeId.substring(1));   // skip prefix ('N')  
    }

    // Set new stack node row key and add attr change for save state.
    nodes.getFacesBean().setProperty(UIDiagramNodes.PREVIEW_ROW_KEY,
                                        stackNodeKey);
    nodes.addComponentChange(
       new AttributeComponentChange(UIDiagramNodes.PREVIEW_ROW_KEY.getName(),
                                        stackNodeKey));
  }

  /**
   * Update the stack preview pan/zoom state.
   *
   * @param context The FacesContext instance of the current request
   * @param diagram The parent UIDiagram instance
   * @param panZoomInfo The delimited horizontal pan, vertical pan and zoom
   *        values, or "null"
   **/
  protected static void updateStackPreviewPanZoom(
     FacesContext context, UIDiagram diagram, String panZoomInfo)
  {
    if ((diagram == null) || (panZoomInfo == null))
    {
      return;
    }

    Double panX = null;
    Double panY = null;
    Double zoom = null;

    // "null" resets pan and zoom to null. Otherwise at least three numeric tokens are expected,
    // e.g. "1.5$afr$-20$afr$0.75" gives panX 1.5, panY -20.0 and zoom 0.75. Too few tokens throw
    // ArrayIndexOutOfBoundsException, and non-numeric ones throw NumberFormatException.
    if (!"null".equals(panZoomInfo))
    {
       String[] panZoom = panZoomInfo.split(CLIENT_DELIMITER);
       panX = Double.valueOf(panZoom[0]);
       panY = Double.valueOf(panZoom[1]);
       zoom = Double.valueOf(panZoom[2]);
    }

    // Set new panX value and add attr change for save state.
    diagram.getFacesBean().setProperty(UIDiagram.PREVIEW_PAN_X_KEY, panX);
    diagram.addComponentChange(
       new AttributeComponentChange(UIDiagram.PREVIEW_PAN_X_KEY.getName(), 
                                    panX));

    // Set new panY value and add attr change for save state.
    diagram.getFacesBean().setProperty(UIDiagram.PREVIEW_PAN_Y_KEY, panY);
    diagram.addComponentChange(
       new AttributeComponentChange(UIDiagram.PREVIEW_PAN_Y_KEY.getName(), 
                                    panY));

    // Set new zoom value and add attr change for save state.
    diagram.getFacesBean().setProperty(UIDiagram.PREVIEW_ZOOM_KEY, zoom);
    diagram.addComponentChange(
       new AttributeComponentChange(UIDiagram.PREVIEW_ZOOM_KEY.getName(), 
                                    zoom));
  }

  /**
   * Update the isolation state.
   *
   * @param context The FacesContext instance of the current request
   * @param diagram The parent UIDiagram instance
   * @param clientIsolate Client row key/boolean pairs; waiting for
   *        children data if true
   **/
  protected static void updateIsolationState(
    FacesContext context, UIDiagram diagram, String clientIsolate)
  {
    if ((diagram == null) || (clientIsolate == null))
    {
      return;
    }

    UIDiagramNodes nodes = DiagramRenderer.getDiagramNodes(diagram);

    CollectionModel collectionModel = 
      ModelUtils.toCollectionModel(nodes.getValue());

    DiagramEncodeContext encodeContext = 
      DiagramRenderer.getDiagramEncodeContext(diagram, null);

    RowKeySet rowKeySet = new RowKeySetImpl();
    rowKeySet.setCollectionModel(collectionModel);

    if (clientIsolate != null && clientIsolate.length() > 0)
    {
      // clientIsolate string comes in lockstep string/boolean pairs
      String tokens[] = clientIsolate.split(CLIENT_DELIMITER);

      // iterate over tokens, incrementing by pair
      for (int i = 0; i < tokens.length; i += 2)
      {
        // strip off 'N' prefix on client row key
        String clientRowKey = tokens[i].substring(1); 
        Object rowKey = nodes.getClientRowKeyManager().getRowKey(
          context, nodes, clientRowKey);

        rowKeySet.add(rowKey);
        boolean needsFetch = "true".equals(tokens[i + 1]);

        // if no data, fetch children for isolation
        if (needsFetch)
        {
          // The node key/id map turns the row key into a node id, and the child map is keyed by
          // node id. Descendants are added only when the client reported that the children are not
          // loaded yet.
          Object nodeId = encodeContext.getNodeKeyIdMap().get(rowKey);
          List descendants = getDescendantRowKeys(context, nodeId, encodeContext);
          if (descendants != null)
          {
            rowKeySet.addAll(descendants);
          }
        }
      }
    }

    // save ENTIRE row key set
    nodes.setIsolatedRowKeys(rowKeySet);
    nodes.addComponentChange(
      new AttributeComponentChange(
      UIDiagramNodes.ISOLATED_ROW_KEYS_KEY.getName(), 
      rowKeySet));
  }

  // recursive routine to return all descendants of specified
  // node id in the chain 
  private static List getDescendantRowKeys(
    FacesContext context, Object nodeId, DiagramEncodeContext encodeContext)
  {
    List descendants = null;
    
    List childNodes = encodeContext.getNodeChildMap().get(nodeId);
    if (childNodes != null)
    {
      descendants = new ArrayList();
      for (int i = 0; i < childNodes.size(); i++)
      {
        Object childNodeId = childNodes.get(i);
        Object childRowKey = encodeContext.getNodeIdKeyMap().get(childNodeId);
        descendants.add(childRowKey);
        List childDescendants = getDescendantRowKeys(
          context, childNodeId, encodeContext);
        if (childDescendants != null)
        {
          descendants.addAll(childDescendants);
        }
      }
    }

    return descendants;
  }

  /**
   * Update the selection state.
   *
   * @param context The FacesContext instance of the current request
   * @param collection The selected collection
   * @param clientKeys The new client selection keys
   **/
  protected static void updateSelectionState(FacesContext context,
                                             DiagramCollectionWrapper collection,
                                             String clientKeys)
  {
    CollectionModel collectionModel = ModelUtils.toCollectionModel(collection.getValue());
    RowKeySet oldSelectedRows = collection.getSelectedRowKeys();
    if (oldSelectedRows == null)
    {
      oldSelectedRows = new RowKeySetImpl();
    }

    oldSelectedRows.setCollectionModel(collectionModel);
    RowKeySet newSelectedRows = stringToRowKeySet(
      context,
      clientKeys,
      collection.getIdentifier(),
      collection.getCollection(),
      collectionModel,
      collection.getClientRowKeyManager());

    // setSelectedRowKeys always runs and records a component change; the SelectionEvent is queued
    // only when the set differs.
    boolean rowsChanged = !oldSelectedRows.equals(newSelectedRows);
    collection.setSelectedRowKeys(newSelectedRows);
    if (rowsChanged)
    {
      SelectionEvent event = new SelectionEvent(
         oldSelectedRows,
         newSelectedRows,
         collection.getCollection());
      event.setPhaseId(PhaseId.INVOKE_APPLICATION);
      event.queue();
    }
  }

  /**
   * Update the palette section disclosure state.
   *
   * @param context The FacesContext instance of the current request
   * @param palette The UIPalette instance
   * @param disclosedSectionIds The new client disclosed section ids (if any)
   **/
  protected static void updatePaletteSectionDisclosureState(
    FacesContext context, UIPalette palette, String disclosedSectionIds)
  {
    if ((palette == null) || (disclosedSectionIds == null))
    {
      return;
    }

    // Section client ids are compared exactly against each delimited token.
    String[] disclosedSections = disclosedSectionIds.split(CLIENT_DELIMITER);

    // iterate through children looking for
    // palette sections and link templates 
    for (UIComponent child : palette.getChildren())
    {
      // Children that are not rendered are left untouched. Every rendered section or link-defs
      // child whose client id is not in the list is set to collapsed.
      if (child.isRendered())
      {
        boolean isDisclosed = false;
        String sectionId = child.getClientId(context);
        for (int i = 0; i < disclosedSections.length; i++)
        {
          if (disclosedSections[i].equals(sectionId))
          {
            isDisclosed = true;
            break;
          }
        }
        if (child instanceof UIPaletteSection)
        {
          ((UIPaletteSection) child).setDisclosed(isDisclosed);
        }
        else if (child instanceof UIPaletteLinkDefs)
        {
          ((UIPaletteLinkDefs) child).setDisclosed(isDisclosed);
        }
      }
    }
  }

  /**
   * Builds a fresh set bound to the given model. Null or empty input yields an empty set, meaning
   * nothing is selected or disclosed.
   */
  private static RowKeySet stringToRowKeySet(final FacesContext context,
                                             final String     clientKeys,
                                             final char       clientRowKeyPrefix,
                                             final UIComponent     component,
                                                   CollectionModel collectionModel, 
                                             final ClientRowKeyManager crkm)
  {
    RowKeySet rowKeySet = new RowKeySetImpl();
    rowKeySet.setCollectionModel(collectionModel);

    if ((clientKeys != null) && (clientKeys.length() > 0))
    {
      // We've got something in the clientKeys string.
      String[] tokens = clientKeys.split(CLIENT_DELIMITER);

      for (int i = 0; i < tokens.length; ++i)
      {
        String token = tokens[i];
        // Tokens for nodes and links arrive in one string, so only tokens with this collection's
        // prefix are kept. A token that is just the prefix, such as "N", is skipped, and the
        // prefix is stripped before the key manager resolves the rest.
        if ((token.length() > 1) && (token.charAt(0) == clientRowKeyPrefix))
        {
          // Add the row key of each token that has the correct prefix.
          rowKeySet.add(crkm.getRowKey(
                          context, component, token.substring(1)));
        }
      }
    }
    return rowKeySet;
  }

  /**
   * Update the popup state.
   *
   * @param context The FacesContext instance of the current request
   * @param diagram The parent UIDiagram instance
   * @param clientKey The new client selection key
   **/
  protected static void updatePopupState(FacesContext context,
                                         UIDiagram diagram, String clientKey)
  {
    if ((diagram == null) || (clientKey == null) || 
        (clientKey.length() == 0))
    {
      return;
    }

    // 'L' selects links; any other first character falls back to nodes. The full key, prefix
    // included, goes to DiagramRenderer.getRowKey.
    UIXCollection collection = 
      (clientKey.charAt(0) == 'L') ? 
        DiagramRenderer.getDiagramLinks(diagram) :
        DiagramRenderer.getDiagramNodes(diagram);
    Object rowKey = DiagramRenderer.getRowKey(context, collection, clientKey);
    // Unlike the other setters here, no AttributeComponentChange is recorded for this property.
    collection.getFacesBean().setProperty(
      DiagramRenderer.POPUP_CONTEXT_ROWKEY, rowKey);
  }

  /**
   * Update the layout state.
   *
   * @param context The FacesContext instance of the current request
   * @param diagram The parent UIDiagram instance
   * @param layout The new layout identifier
   **/
  protected static void updateLayoutState(FacesContext context,
                                          UIDiagram diagram, 
                                          String layout)
  {
    // An empty layout is ignored rather than clearing the current one.
    if ((diagram == null) || (layout == null) || 
        (layout.length() == 0))
    {
      return;
    }

    // Call setter to set new value and add attr change for save state.
    diagram.setLayout(layout);
    diagram.addComponentChange(
       new AttributeComponentChange(UIDiagram.LAYOUT_KEY.getName(), layout));
  }

  /**
   * Update the groupBy state.
   *
   * @param context The FacesContext instance of the current request
   * @param diagram The parent UIDiagram instance
   * @param clientGroupBy The new client group by fields
   **/
  protected static void updateGroupByState(
    FacesContext context, UIDiagram diagram, String clientGroupBy)
  {
    if ((diagram == null) || (clientGroupBy == null))
    {
      return;
    }

    UIDiagramNodes nodes = DiagramRenderer.getDiagramNodes(diagram);
    String groupBy = null;

    // An empty string clears grouping (null). Otherwise delimiters become single spaces, e.g.
    // "dept$afr$region" gives "dept region".
    if (clientGroupBy.length() > 0)
    {
      String[] arGroupBy = clientGroupBy.split(CLIENT_DELIMITER);
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < arGroupBy.length; i++)
      {
        sb.append(arGroupBy[i]);
        sb.append(' ');
      }
      // discard last trailing space and convert to string
      sb.setLength(sb.length() - 1);
      groupBy = sb.toString();
    }

    nodes.setGroupBy(groupBy);        // save off new value
    nodes.addComponentChange(
      // save attr change for save state
      new AttributeComponentChange(
         UIDiagramNodes.GROUP_BY_KEY.getName(), groupBy));      
  }

  /**
   * Update the ungrouped matrix cell state.
   *
   * @param context The FacesContext instance of the current request
   * @param diagram The parent UIDiagram instance
   * @param clientUngrouped The new ungrouped key cells
   **/
  protected static void updateUngroupedState(
    FacesContext context, UIDiagram diagram, String clientUngrouped)
  {
    if ((diagram == null) || (clientUngrouped == null))
    {
      return;
    }

    UIDiagramNodes nodes = DiagramRenderer.getDiagramNodes(diagram);
    String[] ungrouped = null;

    // An empty string stores null rather than an array with one empty element.
    if (clientUngrouped.length() > 0)
    {
      ungrouped = clientUngrouped.split(CLIENT_DELIMITER);
    }

    // save off cell keys (to be used for rendering)
    nodes.getFacesBean().setProperty(
       UIDiagramNodes.GROUP_BY_UNGROUPED_KEY, ungrouped);        
    nodes.addComponentChange(
      // save attr change for save state
      new AttributeComponentChange(
         UIDiagramNodes.GROUP_BY_UNGROUPED_KEY.getName(), ungrouped));
  }

  /**
   * Update the hidden matrix cell state.
   *
   * @param context The FacesContext instance of the current request
   * @param diagram The parent UIDiagram instance
   * @param clientHidden The new hidden key cells
   **/
  protected static void updateHiddenState(
    FacesContext context, UIDiagram diagram, String clientHidden)
  {
    if ((diagram == null) || (clientHidden == null))
    {
      return;
    }

    UIDiagramNodes nodes = DiagramRenderer.getDiagramNodes(diagram);
    String[] hidden = null;

    // As with ungrouped cells, an empty string stores null.
    if (clientHidden.length() > 0)
    {
      hidden = clientHidden.split(CLIENT_DELIMITER);
    }

    // save off cell keys (to be used for rendering)
    nodes.getFacesBean().setProperty(
       UIDiagramNodes.GROUP_BY_HIDDEN_KEY, hidden);        
    nodes.addComponentChange(
      // save attr change for save state
      new AttributeComponentChange(
         UIDiagramNodes.GROUP_BY_HIDDEN_KEY.getName(), hidden));
  }

  /**
   * Update the pan/zoom state.
   *
   * @param context The FacesContext instance of the current request
   * @param diagram The parent UIDiagram instance
   * @param clientPanZoom The delimited horizontal pan, vertical pan and zoom
   *        values, or "null"
   **/
  protected static void updatePanZoomState(
    FacesContext context, UIDiagram diagram, String clientPanZoom)
  {
    if ((diagram == null) || (clientPanZoom == null))
    {
      return;
    }

    Double panX = null;
    Double panY = null;
    Double zoom = null;

    // Same format as the stack preview values: "null" clears all three, otherwise the first three
    // tokens are panX, panY and zoom, e.g. "0$afr$0$afr$1" gives 0.0, 0.0 and 1.0.
    if (!"null".equals(clientPanZoom))
    {
       String[] panZoom = clientPanZoom.split(CLIENT_DELIMITER);
       panX = Double.valueOf(panZoom[0]);
       panY = Double.valueOf(panZoom[1]);
       zoom = Double.valueOf(panZoom[2]);
    }

    // Set new panX value and add attr change for save state.
    diagram.getFacesBean().setProperty(UIDiagram.PAN_X_KEY, panX);
    diagram.addComponentChange(
       new AttributeComponentChange(UIDiagram.PAN_X_KEY.getName(), 
                                    panX));

    // Set new panY value and add attr change for save state.
    diagram.getFacesBean().setProperty(UIDiagram.PAN_Y_KEY, panY);
    diagram.addComponentChange(
       new AttributeComponentChange(UIDiagram.PAN_Y_KEY.getName(), 
                                    panY));

    // Set new zoom value and add attr change for save state.
    diagram.getFacesBean().setProperty(UIDiagram.ZOOM_KEY, zoom);
    diagram.addComponentChange(
       new AttributeComponentChange(UIDiagram.ZOOM_KEY.getName(), 
                                    zoom));
  }

  /**
   * Update the root row key state.
   *
   * @param context The FacesContext instance of the current request
   * @param diagram The parent UIDiagram instance
   * @param clientRowKey The new client row key
   **/
  protected static void updateRootRowKeyState(
    final FacesContext context, UIDiagram diagram, String clientRowKey)
  {
    if ((diagram == null) || (clientRowKey == null))
    {
      return;
    }

    UIDiagramNodes nodes = DiagramRenderer.getDiagramNodes(diagram);
    Object rowKey = null;

    // "null" means return to the top level (a null root). Otherwise the leading prefix character
    // is dropped before lookup.
    if (!"null".equals(clientRowKey))
    {
      rowKey = nodes.getClientRowKeyManager().getRowKey(
        context, nodes, clientRowKey.substring(1));
    }

    Object oldKey =
      nodes.getFacesBean().getProperty(UIDiagramNodes.ROOT_ROW_KEY);
    // The property, the component change and the DrillReplaceEvent all happen only when the root
    // actually changes; the event carries the previous root as its old value.
    if (!Utility.compareObj(rowKey, oldKey))
    {
      // Set new root row key value and add attr change for save state.
      nodes.getFacesBean().setProperty(UIDiagramNodes.ROOT_ROW_KEY,
                                          rowKey);
      nodes.addComponentChange(
         new AttributeComponentChange(UIDiagramNodes.ROOT_ROW_KEY.getName(),
                                          rowKey));

      // Add drillReplaceEvent
      DrillReplaceEvent event =
       new DrillReplaceEvent(DiagramRenderer.getDiagramNodes(diagram),
                             oldKey,
                             rowKey);
      event.setPhaseId(PhaseId.INVOKE_APPLICATION);
      event.queue();
    }
  }



  // ===================================> Fetch event decoding

  /**
   * Fetch event decoding
   *
   * @param context The FacesContext instance of the current request
   * @param diagram The parent UIDiagram instance
   * @param clientId The client id of the component
   **/
  static boolean decodeFetchEvent(final FacesContext context, 
                                  UIDiagram diagram, 
                                  String clientId)
  {
      UIDiagramNodes nodes = DiagramRenderer.getDiagramNodes(diagram);

      ClientEvent clientEvent = 
        ClientEventUtils.getEvent(
          context,
          clientId,
          "dvtDiagramFetchEvent");
      
      if (clientEvent != null)
      {
        // Both "clientRowKey" and "subtype" must be present; toString() on a missing parameter
        // throws NullPointerException.
        String clientRowKey = 
          clientEvent.getParameters().get(
            "clientRowKey").toString();

        String subtype = 
          clientEvent.getParameters().get("subtype").toString();

        // if in drill mode, update drill (add next level) behavior
        if ("drill".equals(subtype))
        {
          // Drill mode replaces the root instead of expanding, and the full client key, prefix
          // included, is passed on.
          updateRootRowKeyState(context, diagram, clientRowKey);
        }

        // .. otherwise, update row disclosure state (expand) behavior
        else
        {
          // Unlike the drill branch, this path adds to the existing disclosed rows: the fetched
          // row plus every row already disclosed.
          Object rowKey = DiagramRenderer.getRowKey(context, nodes, clientRowKey);

          CollectionModel collectionModel = 
            ModelUtils.toCollectionModel(nodes.getValue());
          // The resulting set is passed as the new absolute disclosed state, so it must already
          // hold the earlier rows.
          RowKeySet disclosedRowKeys = new RowKeySetImpl();
          disclosedRowKeys.setCollectionModel(collectionModel);

          disclosedRowKeys.add(rowKey);
          RowKeySet oldDisclosedRows = nodes.getDisclosedRowKeys();
          if (oldDisclosedRows != null)
          {
            disclosedRowKeys.addAll(oldDisclosedRows);
          }

          updateRowDisclosureState(diagram, disclosedRowKeys);
        }

        // Returns true whenever a fetch event exists, even if no state changed.
        return true;
      }

      return false;
  }

  // ===================================> Edit event decoding

  /**
   * Edit event decoding
   *
   * @param context The FacesContext instance of the current request
   * @param diagram The parent UIDiagram instance
   * @param clientId The client id of the component
   * @param bAddPartialTarget Whether the current component should be
   *   added as a partialTrigger. In the case where an edit event was
   *   processed, this flag is set to false.
   **/
  static boolean decodeEditEvent(final FacesContext context, 
                                 UIDiagram diagram, 
                                 String clientId,
                                 boolean[] bAddPartialTarget)
  {
      boolean handled = false;

      // Each decoder is called on the left of "||" so that it always runs; with "handled ||
      // decode(...)" the decoders after the first match would be skipped, and several edit events
      // in one request would be lost.
      handled = decodeCreateLinkEvent(
        context, diagram, clientId)  || handled;

      handled = decodeChangeLinkEvent(
        context, diagram, clientId)  || handled;

      handled = decodeCreateNodeEvent(
        context, diagram, clientId)  || handled;
 
      handled = decodeDeleteNodeEvent(
        context, diagram, clientId)  || handled;

      handled = decodeDeleteLinkEvent(
        context, diagram, clientId)  || handled;

     if (handled)
     {
       // bAddPartialTarget is a one-element out parameter. It is only ever set to false here,
       // never back to true.
       bAddPartialTarget[0] = false;
     }

     return handled;
  }

  // ===================================> Create link decoding

  /**
   * Create link decoding
   *
   * @param context The FacesContext instance of the current request
   * @param diagram The parent UIDiagram instance
   * @param clientId The client id of the component
   **/
  static boolean decodeCreateLinkEvent(final FacesContext context, 
                                       UIDiagram diagram, 
                                       String clientId)
  {
      ClientEvent event = 
        ClientEventUtils.getEvent(
          context,
          clientId,
          "dvtDiagramCreateLinkEvent");

      if (null == event)
        return false;

      String sourceId = (String)event.getParameters().get("sourceId");
      String destinationId = (String)event.getParameters().get("destinationId");
      String paletteId = (String)event.getParameters().get("paletteId");

      UIDiagramNodes dgNodes = DiagramRenderer.getDiagramNodes(diagram);
      UIDiagramLinks dgLinks = DiagramRenderer.getDiagramLinks(diagram);

      Object sourceRowKey = DiagramRenderer.getRowKey(context, dgNodes, sourceId);
      Object destRowKey = DiagramRenderer.getRowKey(context, dgNodes, destinationId);

      // The event is queued only when both endpoints resolve to row keys; paletteId may be null
      // and is passed on as is.
      if ((sourceRowKey != null) && (destRowKey != null))
      {
        DiagramCreateLinkEvent e = new DiagramCreateLinkEvent(dgLinks, 
                                                              sourceRowKey, 
                                                              destRowKey, 
                                                              paletteId);
        e.queue();
        return true;
      }
      return false;
  }

  // ===================================> Change link decoding

  /**
   * Change link decoding
   *
   * @param context The FacesContext instance of the current request
   * @param diagram The parent UIDiagram instance
   * @param clientId The client id of the component
   **/
  static boolean decodeChangeLinkEvent(final FacesContext context, 
                                       UIDiagram diagram, 
                                       String clientId)
  {
      ClientEvent ev = ClientEventUtils.getEvent(
        context,
        clientId,
        "dvtDiagramChangeLinkEvent");

      if (null == ev)
        return false;

      String linkId = (String)ev.getParameters().get("link");
      String oldEndpointId = (String)ev.getParameters().get("oldEndpoint");
      String newEndpointId = (String)ev.getParameters().get("newEndpoint");
      String endpointTypeStr = (String)ev.getParameters().get("endpointType");

      // retrieve nodes and links elements
      UIDiagramNodes dgNodes = DiagramRenderer.getDiagramNodes(diagram);
      UIDiagramLinks dgLinks = DiagramRenderer.getDiagramLinks(diagram);

      Object oldEndpointKey = DiagramRenderer.getRowKey(context, dgNodes, oldEndpointId);
      Object newEndpointKey= DiagramRenderer.getRowKey(context, dgNodes, newEndpointId );
      Object linkKey = DiagramRenderer.getRowKey(context, dgLinks, linkId);      

      // All three keys (link, old endpoint, new endpoint) must resolve, or nothing is queued and
      // false is returned.
      if ((oldEndpointKey != null) && (newEndpointKey != null) && (linkKey != null))
      {
        DiagramChangeLinkEvent e = new DiagramChangeLinkEvent(dgLinks, 
                                                              linkKey, 
                                                              oldEndpointKey, 
                                                              newEndpointKey, 
                                                              endpointTypeStr);
        e.queue();
        return true;
      }
      return false;
  }


  // ===================================> Create node decoding

  /**
   * Create node decoding
   *
   * @param context The FacesContext instance of the current request
   * @param diagram The parent UIDiagram instance
   * @param clientId The client id of the component
   **/
  static boolean decodeCreateNodeEvent(final FacesContext context, 
                                       UIDiagram diagram, 
                                       String clientId)
  {
      ClientEvent ev = ClientEventUtils.getEvent(
        context,
        clientId,
        "dvtDiagramCreateNodeEvent");

      if (null == ev)
        return false;

      UIDiagramNodes dgNodes = DiagramRenderer.getDiagramNodes(diagram);

      String paletteId = (String)ev.getParameters().get("paletteId");
      String parentId = (String)ev.getParameters().get("parentId");
      Map position = (Map)ev.getParameters().get("position");
      // A null parentId gives a null parent row key, so the new node has no parent. Creation is
      // queued whenever the event is present.
      Object rowKey = parentId == null ? 
        null : DiagramRenderer.getRowKey(context, dgNodes, parentId);

      DiagramCreateNodeEvent e = new DiagramCreateNodeEvent(dgNodes, 
                                                            paletteId, 
                                                            rowKey, 
                                                            position);
      e.queue();

      return true;
  }

  // ===================================> Delete node decoding

  /**
   * Delete node decoding
   *
   * @param context The FacesContext instance of the current request
   * @param diagram The parent UIDiagram instance
   * @param clientId The client id of the component
   **/
  static boolean decodeDeleteNodeEvent(final FacesContext context, 
                                       UIDiagram diagram, 
                                       String clientId)
  {
      ClientEvent ev = ClientEventUtils.getEvent(
        context,
        clientId,
        "dvtDiagramDeleteNodeEvent");

      if (null == ev)
        return false;

      List nodes = (List)ev.getParameters().get("nodes");

      UIDiagramNodes dgNodes = DiagramRenderer.getDiagramNodes(diagram);
      CollectionModel model = ModelUtils.toCollectionModel(dgNodes.getValue());

      // A missing "nodes" list gives an empty set, and the delete event is still queued.
      RowKeySet deleteNodes = convertToRowKeys(context, model, dgNodes, nodes);

      DiagramDeleteNodeEvent e = new DiagramDeleteNodeEvent(dgNodes, deleteNodes);
      e.queue();

      return true;
  }

  // ===================================> Delete link decoding

  /**
   * Delete link decoding
   *
   * @param context The FacesContext instance of the current request
   * @param diagram The parent UIDiagram instance
   * @param clientId The client id of the component
   **/
  static boolean decodeDeleteLinkEvent(final FacesContext context, 
                                       UIDiagram diagram, 
                                       String clientId)
  {
      ClientEvent ev = ClientEventUtils.getEvent(
        context,
        clientId,
        "dvtDiagramDeleteLinkEvent");

      if (null == ev)
        return false;

      List links = (List)ev.getParameters().get("links");

      UIDiagramLinks dgLinks = DiagramRenderer.getDiagramLinks(diagram);
      CollectionModel model = ModelUtils.toCollectionModel(dgLinks.getValue());

      // As with nodes, a missing "links" list still queues an event with an empty set.
      RowKeySet deleteLinks = convertToRowKeys(context, model, dgLinks, links);

      DiagramDeleteLinkEvent e = new DiagramDeleteLinkEvent(dgLinks, deleteLinks);
      e.queue();

      return true;
  }

  // ===================================> Action event decoding

  /**
   * Action event decoding
   *
   * @param context The FacesContext instance of the current request
   * @param diagram The parent UIDiagram instance
   * @param clientId The client id of the component
   * @param bAddPartialTarget Whether the current component should be
   *   added as a partialTrigger. In the case where the action event was
   *   processed, this flag is set to false.
   **/
  static boolean decodeActionEvent(final FacesContext context, 
                                   UIDiagram diagram, 
                                   String clientId,
                                   boolean[] bAddPartialTarget)
  {
      ClientEvent event = ClientEventUtils.getEvent(context,
                                                    clientId,
                                                    "dvtAct");
      if (null == event)
        return false;

      String actionEventType = 
        (String)event.getParameters().get("actionEventType");
      String actionComponentId = 
        (String)event.getParameters().get("actionComponentId");

      UIDiagramNodes dgNodes = DiagramRenderer.getDiagramNodes(diagram);
      UIDiagramLinks dgLinks = DiagramRenderer.getDiagramLinks(diagram);
      UIXCollection collection = null;

      String clientRowKey = 
        (String)event.getParameters().get("clientRowKey");

      // clientRowKey must be non-empty, since charAt(0) runs first. A prefix other than 'N' or 'L'
      // leaves collection null, and false is returned.
      if (clientRowKey.charAt(0) == 'N')        // node prefix
      {
        collection = dgNodes;
      }
      else if (clientRowKey.charAt(0) == 'L')   // link prefix
      {
        collection = dgLinks;
      }

      Object rowKey = null;

      if (collection != null)
      {
        rowKey = DiagramRenderer.getRowKey(context, collection, clientRowKey);
      }
      
      if ((null != actionEventType) && (null != rowKey))
      {
        // Only the "action" type suppresses the partial target; other types are still queued with
        // it left as it was.
        if (actionEventType.equals("action"))
        {
          // Don't add the diagram as a partial target for action events.
          bAddPartialTarget[0] = false;
        }

        DvtActionEvent e = new DvtActionEvent(collection,
                                              actionEventType,
                                              rowKey,
                                              actionComponentId);
        e.queue();
        return true;
      }

      return false;
  }

  /**
   * Convert list of client row keys to a server-side RowKeySet
   *
   * @param context The FacesContext instance of the current request
   * @param model The data model used by the diagram
   * @param collection UIXCollection of interest
   * @param clientKeys A list of client row keys that needs to be converted
   **/
  static RowKeySet convertToRowKeys(FacesContext context, CollectionModel model, 
                                    UIXCollection collection, List clientKeys)
  {
    RowKeySet keySet = new RowKeySetImpl();
    keySet.setCollectionModel(model);

    if (clientKeys != null)
    {
      // Each element must be a String client row key, prefix included. A null list yields an empty
      // set bound to the model.
      for (Object token: clientKeys)
      {
        Object rowKey = DiagramRenderer.getRowKey(
          context, collection, (String) token);
        keySet.add(rowKey);
      }
    }

    return keySet;
  }

  /**
   * Wraps either the nodes or the links collection so that one selection routine serves both,
   * casting by _bNodes to reach the type-specific getters and setters.
   */
  private static final class DiagramCollectionWrapper
  {
    RowKeySet getSelectedRowKeys()
    {
      return (_bNodes) ? 
        ((UIDiagramNodes)_collection).getSelectedRowKeys() :
        ((UIDiagramLinks)_collection).getSelectedRowKeys();
    }

    void setSelectedRowKeys(RowKeySet selectedRowKeys)
    {
      if (_bNodes)
      {
        ((UIDiagramNodes)_collection).setSelectedRowKeys(selectedRowKeys);
        // Each setter records a component change under its own type's selected-row-keys key.
        _collection.addComponentChange(
          new AttributeComponentChange(
            UIDiagramNodes.SELECTED_ROW_KEYS_KEY.getName(), selectedRowKeys));
      }
      else
      {
        ((UIDiagramLinks)_collection).setSelectedRowKeys(selectedRowKeys);
        _collection.addComponentChange(
          new AttributeComponentChange(
            UIDiagramLinks.SELECTED_ROW_KEYS_KEY.getName(), selectedRowKeys));
      }
    }

    Object getValue()
    {
      return (_bNodes) ? 
        ((UIDiagramNodes)_collection).getValue() :
        ((UIDiagramLinks)_collection).getValue();
    }

    ClientRowKeyManager getClientRowKeyManager()
    {
      return _collection.getClientRowKeyManager();
    }

    /**
     * This prefix must match the one the client puts in front of this collection's row keys.
     */
    char getIdentifier()
    {
      return  _bNodes ? 'N' : 'L';
    }

    UIXCollection getCollection()
    {
      return _collection; 
    }

    DiagramCollectionWrapper(UIDiagramNodes nodes)
    {
      _collection = nodes;
     _bNodes = true; 
    }

    DiagramCollectionWrapper(UIDiagramLinks links)
    {
      _collection = links;
      _bNodes = false; 
    }

    private UIXCollection _collection;
    private boolean  _bNodes;
  }

  
}
