// Stand-in for the BI beans transform engine (not served by any registry): a node of an edge tree whose span is given up front.
package oracle.dss.util.transform;

/** An edge tree node whose span is its source node's extent. */
public class VirtualEdgeTreeNode extends EdgeTreeNode {
  public VirtualEdgeTreeNode(TreeBasedEdgeTree tree, boolean aggregateNodeType, EdgeTreeNode parent,
                             MemberInterface member, String layerName, long extent) {
    super(tree, aggregateNodeType, parent, member, layerName, extent);
  }

  public VirtualEdgeTreeNode(TreeBasedEdgeTree tree, long extent) {
    super(tree, extent);
  }
}
