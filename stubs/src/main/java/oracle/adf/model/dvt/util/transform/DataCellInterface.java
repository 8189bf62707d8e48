// Stand-in for the ADF DVT transform API (not served by any registry): a data cell.
package oracle.adf.model.dvt.util.transform;

/** A data cell: its data by type ("dataValue", ...), which may be set. */
public interface DataCellInterface {
  Object getData(String type) throws TransformException;

  void setData(Object value, String type) throws TransformException;
}
