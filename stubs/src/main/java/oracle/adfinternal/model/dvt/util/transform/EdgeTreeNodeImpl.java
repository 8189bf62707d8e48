// Stand-in for the ADF DVT transform engine (not served by any registry): a node of an edge tree.
package oracle.adfinternal.model.dvt.util.transform;

import java.util.Objects;

import oracle.adf.model.dvt.util.transform.EdgeTreeNode;
import oracle.adf.model.dvt.util.transform.MemberInterface;
import oracle.adf.model.dvt.util.transform.MemberInterfaceAbstractImpl;
import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.adfinternal.model.dvt.util.transform.total.TotalMember;

/**
 * A member of a layer placed in an edge tree. A node spans the slices of its leaves (one for a
 * leaf, or the extent set on it) and starts where its preceding siblings end. While the tree is
 * locked spans and starts are kept once computed; clearSpan and clearStart drop them.
 */
public class EdgeTreeNodeImpl implements EdgeTreeNode, Cloneable {
  private EdgeTreeImpl m_tree;
  private final boolean m_aggregate;
  private EdgeTreeNodeImpl m_parent;
  private MemberInterface m_member;
  private final String m_layerName;
  private EdgeTreeChildren m_children = new EdgeTreeChildren();
  private EdgeTreeNodeImpl m_allSibling;
  private long m_extent = -1;
  private long m_span = -1;
  private long m_start = -1;
  private boolean m_locked;

  public EdgeTreeNodeImpl(EdgeTreeImpl tree, boolean aggregateNodeType, EdgeTreeNodeImpl parent,
                          MemberInterface member, String layerName) throws TransformException {
    m_tree = tree;
    m_aggregate = aggregateNodeType;
    m_parent = parent;
    m_member = member;
    m_layerName = layerName;
    if (member instanceof MemberInterfaceAbstractImpl)
      ((MemberInterfaceAbstractImpl)member).setEdgeTreeNode(this);
  }

  /** The root of a tree. */
  public EdgeTreeNodeImpl(EdgeTreeImpl tree) {
    m_tree = tree;
    m_aggregate = false;
    m_layerName = null;
  }

  public EdgeTreeChildren getChildren() {
    return m_children;
  }

  public EdgeTreeImpl getEdgeTree() {
    return m_tree;
  }

  public MemberInterface getMember() {
    return m_member;
  }

  public String getLayerName() {
    return m_layerName;
  }

  public EdgeTreeNode getParent() {
    return m_parent;
  }

  public EdgeTreeNodeImpl getParentInternal() {
    return m_parent;
  }

  public boolean isRoot() {
    return m_parent == null;
  }

  public boolean isAggregateNodeType() {
    return m_aggregate;
  }

  /** An aggregate node or the node of a total member. */
  public boolean isTotalNode() {
    return m_aggregate || m_member instanceof TotalMember;
  }

  /** Where the member wants its aggregate sibling ("memberMetadataAggPosition"); NONE by default. */
  public MemberInterface.AggregatePosition getAggregatePosition() throws TransformException {
    Object position = m_member != null ? m_member.getMetadata("memberMetadataAggPosition") : null;
    return position instanceof MemberInterface.AggregatePosition ? (MemberInterface.AggregatePosition)position
      : MemberInterface.AggregatePosition.NONE;
  }

  public boolean needAggregateSibling() throws TransformException {
    return !m_aggregate && getAggregatePosition() != MemberInterface.AggregatePosition.NONE;
  }

  /** Links this node to the aggregate sibling that stands for all of it. */
  public void setAllSibling(EdgeTreeNodeImpl sibling) {
    m_allSibling = sibling;
  }

  public EdgeTreeNodeImpl getAllSibling() {
    return m_allSibling;
  }

  /** The index of this node among its parent's children; 0 for the root. */
  public long getPosition() {
    if (m_parent == null)
      return 0;
    EdgeTreeChildren siblings = m_parent.m_children;
    for (int i = 0; i < siblings.size(); i++)
      if (siblings.get(i) == this)
        return i;
    return -1;
  }

  protected void setSpan(long extent) {
    m_extent = extent;
  }

  public long getSpan() {
    if (m_extent >= 0)
      return m_extent;
    if (m_locked && m_span >= 0)
      return m_span;
    long span = 0;
    for (EdgeTreeNodeImpl child : m_children)
      span += child.getSpan();
    span = m_children.isEmpty() ? 1 : span;
    if (m_locked)
      m_span = span;
    return span;
  }

  public long getStart(GetSlice get, long slice) {
    if (m_locked && m_start >= 0)
      return m_start;
    long start = 0;
    if (m_parent != null) {
      start = m_parent.getStart(get, slice);
      for (EdgeTreeNodeImpl sibling : m_parent.m_children) {
        if (sibling == this)
          break;
        start += sibling.getSpan();
      }
    }
    if (m_locked)
      m_start = start;
    return start;
  }

  public void clearSpan() {
    m_span = -1;
  }

  public void clearStart() throws TransformException {
    m_start = -1;
    m_children.clearStart();
  }

  public void invalidate() throws TransformException {
    m_span = -1;
    m_start = -1;
    m_children.invalidate();
  }

  void lock() {
    m_locked = true;
    for (EdgeTreeNodeImpl child : m_children)
      child.lock();
  }

  public void unlock() throws TransformException {
    m_locked = false;
    m_span = -1;
    m_start = -1;
    m_children.unlock();
  }

  public void release() {
    m_children.release();
    m_member = null;
    m_parent = null;
    m_allSibling = null;
  }

  /**
   * A copy of this subtree in tree under parent. When active, a member that knows its node is
   * copied too and points at the copy.
   */
  public Object clone(EdgeTreeImpl tree, EdgeTreeNodeImpl parent, boolean active) throws CloneNotSupportedException {
    EdgeTreeNodeImpl copy = (EdgeTreeNodeImpl)super.clone();
    copy.m_tree = tree;
    copy.m_parent = parent;
    if (active && m_member instanceof MemberInterfaceAbstractImpl) {
      MemberInterfaceAbstractImpl member = (MemberInterfaceAbstractImpl)((MemberInterfaceAbstractImpl)m_member).clone();
      member.setEdgeTreeNode(copy);
      copy.m_member = member;
    }
    copy.m_children = (EdgeTreeChildren)m_children.clone(tree, copy, active);
    return copy;
  }

  /** Nodes are equal when they are of one kind, in one layer and of the same member value. */
  @Override
  public boolean equals(Object o) {
    if (!(o instanceof EdgeTreeNodeImpl))
      return false;
    EdgeTreeNodeImpl node = (EdgeTreeNodeImpl)o;
    return m_aggregate == node.m_aggregate && isTotalNode() == node.isTotalNode()
      && Objects.equals(m_layerName, node.m_layerName) && Objects.equals(value(), node.value());
  }

  @Override
  public int hashCode() {
    return Objects.hash(m_layerName, value());
  }

  private String value() {
    try {
      return m_member != null ? m_member.getValue() : null;
    } catch (TransformException e) {
      throw new TransformRuntimeException(e.getMessage(), e);
    }
  }
}
