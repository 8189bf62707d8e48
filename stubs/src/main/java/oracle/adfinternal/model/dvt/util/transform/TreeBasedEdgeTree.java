// Stand-in for the ADF DVT transform engine (not served by any registry): an edge tree built from a tree of members.
package oracle.adfinternal.model.dvt.util.transform;

import oracle.adf.model.dvt.util.transform.BaseProjection;
import oracle.adf.model.dvt.util.transform.TransformException;

/** An edge tree whose nodes come from the member tree of a projection. */
public class TreeBasedEdgeTree extends EdgeTreeImpl {
  public TreeBasedEdgeTree(BaseNode[] layers, int edge, BaseProjection projection, String measDim,
                           String[] dataItems, boolean noCollapseLeaves, long extent, EdgeTreeBasedCubicDataAccess da)
    throws TransformException {
    super(layers, edge, projection, measDim, dataItems, noCollapseLeaves, da, extent);
  }
}
