/*
 * RowKeySet that mirrors one selection across two tree tables, a data tree table and a chart tree
 * table. Changes are applied to both tables' selected-key sets, while queries read only the data
 * table's set. The table references are transient, so after deserialization they are null until
 * restore rebinds them by looking up "dtt" and "ctt" inside the Gantt. Until then most methods
 * fall back to a default: false, true from isEmpty, -1 from size, null from iterator, an empty
 * array from toArray, or no action.
 */
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;

import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.RowKeySet;

public class SelectedRowKeySetWrapper extends RowKeySet
 implements Serializable
{
  private static final long serialVersionUID = 1L;

  SelectedRowKeySetWrapper(RichTreeTable dataTreeTable, RichTreeTable chartTreeTable)
  {
    _dataTreeTable = dataTreeTable;
    _chartTreeTable = chartTreeTable;
  }

  public void restore(UIGantt gantt)
  {
    RichTreeTable _dtt = (RichTreeTable)gantt.findComponent("dtt");
    RichTreeTable _ctt = (RichTreeTable)gantt.findComponent("ctt");

    if (_dtt != null && _ctt != null)
    {
      // Both stored tables are replaced only when both lookups succeed, and each is assigned
      // whenever it differs from the one found.
      if (_dataTreeTable == null || _dtt != _dataTreeTable)
        _dataTreeTable = _dtt;

      if (_chartTreeTable == null || _ctt != _chartTreeTable)
        _chartTreeTable = _ctt;
    }
  }

  public boolean isContainedByDefault()
  {
    if (_dataTreeTable != null && _dataTreeTable.getSelectedRowKeys() != null)
      return _dataTreeTable.getSelectedRowKeys().isContainedByDefault();
    else
      return false;
  }

  public void setCollectionModel(CollectionModel model)
  {
    // The guard checks the data table's set but not the chart table's before calling both.
    if (_dataTreeTable != null &&
        _chartTreeTable != null &&
        _dataTreeTable.getSelectedRowKeys() != null)
    {
      _dataTreeTable.getSelectedRowKeys().setCollectionModel(model);
     _chartTreeTable.getSelectedRowKeys().setCollectionModel(model);
    }
  }

  protected CollectionModel getCollectionModel()
  {
    if (_dataTreeTable != null)
    {
      return (CollectionModel)_dataTreeTable.getValue();
    }

    return null;
  }

  public boolean add(Object rowKey)
  {
    if (_dataTreeTable != null &&
        _chartTreeTable != null &&
        _dataTreeTable.getSelectedRowKeys() != null)
    {
      // The data table's result is discarded; the value returned reflects only the chart table's
      // set.
      _dataTreeTable.getSelectedRowKeys().add(rowKey);
      return _chartTreeTable.getSelectedRowKeys().add(rowKey);
    }
    else
      return false;
  }

  public boolean remove(Object rowKey)
  {
    if (_dataTreeTable != null &&
        _chartTreeTable != null &&
        _dataTreeTable.getSelectedRowKeys() != null)
    {
      _dataTreeTable.getSelectedRowKeys().remove(rowKey);
      return _chartTreeTable.getSelectedRowKeys().remove(rowKey);
    }
    else
      return false;
  }

  public void addAll()
  {
    if (_dataTreeTable != null &&
        _chartTreeTable != null &&
        _dataTreeTable.getSelectedRowKeys() != null)
    {
      _dataTreeTable.getSelectedRowKeys().addAll();
      _chartTreeTable.getSelectedRowKeys().addAll();
    }
  }

  public void removeAll()
  {
    if (_dataTreeTable != null &&
        _chartTreeTable != null &&
        _dataTreeTable.getSelectedRowKeys() != null)
    {
      _dataTreeTable.getSelectedRowKeys().removeAll();
      _chartTreeTable.getSelectedRowKeys().removeAll();
    }
  }

  public void invertAll()
  {
    if (_dataTreeTable != null &&
        _chartTreeTable != null &&
        _dataTreeTable.getSelectedRowKeys() != null)
    {
      _dataTreeTable.getSelectedRowKeys().invertAll();
      _chartTreeTable.getSelectedRowKeys().invertAll();
    }
  }

  /**
   * Needs only the data table, so it still works when the chart table reference is missing.
   */
  public Iterator iterator()
  {
    if (_dataTreeTable != null &&
        _dataTreeTable.getSelectedRowKeys() != null)
      return _dataTreeTable.getSelectedRowKeys().iterator();
    else
      return null;
  }

  public int size()
  {
    // Returns -1 rather than 0 when unbound, so callers can tell an unbound wrapper from an empty
    // selection.
    if (_dataTreeTable != null &&
        _dataTreeTable.getSelectedRowKeys() != null)
      return _dataTreeTable.getSelectedRowKeys().size();
    else
      return -1;
  }

  public void clear()
  {
    if (_dataTreeTable != null &&
        _chartTreeTable != null &&
        _dataTreeTable.getSelectedRowKeys() != null)
    {
      _dataTreeTable.getSelectedRowKeys().clear();
      _chartTreeTable.getSelectedRowKeys().clear();
    }
  }

  public boolean contains(Object o)
  {
    if (_dataTreeTable != null &&
        _chartTreeTable != null &&
        _dataTreeTable.getSelectedRowKeys() != null)
      return _dataTreeTable.getSelectedRowKeys().contains(o);
    else
      return false;
  }

  public boolean containsAll(Collection<?> c)
  {
    if (_dataTreeTable != null &&
        _chartTreeTable != null &&
        _dataTreeTable.getSelectedRowKeys() != null)
      return _dataTreeTable.getSelectedRowKeys().containsAll(c);
    else
      return false;
  }

  public boolean isEmpty()
  {
    if (_dataTreeTable != null &&
        _chartTreeTable != null &&
        _dataTreeTable.getSelectedRowKeys() != null)
      return _dataTreeTable.getSelectedRowKeys().isEmpty();
    else
      return true;
  }

  public boolean removeAll(Collection<?> c)
  {
    if (_dataTreeTable != null &&
        _chartTreeTable != null &&
        _dataTreeTable.getSelectedRowKeys() != null)
    {
     _dataTreeTable.getSelectedRowKeys().removeAll(c);
     return _chartTreeTable.getSelectedRowKeys().removeAll(c);
    }
    else
      return false;
  }

  public Object[] toArray()
  {
    if (_dataTreeTable != null &&
        _chartTreeTable != null &&
        _dataTreeTable.getSelectedRowKeys() != null)
      return _dataTreeTable.getSelectedRowKeys().toArray();
    else
      return new Object[0];
  }

  /**
   * Transient, so these are not serialized; restore must run before the wrapper acts on anything
   * again.
   */
  private transient RichTreeTable _dataTreeTable;
  private transient RichTreeTable _chartTreeTable;
}
