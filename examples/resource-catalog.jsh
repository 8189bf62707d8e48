// The resource catalog bundle of the ADF task flows (Brazilian Portuguese), found by its base name and
// read by index as JDeveloper reads it.
import java.util.*;
import oracle.adf.controller.rc.TaskFlowRcArb_pt_BR;
import oracle.ide.util.ArrayResourceBundle;

ArrayResourceBundle bundle = (ArrayResourceBundle) ResourceBundle.getBundle("oracle.adf.controller.rc.TaskFlowRcArb", new Locale("pt", "BR"));
System.out.println(bundle.getClass().getName() + ", locale " + bundle.getLocale());
System.out.println("name:                    " + bundle.getStringImpl(TaskFlowRcArb_pt_BR.TASK_FLOW_RESOURCE_SERVICE_STRATEGY_DISPLAY_NAME));
System.out.println("tool tip:                " + bundle.getStringImpl(TaskFlowRcArb_pt_BR.TASK_FLOW_RESOURCE_SERVICE_STRATEGY_TOOL_TIP_TEXT));
System.out.println("deprecated name:         " + bundle.getStringImpl(TaskFlowRcArb_pt_BR.DEPRECATED_RESOURCE_SERVICE_STRATEGY_DISPLAY_NAME));
System.out.println("deprecated tool tip:     " + bundle.getStringImpl(TaskFlowRcArb_pt_BR.DEPRECATED_RESOURCE_SERVICE_STRATEGY_TOOL_TIP_TEXT));
/exit
