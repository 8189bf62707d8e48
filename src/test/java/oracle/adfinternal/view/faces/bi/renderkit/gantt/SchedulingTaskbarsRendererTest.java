/*
 * Drives SchedulingTaskbarsRenderer for scheduling gantt rows and checks its output. One test
 * renders recurring tasks, one renders dependency lines, and two render whole rows whose tasks
 * lack a start time but have a startup time. Each render runs between
 * GanttTreeTableRenderingContext.begin and end in a finally block, so the context is always
 * closed. januaryTaskbars and rowWith build the component trees, and assertions look for
 * attributes in the output or at the line object.
 */
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.view.faces.bi.component.gantt.UISchedulingGantt;

import org.junit.jupiter.api.Test;

import testsupport.TestFaces;
import testsupport.TestRendering;

/** The bars of a scheduling gantt's row, drawn by the taskbars renderer. */
class SchedulingTaskbarsRendererTest {

  @Test
  void aRecurringTaskWritesItsStartAndEndAsMillisecondsAsTheOtherBars() throws Exception {
    try (TestFaces faces = TestFaces.install("/gantt.xhtml");
         TestRendering rendering = TestRendering.install(faces)) {
      SchedulingTaskbars taskbars = januaryTaskbars(faces);
      UISchedulingGantt gantt = (UISchedulingGantt) taskbars.getParent();
      // Month 0 is January; the times are local midnight of the 2nd and the 5th.
      Date start = new GregorianCalendar(2024, 0, 2).getTime();
      Date end = new GregorianCalendar(2024, 0, 5).getTime();
      Map<String, Object> task = new LinkedHashMap<>();
      task.put("taskId", "shift");
      task.put("startTime", start);
      task.put("endTime", end);
      // A startup time on the task; the expected st value below is still the plain start time.
      task.put("startupTime", 30);
      // Opened here and closed in finally, so a failing render does not leave the rendering
      // context open.
      GanttTreeTableRenderingContext.begin(null, 0, 25);
      try {
        new SchedulingTaskbarsRenderer().renderRecurringTasks(faces.context(), rendering.renderingContext(), taskbars,
            faces.context().getResponseWriter(), null, new ArrayList<>(), task, new StringBuffer(), null, gantt,
            new Marker(false, true, false), new HashMap<>(), null);
      } finally {
        GanttTreeTableRenderingContext.end();
      }

      String html = rendering.output();
      // The start is written as Date.getTime(), the milliseconds since the epoch, in an st
      // attribute; the end works the same way in et.
      assertTrue(html.contains("st=\"" + start.getTime() + "\""), html);
      assertTrue(html.contains("et=\"" + end.getTime() + "\""), html);
    }
  }

  @Test
  void aDependencyLineFromATaskWithAStartupTimeAndOnlyAnEndCrossesTheRowsBetween() throws Exception {
    try (TestFaces faces = TestFaces.install("/gantt.xhtml");
         TestRendering rendering = TestRendering.install(faces)) {
      SchedulingTaskbars taskbars = januaryTaskbars(faces);
      UISchedulingGantt gantt = (UISchedulingGantt) taskbars.getParent();
      Map<String, Object> from = new LinkedHashMap<>();
      from.put("taskId", "load");
      // The source task has an end and a startup time but no start time.
      from.put("endTime", new GregorianCalendar(2024, 0, 5).getTime());
      from.put("startupTime", 30);
      Map<String, Object> to = new LinkedHashMap<>();
      to.put("taskId", "unload");
      to.put("startTime", new GregorianCalendar(2024, 0, 10).getTime());
      to.put("endTime", new GregorianCalendar(2024, 0, 12).getTime());
      GanttTreeTableRenderingContext ctx = GanttTreeTableRenderingContext.begin(null, 0, 25);
      try {
        // A dependency line from "load" to "unload". The row added below, "truck2", is the row
        // being rendered.
        BetweenLineInfo line = new BetweenLineInfo("load", from, "unload", to, "fs", BetweenLineInfo.DOWN,
            BetweenLineInfo.UP);
        line.add("truck2");
        // Registers the line under its target task in a mutable list, where renderBetweenLines
        // looks for it.
        ctx.getBetweenLines().put("unload", new ArrayList<>(List.of(line)));

        // The last argument is the row height, 22.
        new SchedulingTaskbarsRenderer().renderBetweenLines("truck2", faces.context(), rendering.renderingContext(),
            faces.context().getResponseWriter(), new StringBuffer(), taskbars,
            faces.context().getApplication().getELResolver(), GanttUtils.getGanttCalendar(gantt),
            new Marker(false, true, false), 22);

        // A dependency line object set on the info shows the renderer built the line despite the
        // missing start time.
        assertTrue(line.getDepLine() != null, rendering.output());
      } finally {
        GanttTreeTableRenderingContext.end();
      }
    }
  }

