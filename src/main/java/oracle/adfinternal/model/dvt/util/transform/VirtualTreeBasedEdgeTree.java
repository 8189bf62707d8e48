/*
 * Edge tree that behaves like its base tree-based edge tree but creates virtual nodes, so each
 * node's span comes from an extent rather than being left to the base node. The base class calls
 * the two factory methods below while it builds the tree. The constructor only forwards its
 * arguments, including the root extent.
 */
package oracle.adfinternal.model.dvt.util.transform;

import oracle.adf.model.dvt.util.transform.BaseProjection;
import oracle.adf.model.dvt.util.transform.MemberInterface;
import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.adf.model.dvt.util.transform.TreeNode;
import oracle.adf.model.dvt.util.transform.VirtualTreeNode;
import oracle.javatools.annotations.Concealed;

/**
 * Extension of {@link TreeBasedEdgeTree}. The implementation is used to construct a tree based edge
 * which will return a virtual edge tree node during measure tracking.
 *
 */
@Concealed
class VirtualTreeBasedEdgeTree extends TreeBasedEdgeTree
{
    public VirtualTreeBasedEdgeTree(BaseNode[] nodes, 
                                    int edge,
                                    BaseProjection proj,
                                    String measDim,
                                    String[] dataItems, 
                                    boolean noCollapseLeaves,     
                                    long extent, EdgeTreeBasedCubicDataAccess da) throws TransformException
    {
      super(nodes, edge, proj, measDim, dataItems, noCollapseLeaves, extent, da);
    }
    
    @Override
    protected EdgeTreeNodeImpl getEdgeTreeNode(boolean isAggregateNodeType, EdgeTreeNodeImpl parentNode, 
                                                     MemberInterface member, TreeNode node, String layerName) throws TransformException
    {
      // The source node must be a VirtualTreeNode, or the cast throws ClassCastException; its own
      // extent becomes the new node's span.
      return new VirtualEdgeTreeNodeImpl(this, isAggregateNodeType, parentNode, member, layerName, ((VirtualTreeNode)node).getExtent());
    }

    @Override
    protected EdgeTreeNodeImpl getRootEdgeTreeNode(long extent)
    {
      // The root has no source node, so its span is the extent the caller passes in.
      return new VirtualEdgeTreeNodeImpl(this, extent);
    }      
}
