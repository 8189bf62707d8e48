// Stand-in for the ADF DVT transform API (not served by any registry): a node of an edge tree.
package oracle.adf.model.dvt.util.transform;

/** A node of an edge tree: a member of a layer under its parent node. */
public interface EdgeTreeNode {
  EdgeTreeNode getParent();

  boolean isRoot();

  String getLayerName();

  MemberInterface getMember();
}
