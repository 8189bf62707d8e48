// Stand-in for the ADF DVT transform engine (not served by any registry): cell and member access by slice.
package oracle.adfinternal.model.dvt.util.transform;

import oracle.dss.util.ColumnOutOfRangeException;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.RowOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;

/** Reads a cube by slice positions: edge 0 holds the columns, edge 1 the rows. */
public interface DataAccessLong {
  long getEdgeExtentLong(int edge) throws EdgeOutOfRangeException;

  Object getMemberMetadata(int edge, int layer, long slice, String type)
    throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException;

  Object getValue(long row, long column, String type) throws RowOutOfRangeException, ColumnOutOfRangeException;
}
