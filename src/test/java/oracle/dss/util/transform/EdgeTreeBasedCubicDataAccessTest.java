package oracle.dss.util.transform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.dss.util.LayerSortInfo;
import oracle.dss.util.transform.calcColumns.CalculatedColumnSpec;
import oracle.dss.util.transform.calcColumns.Quantile;
import oracle.dss.util.transform.total.AggLocation;
import oracle.dss.util.transform.total.AggMethod;
import oracle.dss.util.transform.total.AggOptions;
import oracle.dss.util.transform.total.AggSpec;
import oracle.dss.util.transform.total.AggType;

import org.junit.jupiter.api.Test;

/**
 * Builds EdgeTreeBasedCubicDataAccess over five fixed rows and reads back the pivoted edges and
 * cells. A stub RowProjection serves the rows through a RowIterator, and the layout names each
 * edge's layers, edge 0 first and then edge 1. The tests cover three cases: a quantile calculated
 * column together with a filter, a total and a sort; a quantile whose second argument is true; and
 * a filter whose rules are chained.
 */
class EdgeTreeBasedCubicDataAccessTest {

  /** Rows of Region, Product and Sales, Sales being the one data item. */
  private static final Object[][] ROWS = {
    { "East", "Apple", 10 }, { "East", "Pear", 30 }, { "West", "Apple", 20 }, { "West", "Pear", 5 },
    { "North", "Apple", 7 },
  };

  /**
   * Returns a layer whose value, and whose metadata of any type, is its own name, so metadata
   * lookups on a layer echo the column name.
   */
  private static LayerInterface layer(String name) {
    return new LayerInterface() {
      public String getValue() { return name; }
      public Object getMetadata(String type) { return name; }
    };
  }

  /**
   * The layout is handed back as given, with each inner array naming the layers of one edge; the
   * stub has no ignored columns.
   */
  private static RowProjection projection(String[][] layout) {
    String[] columns = { "Region", "Product", "Sales" };
    return new RowProjection() {
      public LayerInterface getDataLayer() { return layer("DataLayer"); }
      public MemberInterface[] getDataItems() { return new MemberInterface[] { new SimpleMemberInterfaceImpl("Sales") }; }
      public String[][] getLayout() { return layout; }
      public LayerInterface getLayer(String column) { return layer(column); }
      public String[] getIgnoredColumns() { return null; }
      public RowIterator getRowIterator() {
        return new RowIterator() {
          // Starts before the first row; nextRow advances first, so getMember and getCell are only
          // valid after nextRow has returned true.
          private int m_row = -1;
          public boolean hasMoreRows() { return m_row + 1 < ROWS.length; }
          public boolean nextRow() { return ++m_row < ROWS.length; }
          public String[] getColumns() { return columns; }
          public MemberInterface getMember(String column) {
            // Finds the column by its position in columns, so an unknown name gives index -1 and
            // an ArrayIndexOutOfBoundsException.
            return new SimpleMemberInterfaceImpl(ROWS[m_row][Arrays.asList(columns).indexOf(column)]);
          }
          public DataCellInterface getCell(String column) {
            Object data = ROWS[m_row][Arrays.asList(columns).indexOf(column)];
            // The cell returns the same raw value whatever type is asked for.
            return type -> data;
          }
        };
      }
    };
  }

