/*
 * Builds a diagram whose nodes come from three rows linked by a container id, marks at most one
 * stamped node row as a partial target, and reads the node list out of the renderer's options map.
 * Two helpers share the setup: row makes a row map, and nodesWrittenWithTarget renders and returns
 * the ids written. Each test compares those ids with the client row key of the target row, or with
 * none.
 */
package oracle.adfinternal.view.faces.bi.renderkit.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.view.faces.bi.component.diagram.UIDiagram;
import oracle.adf.view.faces.bi.component.diagram.UIDiagramNode;
import oracle.adf.view.faces.bi.component.diagram.UIDiagramNodes;

import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.model.RowKeySetImpl;
import org.apache.myfaces.trinidadinternal.renderkit.core.ppr.PartialPageContextImpl;
import org.junit.jupiter.api.Test;

import testsupport.TestFaces;
import testsupport.TestRendering;

/**
 * A diagram drawn by a partial request in which the diagram is no partial target: the nodes written are those
 * that are partial targets. Rows: a disclosed container "group" (row 0) holding "member" (row 1), and "single"
 * (row 2) at the top level.
 */
class DiagramRendererTest {

  /**
   * A null container leaves the node at the top level; a non-null one names the node id of its
   * container.
   */
  private static Map<String, Object> row(String id, String container) {
    Map<String, Object> row = new LinkedHashMap<>();
    row.put("id", id);
    row.put("container", container);
    return row;
  }

  /** The client row keys of the nodes written when the row of the index given (or none, -1) is a partial target. */
  @SuppressWarnings("unchecked")
  private static List<String> nodesWrittenWithTarget(int targetRow, List<String> targetKey) throws Exception {
    try (TestFaces faces = TestFaces.install("/diagram.xhtml");
         TestRendering rendering = TestRendering.install(faces)) {
      faces.el().alsoResolveFrom(faces.requestMap());
      List<Map<String, Object>> rows = new ArrayList<>();
      rows.add(row("group", null));
      rows.add(row("member", "group"));
      rows.add(row("single", null));

      UIDiagram diagram = new UIDiagram();
      diagram.setId("d");
      UIDiagramNodes nodes = new UIDiagramNodes();
      nodes.setId("nodes");
      nodes.setValue(rows);
      nodes.setVar("row");
      UIDiagramNode node = new UIDiagramNode();
      node.setId("n");
      node.setValueExpression("nodeId", faces.el().value("#{row.id}"));
      node.setValueExpression("containerId", faces.el().value("#{row.container}"));
      nodes.getChildren().add(node);
      diagram.getChildren().add(nodes);
      faces.viewRoot().getChildren().add(diagram);
      // Setting row index 0 before reading the row key discloses the "group" row. The key must be
      // read while the row is current.
      RowKeySetImpl disclosed = new RowKeySetImpl();
      nodes.setDisclosedRowKeys(disclosed);
      nodes.setRowIndex(0);
      disclosed.add(nodes.getRowKey());

      // A partial page context for this request. Nodes become partial targets through client ids
      // that depend on the current row.
      PartialPageContextImpl partial = new PartialPageContextImpl(faces.context(), RequestContext.getCurrentInstance());
      if (targetRow >= 0) {
        nodes.setRowIndex(targetRow);
        // With the row index set, the client id names this one stamped node rather than the node
        // component in general.
        partial.addPartialTarget(node.getClientId(faces.context()));
        // Records, for the caller, the key under which the renderer is expected to write the
        // target node.
        targetKey.add(DiagramJsonWriter.getClientRowKey(faces.context(), nodes, nodes.getRowKey()));
      }
      // Leaves the nodes component outside any row again, so rendering starts from a clean row
      // state.
      nodes.setRowIndex(-1);
      rendering.partialPage(partial);

      Map<String, Object> options = new DiagramRenderer().getOptionsMap(diagram);

      List<String> written = new ArrayList<>();
      // Each written node is a map whose "id" holds the client row key compared by the tests.
      for (Map<String, Object> writtenNode : (List<Map<String, Object>>) options.get("nodes"))
        written.add((String) writtenNode.get("id"));
      return written;
    }
  }

  @Test
  void aTargetNodeInsideAContainerThatIsNoTargetIsWritten() throws Exception {
    List<String> memberKey = new ArrayList<>();
    List<String> written = nodesWrittenWithTarget(1, memberKey);
    // Only the member row is written: its container "group" is not a target and is left out.
    assertEquals(memberKey, written);
  }

  @Test
  void noNodeIsWrittenWhenNoneIsATarget() throws Exception {
    // With no partial target, the partial request writes no nodes at all.
    assertEquals(List.of(), nodesWrittenWithTarget(-1, new ArrayList<>()));
  }
}
