// Stand-in for the DVT faces runtime (not served by any registry): base of the walkers over the nodes of a hierarchy component; it can walk "locally only" to find out whether all nodes are there without fetching.
package oracle.adfinternal.view.faces.bi.renderkit.hierarchy;

import java.io.IOException;

import javax.faces.FacesException;
import javax.faces.context.FacesContext;

import org.apache.myfaces.trinidad.component.UIXHierarchy;
import org.apache.myfaces.trinidad.model.RowKeySet;

/**
 * Base of the hierarchy walkers. In a local-only walk (isDataAvailable), the check methods stop
 * the walk at the first row or child collection the model would have to fetch.
 */
public abstract class AbstractHierarchyWalker
{
  protected AbstractHierarchyWalker(FacesContext facesContext)
  {
    m_facesContext = facesContext;
  }

  public abstract UIXHierarchy getComponent();

  public abstract void walkModel(RenderNodeVisitor nodeVisitor) throws IOException;

  /** The disclosed row keys of the hierarchy; null when it keeps none. */
  public RowKeySet getDisclosedRowKeys()
  {
    return null;
  }

  /** Sets the disclosed row keys of the hierarchy; a hierarchy that keeps none ignores it. */
  public void setDisclosedRowKeys(RowKeySet disclosedRowKeys)
  {
  }

  /** Whether every node the walk needs is available without fetching. */
  public boolean isDataAvailable() throws IOException
  {
    UIXHierarchy hierarchy = getComponent();
    Object oldRowKey = hierarchy.getRowKey();
    boolean saved = m_localAccessOnly;
    try
    {
      m_localAccessOnly = true;
      walkModel(null);
      return true;
    }
    catch (DataNotLocallyAvailableException e)
    {
      return false;
    }
    finally
    {
      m_localAccessOnly = saved;
      hierarchy.setRowKey(oldRowKey);
    }
  }

  protected boolean isLocalAccessOnly()
  {
    return m_localAccessOnly;
  }

  /** In a local-only walk, stops the walk when the row is not locally available. */
  protected void checkIfRowLocallyAvailable(int index)
  {
    if (m_localAccessOnly && !getComponent().isRowLocallyAvailable(index))
      throw new DataNotLocallyAvailableException();
  }

  /** In a local-only walk, stops the walk when the current row's children are not local. */
  protected void checkDataBeforeEnterContainer()
  {
    if (m_localAccessOnly && !getComponent().isChildCollectionLocallyAvailable())
      throw new DataNotLocallyAvailableException();
  }

  protected void setRowIndex(int index)
  {
    getComponent().setRowIndex(index);
  }

  protected void setRowKey(Object rowKey)
  {
    getComponent().setRowKey(rowKey);
  }

  /** Thrown inside a local-only walk to stop it at data that is not there. */
  protected static class DataNotLocallyAvailableException extends FacesException
  {
    private static final long serialVersionUID = 1L;
  }

  protected final FacesContext m_facesContext;
  private boolean m_localAccessOnly;
}
