// Stand-in for the DVT faces runtime (not served by any registry): a data access that stands for another one (the cached data a view is redrawn from).
package oracle.adfinternal.view.faces.bi.util;

import oracle.dss.util.DataAccess;

/** A data access that stands for another one. */
public class DataAccessDecorator implements DataAccess
{
  public DataAccessDecorator(DataAccess dataAccess)
  {
    _dataAccess = dataAccess;
  }

  /** The data access this one stands for. */
  public DataAccess getDataAccess()
  {
    return _dataAccess;
  }

  private final DataAccess _dataAccess;
}
