// Stand-in for the ADF DVT transform engine (not served by any registry): the data access over the edge trees of a cube.
package oracle.adfinternal.model.dvt.util.transform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.model.dvt.util.transform.DataCellInterface;
import oracle.adf.model.dvt.util.transform.LayerInterface;
import oracle.adf.model.dvt.util.transform.MemberInterface;
import oracle.adf.model.dvt.util.transform.RowProjection;
import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.adf.model.dvt.util.transform.TreeNode;
import oracle.adf.model.dvt.util.transform.VirtualEdgeTreeProjection;
import oracle.adf.model.dvt.util.transform.total.AggType;
import oracle.adfinternal.model.dvt.util.transform.calcColumns.CalculatedColumnSpec;
import oracle.adfinternal.model.dvt.util.transform.total.AggMethod;
import oracle.adfinternal.model.dvt.util.transform.total.TotalMember;
import oracle.dss.util.ColumnOutOfRangeException;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.LayerSortInfo;
import oracle.dss.util.RowOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;

/**
 * Reads a cube whose edges are trees of members. It is built either from member trees, one
 * projection an edge (see the virtual subclass), or by pivoting the rows of a row projection: each
 * row and data item that passes the filter adds its members along each edge's layout and its cell,
 * calculated columns may be laid out like any column, and a total member given for a column adds,
 * under every parent, a total node whose cells aggregate those of its siblings.
 */
public class EdgeTreeBasedCubicDataAccess implements DataAccessLong, Cloneable {
  protected CubeImpl m_cube;
  protected VirtualEdgeTreeProjection[] m_projection;
  protected StackPack[] m_stackPack;
  protected boolean m_alwaysAdd;
  private String[][] m_layout;
  private String m_measDim;
  private MemberCacheKeyPool m_keyPool;
  private Map<MemberCacheKey, Object> m_valueCache;

  protected EdgeTreeBasedCubicDataAccess() {
  }

  /**
   * Pivots the rows of projection. Any of calcColumns, filter, totals (a total member by column)
   * and sorts (a member sort rule by edge) may be null.
   */
  public EdgeTreeBasedCubicDataAccess(RowProjection projection, CalculatedColumnSpec[] calcColumns, Filter filter,
                                      Map<String, TotalMember> totals, LayerSortInfo[] sorts) throws TransformException {
    m_cube = new CubeImpl(new PageInfo(true));
    initCaches();
    m_layout = projection.getLayout();
    LayerInterface dataLayer = projection.getDataLayer();
    m_measDim = dataLayer != null ? dataLayer.getValue() : null;
    String[] measList = TransformUtils.getMeasList(projection);
    for (int e = 0; e < m_layout.length; e++)
      m_cube.setEdgeTree(e, new RowBasedEdgeTree(_getLayers(e), dataLayer, measList, projection, e));
    DataTable table = new DataTable(projection, calcColumns);
    for (Row row : table.getRows()) {
      for (String meas : measList) {
        if (filter != null && !filter.filter(row, m_measDim, meas))
          continue;
        QDRLite qdr = new QDRLite();
        for (int e = 0; e < m_layout.length; e++) {
          LayerSortInfo sort = sorts != null && e < sorts.length ? sorts[e] : null;
          List<String> totalColumns = new ArrayList<String>();
          for (String column : m_layout[e])
            if (totals != null && totals.containsKey(column))
              totalColumns.add(column);
          for (int subset = 0; subset < 1 << totalColumns.size(); subset++)
            addPath(m_cube.getEdgeTree(e), row, meas, totalColumns, subset, totals, sort, subset == 0 ? qdr : null);
        }
        qdr.addDimMemberPair(m_measDim, meas);
        m_cube.putCell(qdr, row.getCell(meas));
      }
    }
    m_cube.lockTrees();
  }

