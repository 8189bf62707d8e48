// Stand-in for the BI view runtime (not served by any registry): names a part of a view (a data point, a series, a title...) that the user clicked.
package oracle.dss.dataView;

import java.io.Serializable;

import oracle.dss.util.DataAccess;

/** A part of a view: its component id, and the data it belongs to. */
public abstract class ComponentHandle implements Serializable
{
  protected ComponentHandle(int componentId, String name, Object source)
  {
    _componentId = componentId;
    _name = name;
    _source = source;
  }

  public int getComponentId()
  {
    return _componentId;
  }

  public String getName()
  {
    return _name;
  }

  public Object getSource()
  {
    return _source;
  }

  public DataAccess getDataAccess()
  {
    return _dataAccess;
  }

  public void setDataAccess(DataAccess dataAccess)
  {
    _dataAccess = dataAccess;
  }

  private final int _componentId;
  private final String _name;
  private final transient Object _source;
  private transient DataAccess _dataAccess;
  private static final long serialVersionUID = 1L;
}
