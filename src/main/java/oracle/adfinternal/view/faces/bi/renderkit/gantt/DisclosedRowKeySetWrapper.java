/*
 * A RowKeySet that keeps the disclosed (expanded) rows of two tree tables, the data table and the
 * chart table, in step. Each mutator applies the change to the data table's set first and then to
 * the chart table's set, and returns the chart table's result. Queries read only the data table.
 * The table references are transient, so after deserialization they are null and every method
 * returns its fallback until restore(gantt) relinks them by the ids "dtt" and "ctt".
 */
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;

import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.RowKeySet;

public class DisclosedRowKeySetWrapper extends RowKeySet implements Serializable
{
  // ------------------------------------------------------------ Constructors
  DisclosedRowKeySetWrapper(
    RichTreeTable dataTreeTable,
    RichTreeTable chartTreeTable)
  {
    // Either table may be null. Every method guards against that and returns a fallback instead.
    _dataTreeTable = dataTreeTable;
    _chartTreeTable = chartTreeTable;
  }

  @Override
  public boolean isContainedByDefault()
  {
    // With no data table or disclosed set, rows are reported as not contained by default.
    if (_dataTreeTable == null || 
        _dataTreeTable.getDisclosedRowKeys() == null)
    {
      return false;
    }
    else
    {
      return _dataTreeTable.getDisclosedRowKeys().isContainedByDefault();
    }
  }

  @Override
  public void setCollectionModel(
    CollectionModel model)
  {
    // Only the data table's disclosed set is null-checked. When both tables exist, the chart
    // table's set is used without a check.
    if (_dataTreeTable != null && 
      _chartTreeTable != null && 
      _dataTreeTable.getDisclosedRowKeys() != null)
    {
      _dataTreeTable.getDisclosedRowKeys().setCollectionModel(model);
      _chartTreeTable.getDisclosedRowKeys().setCollectionModel(model);
    }
  }

  /**
   * The model comes from the data table's value, which must be a CollectionModel for this cast to
   * hold.
   */
  protected CollectionModel getCollectionModel()
  {
    if (_dataTreeTable != null)
    {
      return (CollectionModel)_dataTreeTable.getValue();
    }
    
    return null;
  }

  @Override
  public boolean add(
    Object rowKey)
  {
    if (_dataTreeTable != null && 
      _chartTreeTable != null && 
      _dataTreeTable.getDisclosedRowKeys() != null)
    {
      // The return value reflects the chart table only. For example, a key already disclosed in
      // the data table but new to the chart table returns true.
      _dataTreeTable.getDisclosedRowKeys().add(rowKey);
      return _chartTreeTable.getDisclosedRowKeys().add(rowKey);
    }
    
    return false;
  }

  @Override
  public boolean remove(
    Object rowKey)
  {
    if (_dataTreeTable != null && 
      _chartTreeTable != null && 
      _dataTreeTable.getDisclosedRowKeys() != null)
    {
      _dataTreeTable.getDisclosedRowKeys().remove(rowKey);
      return _chartTreeTable.getDisclosedRowKeys().remove(rowKey);
    }
    
    return false;
  }

  @Override
  public void addAll()
  {
    if (_dataTreeTable != null && 
      _chartTreeTable != null && 
      _dataTreeTable.getDisclosedRowKeys() != null)
    {
      // Discloses every row in both tables.
      _dataTreeTable.getDisclosedRowKeys().addAll();
      _chartTreeTable.getDisclosedRowKeys().addAll();
    }
  }

  @Override
  public void removeAll()
  {
    if (_dataTreeTable != null && 
      _chartTreeTable != null && 
      _dataTreeTable.getDisclosedRowKeys() != null)
    {
      _dataTreeTable.getDisclosedRowKeys().removeAll();
      _chartTreeTable.getDisclosedRowKeys().removeAll();
    }
  }
  
  @Override
  public void invertAll()
  {
    if (_dataTreeTable != null && 
      _chartTreeTable != null && 
      _dataTreeTable.getDisclosedRowKeys() != null)
    {
      // Each set is inverted on its own. If data holds key A and chart does not, then afterwards
      // data lacks A and chart holds it.
      _dataTreeTable.getDisclosedRowKeys().invertAll();
      _chartTreeTable.getDisclosedRowKeys().invertAll();
    }
  }

