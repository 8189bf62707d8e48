// Stand-in for ADF Business Components (not served by any registry): an iterator over rows.
package oracle.jbo;

/** Rows that can be looked up by key. */
public interface RowIterator {
  /** Up to maxRows rows whose key values equal key (an Object[] of the key attribute values); -1 for all. */
  Row[] findByKey(Object key, int maxRows);
}
