// Stand-in for the ADF DVT transform API (not served by any registry): base of members placed in an edge tree.
package oracle.adf.model.dvt.util.transform;

/** A member that knows the edge tree node it was placed at. */
public abstract class MemberInterfaceAbstractImpl implements MemberInterface, Cloneable {
  private EdgeTreeNode m_node;

  public EdgeTreeNode getEdgeTreeNode() {
    return m_node;
  }

  public void setEdgeTreeNode(EdgeTreeNode node) {
    m_node = node;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
