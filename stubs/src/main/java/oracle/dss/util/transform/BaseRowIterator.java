// Stand-in for the BI beans transform engine (not served by any registry): a forward iterator over rows.
package oracle.dss.util.transform;

/** Steps through rows; nextRow moves to the next row and tells whether there was one. */
public interface BaseRowIterator {
  boolean hasMoreRows() throws TransformException;

  boolean nextRow() throws TransformException;
}
