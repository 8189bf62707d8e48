package oracle.adfinternal.model.dvt.util.transform.total;

import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.javatools.annotations.Concealed;

@Concealed
class DefaultDistributor implements Distributor {

  /**
   * Singleton; use getInstance.
   */
  private DefaultDistributor() {
  }

  /**
   * Distributes the value to the constituent cells based on the
   * aggregation method associated with each cell.
   * 
   * @param newValue - The new value to distribute
   * @param columnName - The type of data being set.
   * @param constituentCells - The constituent cells to update.
   * @return true
   */
  @Override
  public boolean setConstituentValues(Object newValue, String columnName,
                                      TypeCell[] constituentCells) throws
                                                                   TransformException {
    // A null array updates nothing but still reports success.
    if (constituentCells != null) {
      for (int i = 0; i < constituentCells.length; i++) {
        // storage of the value is based on the method on the measure
        switch (constituentCells[i].m_aggType) {
        // Counts and spread statistics cannot be split back into parts, so these cells are left
        // unchanged.
        case COUNT:
        case VARIANCE:
        case STDDEV:
          break;
        case AVERAGE:
        case MEDIAN:
        case MIN:
        case MAX:
        case FIRST:
        case LAST:
          constituentCells[i].m_dci.setData(newValue, columnName);
          break;
        case SUM:
          // Each SUM cell gets an equal share, divided by the count of all cells, not only SUM
          // cells; 90 over 3 cells gives 30.0 each. A non-numeric value stores 0.0.
          constituentCells[i].m_dci.setData(getNumericPiece(newValue) / constituentCells.length,
                                            columnName);
          break;
        default:
          constituentCells[i].m_dci.setData(newValue, columnName);
        }
      }
    }
    return true;
  }

  /**
   * obtain the numeric piece of the value
   * 
   * @param value
   * @return The numeric piece, or 0 if the value is not a number.
   */
  private Double getNumericPiece(Object value) {
    if (value instanceof Number) {
      // Every Number type is widened to Double, so an integer total becomes a fractional share.
      return new Double(((Number)value).doubleValue());
    }
    return new Double(0);
  }

  /**
   * The instance is created on the first call and reused after that.
   */
  public static Distributor getInstance() {
    if(m_distributor==null) {
      m_distributor = new DefaultDistributor();
    }
    return m_distributor;
  }
  private static Distributor m_distributor = null;

}
