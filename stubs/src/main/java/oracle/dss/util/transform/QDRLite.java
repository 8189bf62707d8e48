// Stand-in for the BI beans transform engine (not served by any registry): a light qualified data reference.
package oracle.dss.util.transform;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.dss.util.QDR;
import oracle.dss.util.QDRMember;

/** Column to member value pairs locating a cell, with the data layer's name; equal when both are. */
public class QDRLite {
  private final String m_measureDim;
  private final Map<String, Object> m_members = new LinkedHashMap<String, Object>();

  public QDRLite() {
    this((String)null);
  }

  public QDRLite(String measureDim) {
    m_measureDim = measureDim;
  }

  /** The pairs of a QDR. */
  public QDRLite(QDR qdr) {
    this((String)null);
    for (Map.Entry<String, QDRMember> pair : qdr.getDimMembers().entrySet())
      m_members.put(pair.getKey(), pair.getValue().getData());
  }

  public String getMeasureDim() {
    return m_measureDim;
  }

  public void addDimMemberPair(String column, Object value) {
    m_members.put(column, value);
  }

  public String[] getColumns() {
    return m_members.keySet().toArray(new String[0]);
  }

  public Object getDimMember(String column) {
    return m_members.get(column);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof QDRLite && java.util.Objects.equals(m_measureDim, ((QDRLite)o).m_measureDim)
      && m_members.equals(((QDRLite)o).m_members);
  }

  @Override
  public int hashCode() {
    return m_members.hashCode();
  }
}
