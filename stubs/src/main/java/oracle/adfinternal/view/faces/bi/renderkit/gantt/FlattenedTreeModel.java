// Stand-in for the DVT faces runtime (not served by any registry): the visible rows of a tree as one list.
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.TreeModel;

/**
 * The rows of a tree model in display order (depth first), where the children of a row follow it
 * only when the row is expanded. Row keys are the tree's; expanding a row (modifyExpanded on the
 * current row) shows its children.
 */
class FlattenedTreeModel extends CollectionModel
{
  FlattenedTreeModel(TreeModel tree)
  {
    _tree = tree;
  }

  /** Expands or collapses the current row. */
  void modifyExpanded(boolean expanded)
  {
    if (_rowKey == null)
      return;
    if (expanded)
      _expanded.add(_rowKey);
    else
      _expanded.remove(_rowKey);
    _rows = null;
  }

  @Override
  public Object getRowKey()
  {
    return _rowKey;
  }

  @Override
  public void setRowKey(Object key)
  {
    _rowKey = key;
  }

  @Override
  public boolean isRowAvailable()
  {
    return _rowKey != null && _rows().contains(_rowKey);
  }

  @Override
  public int getRowCount()
  {
    return _rows().size();
  }

  @Override
  public Object getRowData()
  {
    if (!isRowAvailable())
      return null;
    Object old = _tree.getRowKey();
    try
    {
      _tree.setRowKey(_rowKey);
      return _tree.getRowData();
    }
    finally
    {
      _tree.setRowKey(old);
    }
  }

  @Override
  public int getRowIndex()
  {
    return (_rowKey == null) ? -1 : _rows().indexOf(_rowKey);
  }

  @Override
  public void setRowIndex(int index)
  {
    List<Object> rows = _rows();
    _rowKey = (index >= 0 && index < rows.size()) ? rows.get(index) : null;
  }

  @Override
  public Object getWrappedData()
  {
    return _tree;
  }

  @Override
  public void setWrappedData(Object data)
  {
    _tree = (TreeModel) data;
    _rows = null;
  }

  private List<Object> _rows()
  {
    if (_rows == null)
    {
      _rows = new ArrayList<Object>();
      Object old = _tree.getRowKey();
      try
      {
        _tree.setRowKey(null);
        _collect(_rows);
      }
      finally
      {
        _tree.setRowKey(old);
      }
    }
    return _rows;
  }

  /** Adds the rows of the tree's current container, each followed by its children when expanded. */
  private void _collect(List<Object> rows)
  {
    int count = _tree.getRowCount();
    for (int i = 0; count < 0 ? _tree.isRowAvailable(i) : i < count; i++)
    {
      _tree.setRowIndex(i);
      Object key = _tree.getRowKey();
      rows.add(key);
      if (_expanded.contains(key) && _tree.isContainer())
      {
        _tree.enterContainer();
        _collect(rows);
        _tree.exitContainer();
        _tree.setRowKey(key);
      }
    }
  }

  private TreeModel _tree;
  private Object _rowKey;
  private List<Object> _rows;
  private final Set<Object> _expanded = new HashSet<Object>();
}
