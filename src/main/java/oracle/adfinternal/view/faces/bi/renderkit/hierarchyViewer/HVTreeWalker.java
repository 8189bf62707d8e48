/*
 * Walks a hierarchy viewer's tree model to choose which rows are shown and hands each shown row to
 * a RenderVisitor. getDisclosedRowKeys first builds the ancestor chain and a lookup map of it
 * (createAccessorLookupMap), then a disclosed row key set limited by the configured child depth.
 * walkTree visits the ancestor chain top-down and then recursively walks the children of the
 * nearest ancestor through walkChildTree, skipping rows already drawn as ancestors. Accessor
 * folder rows (Map rows flagged accessorFolderNode) are never visited themselves; their children
 * are treated as children of the enclosing node. When the root row's accessors carry hierarchyType
 * hints, those hints decide which accessors are followed. Many methods move the shared treeModel
 * cursor and put the row key or index back in finally blocks, so callers see it unchanged.
 */
package oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.el.ELResolver;
import javax.el.PropertyNotFoundException;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.hierarchyViewer.UIHierarchyViewer;

import org.apache.myfaces.trinidad.component.UIXCollection;
import org.apache.myfaces.trinidad.model.LocalRowKeyIndex;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.RowKeySetTreeImpl;
import org.apache.myfaces.trinidad.model.TreeModel;

/**
 * TreeModel walker for the hierarchy viewer.  It iterates over the
 * ancestors and the children of the hierarchy tree.
 */
public class HVTreeWalker extends HVWalkerBase
{
  // History ancestor rows
  List<AncestorMetadata> m_ancestorKeys = null;

  // Rendered ancestor lookup map which uses row key as an index
  // (Map<Object, AncestorMetadata>)
  Map<Object, AncestorMetadata> m_hRenderedAncestors = null;

  /**
   * Handed out by getNodeDataObjects and emptied, together with the link list, by
   * clearDataObjects; nothing else in this class adds to it.
   */
  protected ArrayList<Object> _nodeDataObjects = new ArrayList<Object>();
  protected ArrayList<Object> _linkDataObjects = new ArrayList<Object>();

  /**
   * Null means the root row has not been inspected yet; checkForADFmCustomProperties sets it to
   * FALSE or TRUE, and isDataAvailableCleanUp sets it back to null. TRUE switches every traversal
   * to hint-driven mode, where per-accessor hierarchyType hints decide which containers are
   * entered.
   */
  private Boolean m_adfmCustomProperties = null;
  /**
   * Property names resolved through EL: first the row's type binding, then its accessor name array
   * and its per-accessor hint map.
   */
  private static final String HIER_TYPE_BINDING = "hierTypeBinding";
  private static final String ACCESSOR_NAMES = "accessorNames";
  private static final String ACCESSOR_HINTS = "accessorHints";

  /**
   * Key inside one accessor's hint map; its value is compared case-insensitively with "ancestor"
   * or "children" to find the accessor to follow.
   */
  private static final String HIERARCHY_VIEWER_TYPE = "hierarchyType";
  private static final String HIERARCHY_VIEWER_TYPE_ANCESTOR = "ancestor";
  private static final String HIERARCHY_VIEWER_TYPE_CHILDREN = "children";

  /**
   * Constructor.
   */
  public HVTreeWalker(FacesContext facesContext,
                       UIHierarchyViewer hv,
                       TreeModel treeModel,
                       RowKeySet disclosedRowKey)
  {
    super(facesContext, hv, treeModel, disclosedRowKey);
  }

  /**
   * Get the disclosed row key set associated with this tree walker.
   */
  public RowKeySet getDisclosedRowKeys() throws IOException
  {
    // The ancestor map must exist before the disclosed set is built, because
    // createDisclosedRowKeySet reads both the ancestor list and the lookup map. Each is built only
    // while its field is null, so repeated calls reuse the cached results.
    if (m_hRenderedAncestors == null)
      createAccessorLookupMap();
    if (m_disclosedRowKeys == null)
      createDisclosedRowKeySet();

    return m_disclosedRowKeys;
  }

  /**
   * Walk the tree.
   */
  public void walkTree(RenderVisitor visitor) throws IOException
  {
    // First save the current Tree model rowkey.
    Object oldRowKey = treeModel.getRowKey();
    // Stays null when no ancestor is rendered, which makes the first rendered child the root node.
    String strLastAncestorClientRowKey = null;
    try
    {
      // Must run before the walk: walkChildTree dereferences m_hRenderedAncestors and reads
      // m_disclosedRowKeys to decide which containers to descend.
      getDisclosedRowKeys();
      strLastAncestorClientRowKey = walkAncestors(visitor);

      // Fake out a treemodel root node NCM
      NodeChildrenMetadata treeModelRootNcm = new NodeChildrenMetadata();

      // Raw row count of the collection under the restored cursor, so the first rendered child
      // receives it as parentChildCountKey; accessor folder rows are not excluded here.
      treeModelRootNcm.m_nChildrenCount = computeRowCount(treeModel);
      treeModelRootNcm.m_nChildStartIndex = 0;
      // False makes getStartIndexInCurrentCollection look up the navigation start index by the
      // collection's own container key instead of climbing past a folder.
      treeModelRootNcm.m_bHasAccessorFolder = false;

      // isRealRoot is true only here and in walkSubTree with no parent key, so only those calls
      // tag their first rendered node as realRoot.
      walkChildTree(strLastAncestorClientRowKey, treeModelRootNcm, null, true, visitor);
    }
    finally
    {
      // Restore row key.
      treeModel.setRowKey(oldRowKey);
    }
  }

  /**
   * Walk Sub tree.
   */
  public void walkSubTree(RenderVisitor visitor, 
                          String strParentClientRowKey) throws IOException
  {
    // Use an empty lookup map if none was created yet
    if (m_hRenderedAncestors == null)
      m_hRenderedAncestors = Collections.emptyMap();
      
    // Metadata is computed for the collection under the current cursor; with a null parent client
    // key the first rendered node is tagged as the real root.
    walkChildTree(strParentClientRowKey, getChildrenMetadata(m_hRenderedAncestors), null,
                  (strParentClientRowKey == null),
                  visitor);
  }