  /** Adds the row's path, with the total member in place of the columns of the subset. */
  private void addPath(EdgeTreeImpl tree, Row row, String meas, List<String> totalColumns, int subset,
                       Map<String, TotalMember> totals, LayerSortInfo sort, QDRLite qdr) throws TransformException {
    EdgeTreeNodeImpl parent = tree.getRoot();
    String[] columns = m_layout[tree.getEdge()];
    for (int l = 0; l < columns.length; l++) {
      String column = columns[l];
      MemberInterface member;
      int t = totalColumns.indexOf(column);
      if (column.equals(m_measDim))
        member = new SimpleMemberInterfaceImpl(meas, column);
      else if (t >= 0 && (subset & (1 << t)) != 0)
        member = cloneTotal(totals.get(column));
      else
        member = row.getMember(column);
      if (qdr != null && !column.equals(m_measDim))
        qdr.addDimMemberPair(column, member != null ? member.getValue() : null);
      EdgeTreeNodeImpl node = tree.getEdgeTreeNode(false, parent, member, null, column);
      parent = parent.getChildren().addChild(node, null, null, false, false, false, true,
                                             sort != null && sort.getLayer() == l ? sort : null);
    }
  }

  private static TotalMember cloneTotal(TotalMember total) throws TransformException {
    try {
      return (TotalMember)total.clone();
    } catch (CloneNotSupportedException e) {
      throw new TransformException(e.getMessage(), e);
    }
  }

  protected void initCaches() {
    m_keyPool = new MemberCacheKeyPool(4);
    m_valueCache = new HashMap<MemberCacheKey, Object>();
  }

  /** The layers of an edge: its layout columns, or the layers down the first branch of its member tree. */
  protected BaseNode[] _getLayers(int edge) {
    List<BaseNode> layers = new ArrayList<BaseNode>();
    if (m_layout != null) {
      for (String column : m_layout[edge])
        layers.add(new BaseNode(column));
    } else if (m_projection != null && m_projection[edge] != null) {
      TreeNode node = m_projection[edge].getNodeTree();
      while (node != null && node.getChildren() != null && !node.getChildren().isEmpty()) {
        node = node.getChildren().get(0);
        layers.add(new BaseNode(node.getLayerName()));
      }
    }
    return layers.toArray(new BaseNode[0]);
  }

  /** A new edge tree for the member tree of an edge. */
  protected TreeBasedEdgeTree getEdgeTree(int edge) throws TransformException {
    LayerInterface dataLayer = m_projection[edge].getDataLayer();
    return new TreeBasedEdgeTree(_getLayers(edge), edge, m_projection[edge],
                                 dataLayer != null ? dataLayer.getValue() : null,
                                 TransformUtils.getMeasList(m_projection[edge]), false, -1L, this);
  }

  /**
   * Builds the edge tree from a member tree. The nodes still to be added are kept in the stack
   * pack, so a later call goes on where one stopped; the build here always runs to the end, so
   * slice and currNode only matter to subclasses that stop early.
   */
  protected void buildTree(TreeNode nodes, StackPack stackPack, int edge, long slice, EdgeTreeNodeImpl currNode,
                           boolean alwaysAdd) throws TransformException {
    EdgeTreeImpl tree = m_cube.getEdgeTree(edge);
    if (tree == null) {
      tree = getEdgeTree(edge);
      m_cube.setEdgeTree(edge, tree);
    }
    List<TreeNode> stack = stackPack.getStack();
    List<EdgeTreeNodeImpl> parents = stackPack.getParentStack();
    if (currNode == null && stack.isEmpty())
      push(stack, parents, nodes, tree.getRoot());
    while (!stack.isEmpty()) {
      TreeNode treeNode = stack.remove(stack.size() - 1);
      EdgeTreeNodeImpl parent = parents.remove(parents.size() - 1);
      EdgeTreeNodeImpl node = tree.getEdgeTreeNode(false, parent, treeNode.getMember(), treeNode,
                                                   treeNode.getLayerName());
      node = parent.getChildren().addChild(node, treeNode, null, false, alwaysAdd, false, false, null);
      push(stack, parents, treeNode, node);
    }
  }

