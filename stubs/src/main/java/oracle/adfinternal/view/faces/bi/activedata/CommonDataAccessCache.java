// Stand-in for the DVT faces runtime (not served by any registry): keeps the data access an image view was last drawn from, for the active data updates that follow.
package oracle.adfinternal.view.faces.bi.activedata;

import oracle.dss.util.DataAccess;

/** The data access an image view was last drawn from. */
public class CommonDataAccessCache
{
  public CommonDataAccessCache(DataAccess dataAccess)
  {
    _dataAccess = dataAccess;
  }

  public DataAccess getCachedDataAccess()
  {
    return _dataAccess;
  }

  public void setCachedDataAccess(DataAccess dataAccess)
  {
    _dataAccess = dataAccess;
  }

  private DataAccess _dataAccess;
}