  /**
   * Walk the given row key child tree, children by children.
   * @param strLastAncestorClientRowKey   Client row key for the last ancestor node.
   * @param parentChildrenMetadata        Parent node children metatdata
   *                                      required to render HVPaging facet.
   * @param visitor               RenderVisitor.
   */
  protected void walkChildTree(String           strLastAncestorClientRowKey,
                               NodeChildrenMetadata parentChildrenMetadata,
                               RenderAccessorFolderChildrenState rafcs,
                               boolean          isRealRoot,
                               RenderVisitor    visitor) throws IOException
  {
    // One map is reused for every sibling and cleared after each visit, so a key such as
    // parentChildCountKey reaches only the node it was added for.
    HashMap<String, Object> nodeProperties = new HashMap<String, Object>();
    boolean                 realRootRendered = false;
    boolean                 hasAccessorFolder =
       (null != parentChildrenMetadata) ? parentChildrenMetadata.m_bHasAccessorFolder : false;
    
    // Either a navigation start index remembered for this collection or the start of the page
    // holding the first selected row.
    int startIndex = getStartIndexInCurrentCollection(hasAccessorFolder);

    // Exclusive end index: capped at startIndex plus the level fetch size, unless the collection
    // begins with an accessor folder, in which case every row is walked.
    int nRowCount = _getMaxFetchIndex(hv, treeModel, startIndex, m_localAccessOnly);

    String[] parentNodeAccessorNames = null;
    Map      parentNodeAccessorHints = null;

    for (int i = startIndex; i < nRowCount; i++)  // Loop thorugh each children
    {
      // On an unavailable row the error is logged and the walk of this collection ends; siblings
      // after it are not visited.
      checkIfRowLocallyAvailable(i);
      setRowIndex(hv, treeModel, i);
      if (!treeModel.isRowAvailable())
      {
        s_logger.severe("HierarchyViewer - TreeModel row not available.");
        return;
      }
      Object nodeObj = treeModel.getRowData();
      Object rowKey = treeModel.getRowKey();
      // Rows in the ancestor map were already visited by walkAncestorData and are neither visited
      // again nor descended from here.
      if (!m_hRenderedAncestors.containsKey(rowKey))
      {
        String strCurClientRowKey = RichHierarchyViewerRenderer.getClientRowKey(hv, rowKey);
        boolean bNodeRendered = false;
        
        // Accessor folder rows get no visit of their own; their children may still be walked below
        // with bNodeRendered false, so they appear under the enclosing node.
        if (!isAccessorFolderNode(nodeObj)) // not show for AccessorFolderNode
        {
          // Inside an accessor folder walk, startIndex resets for each folder, so first-ness comes
          // from the shared counters instead: they are equal only until a child has been numbered.
          boolean bIsFirstNodeInParent = ((startIndex == i) ? true : false);
          if ((null != rafcs) && (rafcs.m_nChildStartIndex == rafcs.m_nCurrentChildIndex))
          {
            bIsFirstNodeInParent = true;
          }
  
          // Under accessor folders the shared counter keeps numbering across sibling folders. For
          // example, with a start index of 0, folder A's two children get 0 and 1, and folder B's
          // first child gets 2 instead of restarting at 0.
          int nRowIndexInParent = i;
          if (null != rafcs)
          {
            nRowIndexInParent = rafcs.m_nCurrentChildIndex;
            rafcs.m_nCurrentChildIndex++;
          }
          
          nodeProperties.put(rowIndexInParentKey, nRowIndexInParent);
  
          // The parent's child count is sent only with the first child, which is enough for the
          // visitor to lay out paging for the whole group.
          if ((bIsFirstNodeInParent) && (null != parentChildrenMetadata))
            nodeProperties.put(parentChildCountKey, parentChildrenMetadata.m_nChildrenCount);
  
          // Only the first node rendered by this call is marked realRoot.
          if (isRealRoot && !realRootRendered)
          {
            nodeProperties.put(nodeInfoKey, "realRoot");
            realRootRendered = true;
            // Show expand icon if the real root wasn't the only node
            if (treeModel.isContainer() && strLastAncestorClientRowKey != null)
            {
              checkDataBeforeEnterContainer();
              
              // Hint mode: the root has children if any accessor hinted as "children" has at least
              // one row. The accessors are probed in order, and the probe stops at the first
              // non-empty one.
              if (Boolean.TRUE.equals(m_adfmCustomProperties))
              {
                List<Integer> childrenIndices = getChildrenIndices();
                
                if ((childrenIndices == null) || (childrenIndices.size() == 0)) // Show expand icon only if there are children
                {
                  nodeProperties.put(showExpandKey, booleanFalseValue);
                }
                else 
                {
                  // Probing enters up to two container levels, so the original row key is restored
                  // in finally even if a probe throws.
                  Object oldRowKey = treeModel.getRowKey();
                  
                  try
                  {
                    treeModel.enterContainer();
                    boolean foundChildren = false;
                    
                    for (Integer index : childrenIndices)
                    {
                      checkIfRowLocallyAvailable(index);
                      treeModel.setRowIndex(index);
                      checkDataBeforeEnterContainer();
                      treeModel.enterContainer();
                      
                      if (computeRowCount(treeModel) != 0)
                      {
                        foundChildren = true;
                      }
                      
                      treeModel.exitContainer();
                      
                      if (foundChildren)
                        // Found children
                        break;
                    }
                    
                    treeModel.exitContainer();
                    
                    if (!foundChildren)
                    {
                      nodeProperties.put(showExpandKey, booleanFalseValue);
                    }
                  }
                  finally
                  {
                    treeModel.setRowKey(oldRowKey);
                  }
                }
              }
              else
              {
                // Without hints, the root's children are inspected directly: one child that is the
                // nearest rendered ancestor, or an empty non-ancestor accessor folder among two
                // children, means there is nothing new to expand.
                Object oldRowKey = treeModel.getRowKey();
    
                treeModel.enterContainer();
                treeModel.setRowIndex(0);
                int rowCount2 = computeRowCount(treeModel);
    
                if (rowCount2 == 1)
                {
                  checkIfRowLocallyAvailable(0);
                  if (treeModel.isRowAvailable(0))
                  {
                    treeModel.setRowIndex(0);
    
                    String childRowkey =
                      RichHierarchyViewerRenderer.getClientRowKey((UIXCollection)hv, treeModel.getRowKey());
    
                    // Client row keys are compared ignoring case; a match means the only child is
                    // already shown above as the last ancestor.
                    if (strLastAncestorClientRowKey.equalsIgnoreCase(childRowkey))
                      nodeProperties.put(showExpandKey, booleanFalseValue);
                  }
                }
                else if (rowCount2 == 2)
                {
                  for (int ii = 0; ii < 2; ii++)
                  {
                    checkIfRowLocallyAvailable(ii);
                    if (treeModel.isRowAvailable(ii))
                    {
                      treeModel.setRowIndex(ii);
                      Object nodedata = treeModel.getRowData();
                      // Accessor folders labelled as ancestors are excluded; only a non-ancestor
                      // folder with no rows hides the expand icon.
                      if (isAccessorFolderNode(nodedata) && !(isAncestor(nodedata)))
                      {
                        checkDataBeforeEnterContainer();
                        // Any exception while probing is swallowed, which leaves showExpandKey
                        // unset for this node.
                        try
                        {
                          treeModel.enterContainer();
                          if (computeRowCount(treeModel) == 0)
                            nodeProperties.put(showExpandKey, booleanFalseValue);
                          treeModel.exitContainer();
                        }
                        catch (Exception e)
                        {
                        }
                      }
                    }
                  }
                }
                // Leaves the container entered above and puts the cursor back on the root row
                // before it is visited.
                treeModel.exitContainer();
                treeModel.setRowKey(oldRowKey);
              }
            }
          }
          boolean bIsRootNode = false;
          // Only a call whose parent key is null renders root nodes; recursive calls always pass
          // the rendered parent's key or the key inherited through a folder.
          if (null == strLastAncestorClientRowKey)
          {
            bIsRootNode = true;
          }
  
          // On a client renderer, if the the visitor is null, don't bother
          // generating data ...
          if (visitor != null)
          {
            // Cached client ids are cleared so ids generated during the visit belong to the row
            // now under the cursor.
            hv.clearCachedClientIds();
            visitor.visitNode(facesContext, hv, treeModel, bIsRootNode,
                              nodeProperties, strLastAncestorClientRowKey,
                              strCurClientRowKey);
          }
        
          // Cleared so the next sibling does not inherit realRoot, parentChildCountKey or
          // showExpandKey.
          nodeProperties.clear();
          
          bNodeRendered = true;
        }

        // Descends into disclosed containers, and always into accessor folders (bNodeRendered
        // false), so folder contents show whenever their parent does. If no disclosed set has been
        // built, nothing is descended.
        if (treeModel.isContainer() && (null != m_disclosedRowKeys) && (m_disclosedRowKeys.isContained() || !bNodeRendered))
        {
          if (Boolean.TRUE.equals(m_adfmCustomProperties))
          {
            if (isAccessorFolderNode(nodeObj))
            {
              // All folder rows in one collection share the same parent, so its accessor names and
              // hints are read once, by moving to the container row and back.
              if (parentNodeAccessorNames == null)
              {
                // Need to set row key back to original row
                Object parentRowKey = treeModel.getContainerRowKey();
                
                try 
                {
                  treeModel.setRowKey(parentRowKey);
                  
                  Object parentNode = treeModel.getRowData();
                  
                  parentNodeAccessorNames = getAccessorNames(parentNode);
                  parentNodeAccessorHints = getAccessorHints(parentNode);
                }
                finally
                {
                  treeModel.setRowKey(rowKey);
                }
              }
              
              // For a folder row, the folder's row index selects its accessor name in the parent's
              // list, and only a "children" hint lets it be entered.
              if (shouldEnterContainer(parentNodeAccessorNames, parentNodeAccessorHints))
              {
                checkDataBeforeEnterContainer();
                // Walk the current node's subtree.
                treeModel.enterContainer();
                NodeChildrenMetadata nodeChildrenMd = null;
                RenderAccessorFolderChildrenState childrenRafcs = null;
                
                // Passing the caller's metadata and counter through lets children of every sibling
                // folder count and number as children of the node above the folders.
                if (!bNodeRendered) // In this case, parentChildrenMetadata has info about current node, not parent
                {
                  nodeChildrenMd = parentChildrenMetadata;
                  childrenRafcs  = rafcs;
                }
                else
                {
                  // A rendered node starts fresh metadata for its own children; a new counter is
                  // created only when that collection holds folders, starting from the navigation
                  // start index.
                  nodeChildrenMd = getChildrenMetadata(m_hRenderedAncestors);
                  if (nodeChildrenMd.m_bHasAccessorFolder)
                  {
                    childrenRafcs = new RenderAccessorFolderChildrenState(nodeChildrenMd.m_nChildStartIndex);
                  }
                }
                // Children of a folder keep the outer node's client key as their parent, so links
                // skip the unrendered folder.
                walkChildTree(bNodeRendered ? strCurClientRowKey : strLastAncestorClientRowKey, nodeChildrenMd,
                              childrenRafcs,
                              false, 
                              visitor);
                treeModel.exitContainer();
              }
            }
            else {
              // A regular node in hint mode is entered only when its own single accessor is hinted
              // "children" or it has several accessors.
              String[] nodeAccessorNames = getAccessorNames(nodeObj);
              Map      nodeAccessorHints = getAccessorHints(nodeObj);
              if (shouldEnterContainer(nodeAccessorNames, nodeAccessorHints))
              {
                checkDataBeforeEnterContainer();
                // Walk the current node's subtree.
                treeModel.enterContainer();
                NodeChildrenMetadata nodeChildrenMd = null;
                RenderAccessorFolderChildrenState childrenRafcs = null;
                
                if (!bNodeRendered) // In this case, parentChildrenMetadata has info about current node, not parent
                {
                  nodeChildrenMd = parentChildrenMetadata;
                  childrenRafcs  = rafcs;
                }
                else
                {
                  nodeChildrenMd = getChildrenMetadata(m_hRenderedAncestors);
                  if (nodeChildrenMd.m_bHasAccessorFolder)
                  {
                    childrenRafcs = new RenderAccessorFolderChildrenState(nodeChildrenMd.m_nChildStartIndex);
                  }
                }
                walkChildTree(bNodeRendered ? strCurClientRowKey : strLastAncestorClientRowKey, nodeChildrenMd,
                              childrenRafcs,
                              false, visitor);
                treeModel.exitContainer();
              }
            }
          }
          else
          {
            // Without hints every disclosed container and every folder is entered.
            checkDataBeforeEnterContainer();
            // Walk the current node's subtree.
            treeModel.enterContainer();
            NodeChildrenMetadata nodeChildrenMd = null;
            RenderAccessorFolderChildrenState childrenRafcs = null;
            
            if (!bNodeRendered) // In this case, parentChildrenMetadata has info about current node, not parent
            {
              nodeChildrenMd = parentChildrenMetadata;
              childrenRafcs  = rafcs;
            }
            else
            {
              nodeChildrenMd = getChildrenMetadata(m_hRenderedAncestors);
              if (nodeChildrenMd.m_bHasAccessorFolder)
              {
                childrenRafcs = new RenderAccessorFolderChildrenState(nodeChildrenMd.m_nChildStartIndex);
              }
            }
            
            walkChildTree(bNodeRendered ? strCurClientRowKey : strLastAncestorClientRowKey, nodeChildrenMd,
                          childrenRafcs,
                          false, visitor);
            treeModel.exitContainer();
          }
        }
      }
    }
  }

