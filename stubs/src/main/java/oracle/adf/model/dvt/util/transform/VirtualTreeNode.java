// Stand-in for the ADF DVT transform API (not served by any registry): a node of a member tree whose extent is known.
package oracle.adf.model.dvt.util.transform;

/** A tree node that knows how many slices it spans. */
public interface VirtualTreeNode extends TreeNode {
  long getExtent();
}
