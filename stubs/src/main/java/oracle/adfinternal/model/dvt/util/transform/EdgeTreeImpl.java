// Stand-in for the ADF DVT transform engine (not served by any registry): an edge tree.
package oracle.adfinternal.model.dvt.util.transform;

import oracle.adf.model.dvt.util.transform.BaseProjection;
import oracle.adf.model.dvt.util.transform.MemberInterface;
import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.adf.model.dvt.util.transform.TreeNode;

/**
 * The members of one edge as a tree: one level a layer, outer layers first, the leaves being the
 * edge's slices. The data layer, when on this edge, is the layer named measDim whose members are
 * the data items in measList.
 */
public class EdgeTreeImpl implements Cloneable {
  private final BaseNode[] m_layers;
  private final int m_edge;
  private BaseProjection m_projection;
  private final String m_measDim;
  private String[] m_measList;
  private EdgeTreeNodeImpl m_root;

  /** noCollapseLeaves and the data access are not used here. */
  public EdgeTreeImpl(BaseNode[] layers, int edge, BaseProjection projection, String measDim, String[] measList,
                      boolean noCollapseLeaves, EdgeTreeBasedCubicDataAccess da, long extent) throws TransformException {
    m_layers = layers;
    m_edge = edge;
    m_projection = projection;
    m_measDim = measDim;
    m_measList = measList;
    m_root = getRootEdgeTreeNode(extent);
  }

  protected EdgeTreeNodeImpl getRootEdgeTreeNode(long extent) {
    return new EdgeTreeNodeImpl(this);
  }

  protected EdgeTreeNodeImpl getEdgeTreeNode(boolean isAggregateNodeType, EdgeTreeNodeImpl parentNode,
                                             MemberInterface member, TreeNode node, String layerName)
    throws TransformException {
    return new EdgeTreeNodeImpl(this, isAggregateNodeType, parentNode, member, layerName);
  }

  public EdgeTreeNodeImpl getRoot() {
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

  public String[] getMeasList() {
    return m_measList;
  }

  protected void setProjection(BaseProjection projection) {
    m_projection = projection;
  }

  protected void setMeasList(String[] measList) {
    m_measList = measList;
  }

  /** The node at layer whose span holds slice; null when there is none. */
  public EdgeTreeNodeImpl findNode(int layer, long slice) throws TransformException {
    EdgeTreeNodeImpl node = m_root;
    for (int l = 0; l <= layer && node != null; l++)
      node = node.getChildren().findChild(slice, GetSlice.GET_ALL_SLICES);
    return node;
  }

  void lock() {
    m_root.lock();
  }

  public void release() {
    m_root.release();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    EdgeTreeImpl copy = (EdgeTreeImpl)super.clone();
    copy.m_root = (EdgeTreeNodeImpl)m_root.clone(copy, null, true);
    return copy;
  }
}
