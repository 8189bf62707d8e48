// Stand-in for the BI beans transform engine (not served by any registry): a node of a member tree.
package oracle.dss.util.transform;

/** A member of a layer in a tree of members. */
public interface TreeNode {
}
