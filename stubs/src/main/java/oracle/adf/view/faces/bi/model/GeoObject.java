// Stand-in for the DVT faces runtime (not served by any registry): a geographic object that comes from a data row: it knows the row's id.
package oracle.adf.view.faces.bi.model;

/** A geographic object from a data row. */
public class GeoObject implements GenericGeoObject
{
  public GeoObject(Object rowId)
  {
    _rowId = rowId;
  }

  /** The id of the row this object comes from, or null. */
  public Object getRowId()
  {
    return _rowId;
  }

  private final Object _rowId;
  private static final long serialVersionUID = 1L;
}