  /**
   * Create the disclosed row key set matching toggle option selected by the user.
   */
  private void createDisclosedRowKeySet() 
     throws IOException
  {
    // Create row key set
    int nDisplayLevelChildren = hv.getDisplayLevelsChildren();
    // A negative level is treated as 0. With 0, no top-level row is added, because each non-folder
    // row moves to depth 1, which exceeds the limit; only accessor folders are still entered.
    if (nDisplayLevelChildren < 0)
      nDisplayLevelChildren = 0;
    RowKeySet disclosedRowKeys = new RowKeySetTreeImpl();
    // Binding the set to the model lets it resolve containment for the model's row keys.
    disclosedRowKeys.setCollectionModel(treeModel);

    // Add all history row key to disclosed row
    createAccessorDisclosedRowKeySet(disclosedRowKeys);

    Object oldRowKey = treeModel.getRowKey();
    try
    {
      // Starts at depth 0 from wherever the cursor currently stands, normally the top-level
      // collection.
      createDisclosedRowKeySet(nDisplayLevelChildren, 0, disclosedRowKeys);
    }
    finally
    {
      treeModel.setRowKey(oldRowKey);
    }
    m_disclosedRowKeys = disclosedRowKeys;
    
    return;
  }


  private void createAccessorDisclosedRowKeySet(RowKeySet disclosedRowKeys) 
                                               throws IOException
  {
    int ancestorSize = ((m_ancestorKeys == null) ? 0 : m_ancestorKeys.size());

    if (ancestorSize > 0)
    {
       for (int i=0; i<ancestorSize; i++)
         {
            AncestorMetadata am = m_ancestorKeys.get(i);
            disclosedRowKeys.add(am.m_ancestorRowKey);
         }
    }
  }

