// Stand-in for the ADF DVT transform API (not served by any registry): the member tree of one edge.
package oracle.adf.model.dvt.util.transform;

/** Gives an edge as a tree of members whose extents are known. */
public interface VirtualEdgeTreeProjection extends BaseProjection {
  TreeNode getNodeTree();
}
