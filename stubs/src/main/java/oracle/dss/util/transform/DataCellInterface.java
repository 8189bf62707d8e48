// Stand-in for the BI beans transform engine (not served by any registry): a data cell.
package oracle.dss.util.transform;

/** A data cell: its data by type ("dataValue", ...). */
public interface DataCellInterface {
  Object getData(String type) throws TransformException;
}
