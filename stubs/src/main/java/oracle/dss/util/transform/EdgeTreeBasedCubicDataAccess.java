// Stand-in for the BI beans transform engine (not served by any registry): the data access over the edge trees of a pivot.
package oracle.dss.util.transform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dss.util.ColumnOutOfRangeException;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.LayerSortInfo;
import oracle.dss.util.RowOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;
import oracle.dss.util.transform.calcColumns.CalculatedColumnSpec;
import oracle.dss.util.transform.total.AggBuckets;
import oracle.dss.util.transform.total.AggLocation;
import oracle.dss.util.transform.total.AggSpec;
import oracle.dss.util.transform.total.TotalPlacement;
import oracle.dss.util.transform.total.TotalRow;

/**
 * Pivots the rows of a row projection: each row and data item that passes the filter adds its
 * members along each edge's layout (edge 0 the columns, edge 1 the rows) and its cell. Calculated
 * columns may be laid out like any column. The totals of the aggregation specs are rows too, placed
 * before or after the others, or in place of them.
 */
public class EdgeTreeBasedCubicDataAccess {
  private final String[][] m_layout;
  private final String m_measDim;
  private final TreeBasedEdgeTree[] m_trees;
  private final Map<QDRLite, Object> m_cells = new HashMap<QDRLite, Object>();

  /** Any of calcColumns, filter, aggs and sorts (a member sort rule by edge) may be null. */
  public EdgeTreeBasedCubicDataAccess(RowProjection projection, CalculatedColumnSpec[] calcColumns, Filter filter,
                                      AggSpec[] aggs, LayerSortInfo[] sorts) throws TransformException {
    m_layout = projection.getLayout();
    LayerInterface dataLayer = projection.getDataLayer();
    m_measDim = dataLayer != null ? dataLayer.getValue() : null;
    String[] measList = TransformUtils.getMeasList(projection);
    m_trees = new TreeBasedEdgeTree[m_layout.length];
    for (int e = 0; e < m_layout.length; e++) {
      BaseNode[] layers = new BaseNode[m_layout[e].length];
      for (int l = 0; l < layers.length; l++)
        layers[l] = new BaseNode(m_layout[e][l]);
      m_trees[e] = new TreeBasedEdgeTree(layers, e, projection, m_measDim, measList, false, -1, this);
    }
    DataTable table = new DataTable(projection, calcColumns);
    AggBuckets buckets = aggs != null ? new AggBuckets(aggs, projection) : null;
    List<Row> rows = new ArrayList<Row>();
    List<List<String>> passed = new ArrayList<List<String>>();
    for (Row row : table.getRows()) {
      List<String> items = new ArrayList<String>();
      for (String meas : measList)
        if (filter == null || filter.filter(row, m_measDim, meas))
          items.add(meas);
      if (items.isEmpty())
        continue;
      rows.add(row);
      passed.add(items);
      if (buckets != null)
        buckets.totalRow(row);
    }
    TotalPlacement[] placements = buckets != null ? buckets.getTotalPlacements() : new TotalPlacement[0];
    boolean replaced = false;
    for (TotalPlacement placement : placements)
      replaced |= placement != null && placement.getAggLocation() == AggLocation.REPLACE;
    if (!replaced)
      for (int r = 0; r < rows.size(); r++)
        for (String meas : passed.get(r))
          addRow(rows.get(r), meas, sorts, false);
    for (TotalPlacement placement : placements)
      if (placement != null)
        for (TotalRow total : placement.getTotalRows())
          for (String meas : measList)
            addRow(total, meas, sorts, placement.getAggLocation() == AggLocation.BEFORE);
  }

  private void addRow(Row row, String meas, LayerSortInfo[] sorts, boolean totalsBefore) throws TransformException {
    QDRLite qdr = new QDRLite(m_measDim);
    for (int e = 0; e < m_layout.length; e++) {
      LayerSortInfo sort = sorts != null && e < sorts.length ? sorts[e] : null;
      EdgeTreeNode parent = m_trees[e].getRoot();
      for (int l = 0; l < m_layout[e].length; l++) {
        String column = m_layout[e][l];
        MemberInterface member = column.equals(m_measDim) ? new SimpleMemberInterfaceImpl(meas) : row.getMember(column);
        if (!column.equals(m_measDim))
          qdr.addDimMemberPair(column, member != null ? member.getValue() : null);
        EdgeTreeNode node = m_trees[e].getEdgeTreeNode(false, parent, member, null, column);
        parent = parent.addChild(node, sort != null && sort.getLayer() == l ? sort : null, totalsBefore);
      }
    }
    qdr.addDimMemberPair(m_measDim, meas);
    m_cells.put(qdr, row.getValue(meas));
  }

  private TreeBasedEdgeTree tree(int edge) throws EdgeOutOfRangeException {
    if (edge < 0 || edge >= m_trees.length)
      throw new EdgeOutOfRangeException(edge, m_trees.length);
    return m_trees[edge];
  }

  public long getEdgeExtentLong(int edge) throws EdgeOutOfRangeException {
    EdgeTreeNode root = tree(edge).getRoot();
    return root.getChildren().isEmpty() ? 0 : root.getSpan();
  }

  public Object getMemberMetadata(int edge, int layer, long slice, String type)
    throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException {
    long extent = getEdgeExtentLong(edge);
    if (slice < 0 || slice >= extent)
      throw new SliceOutOfRangeException(slice, extent);
    EdgeTreeNode node = layer >= 0 ? tree(edge).findNode(layer, slice) : null;
    if (node == null)
      throw new LayerOutOfRangeException(layer, m_layout[edge].length);
    try {
      return node.getMember() != null ? node.getMember().getMetadata(type) : null;
    } catch (TransformException e) {
      throw new TransformRuntimeException(e);
    }
  }

  /** The "dataValue" of the cell at a row and column; null for an empty cell or another type. */
  public Object getValue(long row, long column, String type) throws RowOutOfRangeException, ColumnOutOfRangeException {
    try {
      long rows = getEdgeExtentLong(1);
      long columns = getEdgeExtentLong(0);
      if (row < 0 || row >= rows)
        throw new RowOutOfRangeException(row, rows);
      if (column < 0 || column >= columns)
        throw new ColumnOutOfRangeException(column, columns);
      if (!"dataValue".equals(type))
        return null;
      QDRLite qdr = new QDRLite(m_measDim);
      String meas = null;
      long[] slices = { column, row };
      for (int e = 0; e < 2; e++) {
        EdgeTreeNode node = m_trees[e].getRoot();
        while (!node.getChildren().isEmpty()) {
          node = node.findChild(slices[e]);
          if (node.getLayerName().equals(m_measDim))
            meas = node.getMember().getValue();
          else
            qdr.addDimMemberPair(node.getLayerName(), node.getMember() != null ? node.getMember().getValue() : null);
        }
      }
      qdr.addDimMemberPair(m_measDim, meas);
      return m_cells.get(qdr);
    } catch (TransformException | EdgeOutOfRangeException e) {
      throw new TransformRuntimeException(e.getMessage(), e);
    }
  }
}
