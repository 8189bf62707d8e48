package oracle.adfinternal.view.faces.bi.renderkit.tree;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.faces.context.FacesContext;

import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.view.faces.bi.renderkit.hierarchy.AbstractHierarchyWalker;
import oracle.adfinternal.view.faces.bi.renderkit.hierarchy.RenderNodeVisitor;

import org.apache.myfaces.trinidad.component.UIXHierarchy;

/**
 * Base walker for Treemap/Sunburst components.
 *
 */
public abstract class GraphicalTreeWalker extends AbstractHierarchyWalker 
{
  public GraphicalTreeWalker(FacesContext facesContext, UIXHierarchy hierarchy)
  {
    super(facesContext);  
    m_hierarchy = hierarchy;
    m_wrapper = GraphicalTreeWrapper.getInstance(hierarchy);
  }

  @Override
  public void walkModel(RenderNodeVisitor nodeVisitor) 
    throws IOException
  {
    // The current row key is saved and restored in finally. Callers see the hierarchy's row
    // currency unchanged, even if a visitor throws.
    Object oldRowKey = m_hierarchy.getRowKey();
    try
    {
      Object rootRowKey = m_wrapper.getRootRowKey();
      // enter model from custom root
      if (rootRowKey != null) 
      {
        m_hierarchy.setRowKey(rootRowKey);
      }

      // Each nested level is walked with one less than its parent, and containers expand only
      // while the count is above zero. For example, a value of 2 shows the top level, its children
      // and its grandchildren.
      int displayLevelsChildren = m_wrapper.getDisplayLevelsChildren();
      walkChildTree(true, nodeVisitor, displayLevelsChildren, null);


    }
    finally
    {
      // restore old rowKey
      m_hierarchy.setRowKey(oldRowKey);
    }
  }

  public boolean walkModelAncestors(RenderNodeVisitor nodeVisitor) 
      throws IOException
  {
    boolean hasMultipleRoots = false;

    Object oldRowKey = m_hierarchy.getRowKey();
    try
    {
      Object rootRowKey = m_wrapper.getRootRowKey();
      // enter model from custom root
      if (rootRowKey != null) 
      {
        m_hierarchy.setRowKey(rootRowKey);
      }

      walkAncestorTree(nodeVisitor);
      // With the row key cleared, isMultiRoot checks rows 0 and 1 of the level that is then
      // current.
      m_hierarchy.setRowKey(null);

      hasMultipleRoots = isMultiRoot();
    }

    finally 
    {
      m_hierarchy.setRowKey(oldRowKey);
    }

    return hasMultipleRoots;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public UIXHierarchy getComponent() 
  {
    return m_hierarchy; 
  }
  
  /**
   * Visits the nodes of the current level and their disclosed children in the top-down mode
   * @param isRootLevel
   * @param nodeVisitor
   * @param displayLevelsChildren
   * @param parentClientRowKey
   * @throws IOException
   */
  private void walkChildTree(boolean isRootLevel, 
                             RenderNodeVisitor nodeVisitor, 
                             int displayLevelsChildren, 
                             String parentClientRowKey) 
    throws IOException 
  {
    // One properties map is reused for every row on this level and overwritten per row. Visitors
    // must copy any values they need to keep.
    Map<String, Object> properties = new HashMap<String, Object>();

    // The loop has no upper bound. It ends when a row is not available or, with a custom root,
    // right after the root row's index.
    for(int i=0; true; ++i) 
    {
      // with a custom root only the root row itself is visited on the root level
      if ( isRootLevel && (m_wrapper.getRootRowKey() != null)) 
      {
        // This is the index of the custom root row set in walkModel. For index 3, passes 0 to 2
        // continue and pass 4 breaks.
        int rowIndex = m_hierarchy.getRowIndex();
        if(i < rowIndex) 
        {
          continue;
        } 
        else if(i > rowIndex) 
        {
          break;
        }
      }

      checkIfRowLocallyAvailable(i); 

      setRowIndex(i);
      if(!m_hierarchy.isRowAvailable()) break;

      boolean isDisclosedContainer = isDisclosedContainer(displayLevelsChildren);

      // need to set this for every node, not just the root node
      properties.put(KEY_DISCLOSED, isDisclosedContainer);
      // put parentClientRowKey:
      properties.put(KEY_PARENT, parentClientRowKey);

      boolean visitChildren = true; 
      if (nodeVisitor != null) 
      {
        // A top-level row is the real root when it is the custom root or the only row on its
        // level. When there are several top-level rows, none of them is the real root.
        boolean isRealRoot = isRootLevel &&
                             ((m_wrapper.getRootRowKey() != null) ||
                              // root can have siblings
                              !isMultiRoot());


        visitChildren = nodeVisitor.visitNode(m_facesContext, m_hierarchy, 
                                              isRealRoot,
                                              properties);
      }

      if (    isDisclosedContainer 
           && visitChildren) 
      {
        // The client row key is taken before entering the container because it becomes the parent
        // key handed to the children.
        String clientRowKey = m_hierarchy.getClientRowKey();
        // extract data before entering
        checkDataBeforeEnterContainer();
        
        // enterContainer and exitContainer bracket the recursive walk of the children, which runs
        // with one level fewer.
        m_hierarchy.enterContainer();
        walkChildTree(false, nodeVisitor, displayLevelsChildren - 1, clientRowKey);
        m_hierarchy.exitContainer();
      }

      if (nodeVisitor != null)
      {
        // leaveNode runs after the children, so a visitor can close a node around its nested
        // output.
        nodeVisitor.leaveNode(properties);
      }
    }
  }

  /**
   * Checks if the current node is a container whose children are displayed.
   * @param displayLevelsChildren
   */
  protected boolean isDisclosedContainer(int displayLevelsChildren)
  {
    // False for leaves, and for every node once the level count reaches zero.
    return m_hierarchy.isContainer() && (displayLevelsChildren > 0);
  }

  private void walkAncestorTree(RenderNodeVisitor nodeVisitor) throws IOException 
  {
    // Each call moves to the parent container and visits it, so ancestors are visited nearest
    // first and never as root. Recursion stops when there is no container row key.
    Object containerRowKey = m_hierarchy.getContainerRowKey();
    if (containerRowKey != null) 
    {
      setRowKey(containerRowKey);
      Map<String, Object> properties = new HashMap<String, Object>();
      if (nodeVisitor != null) 
      {
        nodeVisitor.visitNode(m_facesContext, m_hierarchy, 
                              false,
                              properties);
        nodeVisitor.leaveNode(properties);
        
      }
      walkAncestorTree(nodeVisitor);
    }
  }

  /**
   * Returns true if the current level holds more than one row.
   */
  private boolean isMultiRoot() 
  {
    // True only when both row 0 and row 1 exist. An empty level or a single row gives false.
    return m_hierarchy.isRowAvailable(0) && m_hierarchy.isRowAvailable(1);
  }

  private UIXHierarchy m_hierarchy;
  private GraphicalTreeWrapper m_wrapper;

  private static final ADFLogger s_logger = ADFLogger.createADFLogger(GraphicalTreeWalker.class);
  public static final String KEY_DISCLOSED = "disclosed";
  public static final String KEY_PARENT = "parentClientKey";
}
