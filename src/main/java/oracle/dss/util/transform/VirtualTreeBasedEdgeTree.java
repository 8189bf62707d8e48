package oracle.dss.util.transform;

import oracle.javatools.annotations.Concealed;

/**
 * VirtualTreeBasedEdgeTree provides support (via EdgeTree) for TreeBasedPropertyAccessor 
 * to access properties of multiple trees.
 */

@Deprecated
@Concealed
public class VirtualTreeBasedEdgeTree extends TreeBasedEdgeTree
{
    /**
  	 * Constructor
  	 * @param members The members that are to be converted to a tree
  	 * @param edgeNum The edge index to be converted
  	 * @param projection The base projection from the EdgeTreeBasedCubicDataAccess
  	 * @param measDim The measure dimension from the EdgeTreeBasedCubicDataAccess
  	 * @param dataItems The measures selected from the EdgeTreeBasedCubicDataAccess
  	 * @param noCollapseLeaves collapse leaves override
  	 * @param extent The extent of the root node
  	 * @param da EdgeTreeBasedCubicDataAccess
  	 * @exception TransformException An error occurred during conversion
  	 */
    public VirtualTreeBasedEdgeTree(BaseNode[] members, int edgeNum, BaseProjection projection, String measDim, String [] dataItems, boolean noCollapseLeaves, long extent, EdgeTreeBasedCubicDataAccess da) 
    	throws TransformException
    {
        // All construction is done by TreeBasedEdgeTree; this class only changes which node type
        // is created.
        super(members, edgeNum, projection, measDim, dataItems, noCollapseLeaves, extent, da);
    }

    // virtual override
    protected EdgeTreeNode getEdgeTreeNode(boolean isAggregateNodeType,
    		EdgeTreeNode parentNode, MemberInterface currentMember,
    		TreeNode currentTreeNode, String tuple) throws TransformException 
    {
    	// The cast requires every tree node reaching this method to be a VirtualTreeNode,
    	// otherwise a ClassCastException is thrown. The node's extent is taken from its tree node
    	// rather than computed here.
    	return new VirtualEdgeTreeNode(this, isAggregateNodeType, parentNode, currentMember, tuple,
    				((VirtualTreeNode)currentTreeNode).getExtent());
    }

	// virtual override
    protected EdgeTreeNode getRootEdgeTreeNode(long extent)
    {
    	// The root node takes the extent given by the caller, since there is no tree node to read
    	// it from.
    	return new VirtualEdgeTreeNode(this, extent);
    }
}
