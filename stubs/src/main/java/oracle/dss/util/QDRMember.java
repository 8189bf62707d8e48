// Stand-in for the BI beans utility library (not served by any registry): one dimension member of a QDR.
package oracle.dss.util;

/** The member a QDR names for one dimension. */
public class QDRMember {
  private final Object m_data;

  public QDRMember(Object data) {
    m_data = data;
  }

  public Object getData() {
    return m_data;
  }
}