  /*
   * returns iterator over the keys
   */
  @Override
  public Iterator iterator()
  {
    if (_dataTreeTable != null && 
      _dataTreeTable.getDisclosedRowKeys() != null)
    {
      // Iteration reads only the data table, relying on both sets holding the same keys.
      return _dataTreeTable.getDisclosedRowKeys().iterator();
    }
    
    return null;
  }

  @Override
  public int size()
  {
    if (_dataTreeTable != null && 
      _dataTreeTable.getDisclosedRowKeys() != null)
    {
      return _dataTreeTable.getDisclosedRowKeys().size();
    }
    
    // Returns -1 rather than 0 when there is no data table or disclosed set.
    return -1;
  }
  
  @Override
  public void clear()
  {
    // containsAll, isEmpty, removeAll(Collection) and toArray work on the
    // selected row keys, not the disclosed ones.
    if (_dataTreeTable != null && 
      _chartTreeTable != null && 
      _dataTreeTable.getDisclosedRowKeys() != null)
    {
      _dataTreeTable.getDisclosedRowKeys().clear();
      _chartTreeTable.getDisclosedRowKeys().clear();
    }
  }

  @Override
  public boolean contains(
    Object o)
  {
    if (_dataTreeTable != null && 
      _chartTreeTable != null && 
      _dataTreeTable.getDisclosedRowKeys() != null)
    {
      // Answers from the data table alone, although the chart table must also be present.
      return _dataTreeTable.getDisclosedRowKeys().contains(o);
    }
    
    return false;
  }

  @Override
  public boolean containsAll(
    Collection<?> c)
  {
    if (_dataTreeTable != null && 
      _chartTreeTable != null && 
      _dataTreeTable.getSelectedRowKeys() != null)
    {
      // Checks the data table's selection only.
      return _dataTreeTable.getSelectedRowKeys().containsAll(c);
    }
    
    return false;
  }

  @Override
  public boolean isEmpty()
  {
    if (_dataTreeTable != null && 
      _chartTreeTable != null && 
      _dataTreeTable.getSelectedRowKeys() != null)
    {
      return _dataTreeTable.getSelectedRowKeys().isEmpty();
    }
    
    // With no table or selection, the set is reported as empty.
    return true;
  }

  @Override
  public boolean removeAll(
    Collection<?> c)
  {
    if (_dataTreeTable != null && 
      _chartTreeTable != null && 
      _dataTreeTable.getSelectedRowKeys() != null)
    {
      // Removes from both selections and returns the chart table's result.
      _dataTreeTable.getSelectedRowKeys().removeAll(c);
      return _chartTreeTable.getSelectedRowKeys().removeAll(c);
    }
    
    return false;
  }

  @Override
  public Object[] toArray()
  {    
    if (_dataTreeTable != null && 
      _chartTreeTable != null && 
      _dataTreeTable.getSelectedRowKeys() != null)
    {
      return _dataTreeTable.getSelectedRowKeys().toArray();
    }
    
    // With no table, returns an empty array rather than null.
    return new Object[0];
  }
  
  public void restore(UIGantt gantt)
  {
    // The two tables are found by their fixed ids under the gantt.
    RichTreeTable _dtt = (RichTreeTable)gantt.findComponent("dtt");
    RichTreeTable _ctt = (RichTreeTable)gantt.findComponent("ctt");
    if (_dtt != null && _ctt != null)
    {
      // The references are replaced only when both tables are found. In practice a reference
      // changes only when the found table differs from the current one.
      if (_dataTreeTable == null || (_dtt != _dataTreeTable))
      {
        _dataTreeTable = _dtt;
      }
      
      if (_chartTreeTable == null || (_ctt != _chartTreeTable))
      {
        _chartTreeTable = _ctt;
      }
    }
  }
  // ------------------------------------------------------------- Data Members
  private transient RichTreeTable _dataTreeTable;
  /**
   * Transient, so these references are lost on serialization and must be relinked through restore.
   */
  private transient RichTreeTable _chartTreeTable;
  private static final long serialVersionUID = 1L;
}