  /**
   * Adds each non-ancestor container whose depth after stepping into it stays within the limit.
   * For example, with a limit of 1, top-level containers get depth 1 and are added and entered,
   * while their children would reach depth 2 and stop there.
   */
  private void createDisclosedRowKeySet(int nDisplayLevelChildren,
                                     int nDepth,
                                     RowKeySet disclosedRowKeys)  
     throws IOException
  {
    if (nDepth > nDisplayLevelChildren)
       return;
      
    // No folder flag is passed, so the navigation start index is looked up by the collection's own
    // container key.
    int startIndex = getStartIndexInCurrentCollection(false);

    int nRowCount = _getMaxFetchIndex(hv, treeModel, startIndex, m_localAccessOnly);

    String[] parentNodeAccessorNames = null;
    Map      parentNodeAccessorHints = null;
    
    for(int i = startIndex; i < nRowCount; i++)  // Loop thorugh each children
    {
      checkIfRowLocallyAvailable(i);
      treeModel.setRowIndex(i);
      // An unavailable row ends the scan of this collection without error; later siblings are not
      // considered.
      if (!treeModel.isRowAvailable())
        return;
      
      Object nodeObj = treeModel.getRowData();
      Object rowKey = treeModel.getRowKey();
      // Ancestors were added already and are not expanded further through this path.
      if (!m_hRenderedAncestors.containsKey(rowKey))
      {
        // In hint mode, rows whose accessor is not hinted "children" are skipped entirely, so
        // nothing beneath them is disclosed.
        if (Boolean.TRUE.equals(m_adfmCustomProperties))
        {
          if (isAccessorFolderNode(nodeObj))
          {
            if (parentNodeAccessorNames == null)
            {
              // Need to set row key back to original row
              Object parentRowKey = treeModel.getContainerRowKey();
              
              try 
              {
                treeModel.setRowKey(parentRowKey);
                
                Object parentNode = treeModel.getRowData();
                
                parentNodeAccessorNames = getAccessorNames(parentNode);
                parentNodeAccessorHints = getAccessorHints(parentNode);
              }
              finally
              {
                treeModel.setRowKey(rowKey);
              }
            }
            
            if (!shouldEnterContainer(parentNodeAccessorNames, parentNodeAccessorHints))
              continue; //if the node should not be entered, go to the next children
          }
          else
          {
            String[] nodeAccessorNames = getAccessorNames(nodeObj);
            Map      nodeAccessorHints = getAccessorHints(nodeObj);
            if (!shouldEnterContainer(nodeAccessorNames, nodeAccessorHints))
              continue;
          }
        }
          
        // Accessor folders do not consume a level, so a node's children behind a folder appear at
        // the same depth as direct children.
        int nNewDepth = nDepth + 1;
        if (isAccessorFolderNode(nodeObj))
        {
          nNewDepth = nDepth; //In this case, don't increment the depth
        }
        if (nNewDepth <= nDisplayLevelChildren)
        {
          if (treeModel.isContainer())
          {
            // Folder rows are entered without being added; walkChildTree descends folders
            // regardless of the disclosed set.
            if (nNewDepth > nDepth)
               disclosedRowKeys.add(rowKey);
            checkDataBeforeEnterContainer();
            treeModel.enterContainer();  //Enter child
            createDisclosedRowKeySet(nDisplayLevelChildren, nNewDepth, disclosedRowKeys);
            treeModel.exitContainer();
          }
        }
      }
    }
  }


  /**
   * Cleans up the state collected during the data availability check.
   */
  protected void isDataAvailableCleanUp()
  {
     // Forces getDisclosedRowKeys to rebuild the ancestor list, lookup map and hint mode flag on
     // its next call; m_disclosedRowKeys is not reset here.
     m_ancestorKeys = null;
     m_hRenderedAncestors = null;
     m_adfmCustomProperties = null;
  }

  /**
   * Return a new lookup map (indexed by row key) for the given list of ancestor metadata.
   */
  private Map<Object, AncestorMetadata> toAncestorLookupMap(List<AncestorMetadata> arAncestorMd)
  {
    // Keyed by row key for the containsKey checks that skip ancestors; if two entries share a key,
    // the later one wins.
    Map<Object, AncestorMetadata> hRenderedAncestors = new HashMap<Object, AncestorMetadata>();
    for (int i=0; i<arAncestorMd.size(); i++)
    {
      AncestorMetadata ancestorMd = arAncestorMd.get(i);
      hRenderedAncestors.put(ancestorMd.m_ancestorRowKey, ancestorMd);
    }
    return hRenderedAncestors;
  }

  /**
   * Index ancestor metadata list based on row key
   */
  public void createAccessorLookupMap()
  {
    // The hint mode flag must be known first, because findAncestorBranch and getAncestor branch on
    // it.
    if (m_adfmCustomProperties == null)     
      checkForADFmCustomProperties();

    List<AncestorMetadata> arAncestorKeys = new ArrayList<AncestorMetadata>();
    // Filled farthest ancestor first: getAncestor inserts each deeper find at index 0.
    findAncestorBranch(arAncestorKeys);
    
    Map<Object, AncestorMetadata> hRenderedAncestors = toAncestorLookupMap(arAncestorKeys);
     
    m_ancestorKeys = arAncestorKeys;
    m_hRenderedAncestors = hRenderedAncestors;
  }

  /**
   * Get the rendered ancestors for the given hierarchy viewer instance
   */
  private String walkAncestors(RenderVisitor visitor) throws IOException
  {
    // walkAncestorData moves both the model and the component to each ancestor row, so the model's
    // row key is restored whatever happens.
    Object oldRowKey = treeModel.getRowKey();
    try
    {
       return walkAncestorData(visitor);
    }
    finally
    {
       treeModel.setRowKey(oldRowKey);
    }
  }

  private String walkAncestorData(RenderVisitor visitor)  
     throws IOException
  {
    // With no ancestors, null is returned and walkChildTree treats its first rendered row as the
    // root.
    int ancestorSize = ((m_ancestorKeys == null) ? 0 : m_ancestorKeys.size());

    if (ancestorSize == 0)
      return null;

    HashMap<String, Object>    nodeProperties = new HashMap<String, Object>();
    String             strLastAncestorRowKey = null;

    for (int i=0; i<ancestorSize; i++)
    {
      AncestorMetadata am = m_ancestorKeys.get(i);
      checkIfRowLocallyAvailable(am.m_ancestorRowKey);
      treeModel.setRowKey(am.m_ancestorRowKey);
      // The component's current row is moved too, so the visitor sees the ancestor as the
      // component's current row while it renders.
      hv.setRowKey(am.m_ancestorRowKey);
      if (!treeModel.isRowAvailable())
      {
        s_logger.severe("HierarchyViewer - TreeModel row not available.");
        return null;
      }
      treeModel.getRowData();
      // Each ancestor is drawn as the sole child of the one before it: index 0 out of 1.
      nodeProperties.put(rowIndexInParentKey,0);
      nodeProperties.put(parentChildCountKey,1);

      String strCurClientRowKey = RichHierarchyViewerRenderer.getClientRowKey(hv, am.m_ancestorRowKey);
      if (visitor != null)
      {
        hv.clearCachedClientIds();
        // Only the first, farthest ancestor is a root node; each later one is linked to the
        // previous ancestor's client key.
        visitor.visitNode(facesContext, hv, treeModel, (i==0), nodeProperties, strLastAncestorRowKey, strCurClientRowKey);
      }
      nodeProperties.clear();
      // The nearest ancestor's client key is returned and becomes the parent key for the children
      // walked next.
      strLastAncestorRowKey = strCurClientRowKey;
    }
    
    return strLastAncestorRowKey;
  }

