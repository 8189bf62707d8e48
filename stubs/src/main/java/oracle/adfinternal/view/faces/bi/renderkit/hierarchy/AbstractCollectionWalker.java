// Stand-in for the DVT faces runtime (not served by any registry): base of the walkers over the rows of a collection component; it can walk "locally only" to find out whether all rows are there without fetching.
package oracle.adfinternal.view.faces.bi.renderkit.hierarchy;

import java.io.IOException;

import javax.faces.FacesException;
import javax.faces.context.FacesContext;

import org.apache.myfaces.trinidad.component.UIXCollection;

/**
 * Base of the collection walkers. In a local-only walk (isDataAvailable), checkIfRowLocallyAvailable
 * stops the walk at the first row the model would have to fetch.
 */
public abstract class AbstractCollectionWalker
{
  protected AbstractCollectionWalker(FacesContext facesContext)
  {
    m_facesContext = facesContext;
  }

  public abstract UIXCollection getComponent();

  public abstract void walkModel(RenderNodeVisitor nodeVisitor) throws IOException;

  /** Whether every row the walk needs is available without fetching. */
  public boolean isDataAvailable() throws IOException
  {
    UIXCollection collection = getComponent();
    Object oldRowKey = collection.getRowKey();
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
      collection.setRowKey(oldRowKey);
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
