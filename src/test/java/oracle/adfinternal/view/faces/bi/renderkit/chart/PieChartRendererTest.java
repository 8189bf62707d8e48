/*
 * Renders a pie chart bound to two in-memory rows and checks that the HTML output holds the
 * chart's id, both slice labels and an amount. Each row's "name" and "amount" reach the data
 * item's label and value through the chart's var "row".
 */
package oracle.adfinternal.view.faces.bi.renderkit.chart;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.view.faces.bi.component.chart.UIPieChart;
import oracle.adf.view.faces.bi.component.chart.UIPieDataItem;
import oracle.adf.view.rich.render.RichRenderer;

import org.junit.jupiter.api.Test;

import testsupport.TestFaces;
import testsupport.TestRendering;

class PieChartRendererTest {

  /**
   * A LinkedHashMap keeps the keys in insertion order.
   */
  private static Map<String, Object> row(String name, int amount) {
    Map<String, Object> row = new LinkedHashMap<>();
    row.put("name", name);
    row.put("amount", amount);
    return row;
  }

  @Test
  void writesTheChartWithOneDataEntryPerRow() throws Exception {
    try (TestFaces faces = TestFaces.install("/chart.xhtml");
         TestRendering rendering = TestRendering.install(faces)) {
      // Lets EL expressions also resolve names from request scope, where the chart's var is looked
      // up while each row is processed.
      faces.el().alsoResolveFrom(faces.requestMap());
      // Skin sizes that the renderer can read for the chart's width and height.
      rendering.skinStyle("af|dvt-pieChart", "width", "400px").skinStyle("af|dvt-pieChart", "height", "300px");
      List<Map<String, Object>> rows = Arrays.asList(row("Deposits", 30), row("Loans", 70));

      UIPieChart chart = new UIPieChart();
      chart.setId("pie");
      chart.setValue(rows);
      chart.setVar("row");
      UIPieDataItem item = new UIPieDataItem();
      item.setId("slice");
      item.setValueExpression("value", faces.el().value("#{row.amount}"));
      item.setValueExpression("label", faces.el().value("#{row.name}"));
      chart.getChildren().add(item);
      faces.viewRoot().getChildren().add(chart);

      // the content is written in this request, as when the client fetches it
      RichRenderer.getRichRenderingContext(rendering.renderingContext()).setStreamingContent(true);
      // Calls the renderer directly, outside a full request lifecycle.
      new PieChartRenderer().encodeEnd(faces.context(), chart);

      String html = rendering.output();
      assertTrue(html.contains("id=\"pie\""), html);
      assertTrue(html.contains("Deposits") && html.contains("Loans"), html);
      // 70 is the Loans amount, so the check shows that row values, not just labels, reach the
      // output.
      assertTrue(html.contains("70"), html);
    }
  }
}
