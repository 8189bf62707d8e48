// Stand-in for the ADF DVT transform engine (not served by any registry): a row of totals.
package oracle.adfinternal.model.dvt.util.transform.total;

import oracle.adfinternal.model.dvt.util.transform.DataTable;
import oracle.adfinternal.model.dvt.util.transform.Row;

/** A row that holds totals of other rows. */
public class TotalRow extends Row {
  public TotalRow(DataTable table) {
    super(table);
  }
}