  private void findAncestorBranch(List arAncestorKeys)
  {
    // Upper bound on collected ancestors: getAncestor stops when depth reaches it, so 0 collects
    // none and 2 collects at most two.
    int nDisplayLevelsAncestor = hv.getDisplayLevelsAncestor();
    Object oldRowKey = treeModel.getRowKey();
    try 
    {
      // A null row key selects the top-level collection, whose row 0 is treated as the root row.
      treeModel.setRowKey(null);
      // Need to check row availability.
      checkIfRowLocallyAvailable(0);
      if (computeRowCount(treeModel) > 0)
      {
        // get row 0
        treeModel.setRowIndex(0);
        // In hint mode, a root with a single accessor holds ancestor rows directly in its
        // container; with several accessors, the row at the ancestor accessor's index is an
        // accessor folder that must be entered one level further.
        if (Boolean.TRUE.equals(m_adfmCustomProperties))
        {
          int ancestorIndex = getAncestorIndex();
            
          if (ancestorIndex != -1) // if no ancestor, don't do anything
          {
            Object rootNode = treeModel.getRowData();
            String[] accessorNames = getAccessorNames(rootNode);
            
            if (accessorNames.length == 1)
            {
              checkDataBeforeEnterContainer();
              treeModel.enterContainer();
              setRowIndex(hv, treeModel, 0);
              getAncestor(nDisplayLevelsAncestor, 0, arAncestorKeys);
              treeModel.exitContainer();
            }
            else
            {
              checkDataBeforeEnterContainer();
              treeModel.enterContainer();
              setRowIndex(hv, treeModel, ancestorIndex);
              checkDataBeforeEnterContainer();
              treeModel.enterContainer();
              setRowIndex(hv, treeModel, 0);
              getAncestor(nDisplayLevelsAncestor, 0, arAncestorKeys);
              treeModel.exitContainer();
              treeModel.exitContainer();
            }
          }
        }
        else
        {
          // Without hints, the root's children are scanned for the first accessor folder labelled
          // as ancestor, or the first row whose ancestorNode property is TRUE, and only that
          // branch is followed.
          if (treeModel.isContainer())
          {
            checkDataBeforeEnterContainer();
            treeModel.enterContainer();
          }
          
          int nRowCount = computeRowCount(treeModel);
          for (int i=0; i<nRowCount; i++)
          {
            checkIfRowLocallyAvailable(i);
            setRowIndex(hv, treeModel, i);
            Object nodeObj = treeModel.getRowData();
            if (isAccessorFolderNode(nodeObj) && isAncestor(nodeObj))
            {
              checkDataBeforeEnterContainer();
              treeModel.enterContainer();
              setRowIndex(hv, treeModel, 0);
              getAncestor(nDisplayLevelsAncestor, 0, arAncestorKeys);
              treeModel.exitContainer();
              break; // Only the first ancestor node is followed
            }
            if (isAncestorEx(nodeObj))
            {
              getAncestor(nDisplayLevelsAncestor, 0, arAncestorKeys);
              break; // Only the first ancestor node is followed
            }
          }
        }
      }
    } finally 
    { treeModel.setRowKey(oldRowKey); }
  }
  
  /**
   * Records the current row as an ancestor, then recurses one level down through the ancestor
   * accessor (hint mode) or the first child (otherwise). Folders crossed on the way do not
   * increase the depth.
   */
  private void getAncestor(int nDisplayLevelsAncestor, int nDepth, List arAncestorKeys)
  {
    // The depth check comes first, so a limit of n yields at most n entries.
    if (nDepth >= nDisplayLevelsAncestor)
      return;
      
    checkIfRowLocallyAvailable(treeModel.getRowIndex());
    if (!treeModel.isRowAvailable())
      return;

    Object nodeObj = treeModel.getRowData();
    Object ancestorRowKey = treeModel.getRowKey();
    
    AncestorMetadata ancestorMetadata = new AncestorMetadata(ancestorRowKey, null);

    // Inserting at the front makes the list run from the deepest find, rendered as the top root,
    // to the first find, which is the nearest ancestor of the walked children. For example,
    // finding A then B gives [B, A].
    arAncestorKeys.add(0, ancestorMetadata);

    if (Boolean.TRUE.equals(m_adfmCustomProperties))
    {
      // The ancestor accessor index is read from the row just recorded, before its container is
      // entered.
      int ancestorIndex = getAncestorIndex();
      
      if (ancestorIndex != -1)
      {
        checkDataBeforeEnterContainer();
        treeModel.enterContainer();
          
        String[] accessorNames = getAccessorNames(nodeObj);
          
        if (accessorNames.length == 1)
        {
          setRowIndex(hv, treeModel, 0);
            
          getAncestor(nDisplayLevelsAncestor, nDepth + 1, arAncestorKeys);
        }
        else
        {
          setRowIndex(hv, treeModel, ancestorIndex);
          checkDataBeforeEnterContainer();
          treeModel.enterContainer();
          setRowIndex(hv, treeModel, 0);
            
          getAncestor(nDisplayLevelsAncestor, nDepth + 1, arAncestorKeys);
            
          treeModel.exitContainer();
        }
        treeModel.exitContainer();
      }
    }
    else
    {
      if (treeModel.isContainer())
      {
        checkDataBeforeEnterContainer();
        treeModel.enterContainer();  // Enter Parent
        int rowCount = computeRowCount(treeModel);
        if (rowCount > 0)
        {
          setRowIndex(hv, treeModel, 0);  // Navigate first child by default.

          Object childObj = treeModel.getRowData();
          // A first child that is an accessor folder is looked through: its own first row
          // continues the chain.
          if (isAccessorFolderNode(childObj) && treeModel.isContainer())
          {
            checkDataBeforeEnterContainer();
            treeModel.enterContainer();
            setRowIndex(hv, treeModel, 0);
            getAncestor(nDisplayLevelsAncestor, nDepth + 1, arAncestorKeys);
            treeModel.exitContainer();
          }
          else
            getAncestor(nDisplayLevelsAncestor, nDepth + 1, arAncestorKeys);
        }
        treeModel.exitContainer();
      }
    }
  }

  private boolean isAncestorEx(Object nodeObj)
  {
    // Rows exposing an EL property ancestorNode equal to Boolean.TRUE count as ancestors; a
    // missing property resolves to null and yields false.
    return Boolean.TRUE.equals(resolveEL(nodeObj, "ancestorNode"));
  }
  
  private boolean isAncestor(Object nodeObj)
  {
    // Only Map rows can match; null, non-Map rows and empty maps return false.
    if (null != nodeObj)
    {
      if(Map.class.isAssignableFrom(nodeObj.getClass()))
      {
        Map map = (Map) nodeObj;
        
        String label = null;
        
        
        // A prompt whose bundle key could not be resolved is treated as "ancestor"
        if (!map.values().isEmpty() && (map.get("prompt") != null))
          label = map.get("prompt").toString();
        if(label!=null && label.indexOf("STRINGMANAGER: Key: 'ancestor' not found in bundle")>=0)
          label = "ancestor";
        return "ancestor".equalsIgnoreCase(label);
      }
    } 
    
    return false;
  }