  /** The taskbars of a gantt of January 2024, in the view. */
  private static SchedulingTaskbars januaryTaskbars(TestFaces faces) {
    // A gantt 1000 wide whose taskbars cover the 1st to the 31st of January.
    faces.viewRoot().setLocale(java.util.Locale.US);
    UISchedulingGantt gantt = new UISchedulingGantt();
    gantt.setId("plan");
    gantt.setWidth(1000);
    SchedulingTaskbars taskbars = new SchedulingTaskbars();
    taskbars.setAdjustedStartTime(new GregorianCalendar(2024, 0, 1).getTime());
    taskbars.setAdjustedEndTime(new GregorianCalendar(2024, 0, 31).getTime());
    // The taskbars are a direct child of the gantt, which the callers rely on when they cast
    // getParent() to the gantt.
    gantt.getChildren().add(taskbars);
    faces.viewRoot().getChildren().add(gantt);
    return taskbars;
  }

  /** What a row of the truck holding the task draws. */
  private static String rowWith(Map<String, Object> task) throws Exception {
    try (TestFaces faces = TestFaces.install("/gantt.xhtml");
         TestRendering rendering = TestRendering.install(faces)) {
      faces.el().alsoResolveFrom(faces.requestMap());
      faces.viewRoot().setLocale(java.util.Locale.US);
      Map<String, Object> truck = new LinkedHashMap<>();
      truck.put("resourceId", "truck1");
      truck.put("tasks", new ArrayList<>(List.of(task)));
      truck.put("children", new ArrayList<>());
      UISchedulingGantt gantt = new UISchedulingGantt();
      gantt.setId("plan");
      gantt.setWidth(1000);
      oracle.adf.view.rich.component.rich.data.RichTreeTable table = new oracle.adf.view.rich.component.rich.data.RichTreeTable();
      table.setId("chart");
      table.setValue(new org.apache.myfaces.trinidad.model.ChildPropertyTreeModel(new ArrayList<>(List.of(truck)), "children"));
      table.setVar("row");
      oracle.adf.view.rich.component.rich.data.RichColumn column = new oracle.adf.view.rich.component.rich.data.RichColumn();
      column.setId("bars");
      SchedulingTaskbars taskbars = new SchedulingTaskbars();
      taskbars.setId("tb");
      taskbars.setAdjustedStartTime(new GregorianCalendar(2024, 0, 1).getTime());
      taskbars.setAdjustedEndTime(new GregorianCalendar(2024, 0, 31).getTime());
      column.getChildren().add(taskbars);
      table.getChildren().add(column);
      gantt.getChildren().add(table);
      faces.viewRoot().getChildren().add(gantt);
      // Makes the truck row current so the renderer reads that row's tasks.
      table.setRowIndex(0);
      // Opens the rendering context with a row height of 22 for this row.
      GanttTreeTableRenderingContext.begin(null, 0, 25).setRowHeight(22);
      try {
        new SchedulingTaskbarsRenderer().encodeAll(faces.context(), rendering.renderingContext(), taskbars, null,
            taskbars.getFacesBean());
      } finally {
        GanttTreeTableRenderingContext.end();
      }

      // The rendered HTML is returned after the rendering context has been closed.
      return rendering.output();
    }
  }

  @Test
  void aRowWithATaskThatHasAStartupTimeAndOnlyAnEndIsDrawn() throws Exception {
    Map<String, Object> task = new LinkedHashMap<>();
    task.put("taskId", "load");
    task.put("taskType", "Normal");
    task.put("endTime", new GregorianCalendar(2024, 0, 5).getTime());
    // A normal task with a startup time and an end but no start.
    task.put("startupTime", 30);

    String html = rowWith(task);

    // The task's id appears as a tid attribute, which shows the bar was drawn.
    assertTrue(html.contains("tid=\"load\""), html);
  }

  @Test
  void aRowWithARecurringTaskWhoseOccurrenceHasOnlyAnEndIsDrawn() throws Exception {
    Map<String, Object> occurrence = new LinkedHashMap<>();
    occurrence.put("recurringTaskId", "load-2");
    occurrence.put("taskId", "load-2");
    // The occurrence has an end but no start time of its own.
    occurrence.put("endTime", new GregorianCalendar(2024, 0, 9).getTime());
    Map<String, Object> task = new LinkedHashMap<>();
    task.put("taskId", "load");
    task.put("taskType", "Normal");
    task.put("startTime", new GregorianCalendar(2024, 0, 2).getTime());
    task.put("endTime", new GregorianCalendar(2024, 0, 9).getTime());
    task.put("startupTime", 30);
    // The task's recurring occurrences are listed under "recurringTasks".
    task.put("recurringTasks", new ArrayList<>(List.of(occurrence)));

    String html = rowWith(task);

    // The parent task's tid is written although its only occurrence lacks a start.
    assertTrue(html.contains("tid=\"load\""), html);
  }
}
