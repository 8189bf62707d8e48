// Stand-in for the ADF DVT transform engine (not served by any registry): the specification of a calculated column.
package oracle.adfinternal.model.dvt.util.transform.calcColumns;

import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.adfinternal.model.dvt.util.transform.Row;

/**
 * Names an output column and makes its metadata (once, over all rows) and its value in each row.
 */
public abstract class CalculatedColumnSpec {
  protected String m_outputColumn;
  protected CalcColumnMetadata m_metadata;

  public CalculatedColumnSpec(String outputColumn) {
    m_outputColumn = outputColumn;
  }

  public String getColumn() {
    return m_outputColumn;
  }

  protected CalcColumnMetadata getMetadata() {
    return m_metadata;
  }

  /** Keeps the metadata that the values of this column update. */
  protected CalcColumnMetadata helpCreateMetadataObject(CalcColumnMetadata metadata) {
    m_metadata = metadata;
    return metadata;
  }

  public abstract CalcColumnValue getCalcColumnValueObject(Row row, long index) throws TransformException;

  public abstract CalcColumnMetadata getCalcColumnMetadata();
}
