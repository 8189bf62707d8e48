// Stand-in for the BI beans transform engine (not served by any registry): a node of a member tree whose extent is known.
package oracle.dss.util.transform;

/** A tree node that knows how many slices it spans. */
public interface VirtualTreeNode extends TreeNode {
  long getExtent();
}
