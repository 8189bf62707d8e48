// Stand-in for the ADF DVT transform API (not served by any registry): a node of an edge tree whose span is given up front.
package oracle.adf.model.dvt.util.transform;

/** An edge tree node whose span comes from its source node's extent. */
public interface VirtualEdgeTreeNode extends EdgeTreeNode {
}
