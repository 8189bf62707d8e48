// Stand-in for the BI beans utility library (not served by any registry): a qualified data reference.
package oracle.dss.util;

import java.util.LinkedHashMap;
import java.util.Map;

/** Dimension to member pairs, in the order they were added. */
public class QDR implements QDRInterface {
  private LinkedHashMap<String, QDRMember> m_members = new LinkedHashMap<String, QDRMember>();

  public QDR() {
  }

  public void addDimMemberPair(String dimension, Object member) {
    m_members.put(dimension, new QDRMember(member));
  }

  public QDRMember getDimMember(String dimension) {
    return m_members.get(dimension);
  }

  /** The dimensions and their members, in order. */
  public Map<String, QDRMember> getDimMembers() {
    return m_members;
  }

  @Override
  @SuppressWarnings("unchecked")
  public Object clone() throws CloneNotSupportedException {
    QDR qdr = (QDR)super.clone();
    qdr.m_members = (LinkedHashMap<String, QDRMember>)m_members.clone();
    return qdr;
  }
}