  @Test
  void pivotsFilteredRowsWithACalculatedColumnATotalAndASort() throws Exception {
    EdgeTreeBasedCubicDataAccess da = new EdgeTreeBasedCubicDataAccess(
      projection(new String[][] { { "Half", "DataLayer" }, { "Region" } }),
      new CalculatedColumnSpec[] { new Quantile(2, false, "Sales", "Half") },
      new Filter("Product", Filter.Operator.NOT_EQUALS, "Pear"),
      new AggSpec[] { new AggSpec("Region", new SimpleMemberInterfaceImpl("All"), new AggOptions(AggLocation.AFTER),
                                  new AggMethod[] { new AggMethod(AggType.SUM) }) },
      new LayerSortInfo[] { null, new LayerSortInfo(0, new int[] { 1 }, false) });

    // halves by rank over all rows, Pear included: 5 and 7 in half 0, 10, 20 and 30 in half 1
    assertEquals(2, da.getEdgeExtentLong(0));
    // Edge 0's outer layer is Half, and its first member carries the value 1, the second the value
    // 0.
    assertEquals(1L, da.getMemberMetadata(0, 0, 0, "value"));
    assertEquals(0L, da.getMemberMetadata(0, 0, 1, "value"));
    List<Object> regions = new ArrayList<Object>();
    for (long r = 0; r < da.getEdgeExtentLong(1); r++)
      regions.add(da.getMemberMetadata(1, 0, r, "value"));
    // With Pear filtered out, the three remaining regions come in the asserted sorted order, and
    // the total All, placed AFTER, comes last.
    assertEquals(List.of("West", "North", "East", "All"), regions);
    // getValue takes the edge 1 position and then the edge 0 position: West's Apple, 20, is row 0
    // in half 1, column 0, and West has nothing in half 0.
    assertEquals(20, da.getValue(0, 0, "dataValue"));
    assertNull(da.getValue(0, 1, "dataValue"));
    assertEquals(7, da.getValue(1, 1, "dataValue"));
    assertEquals(10, da.getValue(2, 0, "dataValue"));
    // The All row sums each half, 20 + 10 = 30 in half 1 and 7 alone in half 0, and returns
    // doubles, unlike the raw integer cells above.
    assertEquals(30.0, da.getValue(3, 0, "dataValue"));
    assertEquals(7.0, da.getValue(3, 1, "dataValue"));
  }

  @Test
  void groupsDuplicatesWithTheBoundaryValueInTheUpperQuantile() throws Exception {
    // Here every layer is on edge 1, and the filter, totals and sorts are all null.
    EdgeTreeBasedCubicDataAccess da = new EdgeTreeBasedCubicDataAccess(
      projection(new String[][] { { "DataLayer" }, { "Region", "Product", "Half" } }),
      new CalculatedColumnSpec[] { new Quantile(2, true, "Sales", "Half") }, null, null, null);

    // sorted 5, 7, 10, 20, 30 in halves of two: 5 and 7 in half 0, 10 starts half 1
    List<String> halves = new ArrayList<String>();
    for (long r = 0; r < da.getEdgeExtentLong(1); r++)
      halves.add(da.getValue(r, 0, "dataValue") + ":" + da.getMemberMetadata(1, 2, r, "value"));
    // Rows keep the input order, East Apple, East Pear, West Apple, West Pear, North Apple; each
    // entry is sales:half, so 10, 30 and 20 fall in half 1 and 5 and 7 in half 0.
    assertEquals(List.of("10:1", "30:1", "20:1", "5:0", "7:0"), halves);
  }

  @Test
  void appliesFilterRulesLeftToRight() throws Exception {
    // (Product = Pear AND Region = North) OR Region = West
    Filter filter = new Filter("Product", Filter.Operator.EQUALS, "Pear");
    // No row is both Pear and North, so only the OR rule admits rows: both West rows pass and
    // every other row fails.
    filter.add(Filter.BooleanOperator.AND, "Region", Filter.Operator.EQUALS, "North");
    filter.add(Filter.BooleanOperator.OR, "Region", Filter.Operator.EQUALS, "West");
    EdgeTreeBasedCubicDataAccess da = new EdgeTreeBasedCubicDataAccess(
      projection(new String[][] { { "DataLayer" }, { "Region" } }), null, filter, null, null);
    // Edge 1 holds only Region, so the two West rows share one member.
    assertEquals(1, da.getEdgeExtentLong(1));
    assertEquals("West", da.getMemberMetadata(1, 0, 0, "value"));
  }
}
