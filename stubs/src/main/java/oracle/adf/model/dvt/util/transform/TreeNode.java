// Stand-in for the ADF DVT transform API (not served by any registry): a node of a member tree.
package oracle.adf.model.dvt.util.transform;

import java.util.List;

/** A member of a layer with its child members; a tree's root has no member. */
public interface TreeNode {
  MemberInterface getMember();

  String getLayerName();

  List<? extends TreeNode> getChildren();
}
