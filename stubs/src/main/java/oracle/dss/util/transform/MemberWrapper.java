// Stand-in for the BI beans transform engine (not served by any registry): a member as a cache key element.
package oracle.dss.util.transform;

import java.util.Objects;

/** Wraps a member for cache keys: equal when the values are equal and both or neither are totals (metadata "isTotal"). */
public class MemberWrapper {
  private final String m_value;
  private final boolean m_total;

  public MemberWrapper(MemberInterface member) throws TransformException {
    m_value = member != null ? member.getValue() : null;
    m_total = member != null && Boolean.TRUE.equals(member.getMetadata("isTotal"));
  }

  public boolean isTotalMember() {
    return m_total;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof MemberWrapper && Objects.equals(m_value, ((MemberWrapper)o).m_value)
      && isTotalMember() == ((MemberWrapper)o).isTotalMember();
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(m_value);
  }
}
