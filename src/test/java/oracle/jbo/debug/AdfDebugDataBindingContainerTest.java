/*
 * Builds a small ADF model in memory and checks the debugger tree that JUBindingDebugHelper
 * produces for a binding container over it. The model has a view object with two rows, an
 * application module that holds it and a second view object, a data control, and a binding
 * container. The container holds a refreshed iterator, a page parameter, a value binding and an
 * action binding. The test walks the tree from the five top nodes downward, either through
 * getChildren or through expand, which runs each node's evaluation command the way the debugger
 * would. A second test lists a bean data control through DCDebugHelper directly.
 */
package oracle.jbo.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import oracle.adf.model.BindingContext;
import oracle.adf.model.OperationParameter;
import oracle.adf.model.bean.DCBeanDataControl;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCBindingContainerDef;
import oracle.adf.model.binding.DCDataControl;
import oracle.adf.model.binding.DCDebugHelper;
import oracle.adf.model.binding.DCInvokeMethod;
import oracle.adf.model.binding.DCParameter;
import oracle.jbo.AttributeDef;
import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.ViewObjectImpl;
import oracle.jbo.server.ViewRowImpl;
import oracle.jbo.uicli.binding.JUBindingDebugHelper;
import oracle.jbo.uicli.binding.JUCtrlActionBinding;
import oracle.jbo.uicli.binding.JUCtrlValueBinding;
import oracle.jbo.uicli.binding.JUIteratorBinding;

import org.junit.jupiter.api.Test;

class AdfDebugDataBindingContainerTest {

  /** Runs a node's evaluation command on its context, as the debugger does. */
  @SuppressWarnings("unchecked")
  private static List<AdfDebugData> expand(AdfDebugData node) throws Exception {
    // The method name is the command text up to its first '('. The lookup asks for no parameters,
    // so anything between the parentheses is ignored. A command without '(' makes indexOf return
    // -1, and substring then throws.
    String command = node.mEvaluationCommand;
    // getDeclaredMethod only sees methods declared on the context's own class, not inherited ones,
    // and setAccessible lets a non-public one be called.
    Method m = node.mEvaluationContext.getClass().getDeclaredMethod(command.substring(0, command.indexOf('(')));
    m.setAccessible(true);
    return (List<AdfDebugData>)m.invoke(node.mEvaluationContext);
  }

  /**
   * Renders each node as "name=value" so a whole level can be compared in one assertion. A node
   * whose value prints as empty text shows as "name=".
   */
  private static List<String> names(List<AdfDebugData> nodes) {
    List<String> names = new ArrayList<String>();
    for (AdfDebugData node : nodes)
      names.add(node.mName + "=" + node.mValue);
    return names;
  }

