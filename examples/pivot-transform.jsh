// The BI pivot transform engine pivots a small data set (sales by region and product, with a total
// over the regions), and the BI XML writer and reader round-trip the pivoted table.
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import oracle.dss.util.transform.*;
import oracle.dss.util.transform.total.*;
import oracle.dss.util.xml.*;

String[] columns = { "Region", "Product", "Sales" };
Object[][] rows = { { "East", "Apple", 10 }, { "East", "Pear", 30 }, { "West", "Apple", 20 },
                    { "West", "Pear", 5 }, { "North", "Apple", 7 } };
LayerInterface layer(String name) {
  return new LayerInterface() {
    public String getValue() { return name; }
    public Object getMetadata(String type) { return name; }
  };
}
RowProjection projection = new RowProjection() {
  // columns: the products and the data layer (Sales); rows: the regions
  public String[][] getLayout() { return new String[][] { { "Product", "DataLayer" }, { "Region" } }; }
  public LayerInterface getDataLayer() { return layer("DataLayer"); }
  public MemberInterface[] getDataItems() { return new MemberInterface[] { new SimpleMemberInterfaceImpl("Sales") }; }
  public LayerInterface getLayer(String column) { return layer(column); }
  public String[] getIgnoredColumns() { return null; }
  public RowIterator getRowIterator() {
    return new RowIterator() {
      int row = -1;
      Object at(String column) { return rows[row][Arrays.asList(columns).indexOf(column)]; }
      public boolean hasMoreRows() { return row + 1 < rows.length; }
      public boolean nextRow() { return ++row < rows.length; }
      public String[] getColumns() { return columns; }
      public MemberInterface getMember(String column) { return new SimpleMemberInterfaceImpl(at(column)); }
      public DataCellInterface getCell(String column) { Object v = at(column); return type -> v; }
    };
  }
};
AggSpec total = new AggSpec("Region", new SimpleMemberInterfaceImpl("All regions"),
    new AggOptions(AggLocation.AFTER), new AggMethod[] { new AggMethod(AggType.SUM) });
EdgeTreeBasedCubicDataAccess pivot = new EdgeTreeBasedCubicDataAccess(projection, null, null, new AggSpec[] { total }, null);

// the pivoted table as an XML object tree, written by the BI XML writer
var doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
var table = doc.createElement("Pivot");
for (long r = 0; r < pivot.getEdgeExtentLong(1); r++) {
  var row = doc.createElement("Row");
  row.setAttribute("region", String.valueOf(pivot.getMemberMetadata(1, 0, r, "value")));
  for (long c = 0; c < pivot.getEdgeExtentLong(0); c++) {
    var cell = doc.createElement("Cell");
    cell.setAttribute("product", String.valueOf(pivot.getMemberMetadata(0, 0, c, "value")));
    Object v = pivot.getValue(r, c, "dataValue");
    if (v != null) cell.setTextContent(String.valueOf(v));
    row.appendChild(cell);
  }
  table.appendChild(row);
}
XMLObjectWriter writer = new XMLObjectWriter();
writer.setIndentEnabled(true);
writer.writeObjectNode(new ObjectNode(null, table));
String written = writer.toString();
System.out.println(written);

// read back by the BI XML reader and written again: the same text
XMLObjectWriter again = new XMLObjectWriter();
again.setIndentEnabled(true);
again.writeObjectNode(new XMLObjectReader(written).readObjectNode());
System.out.println("read back and written again, same XML: " + again.toString().equals(written));
/exit