  /**
   * Climbs container keys until a non-folder row is found. For a row inside folder F under node N,
   * this returns N's key. It returns null when the chain reaches the top or when either argument
   * is null.
   */
  protected static Object getParentRowKey(TreeModel treeModel, Object childRowKey)
  {
    if (treeModel == null || childRowKey == null)
    {
      return null;
    }

    Object oldRowKey = treeModel.getRowKey();
    try
    {
      // Start looking for the data associated with the container rowKey
      while (true)
      {
        Object parentRowKey = treeModel.getContainerRowKey(childRowKey);
        if (parentRowKey == null)
        {
          return null;
        }
      
        // Set the container row key and call the getRowData method on it.
        treeModel.setRowKey(parentRowKey);
        
        if (!isAccessorFolderNode(treeModel.getRowData()))
        {
          return parentRowKey;
        }
        else
        {
          // Start looking for parent above this.
          childRowKey = parentRowKey;
        }
      }
    }
    finally
    {
      // Restore rowkey
      treeModel.setRowKey(oldRowKey);
    }
  }
  
  /**
   * True only when the Map row holds Boolean.TRUE under accessorFolderNode; any other value,
   * including the string "true", and any non-Map row give false.
   */
  private static boolean isAccessorFolderNode(Object nodeObj)
  {
    if (null != nodeObj)
    {
      if(Map.class.isAssignableFrom(nodeObj.getClass()))
      {
        Object isAccessorFolderNodeObject = ((Map) nodeObj).get("accessorFolderNode");
        if (null == isAccessorFolderNodeObject)
          return false;
        else
          return (Boolean.TRUE.equals(isAccessorFolderNodeObject));
      }
    } 

    return false;
  }

  /**
   * Get and fill Node Children Metadata
   **/
  private NodeChildrenMetadata getChildrenMetadata(Map hRenderedAncestors)
  {
    // Count and start index are set to 0 here, overriding the -1 count from the constructor; a
    // failed scan puts -1 back through resetValues.
    NodeChildrenMetadata ncm = new NodeChildrenMetadata();

    ncm.m_nChildrenCount = 0;
    ncm.m_nChildStartIndex = 0;

    // The container key of the current row names the parent whose navigation start index applies
    // to this collection.
    Object latRowKey = treeModel.getContainerRowKey(treeModel.getRowKey());
    
    calculateChildrenCount(hRenderedAncestors, ncm, latRowKey);
    return ncm;
  }
  
  /**
   * Calculate the children count under the selected node with accessor folder node excluded
   **/
  private void calculateChildrenCount(Map hRenderedAncestors, NodeChildrenMetadata ncm, Object latRowKey)
  {
    // Counts rows that are neither ancestors nor folders, and recurses into folders so their
    // children add to the same total. For example, a collection holding a folder with 3 rows plus
    // one plain row counts 4 and sets m_bHasAccessorFolder.
    int nRowCount = computeRowCount(treeModel);
    
    String[] parentNodeAccessorNames = null;
    Map      parentNodeAccessorHints = null;
    
    int originalRowIndex = treeModel.getRowIndex();
    try
    {
       for (int i=0; i<nRowCount; i++) // Loop thorugh each children
       {
         checkIfRowLocallyAvailable(i);
         setRowIndex(hv, treeModel, i);
         if (!treeModel.isRowAvailable())
         {
           s_logger.severe("HierarchyViewer - TreeModel row not available.");
           ncm.resetValues();
           return;
         }
         
         Object nodeObj = treeModel.getRowData();
         Object rowKey = treeModel.getRowKey();
         if (!hRenderedAncestors.containsKey(rowKey))
         {
           if (Boolean.TRUE.equals(m_adfmCustomProperties))
           {
             if (isAccessorFolderNode(nodeObj))
             {
               if (parentNodeAccessorNames == null)
               {
                 // Need to set row key back to original row
                 Object parentRowKey = treeModel.getContainerRowKey();
               
                 try 
                 {
                   treeModel.setRowKey(parentRowKey);
               
                   Object parentNode = treeModel.getRowData();
                   parentNodeAccessorNames = getAccessorNames(parentNode);
                   parentNodeAccessorHints = getAccessorHints(parentNode);
                 }
                 finally
                 {
                   treeModel.setRowKey(rowKey);
                 }
               }
            
               // In hint mode, a folder whose accessor is not hinted "children" contributes
               // nothing, not even the folder flag.
               if (!shouldEnterContainer(parentNodeAccessorNames, parentNodeAccessorHints))
                 continue;
             }
           }
          
           if (isAccessorFolderNode(nodeObj))
           {
             ncm.m_bHasAccessorFolder = true;
           
             if (treeModel.isContainer()) // Dig to see if there are children under accessor folder node
             {
               checkDataBeforeEnterContainer();
               treeModel.enterContainer();  // Enter Current
             
               // Recursively calculate - children of special node should behave as children of parent container
               calculateChildrenCount(hRenderedAncestors, ncm, latRowKey);
             
               treeModel.exitContainer();  // exit Current
             }
           }
           else
           {
             Map navRowKeyMap = RichHierarchyViewerRenderer.getNavigationRowKeyMap(hv);
             if (navRowKeyMap != null && navRowKeyMap.containsKey(latRowKey))
             {
               // The start index is recorded only when the remembered navigation index equals the
               // current row's index in whatever collection, outer or inside a folder, is being
               // scanned.
               int startIndex = (Integer) navRowKeyMap.get(latRowKey);
               if (i == startIndex)
               {
                 ncm.m_nChildStartIndex = startIndex;
               }
             }
              
             ncm.m_nChildrenCount++;
           }
         }
       }
    }
    finally
    {
       // Restores the row index of this level; the recursive call restores its own level before
       // exitContainer.
       treeModel.setRowIndex(originalRowIndex);
    }
  }
  
  /**
   * Only the row key is used in this class; getAncestor always passes null properties.
   */
  public static class AncestorMetadata
  {
    public Object m_ancestorRowKey;
    public HashMap<String, Object>    m_nodeProperties;
  
    public AncestorMetadata(Object ancestorRowKey, HashMap<String, Object> nodeProperties)
    {
      m_ancestorRowKey   = ancestorRowKey;
      m_nodeProperties   = nodeProperties;
    }
  }

  /**
   * A count of -1 marks a scan that hit an unavailable row; getChildrenMetadata starts a fresh
   * scan from 0.
   */
  public static class NodeChildrenMetadata
  {
     public int     m_nChildrenCount;
     public int     m_nChildStartIndex;
     public boolean m_bHasAccessorFolder;
  
     public NodeChildrenMetadata()
     {
       resetValues();
     }
     
     public void resetValues()
     {
        m_nChildrenCount = -1;
        m_nChildStartIndex = 0;
        m_bHasAccessorFolder = false;
     }
  }

  /**
   * Shared by the sibling folders of one rendered node. Both fields start equal, and that equality
   * is what marks the next child as the first.
   */
  public static class RenderAccessorFolderChildrenState
  {
    int m_nCurrentChildIndex;
    int m_nChildStartIndex;
    
    public RenderAccessorFolderChildrenState(int startIndex)
    {
      m_nCurrentChildIndex = startIndex;
      m_nChildStartIndex = startIndex;
    }
  }
  
