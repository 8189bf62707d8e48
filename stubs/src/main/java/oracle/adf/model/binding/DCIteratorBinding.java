// Stand-in for the ADF model layer (not served by any registry): an iterator binding.
package oracle.adf.model.binding;

import oracle.jbo.Row;
import oracle.jbo.RowIterator;
import oracle.jbo.ViewObject;

/**
 * Binds a view object; once refreshed it holds a row set iterator over it. Its current row is the
 * one set on it, if any.
 */
public class DCIteratorBinding extends DCExecutableBinding {
  private ViewObject m_viewObject;
  private RowIterator m_rowIterator;
  private Row m_currentRow;
  private boolean m_findMode;
  private boolean m_alive = true;
  /** The container holding this binding; set when it is added to one. */
  DCBindingContainer m_bindingContainer;

  public DCIteratorBinding(String name, Object def, ViewObject viewObject) {
    super(name, def);
    m_viewObject = viewObject;
  }

  public ViewObject internalGetViewObject() {
    return m_viewObject;
  }

  /** The row set iterator, without executing anything; null before a refresh. */
  public Object internalGetRowIteratorNoCheck() {
    return m_rowIterator;
  }

  /** Executes the binding: its row set iterator is then the view object. */
  public void refresh() {
    m_rowIterator = m_viewObject;
  }

  public boolean hasRSI() {
    return m_rowIterator != null;
  }

  public RowIterator getNavigatableRowIterator() {
    return m_rowIterator != null ? m_rowIterator : m_viewObject;
  }

  public Row getCurrentRowInternal() {
    return m_currentRow;
  }

  public void setCurrentRow(Row row) {
    m_currentRow = row;
  }

  public boolean isFindMode() {
    return m_findMode;
  }

  public void setFindMode(boolean findMode) {
    m_findMode = findMode;
  }

  public boolean isBound() {
    return m_viewObject != null;
  }

  public boolean isAlive() {
    return m_alive;
  }

  public DCBindingContainer getBindingContainer() {
    return m_bindingContainer;
  }

  /** The control bindings of the container that work on this iterator binding. */
  public java.util.ArrayList getValueBindingList() {
    java.util.ArrayList<Object> bindings = new java.util.ArrayList<Object>();
    if (m_bindingContainer != null)
      for (Object control : m_bindingContainer.getCtrlBindingList())
        if (control instanceof DCControlBinding && ((DCControlBinding)control).getDCIteratorBinding() == this)
          bindings.add(control);
    return bindings;
  }

  /** The definitions of the named attributes of the view object, in the order of the names (null for an unknown name). */
  public oracle.jbo.AttributeDef[] getAttributeDefs(String[] names) {
    oracle.jbo.AttributeDef[] defs = new oracle.jbo.AttributeDef[names.length];
    oracle.jbo.AttributeDef[] all = m_viewObject != null ? m_viewObject.getAttributeDefs() : new oracle.jbo.AttributeDef[0];
    for (int i = 0; i < names.length; i++)
      for (oracle.jbo.AttributeDef def : all)
        if (def.getName().equals(names[i]))
          defs[i] = def;
    return defs;
  }

  /** Releases the binding; it no longer holds its view object or rows. */
  public void release() {
    m_alive = false;
    m_viewObject = null;
    m_rowIterator = null;
    m_currentRow = null;
  }
}
