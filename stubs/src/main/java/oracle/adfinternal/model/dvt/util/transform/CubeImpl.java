// Stand-in for the ADF DVT transform engine (not served by any registry): the edge trees and cells of a cube.
package oracle.adfinternal.model.dvt.util.transform;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.model.dvt.util.transform.DataCellInterface;

/** An edge tree for each edge and the data cells, each located by the members of its row. */
public class CubeImpl {
  private final PageInfo m_pageInfo;
  private final List<EdgeTreeImpl> m_trees = new ArrayList<EdgeTreeImpl>();
  private final Map<QDRLite, DataCellInterface> m_cells = new LinkedHashMap<QDRLite, DataCellInterface>();

  public CubeImpl(PageInfo pageInfo) {
    m_pageInfo = pageInfo;
  }

  public PageInfo getPageInfo() {
    return m_pageInfo;
  }

  public EdgeTreeImpl getEdgeTree(int edge) {
    return edge < m_trees.size() ? m_trees.get(edge) : null;
  }

  public void setEdgeTree(int edge, EdgeTreeImpl tree) {
    while (m_trees.size() <= edge)
      m_trees.add(null);
    m_trees.set(edge, tree);
  }

  public int getEdgeCount() {
    return m_trees.size();
  }

  public void putCell(QDRLite qdr, DataCellInterface cell) {
    m_cells.put(qdr, cell);
  }

  public Map<QDRLite, DataCellInterface> getCells() {
    return m_cells;
  }

  /** Locks the trees: spans and starts are kept once computed, until a tree is unlocked. */
  public void lockTrees() {
    for (EdgeTreeImpl tree : m_trees)
      if (tree != null)
        tree.lock();
  }

  public void release() {
    for (EdgeTreeImpl tree : m_trees)
      if (tree != null)
        tree.release();
    m_trees.clear();
    m_cells.clear();
  }
}
