package oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer;

import java.io.IOException;
import java.util.Map;

import javax.faces.FacesException;
import javax.faces.context.FacesContext;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.faces.bi.component.hierarchyViewer.UIHierarchyViewer;
import oracle.adfinternal.view.faces.renderkit.rich.TreeRendererUtils;

import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.TreeModel;

/**
 * Base class for all Hierarchy Viewer Walkers.
 */
abstract public class HVWalkerBase implements HVWalker
{

  protected static final ADFLogger s_logger = ADFLogger.createADFLogger(HVWalkerBase.class);

  protected static final String NODE_HINTS = "hints";
  protected static final String ACCESSOR_LABEL = "accessorLabel";
  protected static final String ACCESSOR_FOLDER_NODE = "accessorFolderNode";

  // Used to store key parameters for a node. These are initialized in the ctor.
  String rowIndexInParentKey = null;
  String parentChildCountKey = null;
  String nodeInfoKey = null;
  String showExpandKey = null;
  String booleanFalseValue = null;

  FacesContext facesContext;
  UIHierarchyViewer hv = null;
  TreeModel treeModel = null;
  RowKeySet m_disclosedRowKeys = null;
  boolean m_localAccessOnly = false;

  /**
   * @param treeModel must be on the accessor for which node we are getting info.
   */
  public HVWalkerBase(
    FacesContext         facesContext, 
    UIHierarchyViewer    hv,
    TreeModel            treeModel,
    RowKeySet            disclosedRowKey)
  {
    this.facesContext = facesContext;
    this.hv = hv;
    this.treeModel = treeModel;
    m_disclosedRowKeys = disclosedRowKey;
    if ( m_disclosedRowKeys != null )
    {
      // Binds the key set to this walker's tree model so its row keys are resolved against it.
      m_disclosedRowKeys.setCollectionModel(this.treeModel);
    }

    // Names used to store info in a nodeInfo map.
    rowIndexInParentKey = "ri";
    parentChildCountKey = "pcc";
    nodeInfoKey = "ni";
    showExpandKey = "ec";
    booleanFalseValue = "f";
  }
  
  /**
   * Walk the entire tree to check if all data is locally available.
   * If not, the previous disclosed row keys are restored and false is returned.
   */
  @Override
  public boolean isDataAvailable() throws IOException
  {
    // The walk below moves row currency and may replace the disclosed row keys, so the
    // local-access flag, current row key and the component's disclosed keys are captured first and
    // restored afterwards.
    boolean saveLocalAccessOnly = m_localAccessOnly;
    Object oldRowKey = treeModel.getRowKey();
    RowKeySet saveDisclosedRowKeys = hv.getDisclosedRowKeys();
    try
    {
      // With this flag set, the check methods and computeRowCount throw
      // DataNotLocallyAvailableException instead of letting the model fetch missing rows, so the
      // walk only probes.
      m_localAccessOnly = true;
      getDisclosedRowKeys();
      walkTree(null);
    }
    catch (DataNotLocallyAvailableException ex)
    {
      // Subclass cleanup runs before the saved keys are put back.
      isDataAvailableCleanUp();
      // Restore the disclosed row keys that were in place before the walk.
      hv.getFacesBean().setProperty(UIHierarchyViewer.DISCLOSED_ROW_KEYS_KEY, saveDisclosedRowKeys);
      m_disclosedRowKeys = saveDisclosedRowKeys;
      return false;
    }
    finally
    {
      // These two are restored on every exit, including success and other IOExceptions; the
      // disclosed row keys are restored only when data was missing.
      m_localAccessOnly = saveLocalAccessOnly;
      treeModel.setRowKey(oldRowKey);
    }
    return true;
  }
  
  /**
   * Retrieve disclosed row keys
   * @throws DataNotLocallyAvailableException if m_localAccessOnly is true and the required data is not locally available
   */
  @Override
  abstract public RowKeySet getDisclosedRowKeys() throws IOException;
  
  /**
   * Walk the tree data invoking visitor for each node.
   * @param visitor - The callback to process each node. 
   * @throws DataNotLocallyAvailableException if m_localAccessOnly is true and if any required data is not locally available 
   */
  @Override
  abstract public void walkTree(RenderVisitor visitor) throws IOException;
  
  /**
   * Walk a sub tree invoking visitor for each node.
   * @param visitor - The callback to process each node.
   * @param parentNodeKey - the parent node key (serialized to string) to be used to walk the sub tree.
   * @throws DataNotLocallyAvailableException if m_localAccessOnly is true and if any required data is not locally available 
   */
  @Override
  abstract public void walkSubTree(RenderVisitor visitor, String parentNodeKey) throws IOException;
  
