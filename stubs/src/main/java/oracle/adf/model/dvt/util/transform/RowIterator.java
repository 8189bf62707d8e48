// Stand-in for the ADF DVT transform API (not served by any registry): an iterator over the rows of a projection.
package oracle.adf.model.dvt.util.transform;

/** Rows of columns: a data cell for each data item column, a member for the others. */
public interface RowIterator extends BaseRowIterator {
  String[] getColumns();

  DataCellInterface getCell(String column) throws TransformException;

  MemberInterface getMember(String column) throws TransformException;
}
