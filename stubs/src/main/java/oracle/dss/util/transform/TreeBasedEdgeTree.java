// Stand-in for the BI beans transform engine (not served by any registry): an edge tree.
package oracle.dss.util.transform;

/**
 * The members of one edge as a tree: one level a layer, outer layers first, the leaves being the
 * edge's slices. The data layer, when on this edge, is the layer named measDim.
 */
public class TreeBasedEdgeTree {
  private final BaseNode[] m_layers;
  private final int m_edge;
  private final String m_measDim;
  private final EdgeTreeNode m_root;

  /** The projection, the data items, noCollapseLeaves and the data access are not used here. */
  public TreeBasedEdgeTree(BaseNode[] layers, int edge, BaseProjection projection, String measDim, String[] dataItems,
                           boolean noCollapseLeaves, long extent, EdgeTreeBasedCubicDataAccess da)
    throws TransformException {
    m_layers = layers;
    m_edge = edge;
    m_measDim = measDim;
    m_root = getRootEdgeTreeNode(extent);
  }

  protected EdgeTreeNode getRootEdgeTreeNode(long extent) {
    return new EdgeTreeNode(this, extent);
  }

  protected EdgeTreeNode getEdgeTreeNode(boolean isAggregateNodeType, EdgeTreeNode parentNode, MemberInterface member,
                                         TreeNode treeNode, String layerName) throws TransformException {
    return new EdgeTreeNode(this, isAggregateNodeType, parentNode, member, layerName, -1);
  }

  public EdgeTreeNode getRoot() {
    return m_root;
  }

  public int getEdge() {
    return m_edge;
  }

  public BaseNode[] getLayers() {
    return m_layers;
  }

  public String getMeasDim() {
    return m_measDim;
  }

  /** The node at layer whose span holds slice; null when there is none. */
  public EdgeTreeNode findNode(int layer, long slice) {
    EdgeTreeNode node = m_root;
    for (int l = 0; l <= layer && node != null; l++)
      node = node.findChild(slice);
    return node;
  }
}
