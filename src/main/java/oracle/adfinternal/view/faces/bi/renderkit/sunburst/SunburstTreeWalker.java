/*
 * Works out which sunburst container rows should start disclosed, and gives the component's own
 * disclosed-row-key set to the inherited walking logic. createDisclosedRowKeySet saves the
 * component's current row key and positions it on the root row key if one is set. It then runs the
 * recursive helper, which moves the component's current row with setRowIndex, enterContainer and
 * exitContainer. Afterwards it restores the saved row key. isDisclosedContainer then prefers the
 * stored set over the level count.
 */
package oracle.adfinternal.view.faces.bi.renderkit.sunburst;

import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.sunburst.UISunburst;
import oracle.adfinternal.view.faces.bi.renderkit.tree.GraphicalTreeWalker;

import org.apache.myfaces.trinidad.model.RowKeySet;

/**
 * Walks UISunburst's tree hierarchy.
 *
 **/

public class SunburstTreeWalker extends GraphicalTreeWalker
{
  private UISunburst m_sunburst;

  public SunburstTreeWalker(FacesContext fContext,
                            UISunburst sunburst)
  {
    super(fContext, sunburst);
    m_sunburst = sunburst;
  }

  @Override
  public UISunburst getComponent()
  {
    return m_sunburst;
  }

  @Override
  public RowKeySet getDisclosedRowKeys()
  {
    return m_sunburst.getDisclosedRowKeys();
  }

  @Override
  public void setDisclosedRowKeys(RowKeySet disclosedRowKeys)
  {
    m_sunburst.setDisclosedRowKeys(disclosedRowKeys);
  }

  /**
   * Fills disclosedRowKeys with the container nodes whose children
   * are displayed, starting at the root row key if one is set.
   */
  public void createDisclosedRowKeySet(RowKeySet disclosedRowKeys)
  {
    // The recursive walk changes the component's current row, so the finally block restores this
    // key even if the walk throws.
    Object oldRowKey = m_sunburst.getRowKey();
    try
    {        
      Object rootRowKey = m_sunburst.getRootRowKey();
      if (rootRowKey != null)
      {
        // With currency on the root, getRowIndex in the helper gives the root's position among its
        // siblings, so the top level visits only that row.
        m_sunburst.setRowKey(rootRowKey);

      }
      int displayLevelsChildren = m_sunburst.getDisplayLevelsChildren();
      _createDisclosedRowKeySet(true, disclosedRowKeys, displayLevelsChildren);
    }
    finally
    {
      m_sunburst.setRowKey(oldRowKey);
    }
  }

  /**
   * Traverses the tree hierarchy and adds the container node 
   * rowKey to disclosedRowKeys if the children of the container 
   * node are to be displayed.
   */
  private void _createDisclosedRowKeySet(
    boolean isRealRoot,
    RowKeySet disclosedRowKeys,
    int displayLevelsChildren)
  {
    // The index of the child being visited in the current collection; the loop ends at the first
    // index whose row is not available.
    int i = 0; 
    while (true)
    {
      // This applies only on the top-level call with a root set: lower indexes are skipped and any
      // higher one ends the walk. For example, with the root at index 2, indexes 0 and 1 are
      // skipped, 2 is walked, and 3 returns.
      if (isRealRoot && m_sunburst.getRootRowKey() != null)
      {
        int rowIndex = m_sunburst.getRowIndex();
        if (i < rowIndex)
        {
          i++;
          continue;
        }
        
        // Past the root row, no need to go further
        if (i > rowIndex)
        {
          return;
        }
      }
      checkIfRowLocallyAvailable(i);
      setRowIndex(i);
      if (!m_sunburst.isRowAvailable())
      {
        return;
      }
      
      
      // For example, with displayLevelsChildren 1, top-level containers are added, and the
      // recursive call with 0 still visits their children but adds none of them.
      if (m_sunburst.isContainer() && displayLevelsChildren > 0)
      {
        disclosedRowKeys.add(m_sunburst.getRowKey());
        checkDataBeforeEnterContainer();     
        m_sunburst.enterContainer();   
        _createDisclosedRowKeySet(false, disclosedRowKeys, (displayLevelsChildren - 1));
        // This must pair with enterContainer so that the next setRowIndex in this loop addresses
        // the parent's collection again.
        m_sunburst.exitContainer();
      }
      i++;
    }
  }
  
  
  @Override
  protected boolean isDisclosedContainer(int displayLevelsChildren)
  {
    if (m_sunburst.isContainer())
    {
      // An existing disclosed set decides alone; the displayLevelsChildren count is used only when
      // the set is null.
      RowKeySet disclosedRowKeys = getDisclosedRowKeys();
      if (disclosedRowKeys != null)
      {
        return disclosedRowKeys.contains(m_sunburst.getRowKey());
      }
      
      return displayLevelsChildren > 0;      
    }
    return false;
  }
}