  @Test
  void buildsTheDebuggerTreeOfABindingContainer() throws Exception {
    // The same two definitions also serve LocView1. DeptId comes first, so row labels below use
    // it, and Name is the second attribute of each row.
    AttributeDef[] defs = {
      new AttributeDefImpl("DeptId", 0, (byte)0, Integer.class, true),
      new AttributeDefImpl("Name", 1, (byte)0, String.class, false),
    };
    ViewObjectImpl depts = new ViewObjectImpl("DeptView1", defs);
    // Row 20 is created as "Research" and then renamed to "R&D", so it carries a changed value
    // beside its original. It is made current so the tree can flag it.
    depts.createRow(10, "Sales");
    ViewRowImpl research = depts.createRow(20, "Research");
    research.setAttribute("Name", "R&D");
    depts.setCurrentRow(research);
    ApplicationModuleImpl am = new ApplicationModuleImpl("model.AppModule");
    // LocView1 is added before DeptView1, yet DeptView1 is listed first below, so the listing does
    // not follow the order of adding.
    am.addViewObject(new ViewObjectImpl("LocView1", defs));
    am.addViewObject(depts);
    DCDataControl dc = new DCDataControl("AppModuleDataControl", am);

    DCBindingContainer bc = new DCBindingContainer("deptPageDef", new DCBindingContainerDef("view.deptPageDef", null),
                                                   new BindingContext());
    JUIteratorBinding iter = new JUIteratorBinding("DeptView1Iterator", null, dc, depts);
    // Refreshing before the tree is built is what makes the iterator's first detail read
    // "Refreshed=Yes".
    iter.refresh();
    bc.addExecutable(iter);
    bc.addParameter(new DCParameter("deptId", 20));
    bc.addControlBinding(new JUCtrlValueBinding("Name", iter, new String[] { "Name" }));
    // An anonymous parameter, so the action binding's Parameters node has one known child,
    // limit=5.
    OperationParameter param = new OperationParameter() {
      public String getName() { return "limit"; }
      public Object getValue() { return 5; }
    };
    bc.addControlBinding(new JUCtrlActionBinding("Commit", iter, new DCInvokeMethod(new OperationParameter[] { param })));

    List<AdfDebugData> top = JUBindingDebugHelper.getBCDebugDetails(bc);
    // The five category nodes carry empty values. Their contents only appear when each one is
    // expanded.
    assertEquals(List.of("Data Controls=", "Parameters=", "Executables=", "Contextual Events=", "Bindings="), names(top));

    List<AdfDebugData> dcs = expand(top.get(0));
    assertEquals(List.of("AppModuleDataControl="), names(dcs));
    List<AdfDebugData> vos = expand(dcs.get(0));
    assertEquals(List.of("DeptView1=", "LocView1="), names(vos));
    // DeptView1 is expected to report a change, since one of its rows had Name set after creation.
    assertTrue(vos.get(0).isUpdated());
    // Rows are reached through getChildren rather than a command, and each is labelled "[index]
    // key" with the DeptId value as key.
    List<AdfDebugData> rows = vos.get(0).getChildren();
    assertEquals(List.of("[0] 10=", "[1] 20="), names(rows));
    assertTrue(rows.get(1).bCurrentRow);
    // Index 1 is the Name attribute, matching the order of defs. It shows the current value while
    // keeping the one the row was created with.
    AdfDebugData name = expand(rows.get(1)).get(1);
    assertEquals("R&D", name.mValue);
    assertEquals("Research", name.mOrigValue);

    assertEquals(List.of("deptId=20"), names(expand(top.get(1))));

    List<AdfDebugData> executables = expand(top.get(2));
    // An executable is labelled with the iterator name and, in parentheses, the view object it
    // runs over.
    assertEquals(List.of("DeptView1Iterator (DeptView1)="), names(executables));
    List<AdfDebugData> iterDetail = expand(executables.get(0));
    assertEquals("Refreshed=Yes", names(iterDetail).get(0));
    assertEquals(3, iterDetail.size());

    // No contextual events were registered, so expanding this node gives an empty list.
    assertEquals(List.of(), expand(top.get(3)));

    List<AdfDebugData> bindings = expand(top.get(4));
    // Bindings are labelled with their iterator. The value binding shows the current row's Name,
    // while the action binding has no value.
    assertEquals(List.of("Name (DeptView1Iterator)=R&D", "Commit (DeptView1Iterator)="), names(bindings));
    assertEquals("Research", bindings.get(0).mOrigValue);
    AdfDebugData params = bindings.get(1).getChildren().get(0);
    assertEquals("Parameters=", params.mName + "=" + params.mValue);
    assertEquals(List.of("limit=5"), names(params.getChildren()));
    // The action binding has no evaluation command; its children, the Parameters group, are
    // already filled in.
    assertNull(bindings.get(1).mEvaluationCommand);
  }

  @Test
  void listsABeanDataControl() {
    // A bean data control over a list of strings shows up by name only, with an empty value.
    DCDataControl dc = new DCBeanDataControl("EmpBeanDataControl", new ArrayList<String>(List.of("Smith")));
    assertEquals(List.of("EmpBeanDataControl="),
                 names(DCDebugHelper.getDataControlDebugData(List.of(dc), null, AdfDebugData.ADFM)));
  }
}
