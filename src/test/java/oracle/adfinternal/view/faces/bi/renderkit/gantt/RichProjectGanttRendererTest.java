/*
 * Renders project gantts over tasks held in maps and checks the markup, tree visiting, the toolbar
 * and row disclosure. Tasks form a ChildPropertyTreeModel whose child list lives under "tasks".
 * The gantt is given a month-long span with a weekly major axis and a daily minor axis.
 * oneTaskGantt holds the setup shared by the later tests, and hasComponent searches a component
 * subtree by id. Rendering is done directly through RichProjectGanttRenderer.encodeEnd with
 * streaming content turned on.
 */
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIOutput;
import javax.faces.component.visit.VisitContext;
import javax.faces.component.visit.VisitResult;

import oracle.adf.view.faces.bi.component.gantt.TimeAxis;
import oracle.adf.view.faces.bi.component.gantt.UIProjectGantt;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import oracle.adf.view.rich.render.RichRenderer;

import javax.faces.component.UIComponent;

import org.apache.myfaces.trinidad.event.RowDisclosureEvent;
import org.apache.myfaces.trinidad.model.ChildPropertyTreeModel;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.RowKeySetTreeImpl;
import org.junit.jupiter.api.Test;

import testsupport.TestEl;
import testsupport.TestFaces;
import testsupport.TestLifecycleFactory;
import testsupport.TestRendering;

class RichProjectGanttRendererTest {

  /**
   * Month 0 is January in GregorianCalendar, so the day arguments are days of that month. The
   * empty "tasks" list gives the task no children in the tree model.
   */
  private static Map<String, Object> task(String id, int startDay, int endDay) {
    Map<String, Object> task = new LinkedHashMap<>();
    task.put("taskId", id);
    task.put("startTime", new GregorianCalendar(2024, 0, startDay).getTime());
    task.put("endTime", new GregorianCalendar(2024, 0, endDay).getTime());
    task.put("tasks", new ArrayList<>());
    return task;
  }

  @Test
  void writesTheGanttRoot() throws Exception {
    try (TestFaces faces = TestFaces.install("/gantt.xhtml");
         TestRendering rendering = TestRendering.install(faces)) {
      faces.el().alsoResolveFrom(faces.requestMap());
      // Installs the test lifecycle factory before rendering; oneTaskGantt does the same.
      TestLifecycleFactory.install();
      faces.viewRoot().setLocale(java.util.Locale.US);
      List<Map<String, Object>> tasks = new ArrayList<>();
      tasks.add(task("analysis", 2, 5));
      tasks.add(task("build", 5, 12));

      UIProjectGantt gantt = new UIProjectGantt();
      gantt.setId("plan");
      // "tasks" names the property that holds each task's children, so the two tasks here are
      // top-level rows.
      gantt.setValue(new ChildPropertyTreeModel(tasks, "tasks"));
      gantt.setVar("task");
      gantt.setStartTime(new GregorianCalendar(2024, 0, 1).getTime());
      gantt.setEndTime(new GregorianCalendar(2024, 0, 31).getTime());
      TimeAxis major = new TimeAxis();
      major.setScale("weeks");
      TimeAxis minor = new TimeAxis();
      minor.setScale("days");
      // The "major" and "minor" facets carry the two time axes, here weeks over days.
      gantt.getFacets().put("major", major);
      gantt.getFacets().put("minor", minor);
      faces.viewRoot().getChildren().add(gantt);

      // Content is written in this request, as the chart test also does, so the gantt body appears
      // in the output.
      RichRenderer.getRichRenderingContext(rendering.renderingContext()).setStreamingContent(true);
      new RichProjectGanttRenderer().encodeEnd(faces.context(), gantt);

      String html = rendering.output();
      assertTrue(html.contains("id=\"plan\""), html);
    }
  }

  @Test
  void aTreeVisitReachesAPlainFacesChildOfTheGantt() {
    try (TestFaces faces = TestFaces.install("/gantt.xhtml");
         TestRendering rendering = TestRendering.install(faces)) {
      UIProjectGantt gantt = new UIProjectGantt();
      gantt.setId("plan");
      UIOutput note = new UIOutput();
      note.setId("note");
      gantt.getChildren().add(note);
      faces.viewRoot().getChildren().add(gantt);

      List<String> visited = new ArrayList<>();
      // The callback records every visited id and returns ACCEPT so that the visit goes on into
      // children.
      gantt.visitTree(VisitContext.createVisitContext(faces.context()), (context, target) -> {
        visited.add(target.getId());
        return VisitResult.ACCEPT;
      });

      assertTrue(visited.contains("note"), visited.toString());
    }
  }