  /**
   * Helper method to return maximum fetch size
   * take into account the use of rows per level, and accessor folders
   */
  protected int _getMaxFetchIndex(UIHierarchyViewer tv, 
                                  TreeModel treeModel, 
                                  int startIndex, 
                                  boolean localAccessOnly)
  {
    // For example, with a fetch size of 25 and a start of 50, 100 rows give 75 and 60 rows give
    // 60; a folder at row 0 lifts the cap to every row.
    int fetchSize = tv.getLevelFetchSize();
    int rowCount = computeRowCount(treeModel, localAccessOnly);
    
    int originalRowIndex = treeModel.getRowIndex();
    try
    {
       if (rowCount > 0)
       {
         // With no current row, row 0 is selected so its data can be checked; the original index
         // is restored in finally.
         if (originalRowIndex == -1)
         {
           checkIfRowLocallyAvailable(0);
           treeModel.setRowIndex(0);
         }
         
         Object nodeObj = treeModel.getRowData();
         if (isAccessorFolderNode(nodeObj))
           fetchSize = -1;
       }
    }
    finally
    {
       treeModel.setRowIndex(originalRowIndex);
    }
      
    if (fetchSize > -1)
      return Math.min(rowCount, startIndex + fetchSize); // we don't want startIndex + fetchSize to exceed rowCount, because we are trying to find the max index of fetching
    else
      return rowCount; //if fetchSize is -1, then return rowCount
  }
  private void checkForADFmCustomProperties()
  {
    Object oldRowKey = treeModel.getRowKey();
    
    try
    {
      treeModel.setRowKey(null);
      
      checkIfRowLocallyAvailable(0);
      // Set to FALSE before counting, so an empty top level settles the flag as FALSE rather than
      // leaving it null.
      m_adfmCustomProperties = Boolean.FALSE;
      if (computeRowCount(treeModel) > 0)
      {
        // get row 0
        treeModel.setRowIndex(0);
        
        Object rootNode = treeModel.getRowData();
        
        String[] accessorNames = getAccessorNames(rootNode);
        Map accessorHints      = getAccessorHints(rootNode);
        
        // Hint mode is on when any accessor of the root row has a hierarchyType hint, whatever its
        // value.
        if(accessorNames != null && accessorHints != null)
        {
          for(String accessorName: accessorNames)
          {
            Map hints = (Map)accessorHints.get(accessorName);
            
            if((hints != null) && (hints.get(HIERARCHY_VIEWER_TYPE) != null))
            {
              m_adfmCustomProperties = Boolean.TRUE;
              
              break;
            }
          }
        }      
      }
    }
    finally
    {
      treeModel.setRowKey(oldRowKey);
    }
  }

  /**
   * Never returns null: without a type binding or a String[] value an empty array comes back, so
   * callers can use length directly.
   */
  private String[] getAccessorNames(Object rowData)
  {
    Object typeBinding = resolveEL(rowData, HIER_TYPE_BINDING);
    
    if (typeBinding != null)
    {
      Object objAccessorNames = resolveEL(typeBinding, ACCESSOR_NAMES);
      
      if (objAccessorNames instanceof String[])
        return (String[]) objAccessorNames;
    }
    
    return new String[0];
  }

  /**
   * Unlike the names, this may return null, which shouldEnterContainer treats as "do not enter".
   */
  private Map getAccessorHints(Object rowData)
  {
    Object typeBinding = resolveEL(rowData, HIER_TYPE_BINDING);
    
    if (typeBinding != null)
    {
      Object objAccessorHints = resolveEL(typeBinding, ACCESSOR_HINTS);
      
      if (objAccessorHints instanceof Map)
        return (Map) objAccessorHints;
    }
    
    return null;
  }

  /**
   * A missing property yields null; other EL exceptions propagate to the caller.
   */
  private Object resolveEL(Object object, Object property)
  {
    ELResolver resolver = facesContext.getApplication().getELResolver();

    try
    {
      return resolver.getValue(facesContext.getELContext(), object, property);
    }
    catch (PropertyNotFoundException e)
    {
      return null;
    }
  }

  /**
   * Reads the row under the cursor and returns the position of the first accessor hinted
   * "ancestor", ignoring case, or -1 when none is.
   */
  private int getAncestorIndex()
  {
    Object rowData    = treeModel.getRowData();
    String[] accessorNames = getAccessorNames(rowData);
    Map accessorHints      = getAccessorHints(rowData);
    
    if(accessorNames != null && accessorHints != null)
    {
      for (int i = 0; i < accessorNames.length; i++)
      {
        Map hints = (Map)accessorHints.get(accessorNames[i]);
            
        if(hints != null)
        {
          Object hint = hints.get(HIERARCHY_VIEWER_TYPE);
          String strHint = (hint == null) ? null : hint.toString();
            
          if(HIERARCHY_VIEWER_TYPE_ANCESTOR.equalsIgnoreCase(strHint))
            return i; // The index of ancestor accessor that should be navigated
        }
      }
    }

    return -1;
  }

  /**
   * Collects every accessor position hinted "children", in order, and returns null instead of an
   * empty list.
   */
  private List<Integer> getChildrenIndices()
  {
    List<Integer> indices = new ArrayList<Integer>();
    
    Object rowData    = treeModel.getRowData();
    String[] accessorNames = getAccessorNames(rowData);
    Map accessorHints      = getAccessorHints(rowData);
    
    if(accessorNames != null && accessorHints != null)
    {
      for (int i = 0; i < accessorNames.length; i++)
      {
        Map hints = (Map)accessorHints.get(accessorNames[i]);
            
        if(hints != null)
        {
          Object hint = hints.get(HIERARCHY_VIEWER_TYPE);
          String strHint = (hint == null) ? null : hint.toString();
            
          if(HIERARCHY_VIEWER_TYPE_CHILDREN.equalsIgnoreCase(strHint))
            indices.add(i); // The index of a children accessor
        }
      }
    }

    return (indices.size() > 0) ? indices : null;
  }

  /**
   * With no hints, the answer is false. For a folder row, the folder's row index selects the
   * accessor name, so folder order must match the parent's accessor order. A regular row with
   * several accessors is always entered, leaving each folder to decide; with one accessor, only a
   * "children" hint allows entry.
   */
  private boolean shouldEnterContainer(String[] accessorNames, Map accessorHints)
  {
    Object nodeObj = treeModel.getRowData();
    
    if (accessorHints != null)
    {
      Map hints = null;
      
      if (isAccessorFolderNode(nodeObj))
      {
        hints = (Map) accessorHints.get(accessorNames[treeModel.getRowIndex()]);
      }
      else if (accessorNames.length == 1)
      {
        hints = (Map) accessorHints.get(accessorNames[0]);
      }
      else
        return true;
        
      if(hints != null)
      {
        Object hint = hints.get(HIERARCHY_VIEWER_TYPE);
        String strHint = (hint == null) ? null : hint.toString();
          
        if(HIERARCHY_VIEWER_TYPE_CHILDREN.equalsIgnoreCase(strHint))
          return true;
      }
    }

    return false;
  }

