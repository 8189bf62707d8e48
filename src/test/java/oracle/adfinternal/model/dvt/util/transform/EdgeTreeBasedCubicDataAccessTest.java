/*
 * Builds an EdgeTreeBasedCubicDataAccess over five fixed rows and checks the pivoted result. The
 * rows are projected to a column edge (edge 0) and a row edge (edge 1) with Sales as the only data
 * item. The tests add calculated band or quantile columns, a row filter, a total member and
 * sorting. Results are read back slice by slice through getEdgeExtentLong, getMemberMetadata and
 * getValue. Two tests reach into the cube's edge tree to check child lookup and replacement
 * directly.
 */
package oracle.adfinternal.model.dvt.util.transform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import oracle.adf.model.dvt.util.transform.DataCellInterface;
import oracle.adf.model.dvt.util.transform.LayerInterface;
import oracle.adf.model.dvt.util.transform.MemberInterface;
import oracle.adf.model.dvt.util.transform.RowIterator;
import oracle.adf.model.dvt.util.transform.RowProjection;
import oracle.adfinternal.model.dvt.util.transform.calcColumns.CalculatedColumnSpec;
import oracle.adfinternal.model.dvt.util.transform.calcColumns.EqualInterval;
import oracle.adfinternal.model.dvt.util.transform.calcColumns.Quantile;
import oracle.adfinternal.model.dvt.util.transform.total.AggMethod;
import oracle.adfinternal.model.dvt.util.transform.total.TotalMember;
import oracle.adf.model.dvt.util.transform.total.AggType;
import oracle.dss.util.LayerSortInfo;

import org.junit.jupiter.api.Test;

class EdgeTreeBasedCubicDataAccessTest {

  /** Rows of Region, Product and Sales, Sales being the one data item. */
  private static final Object[][] ROWS = {
    { "East", "Apple", 10 }, { "East", "Pear", 30 }, { "West", "Apple", 20 }, { "West", "Pear", 5 },
    { "North", "Apple", 7 },
  };

  /**
   * Every metadata type returns the layer's name, so the names double as layer values.
   */
  private static LayerInterface layer(String name) {
    return new LayerInterface() {
      public String getValue() { return name; }
      public Object getMetadata(String type) { return name; }
    };
  }

  /**
   * layout[0] lists the layers of the column edge and layout[1] those of the row edge, in that
   * order. The iterator always reads the shared ROWS table.
   */
  private static RowProjection projection(String[][] layout) {
    String[] columns = { "Region", "Product", "Sales" };
    return new RowProjection() {
      public LayerInterface getDataLayer() { return layer("DataLayer"); }
      public MemberInterface[] getDataItems() { return new MemberInterface[] { new SimpleMemberInterfaceImpl("Sales", null) }; }
      public String[][] getLayout() { return layout; }
      public LayerInterface getLayer(String column) { return layer(column); }
      public RowIterator getRowIterator() {
        return new RowIterator() {
          // The cursor starts before the first row, so the first nextRow lands on row 0.
          // hasMoreRows looks one row ahead without moving.
          private int m_row = -1;
          public boolean hasMoreRows() { return m_row + 1 < ROWS.length; }
          public boolean nextRow() { return ++m_row < ROWS.length; }
          public String[] getColumns() { return columns; }
          public MemberInterface getMember(String column) {
            // The column name is mapped to its index in columns. A name outside the three gives
            // -1, and the array access throws.
            return new SimpleMemberInterfaceImpl(ROWS[m_row][Arrays.asList(columns).indexOf(column)], column);
          }
          public DataCellInterface getCell(String column) {
            // The value is copied into a one-element array, so setData on this cell changes what
            // its getData returns while ROWS stays as it is.
            Object[] data = { ROWS[m_row][Arrays.asList(columns).indexOf(column)] };
            return new DataCellInterface() {
              public Object getData(String type) { return data[0]; }
              public void setData(Object value, String type) { data[0] = value; }
            };
          }
        };
      }
    };
  }

  /**
   * Collects the values of layer 0 of the row edge, one per slice, in display order.
   */
  private static List<Object> rowMembers(EdgeTreeBasedCubicDataAccess da) throws Exception {
    List<Object> members = new ArrayList<Object>();
    for (long r = 0; r < da.getEdgeExtentLong(1); r++)
      members.add(da.getMemberMetadata(1, 0, r, "value"));
    return members;
  }

