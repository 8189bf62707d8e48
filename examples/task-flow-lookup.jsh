// The ADF controller's design-time-at-runtime helpers look up a task flow for a task flow binding
// being edited, and share the binding's page definition as the current one.
import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.dtrt.context.CurrentContext;
import oracle.adf.controller.internal.dtrt.metadata.MetadataUtils;
import oracle.adfdt.model.objects.PageDefinition;

PageDefinition pageDef = new PageDefinition() { public String toString() { return "view.deptPageDef"; } };
TaskFlowId flow = TaskFlowId.parse("/WEB-INF/orders.xml#orders");
System.out.println("task flow " + flow.getDocumentName() + " # " + flow.getLocalTaskFlowId());
System.out.println("page definition before: " + CurrentContext.getInstance().getPageDefinition());
System.out.println("definition found: " + MetadataUtils.findTaskFlowDef(() -> pageDef, flow)
    + " (the program's metadata service knows no task flow)");
System.out.println("internal definition found: " + MetadataUtils.findTaskFlowDefinition(() -> pageDef, flow));
System.out.println("page definition after: " + CurrentContext.getInstance().getPageDefinition());
/exit