  /**
   * Builds the gantt without adding it to the view, so callers can set more attributes first and
   * then add it.
   */
  private static UIProjectGantt oneTaskGantt(TestFaces faces) {
    faces.el().alsoResolveFrom(faces.requestMap());
    TestLifecycleFactory.install();
    faces.viewRoot().setLocale(java.util.Locale.US);
    List<Map<String, Object>> tasks = new ArrayList<>();
    tasks.add(task("analysis", 2, 5));

    UIProjectGantt gantt = new UIProjectGantt();
    gantt.setId("plan");
    gantt.setValue(new ChildPropertyTreeModel(tasks, "tasks"));
    gantt.setVar("task");
    gantt.setStartTime(new GregorianCalendar(2024, 0, 1).getTime());
    gantt.setEndTime(new GregorianCalendar(2024, 0, 31).getTime());
    TimeAxis major = new TimeAxis();
    major.setScale("weeks");
    TimeAxis minor = new TimeAxis();
    minor.setScale("days");
    gantt.getFacets().put("major", major);
    gantt.getFacets().put("minor", minor);
    return gantt;
  }

  /**
   * Depth-first search through facets and children. The root's own id is checked first, and a root
   * without an id simply does not match.
   */
  private static boolean hasComponent(UIComponent root, String id) {
    if (id.equals(root.getId()))
      return true;
    for (Iterator<UIComponent> kids = root.getFacetsAndChildren(); kids.hasNext(); )
      if (hasComponent(kids.next(), id))
        return true;
    return false;
  }

  @Test
  void toolbarLayoutLeavesTheSplitButtonOutWithoutRowSelection() throws Exception {
    try (TestFaces faces = TestFaces.install("/gantt.xhtml");
         TestRendering rendering = TestRendering.install(faces)) {
      UIProjectGantt gantt = oneTaskGantt(faces);
      // Asks for the split button in the toolbar while row selection is "none"; the listener set
      // below returns null for every call.
      gantt.setToolBarLayout(new String[] {"split"});
      gantt.setRowSelection("none");
      gantt.setDataChangeListener(TestEl.method(args -> null));
      faces.viewRoot().getChildren().add(gantt);

      RichRenderer.getRichRenderingContext(rendering.renderingContext()).setStreamingContent(true);
      new RichProjectGanttRenderer().encodeEnd(faces.context(), gantt);

      // After rendering, no component with id "_bSplit" exists anywhere under the gantt.
      assertFalse(hasComponent(gantt, "_bSplit"), rendering.output());
    }
  }

  @Test
  void disclosedRowsOfTheGanttAreTheTreeTablesDisclosedRows() throws Exception {
    try (TestFaces faces = TestFaces.install("/gantt.xhtml");
         TestRendering rendering = TestRendering.install(faces)) {
      UIProjectGantt gantt = oneTaskGantt(faces);
      // Starts from an empty disclosure set of the gantt's own.
      gantt.setDisclosedRowKeys(new RowKeySetTreeImpl());
      faces.viewRoot().getChildren().add(gantt);
      RichRenderer.getRichRenderingContext(rendering.renderingContext()).setStreamingContent(true);
      new RichProjectGanttRenderer().encodeEnd(faces.context(), gantt);

      // These two tree tables are looked up only after encodeEnd has run.
      RichTreeTable dtt = (RichTreeTable) gantt.findComponent("dtt");
      RichTreeTable ctt = (RichTreeTable) gantt.findComponent("ctt");
      // The row key is read with row 0 current, then the index is reset so later calls do not act
      // on a stamped row.
      dtt.setRowIndex(0);
      Object rowKey = dtt.getRowKey();
      dtt.setRowIndex(-1);
      dtt.getDisclosedRowKeys().add(rowKey);
      ctt.getDisclosedRowKeys().add(rowKey);
      // The event carries empty added and removed sets, so anything the listener does comes from
      // the tables' current disclosure state.
      new RichProjectGanttRenderer.RowDisclosureListenerImpl().processDisclosure(
        new RowDisclosureEvent(dtt, new RowKeySetTreeImpl(), new RowKeySetTreeImpl()));

      RowKeySet disclosed = gantt.getDisclosedRowKeys();
      assertTrue(disclosed.contains(rowKey));
      // Clearing the gantt's set also empties both tables' sets, which shows the three share one
      // disclosure state.
      disclosed.clear();
      assertFalse(dtt.getDisclosedRowKeys().contains(rowKey));
      assertFalse(ctt.getDisclosedRowKeys().contains(rowKey));
    }
  }
}