  boolean shouldWalkSubTree()
  {
    // Outside hint mode every subtree may be walked.
    if (Boolean.TRUE.equals(m_adfmCustomProperties))
    {
      Object nodeObj = treeModel.getRowData();
      String[] nodeAccessorNames = getAccessorNames(nodeObj);
      Map      nodeAccessorHints = getAccessorHints(nodeObj);
      
      return shouldEnterContainer(nodeAccessorNames, nodeAccessorHints);
    }
    else 
      return true;
  }
  /**
   * Calculate the start index of children of the current model.
   **/
  private int getStartIndexInCurrentCollection(boolean hasAccessorFolder)
  {
    // Either a navigation start index stored for the parent key, or the start of the page holding
    // the lowest selected row.
    int startIndex = 0;
    int originalRowIndex = treeModel.getRowIndex();
    try
    {
      int rowCount = computeRowCount(treeModel);
      if (rowCount > 0)
      {
        if (originalRowIndex == -1)
        {
          checkIfRowLocallyAvailable(0);
          treeModel.setRowIndex(0);
        }
        
        boolean isNavIndex = false;
        Map navRowKeyMap = RichHierarchyViewerRenderer.getNavigationRowKeyMap(hv);
        if (navRowKeyMap != null && !navRowKeyMap.isEmpty())
        {
          Object containerRowKey = treeModel.getContainerRowKey(treeModel.getRowKey());
          // When folders are present, the navigation entry belongs to the node above the folder,
          // so the lookup climbs one extra level before reading the map; a current row that is
          // itself a folder gets no navigation index.
          if (hasAccessorFolder)
          {
            // get the row key of the containing AF node, and check
            // if it should be replaced by a navigate to children index
            Object nodeObject = treeModel.getRowData();
            if (!isAccessorFolderNode(nodeObject))
            {
              if (containerRowKey != null)
              {
                Object oldRowKey = treeModel.getRowKey();
                try
                {
                  treeModel.setRowKey(containerRowKey);
                  // The extra step up is taken only when the container really is a folder;
                  // otherwise isNavIndex stays false and the selection page is used.
                  if (isAccessorFolderNode(treeModel.getRowData()))
                  {
                    containerRowKey = treeModel.getContainerRowKey();
                    if (navRowKeyMap.containsKey(containerRowKey))
                    {
                      startIndex = (Integer) navRowKeyMap.get(containerRowKey);
                      isNavIndex = true;
                    }
                  }
                }
                finally
                {
                  treeModel.setRowKey(oldRowKey);
                }
              }
            }
          }
          else if (navRowKeyMap.containsKey(containerRowKey))
          {
            startIndex = (Integer) navRowKeyMap.get(containerRowKey);
            isNavIndex = true;
          }
        }
        
        // Also reached when the map exists but has no entry for this collection.
        if (!isNavIndex)
        {
          // Calculate start index for row page
          startIndex = getSelectedRowPageIndex(hv, rowCount);
        }
      }
    }
    finally
    {
      treeModel.setRowIndex(originalRowIndex);
    }
    return startIndex;
  }
  
  @Override
  public int getLateralNodeCount(Object parentRowKey)
  {
    // Counts the children of parentRowKey, or top-level rows for a null key. In hint mode with
    // several accessors, only the first "children" accessor's rows are counted; with one accessor,
    // rows directly under the parent are counted.
    int rowCount = 0;

    Object oldRowKey = treeModel.getRowKey();
    try
    {
      treeModel.setRowKey(parentRowKey);
      
      List<Integer> childrenIndices = Boolean.TRUE.equals(m_adfmCustomProperties) ? getChildrenIndices() : null;
      
      if ((childrenIndices == null) || (childrenIndices.size() == 0))
      {
        if (parentRowKey != null)
        {
          if (treeModel.isContainer())
          {
            treeModel.enterContainer();
            rowCount = computeRowCount(treeModel, false);
            treeModel.exitContainer();
          }
        }
        else
        {
          rowCount = computeRowCount(treeModel, false);
        }
      }
      else
      {
        if (parentRowKey != null)
        {
          boolean multipleAccessors = (getAccessorNames(treeModel.getRowData()).length > 1);
          
          treeModel.enterContainer();
          
          if (multipleAccessors)
          {
            treeModel.setRowIndex(childrenIndices.get(0));
            
            if (treeModel.isContainer())
            {
              treeModel.enterContainer();
              rowCount = computeRowCount(treeModel, false);
              treeModel.exitContainer();
            }
          }
          else
            rowCount = computeRowCount(treeModel, false);
          
          treeModel.exitContainer();
        }
      }
    }
    finally
    {
      treeModel.setRowKey(oldRowKey);
    }
     
    return rowCount;
  }
  
  /**
   * @param tv   Tree Viewer component
   * @return     Index of row page that will make selected rows visible
   */
  private int getSelectedRowPageIndex(UIHierarchyViewer tv, int rowCount)
  {
    // Paging to a selection applies only when rows overflow one page and the model reports an
    // exact count; otherwise the first page, 0, is used.
    int startIndex = 0;
    int fetchSize = tv.getLevelFetchSize();
    
    if (rowCount > fetchSize && treeModel.getEstimatedRowCountConfidence().equals(LocalRowKeyIndex.Confidence.EXACT))
    {
      Object originalRowKey = treeModel.getRowKey();
      try
      {
        RowKeySet selectedRowKeys = tv.getSelectedRowKeys();
        
        if (selectedRowKeys != null && !selectedRowKeys.isEmpty())
        {
          Object parentKey = treeModel.getContainerRowKey();
          int firstSelectedIndex = rowCount;
          // Only selected rows in this same container count, and the lowest such index decides the
          // page.
          for (Object rowKey : selectedRowKeys)
          {
            Object selectedParentKey = treeModel.getContainerRowKey(rowKey);
            // Only selected rows in the current container are considered
            if ((parentKey == null && selectedParentKey == null) ||
                (parentKey != null && parentKey.equals(selectedParentKey)))
            {
              treeModel.setRowKey(rowKey);
              int rowIndex = treeModel.getRowIndex();
              if (rowIndex < firstSelectedIndex)
              {
                startIndex = getRowPageIndex(rowIndex, rowCount, fetchSize);
                firstSelectedIndex = rowIndex; 
              }
            }
          }          
        }
      }
      finally
      {
        treeModel.setRowKey(originalRowKey);
      }
    }
    return startIndex;
  }
  
  /**
   * Returns the start index of a page that will keep the given selected row index visible.
   * @param rowIndex  Selected row index
   * @param rowCount  Number of children collection
   * @param pageSize  Rows per level
   * @return          Estimated row index
   */
  private int getRowPageIndex(int rowIndex, int rowCount, int pageSize)
  {
    // Centres the row using integer half pages, then clamps into range. With 100 rows and a page
    // of 10, row 30 gives 25, row 98 gives 93 clamped to 90, and row 2 gives -3 clamped to 0.
    int pageIndex = 0;
    if (rowIndex > 0 && rowCount > pageSize)
    {
      pageIndex = rowIndex - Math.round(pageSize / 2);
      if (pageIndex < 0)
      {
        pageIndex = 0;
      }
      else if (pageIndex + pageSize > rowCount)
      {
        pageIndex = rowCount - pageSize;
      }
    }
    return pageIndex;
  }
  
  protected ArrayList<Object> getNodeDataObjects()
  {
    return _nodeDataObjects;
  }
  
  protected ArrayList<Object> getLinkDataObjects()
  {
    return _linkDataObjects;
  }
  
  protected void clearDataObjects()
  {
    // Empties both lists handed out by the getters above.
    _nodeDataObjects.clear();
    _linkDataObjects.clear();
  }
}
