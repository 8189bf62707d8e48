// Stand-in for the BI beans transform engine (not served by any registry): a node of an edge tree.
package oracle.dss.util.transform;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import oracle.dss.util.LayerSortInfo;

/**
 * A member of a layer placed in an edge tree. A node spans the slices of its leaves (one for a
 * leaf, or the extent given) and starts where its preceding siblings end.
 */
public class EdgeTreeNode {
  private final TreeBasedEdgeTree m_tree;
  private final boolean m_aggregate;
  private final EdgeTreeNode m_parent;
  private final MemberInterface m_member;
  private final String m_layerName;
  private final List<EdgeTreeNode> m_children = new ArrayList<EdgeTreeNode>();
  private final long m_extent;

  public EdgeTreeNode(TreeBasedEdgeTree tree, boolean aggregateNodeType, EdgeTreeNode parent, MemberInterface member,
                      String layerName, long extent) {
    m_tree = tree;
    m_aggregate = aggregateNodeType;
    m_parent = parent;
    m_member = member;
    m_layerName = layerName;
    m_extent = extent;
    if (member instanceof TreeNodeWrapperMemberInterface)
      ((TreeNodeWrapperMemberInterface)member).setEdgeTreeNode(this);
  }

  /** The root of a tree. */
  public EdgeTreeNode(TreeBasedEdgeTree tree, long extent) {
    this(tree, false, null, null, null, extent);
  }

  public TreeBasedEdgeTree getEdgeTree() {
    return m_tree;
  }

  public EdgeTreeNode getParent() {
    return m_parent;
  }

  public boolean isRoot() {
    return m_parent == null;
  }

  public String getLayerName() {
    return m_layerName;
  }

  public MemberInterface getMember() {
    return m_member;
  }

  public List<EdgeTreeNode> getChildren() {
    return m_children;
  }

  /** An aggregate node or the node of a member whose "isTotal" metadata is true. */
  public boolean isTotalNode() throws TransformException {
    return m_aggregate || (m_member != null && Boolean.TRUE.equals(m_member.getMetadata("isTotal")));
  }

  public long getSpan() {
    if (m_extent >= 0)
      return m_extent;
    if (m_children.isEmpty())
      return 1;
    long span = 0;
    for (EdgeTreeNode child : m_children)
      span += child.getSpan();
    return span;
  }

  public long getStart() {
    if (m_parent == null)
      return 0;
    long start = m_parent.getStart();
    for (EdgeTreeNode sibling : m_parent.m_children) {
      if (sibling == this)
        break;
      start += sibling.getSpan();
    }
    return start;
  }

  /** The child whose span holds slice; null when none does. */
  public EdgeTreeNode findChild(long slice) {
    for (EdgeTreeNode child : m_children) {
      long start = child.getStart();
      if (slice >= start && slice < start + child.getSpan())
        return child;
    }
    return null;
  }

  /**
   * Adds node as a child, unless an equal child (same layer, value and kind) is there, which is
   * returned instead. Totals go before or after the other children; the others go in the order of
   * their "sortAttribute" when sortInfo is given, else after them.
   */
  public EdgeTreeNode addChild(EdgeTreeNode node, LayerSortInfo sortInfo, boolean totalsBefore) throws TransformException {
    for (EdgeTreeNode child : m_children)
      if (child.sameAs(node))
        return child;
    boolean total = node.isTotalNode();
    int pos;
    if (total) {
      pos = totalsBefore ? 0 : m_children.size();
    } else {
      pos = 0;
      while (pos < m_children.size() && m_children.get(pos).isTotalNode())
        pos++;
      int end = pos;
      while (end < m_children.size() && !m_children.get(end).isTotalNode())
        end++;
      if (sortInfo == null || sortInfo.getDirection() == null || sortInfo.getDirection().length == 0) {
        pos = end;
      } else {
        CommonComparator comp = new CommonComparator(sortInfo.getDirection()[0], sortInfo.isNullsFirst());
        Object key = node.m_member.getMetadata("sortAttribute");
        while (pos < end && comp.compare(key, m_children.get(pos).m_member.getMetadata("sortAttribute")) >= 0)
          pos++;
      }
    }
    m_children.add(pos, node);
    return node;
  }

  private boolean sameAs(EdgeTreeNode node) throws TransformException {
    return Objects.equals(m_layerName, node.m_layerName) && isTotalNode() == node.isTotalNode()
      && Objects.equals(m_member != null ? m_member.getValue() : null, node.m_member != null ? node.m_member.getValue() : null);
  }
}
