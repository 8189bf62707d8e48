package oracle.adfinternal.model.dvt.util.transform.total;

import oracle.adf.model.dvt.util.transform.DataCellInterface;
import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.adf.model.dvt.util.transform.total.AggType;
import oracle.javatools.annotations.Concealed;

@Concealed
public interface Distributor {

  /**
   * A class for combining an AggType with a DataCellInterface
   */
  public class TypeCell {
    /**
     * Distributors read these public fields directly. The aggregation type decides how a cell
     * receives its part of a total.
     */
    public TypeCell(DataCellInterface dci, AggType aggType) {
      super();
      this.m_dci = dci;
      this.m_aggType = aggType;
    }

    public DataCellInterface m_dci = null;
    public AggType m_aggType = null;
  }

  /**
   * Implementations write the new value through each cell's m_dci, chosen by each cell's
   * m_aggType.
   */
  @Concealed
  /**
   * Distributes the value to the constituent cells based on the
   * aggregation method associated with each cell.
   * 
   * @param newValue - The new value to distribute
   * @param columnName - The type of data being set.
   * @param constituentCells - The constituent cells to update.
   * @return a status flag
   */
  boolean setConstituentValues(Object newValue, String columnName,
                               TypeCell[] constituentCells) throws
                                                            TransformException;

}
