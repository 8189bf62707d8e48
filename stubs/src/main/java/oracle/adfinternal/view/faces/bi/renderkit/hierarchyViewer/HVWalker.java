// Stand-in for the DVT faces runtime (not served by any registry): walks the visible part of a hierarchy viewer's tree.
package oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer;

import java.io.IOException;
import java.util.HashMap;

import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.hierarchyViewer.UIHierarchyViewer;

import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.TreeModel;

/** Walks the nodes a hierarchy viewer shows, telling a visitor of each. */
public interface HVWalker
{
  /** Told of each node walked, with the tree model's current row on it. */
  interface RenderVisitor
  {
    void visitNode(FacesContext context, UIHierarchyViewer hv, TreeModel treeModel, boolean isRoot,
                   HashMap<String, Object> nodeProperties, String parentClientRowKey, String clientRowKey)
      throws IOException;
  }

  /** Whether all the nodes to show can be walked without fetching data. */
  boolean isDataAvailable() throws IOException;

  RowKeySet getDisclosedRowKeys() throws IOException;

  void walkTree(RenderVisitor visitor) throws IOException;

  void walkSubTree(RenderVisitor visitor, String parentNodeKey) throws IOException;

  /** The number of children of the row. */
  int getLateralNodeCount(Object parentRowKey);

  /** Prepares the lookup of the accessors (child collections) of the tree's rows. */
  void createAccessorLookupMap();
}