  private static void push(List<TreeNode> stack, List<EdgeTreeNodeImpl> parents, TreeNode treeNode,
                           EdgeTreeNodeImpl parent) {
    List<? extends TreeNode> children = treeNode.getChildren();
    if (children != null)
      for (int i = children.size() - 1; i >= 0; i--) {
        stack.add(children.get(i));
        parents.add(parent);
      }
  }

  /** Realizes the tree of an edge out to slice below currNode. */
  protected void updateTree(int edge, long slice, EdgeTreeNodeImpl currNode) throws TransformException {
    buildTree(m_projection[edge].getNodeTree(), m_stackPack[edge], edge, slice, currNode, m_alwaysAdd);
  }

  /**
   * Sorts the outer members of an edge by their data at slice of the other edge; direction 0 is
   * ascending.
   */
  public synchronized void sort(int edge, long slice, int direction, boolean nullsFirst)
    throws TransformException, EdgeOutOfRangeException {
    EdgeTreeNodeImpl root = tree(edge).getRoot();
    root.unlock();
    root.getChildren().sort(direction, nullsFirst, this, edge, -1, slice);
    root.clearStart();
    m_cube.lockTrees();
    m_valueCache.clear();
  }

  private EdgeTreeImpl tree(int edge) throws EdgeOutOfRangeException {
    EdgeTreeImpl tree = edge >= 0 ? m_cube.getEdgeTree(edge) : null;
    if (tree == null)
      throw new EdgeOutOfRangeException(edge, m_cube.getEdgeCount());
    return tree;
  }

  public synchronized long getEdgeExtentLong(int edge) throws EdgeOutOfRangeException {
    EdgeTreeNodeImpl root = tree(edge).getRoot();
    return root.getChildren().isEmpty() ? 0 : root.getSpan();
  }

  public synchronized Object getMemberMetadata(int edge, int layer, long slice, String type)
    throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException {
    EdgeTreeImpl tree = tree(edge);
    long extent = getEdgeExtentLong(edge);
    if (slice < 0 || slice >= extent)
      throw new SliceOutOfRangeException(slice, extent);
    try {
      EdgeTreeNodeImpl node = layer >= 0 ? tree.findNode(layer, slice) : null;
      if (node == null)
        throw new LayerOutOfRangeException(layer, tree.getLayers().length);
      return node.getMember() != null ? node.getMember().getMetadata(type) : null;
    } catch (TransformException e) {
      throw new TransformRuntimeException(e);
    }
  }

  /** The data of a cell; a cell on a total node aggregates the cells it stands for. */
  public synchronized Object getValue(long row, long column, String type)
    throws RowOutOfRangeException, ColumnOutOfRangeException {
    try {
      long rows = getEdgeExtentLong(1);
      long columns = getEdgeExtentLong(0);
      if (row < 0 || row >= rows)
        throw new RowOutOfRangeException(row, rows);
      if (column < 0 || column >= columns)
        throw new ColumnOutOfRangeException(column, columns);
      List<EdgeTreeNodeImpl> path = new ArrayList<EdgeTreeNodeImpl>();
      MemberInterface[] rowMembers = leafPath(1, row, path);
      MemberInterface[] colMembers = leafPath(0, column, path);
      MemberCacheKey key = m_keyPool.getCacheKeyFromPool(m_cube.getPageInfo().getPage(), rowMembers, colMembers);
      if (m_valueCache.containsKey(key)) {
        Object value = m_valueCache.get(key);
        m_keyPool.returnCacheKeyToPool(key);
        return value;
      }
      Object value = key.isCalculatedValue() ? aggregate(path, type) : cellData(path, type);
      m_valueCache.put((MemberCacheKey)key.clone(), value);
      m_keyPool.returnCacheKeyToPool(key);
      return value;
    } catch (TransformException | EdgeOutOfRangeException e) {
      throw new TransformRuntimeException(e.getMessage(), e);
    }
  }

