// Stand-in for the BI beans transform engine (not served by any registry): a member placed in an edge tree.
package oracle.dss.util.transform;

/** Wraps a member and knows the edge tree node it was placed at. */
public class TreeNodeWrapperMemberInterface implements MemberInterface, Cloneable {
  private final MemberInterface m_member;
  private EdgeTreeNode m_node;

  public TreeNodeWrapperMemberInterface(MemberInterface member) {
    m_member = member;
  }

  public EdgeTreeNode getEdgeTreeNode() {
    return m_node;
  }

  public void setEdgeTreeNode(EdgeTreeNode node) {
    m_node = node;
  }

  public String getValue() throws TransformException {
    return m_member != null ? m_member.getValue() : null;
  }

  public Object getMetadata(String type) throws TransformException {
    return m_member != null ? m_member.getMetadata(type) : null;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
