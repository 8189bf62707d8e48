// The debugger data of a small ADF model: a page's binding container over one view object of an
// application module, printed as the ADF declarative debugger would show its tree.
import java.lang.reflect.Method;
import java.util.List;
import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.*;
import oracle.jbo.AttributeDef;
import oracle.jbo.debug.AdfDebugData;
import oracle.jbo.server.*;
import oracle.jbo.uicli.binding.*;

AttributeDef[] defs = { new AttributeDefImpl("DeptId", 0, (byte) 0, Integer.class, true),
                        new AttributeDefImpl("Name", 1, (byte) 0, String.class, false) };
ViewObjectImpl depts = new ViewObjectImpl("DeptView1", defs);
depts.createRow(10, "Sales");
ViewRowImpl research = depts.createRow(20, "Research");
research.setAttribute("Name", "R&D");
depts.setCurrentRow(research);
ApplicationModuleImpl am = new ApplicationModuleImpl("model.AppModule");
am.addViewObject(depts);
DCBindingContainer bc = new DCBindingContainer("deptPageDef", new DCBindingContainerDef("view.deptPageDef", null), new BindingContext());
JUIteratorBinding iter = new JUIteratorBinding("DeptView1Iterator", null, new DCDataControl("AppModuleDataControl", am), depts);
iter.refresh();
bc.addExecutable(iter);
bc.addParameter(new DCParameter("deptId", 20));
bc.addControlBinding(new JUCtrlValueBinding("Name", iter, new String[] { "Name" }));

// the debugger reads a node's fields (package-private) and runs its evaluation command for its children
Object field(AdfDebugData node, String name) throws Exception {
  var f = AdfDebugData.class.getDeclaredField(name);
  f.setAccessible(true);
  return f.get(node);
}
@SuppressWarnings("unchecked") List<AdfDebugData> children(AdfDebugData node) throws Exception {
  String command = (String) field(node, "mEvaluationCommand");
  if (command == null) return node.getChildren();
  Object context = field(node, "mEvaluationContext");
  Method m = context.getClass().getDeclaredMethod(command.substring(0, command.indexOf('(')));
  m.setAccessible(true);
  return (List<AdfDebugData>) m.invoke(context);
}
void print(List<AdfDebugData> nodes, String indent) throws Exception {
  if (nodes == null) return;
  for (AdfDebugData node : nodes) {
    Object value = field(node, "mValue"), orig = field(node, "mOrigValue");
    System.out.println(indent + field(node, "mName") + (value == null || "".equals(value) ? "" : " = " + value)
        + (orig == null ? "" : " (was " + orig + ")") + ((boolean) field(node, "bCurrentRow") ? "  <- current row" : ""));
    print(children(node), indent + "  ");
  }
}
print(JUBindingDebugHelper.getBCDebugDetails(bc), "");
/exit