  private MemberInterface[] leafPath(int edge, long slice, List<EdgeTreeNodeImpl> path) throws TransformException {
    List<MemberInterface> members = new ArrayList<MemberInterface>();
    EdgeTreeNodeImpl node = m_cube.getEdgeTree(edge).getRoot();
    while (!node.getChildren().isEmpty()) {
      node = node.getChildren().findChild(slice, GetSlice.GET_ALL_SLICES);
      path.add(node);
      members.add(node.getMember());
    }
    return members.toArray(new MemberInterface[0]);
  }

  private Object cellData(List<EdgeTreeNodeImpl> path, String type) throws TransformException {
    QDRLite qdr = new QDRLite();
    String meas = null;
    for (String[] columns : m_layout)
      for (String column : columns)
        for (EdgeTreeNodeImpl node : path)
          if (column.equals(node.getLayerName()) && !column.equals(m_measDim))
            qdr.addDimMemberPair(column, node.getMember() != null ? node.getMember().getValue() : null);
    for (EdgeTreeNodeImpl node : path)
      if (node.getLayerName() != null && node.getLayerName().equals(m_measDim))
        meas = node.getMember().getValue();
    qdr.addDimMemberPair(m_measDim, meas);
    DataCellInterface cell = m_cube.getCells().get(qdr);
    return cell != null ? cell.getData(type) : null;
  }

  private Object aggregate(List<EdgeTreeNodeImpl> path, String type) throws TransformException {
    if (!"dataValue".equals(type))
      return null;
    Map<String, Object> fixed = new HashMap<String, Object>();
    AggType aggType = AggType.SUM;
    String meas = null;
    for (EdgeTreeNodeImpl node : path) {
      if (node.isTotalNode()) {
        Object methods = node.getMember().getMetadata("aggType");
        if (methods instanceof AggMethod[] && ((AggMethod[])methods).length > 0)
          aggType = ((AggMethod[])methods)[0].getAggType(meas != null ? meas : "dataValue");
      } else if (node.getLayerName().equals(m_measDim)) {
        meas = node.getMember().getValue();
      } else {
        fixed.put(node.getLayerName(), node.getMember() != null ? node.getMember().getValue() : null);
      }
    }
    List<Double> values = new ArrayList<Double>();
    for (Map.Entry<QDRLite, DataCellInterface> cell : m_cube.getCells().entrySet()) {
      QDRLite qdr = cell.getKey();
      boolean match = meas == null || meas.equals(qdr.getDimMember(m_measDim));
      for (Map.Entry<String, Object> pair : fixed.entrySet())
        match &= java.util.Objects.equals(pair.getValue(), qdr.getDimMember(pair.getKey()));
      Object data = match && cell.getValue() != null ? cell.getValue().getData(type) : null;
      if (data instanceof Number)
        values.add(((Number)data).doubleValue());
    }
    return aggregate(aggType, values);
  }

  private static Object aggregate(AggType type, List<Double> values) {
    int n = values.size();
    if (type == AggType.COUNT)
      return (long)n;
    if (n == 0)
      return null;
    double sum = 0;
    for (double v : values)
      sum += v;
    double mean = sum / n;
    double squares = 0;
    for (double v : values)
      squares += (v - mean) * (v - mean);
    List<Double> sorted = new ArrayList<Double>(values);
    java.util.Collections.sort(sorted);
    switch (type) {
      case MIN: return sorted.get(0);
      case MAX: return sorted.get(n - 1);
      case AVERAGE: return mean;
      case MEDIAN: return n % 2 == 1 ? sorted.get(n / 2) : (sorted.get(n / 2 - 1) + sorted.get(n / 2)) / 2;
      case FIRST: return values.get(0);
      case LAST: return values.get(n - 1);
      case VARIANCE: return n > 1 ? squares / (n - 1) : 0.0;
      case STDDEV: return n > 1 ? Math.sqrt(squares / (n - 1)) : 0.0;
      default: return sum;
    }
  }

  public synchronized void release() {
    if (m_cube != null)
      m_cube.release();
    if (m_valueCache != null)
      m_valueCache.clear();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
