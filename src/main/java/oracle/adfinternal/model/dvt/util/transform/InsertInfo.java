package oracle.adfinternal.model.dvt.util.transform;

import oracle.dss.util.QDRInterface;
import oracle.javatools.annotations.Concealed;

/**
 * This class is used to maintain information about attributes which need to be
 * inserted during a transformation.
 */
@Concealed
class InsertInfo
{
  /**
   * Fields are fixed once built; clone gives a copy with its own cloned QDR.
   */
  private final String m_column;
  private final QDRInterface m_qdr;
  private final boolean m_above;

  /**
   * Create a new instance of this class.
   * @param column    The name of the column to insert.
   * @param qdr       The QDR containing the data to insert.
   * @param above    If true, the column is inserted before the target column.
   */
  public InsertInfo(String column, QDRInterface qdr, boolean above)
  {
    m_column = column;
    m_qdr = qdr;
    m_above = above;
  }

  /**
   * Returns a copy of this instance.
   * @return A copy of this instance.
   */
  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    // The QDR is cloned so the copy does not share it; a null QDR stays null.
    return new InsertInfo(m_column,
                             (m_qdr != null) ? (QDRInterface)m_qdr.clone() : null,
                             m_above);
  }

  /**
   * Get whether the column should be inserted above or below the
   * target column.
   * @return  Whether the column should be inserted above or below the
   * target column.
   */
  public boolean insertAbove()
  {
    return m_above;
  }

  /**
   * Get the name of the column to insert.
   * @return The name of the column to insert.
   */
  public String getColumn()
  {
    return m_column;
  }

  /**
   * Get the QDR containing the data to be inserted.
   * @return  The QDR containing the data to be inserted.
   */
  public QDRInterface getQDR()
  {
    return m_qdr;
  }

  /**
   * Utility method to retrieve the InsertInfo for a given edge or null if there is
   * no such InsertInfo.
   * @param insertInfos An array of InsertInfos, indexed by edge.
   * @param edge The edge.
   * @return The insert info.
   */
  public static InsertInfo getEdgeInsert(InsertInfo[] insertInfos,
                                            int edge)
  {
    // Edges past the array's end have no insert and give null. A negative edge is not handled and
    // must not be passed.
    if( insertInfos == null || edge >= insertInfos.length )
      return null;
    return insertInfos[edge];
  }

}
