/*
 * Builds an edge tree from row-based base nodes by passing them, the edge index, the projection,
 * the measure layer's value and the measure list up to EdgeTreeImpl, and creates a plain
 * EdgeTreeNodeImpl for each tree member it is asked for.
 */
package oracle.adfinternal.model.dvt.util.transform;

import oracle.adf.model.dvt.util.transform.BaseProjection;
import oracle.adf.model.dvt.util.transform.LayerInterface;
import oracle.adf.model.dvt.util.transform.MemberInterface;
import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.adf.model.dvt.util.transform.TreeNode;
import oracle.javatools.annotations.Concealed;

@Concealed
class RowBasedEdgeTree extends EdgeTreeImpl
{

  public RowBasedEdgeTree( BaseNode[] nodes, LayerInterface measDim, String[] measList,
                           BaseProjection projection, int edge )
    throws TransformException
  {
    // With no measure layer, null is passed in place of its value; the trailing false, null and
    // -1L are fixed for every row-based tree.
    super( nodes, edge, projection,
           measDim != null ? measDim.getValue() : null,
           measList, false, null, -1L );
  }

  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    return (RowBasedEdgeTree)super.clone();
  }

  @Override
  public void release()
  {
    // Projection and measure list are dropped here before the superclass releases the rest.
    setProjection( null );
    setMeasList( null );
    super.release();
  }

  @Override
  protected EdgeTreeNodeImpl getEdgeTreeNode( boolean isAggregateNodeType,
                              EdgeTreeNodeImpl parentNode,
                              MemberInterface member,
                              TreeNode node,
                              String layerName )
    throws TransformException
  {
    // The TreeNode argument is not used; each node is built only from this tree, its parent, the
    // member and the layer name.
    return  new EdgeTreeNodeImpl( this,
                                  isAggregateNodeType,
                                  parentNode,
                                  member,
                                  layerName );
  }
}