  @Test
  void pivotsFilteredRowsWithACalculatedColumnATotalAndSorts() throws Exception {
    // A total member labelled "All" that sums its group's values.
    TotalMember all = new TotalMember(new SimpleMemberInterfaceImpl("All", null), false,
                                      new AggMethod[] { new AggMethod(AggType.SUM) });
    // Columns are Band over DataLayer and rows are Region. Band is derived from Sales in two equal
    // intervals. Pear rows are dropped. Region gets the "All" total, and the row edge's first
    // layer carries a sort while the column edge has none.
    EdgeTreeBasedCubicDataAccess da =
      new EdgeTreeBasedCubicDataAccess(projection(new String[][] { { "Band", "DataLayer" }, { "Region" } }),
                                       new CalculatedColumnSpec[] { new EqualInterval(2, "Sales", "Band") },
                                       new Filter("Product", Filter.Operator.NOT_EQUALS, "Pear"), Map.of("Region", all),
                                       new LayerSortInfo[] { null, new LayerSortInfo(0, new int[] { 1 }, false) });

    // bands of 12.5 over all rows, Pear included: 10 and 7 fall in band 0, 20 in band 1
    assertEquals(2, da.getEdgeExtentLong(0));
    // Band members come back as longs: 0 for the lower interval and 1 for the upper.
    assertEquals(0L, da.getMemberMetadata(0, 0, 0, "value"));
    assertEquals(1L, da.getMemberMetadata(0, 0, 1, "value"));
    // Layer 1 of the column edge is the data layer, whose member under each band is "Sales".
    assertEquals("Sales", da.getMemberMetadata(0, 1, 1, "value"));
    // regions sorted descending, the total after them
    assertEquals(List.of("West", "North", "East", "All"), rowMembers(da));
    // West's only remaining row, Apple at 20, is in band 1, so West has no band 0 cell.
    assertNull(da.getValue(0, 0, "dataValue"));
    assertEquals(20, da.getValue(0, 1, "dataValue"));
    assertEquals(7, da.getValue(1, 0, "dataValue"));
    assertEquals(10, da.getValue(2, 0, "dataValue"));
    // The total sums band 0 over North 7 and East 10, giving 17. The SUM aggregation returns a
    // Double.
    assertEquals(17.0, da.getValue(3, 0, "dataValue"));
    assertEquals(20.0, da.getValue(3, 1, "dataValue"));

    // After this call the rows follow their band 0 values: North 7, then East 10, then West with
    // no value. The total stays last.
    da.sort(1, 0, 0, false);
    assertEquals(List.of("North", "East", "West", "All"), rowMembers(da));
    assertEquals(10, da.getValue(1, 0, "dataValue"));
  }

  @Test
  void groupsDuplicatesWithTheBoundaryValueInTheUpperQuantile() throws Exception {
    // No filter, total or sort. Rows are Region, Product and the calculated Half, and each source
    // row keeps its own slice.
    EdgeTreeBasedCubicDataAccess da =
      new EdgeTreeBasedCubicDataAccess(projection(new String[][] { { "DataLayer" }, { "Region", "Product", "Half" } }),
                                       new CalculatedColumnSpec[] { new Quantile(2, true, "Sales", "Half") }, null,
                                       null, null);

    // sorted 5, 7, 10, 20, 30 in halves of two: 5 and 7 in half 0, 10 starts half 1
    List<String> halves = new ArrayList<String>();
    // Pairs each row's Sales value (column 0) with its Half member (layer 2 of the row edge).
    for (long r = 0; r < da.getEdgeExtentLong(1); r++)
      halves.add(da.getValue(r, 0, "dataValue") + ":" + da.getMemberMetadata(1, 2, r, "value"));
    // Rows follow the source order, with regions grouped in the order they first appear: East,
    // West, North. Only the Half values show the quantile split.
    assertEquals(List.of("10:1", "30:1", "20:1", "5:0", "7:0"), halves);
  }

  @Test
  void appliesFilterRulesLeftToRight() throws Exception {
    // (Product = Pear AND Region = North) OR Region = West
    Filter filter = new Filter("Product", Filter.Operator.EQUALS, "Pear");
    // The rules combine strictly left to right, so this AND is applied before the OR that follows.
    filter.add(Filter.BooleanOperator.AND, "Region", Filter.Operator.EQUALS, "North");
    filter.add(Filter.BooleanOperator.OR, "Region", Filter.Operator.EQUALS, "West");
    EdgeTreeBasedCubicDataAccess da =
      new EdgeTreeBasedCubicDataAccess(projection(new String[][] { { "DataLayer" }, { "Region" } }), null, filter,
                                       null, null);
    // No row is both Pear and North, so only West rows pass. Both collapse into one West member
    // because Region is the only row layer.
    assertEquals(List.of("West"), rowMembers(da));
  }

  @Test
  void findsMembersByValueAfterASort() throws Exception {
    EdgeTreeBasedCubicDataAccess da =
      new EdgeTreeBasedCubicDataAccess(projection(new String[][] { { "DataLayer" }, { "Region" } }), null, null,
                                       null, null);
    da.sort(1, 0, 0, false);
    // Direct access to the cube's row edge tree. findChild must still find a member by its value
    // once sort has reordered the children.
    EdgeTreeNodeImpl east = da.m_cube.getEdgeTree(1).getRoot().getChildren().findChild("East");
    assertEquals("East", east != null ? east.getMember().getValue() : null);
  }

  @Test
  void addingAChildWithReplaceDropsTheFormerChildren() throws Exception {
    EdgeTreeBasedCubicDataAccess da =
      new EdgeTreeBasedCubicDataAccess(projection(new String[][] { { "DataLayer" }, { "Region" } }), null, null,
                                       null, null);
    // Unsorted, so the root's children are East, West and North, in the order the rows first name
    // them.
    EdgeTreeImpl tree = da.m_cube.getEdgeTree(1);
    EdgeTreeChildren children = tree.getRoot().getChildren();
    EdgeTreeNodeImpl south =
      new EdgeTreeNodeImpl(tree, false, tree.getRoot(), new SimpleMemberInterfaceImpl("South", "Region"), "Region");
    // The test's name says this call replaces; the assertions below check that.
    children.addChild(south, null, null, false, false, true, false, null);

    // The children collection compares equal to a List, so after the call South is the only child.
    assertEquals(List.of(south), children);
    assertNull(children.findChild("East"));
    // A value no longer present gives an empty array, not null.
    assertEquals(0, children.findAllChildren("West", false, false).length);
    assertEquals(south, children.findFirstChild(false));
    assertEquals(south, children.findLastChild(false));
  }
}
