// Stand-in for the ADF DVT transform engine (not served by any registry): a light qualified data reference.
package oracle.adfinternal.model.dvt.util.transform;

import java.util.LinkedHashMap;
import java.util.Map;

/** Column to member value pairs locating a cell; equal when the pairs are equal. */
public class QDRLite {
  private final Map<String, Object> m_members = new LinkedHashMap<String, Object>();

  public QDRLite() {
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
    return o instanceof QDRLite && m_members.equals(((QDRLite)o).m_members);
  }

  @Override
  public int hashCode() {
    return m_members.hashCode();
  }
}
