/*
 * Builds an edge tree node whose span is set from a caller-supplied extent right after the base
 * node is built; one constructor makes a full node with a parent, member and layer, the other a
 * bare root.
 */
package oracle.adfinternal.model.dvt.util.transform;

import oracle.adf.model.dvt.util.transform.MemberInterface;
import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.adf.model.dvt.util.transform.VirtualEdgeTreeNode;
import oracle.javatools.annotations.Concealed;

/**
 * VirtualEdgeTreeNodeImpl is the implementation class for VirtualEdgeTreeNode.
 */
@Concealed
class VirtualEdgeTreeNodeImpl  extends EdgeTreeNodeImpl implements VirtualEdgeTreeNode
{

    public VirtualEdgeTreeNodeImpl(EdgeTreeImpl tree, boolean aggregateNodeType, 
                                   EdgeTreeNodeImpl parent, MemberInterface value, String layerName, long extent)
                                             throws TransformException
    {
      super(tree, aggregateNodeType, parent, value, layerName);
      setSpan(extent);
    }
    
    /**
     * Root form: only the owning tree is given, and the span is taken from the extent.
     */
    public VirtualEdgeTreeNodeImpl(EdgeTreeImpl tree, long extent)
    {
      super(tree);
      setSpan(extent);
    }
}
