// Stand-in for the BI beans transform engine (not served by any registry): an iterator over the rows of a projection.
package oracle.dss.util.transform;

/** Rows of columns: a data cell for each data item column, a member for the others. */
public interface RowIterator extends BaseRowIterator {
  String[] getColumns();

  DataCellInterface getCell(String column) throws TransformException;

  MemberInterface getMember(String column) throws TransformException;
}
