/*
 * Renders a hierarchy viewer over a small in-memory org chart and checks that the markup carries
 * the viewer's id, node data and a person's name. A tree of maps, each holding a name and a list
 * of reports, feeds a ChildPropertyTreeModel. A single Node child reads its shortDesc from the
 * current row through the var "node". The skin supplies the viewer's width and height, streaming
 * content is switched on, and the renderer's encodeEnd writes into the captured output that the
 * assertions search.
 */
package oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.view.faces.bi.component.hierarchyViewer.Node;
import oracle.adf.view.faces.bi.component.hierarchyViewer.UIHierarchyViewer;
import oracle.adf.view.rich.render.RichRenderer;

import org.apache.myfaces.trinidad.model.ChildPropertyTreeModel;
import org.junit.jupiter.api.Test;

import testsupport.TestFaces;
import testsupport.TestRendering;

class RichHierarchyViewerRendererTest {

  /**
   * Builds one tree row: a name plus a mutable list of its direct reports, which
   * ChildPropertyTreeModel reaches through the "reports" key; a person given no reports gets an
   * empty list, not null.
   */
  private static Map<String, Object> person(String name, Map<String, Object>... reports) {
    Map<String, Object> person = new LinkedHashMap<>();
    person.put("name", name);
    person.put("reports", new ArrayList<>(Arrays.asList(reports)));
    return person;
  }

  @Test
  @SuppressWarnings("unchecked")
  void writesTheViewerWithANodePerPerson() throws Exception {
    try (TestFaces faces = TestFaces.install("/hv.xhtml");
         TestRendering rendering = TestRendering.install(faces)) {
      // Lets EL also look names up in the request map, so the "node" var in #{node.name} can be
      // found there when it is set.
      faces.el().alsoResolveFrom(faces.requestMap());
      rendering.skinStyle("af|dvt-hierarchyViewer", "width", "600px")
               .skinStyle("af|dvt-hierarchyViewer", "height", "400px");
      List<Map<String, Object>> roots = new ArrayList<>();
      roots.add(person("Director", person("Manager"), person("Clerk")));

      UIHierarchyViewer hv = new UIHierarchyViewer();
      hv.setId("hv");
      hv.setValue(new ChildPropertyTreeModel(roots, "reports"));
      hv.setVar("node");
      Node node = new Node();
      node.setId("person");
      node.setValueExpression("shortDesc", faces.el().value("#{node.name}"));
      hv.getChildren().add(node);
      faces.viewRoot().getChildren().add(hv);

      RichRenderer.getRichRenderingContext(rendering.renderingContext()).setStreamingContent(true);
      new RichHierarchyViewerRenderer().encodeEnd(faces.context(), hv);

      String html = rendering.output();
      assertTrue(html.contains("id=\"hv\""), html);
      assertTrue(html.contains("\"nd\""), html);
      assertTrue(html.contains("Director"), html);
    }
  }
}