  /**
   * This must be called within a m_treeModel.enterContainer/leaveContainer pair.
   */
  protected int getStartIndex()
  {

    // Stays 0 when there is no navigation map, the map is empty, or the container is not in it.
    int startIndex = 0;

    // Get the navigation RowKeyMap if there is one.
    Map navRowKeyMap = RichHierarchyViewerRenderer.getNavigationRowKeyMap(hv);

    if (navRowKeyMap != null && !navRowKeyMap.isEmpty())
    {

      // Is the current container sitting in the navigation hierarchy?
      Object containerRowKey = treeModel.getContainerRowKey();
      if (navRowKeyMap.containsKey(containerRowKey))
      {

        // Use the entry in the map as the starting point for this container.
        Object rowKey = navRowKeyMap.get(containerRowKey);
        // Checked before setRowKey so a local-only walk fails here rather than making the model
        // load the row.
        checkIfRowLocallyAvailable(rowKey);
        treeModel.setRowKey(rowKey);
        // The start index is the row index of that row.
        startIndex = treeModel.getRowIndex();
      }
      else
      {
        // The container is not in the navigation path, so currency goes to its first row and the
        // start index stays 0.
        checkIfRowLocallyAvailable(0);
        treeModel.setRowIndex(0);
      }
    }
    return startIndex;
  }
  
  /**
   * Handle setting the rowIndex on the collection model. If the index is
   * non-negative and we're not in local access only mode,
   * then set it on the Hierarchy viewer as well.
   * @param hv
   * @param treeModel
   * @param nIndex - the row index to be set on the model.
   */
  protected void setRowIndex(UIHierarchyViewer hv, TreeModel treeModel, int nIndex) 
  {
    
    treeModel.setRowIndex(nIndex);

    // A negative index, such as -1 to clear currency, is set on the model only. In local-only mode
    // the component is not touched, so a probing walk leaves its row index unchanged.
    if (nIndex >= 0)
    {
      if (!m_localAccessOnly)
      {
        hv.setRowIndex(nIndex);
      }
    }
  }

  
  /**
   * Clean up any state if isDataAvailable walk fails with DataNotLocallyAvailableException
   * Implementing this method is strictly optional.
   */
  protected void isDataAvailableCleanUp()
  {
  }
  
  /**
   * Default implementation which handles m_localAccessOnly
   * @throws DataNotLocallyAvailableException
   */
  protected void checkDataBeforeEnterContainer()
  {
    if ( m_localAccessOnly && !treeModel.isChildCollectionLocallyAvailable() )
    {
        throw new DataNotLocallyAvailableException();
    }
  }
  /**
   * Default implementation which handles m_localAccessOnly
   * @param index
   * @throws DataNotLocallyAvailableException
   */
  protected void checkIfRowLocallyAvailable( int index )
  {
    if ( m_localAccessOnly && (!treeModel.isRowLocallyAvailable(index)) )
    {
        throw new DataNotLocallyAvailableException();
    }
  }
  /**
   * Default implementation which handles m_localAccessOnly
   * @param rowKey
   * @throws DataNotLocallyAvailableException
   */
  protected void checkIfRowLocallyAvailable( Object rowKey )
  {
    if ( m_localAccessOnly && (!treeModel.isRowLocallyAvailable(rowKey)) )
    {
        throw new DataNotLocallyAvailableException();
    }
  }
  /**
   * Default implementation which handles m_localAccessOnly
   * @throws DataNotLocallyAvailableException
   */
  protected int computeRowCount( TreeModel treeModel ) 
  {
    return computeRowCount(treeModel, m_localAccessOnly);
  }
  protected static int computeRowCount( TreeModel treeModel, boolean localAccessOnly )
  {
    int rc = treeModel.getRowCount();
    // A negative count means the model does not know its size; when only local data may be used,
    // that counts as data not being available.
    if ( rc >= 0 ) 
    {
      return rc;
    }
    if ( localAccessOnly )
    {
      throw new DataNotLocallyAvailableException();
    }
    // Handle the case where rowCount is unknown.
    return TreeRendererUtils.getCurrentContainerRowCount(treeModel);
  }
  
  /**
   * Thrown when data is not locally available and m_localAccessOnly is true
   */
  public static class DataNotLocallyAvailableException extends FacesException
  {
    /**
     * FacesException is Serializable, hence the explicit version id.
     */
    private static final long serialVersionUID = 1L;

    public DataNotLocallyAvailableException()
    {
      super();
    }

    public DataNotLocallyAvailableException(String message)
    {
      super(message);
    }

    public DataNotLocallyAvailableException(String message, Throwable cause)
    {
      super(message, cause);
    }

    public DataNotLocallyAvailableException(Throwable cause)
    {
      super(cause);
    }
    
  }
  
}
