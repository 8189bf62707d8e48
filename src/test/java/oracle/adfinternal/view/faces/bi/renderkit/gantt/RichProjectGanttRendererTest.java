package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.view.faces.bi.component.gantt.TimeAxis;
import oracle.adf.view.faces.bi.component.gantt.UIProjectGantt;
import oracle.adf.view.rich.render.RichRenderer;

import org.apache.myfaces.trinidad.model.ChildPropertyTreeModel;
import org.junit.jupiter.api.Test;

import testsupport.TestFaces;
import testsupport.TestLifecycleFactory;
import testsupport.TestRendering;

class RichProjectGanttRendererTest {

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
      TestLifecycleFactory.install();
      faces.viewRoot().setLocale(java.util.Locale.US);
      List<Map<String, Object>> tasks = new ArrayList<>();
      tasks.add(task("analysis", 2, 5));
      tasks.add(task("build", 5, 12));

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
      faces.viewRoot().getChildren().add(gantt);

      RichRenderer.getRichRenderingContext(rendering.renderingContext()).setStreamingContent(true);
      new RichProjectGanttRenderer().encodeEnd(faces.context(), gantt);

      String html = rendering.output();
      assertTrue(html.contains("id=\"plan\""), html);
    }
  }
}
