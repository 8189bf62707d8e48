package oracle.adfinternal.model.dvt.util.transform;

import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.adf.model.dvt.util.transform.TreeNode;
import oracle.adf.model.dvt.util.transform.VirtualEdgeTreeProjection;
import oracle.adf.model.dvt.util.transform.VirtualTreeNode;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.javatools.annotations.Concealed;

/**
 * Provides an implementation of the EdgeBasedCubicDataAccessInterface where each edge is
 * represented by a hierarchy tree.  The input for this cube is the layer values when the measure
 * values will be tracked as the cube in built.  This class allows virtual edge tree, which results in virtual 
 * nodes during measures tracking. 
 *
 */
@Concealed
public class VirtualEdgeTreeBasedCubicDataAccess extends  EdgeTreeBasedCubicDataAccess
{
    /**
     * Builds every edge tree and locks the cube before the instance is returned, so an exception
     * from a tree build leaves no usable object.
     */
    public VirtualEdgeTreeBasedCubicDataAccess(VirtualEdgeTreeProjection[] projection) throws TransformException 
    {
           initVirtualEdgeTreeBased(projection);
    }

    @Override
    public synchronized void release()
    {
        super.release();
    }

    protected void initVirtualEdgeTreeBased(VirtualEdgeTreeProjection[] projection) throws TransformException 
    {
        m_cube = new CubeImpl(new PageInfo(true));
        initCaches();
        // Only the array is copied. Replacing entries in the caller's array later has no effect
        // here, but the projection objects themselves are shared.
        m_projection = new VirtualEdgeTreeProjection[projection.length];
        m_stackPack = new StackPack[projection.length];
        for(int e = 0; e < projection.length; e++)
        {
            m_projection[e] = projection[e];
            // A null projection, or one without a node tree, leaves that edge's stack pack null.
            if (projection[e] != null)
            {
               TreeNode nodes = m_projection[e].getNodeTree();
                if(nodes != null)
                {
                    if(m_stackPack[e] == null)
                        m_stackPack[e] = new StackPack();
                    // The initial build starts at slice 0 with no current node; later growth goes
                    // through updateTree.
                    buildTree(nodes, m_stackPack[e], e, 0, null, m_alwaysAdd);
                }
            }
        }
        // Locked only after every edge has been built.
        m_cube.lockTrees();
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return (VirtualEdgeTreeBasedCubicDataAccess) super.clone();
    }

    /**
     * Gets the extent of an edge. For a virtual edge the extent is the extent
     * of the root node of its node tree; otherwise the superclass determines the extent.
     * 
     * @param edge
     * @return the extent of the edge
     * @throws EdgeOutOfRangeException 
     *          if edge index is not valid.
     */
    @Override
    public synchronized long getEdgeExtentLong(int edge) throws EdgeOutOfRangeException
    {
        // A non-virtual edge, a virtual root reporting a negative extent, or an index past the
        // projection array all go to the superclass.
        if(edge < m_projection.length && m_projection[edge] instanceof VirtualEdgeTreeProjection)
         {
            long extent = _getExtent(edge);
            if(extent > -1)
               return extent;
         }
        return super.getEdgeExtentLong(edge);
    }

    /**
     * Returns the edge tree associated with an edge.
     *
     * @param edge edge index
     * @return edge tree
     */
    @Override
    protected TreeBasedEdgeTree getEdgeTree(int edge) throws TransformException
    {
        return new VirtualTreeBasedEdgeTree(_getLayers(edge), edge, m_projection[edge],
                                     m_projection[edge].getDataLayer().getValue(),
                                     TransformUtils.getMeasList(m_projection[edge]), 
                                     true, _getExtent(edge), this);
    }
    
   
    private long _getExtent(int edge)
    {
        // The node tree of a virtual projection must be a VirtualTreeNode, or the cast fails.
        // Other edges give -1.
        if(edge < m_projection.length && m_projection[edge] instanceof VirtualEdgeTreeProjection)
          return ((VirtualTreeNode)m_projection[edge].getNodeTree()).getExtent();
        else
          return -1;    
    }
    
    /**
     * Propagate new slice from newly created root node. 
     */
    @Override
    protected void updateTree(int edge, long slice, EdgeTreeNodeImpl currNode)
                                                            throws TransformException
    {
        // Nothing to propagate without a slice or a current node.
        if(slice == -1 && currNode == null)
            return;
            
       // Rebuilds from the projection's full node tree, starting at the given slice under
       // currNode.
       buildTree(m_projection[edge].getNodeTree(),
                  m_stackPack[edge], edge, slice, currNode, m_alwaysAdd);

    }

}
