// The ADF controller's utilities on a small input: view ids and activity ids of a task flow, an
// activity request outcome, the request lock that serializes the requests of a view port, a soft
// reference cache and the service lookup.
import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.metadata.ActivityId;
import oracle.adfinternal.controller.util.*;

TaskFlowId orders = TaskFlowId.parse("/WEB-INF/orders.xml#orders");
ActivityId edit = new ActivityId(orders, "edit");
System.out.println("default view id of " + edit + ": " + ViewIdUtils.getDefaultViewId(edit));
System.out.println("activity of /orders/edit?row=3: " + ViewIdUtils.viewIdToActivityId(orders, "/orders/edit?row=3"));
System.out.println("normalized /orders/edit?row=3: " + ViewIdUtils.normalizeViewId("/orders/edit?row=3"));
String outcome = OutcomeUtils.getActivityRequestOutcome(edit);
System.out.println("outcome requesting it: " + outcome + ", an activity request: " + OutcomeUtils.isActivityRequest(outcome)
    + ", back to " + OutcomeUtils.getRequestedActivityId(outcome));
System.out.println("redirect:/home.jspx is a redirect: " + OutcomeUtils.isRedirectRequest("redirect:/home.jspx"));

RequestLock lock = new RequestLock();
System.out.println("request 1 locks: " + lock.lock(1, 1) + ", again (nested): " + lock.lock(1, 1));
System.out.println("request 2 waits up to 1 s, gets it: " + lock.lock(2, 1) + "; held by request " + lock.getHoldingRequestNumber());
lock.unlock(1);
System.out.println("after request 1 unlocks, request 2 locks: " + lock.lock(2, 1) + "; held by request " + lock.getHoldingRequestNumber());

SoftReferenceCache<String> cache = new SoftReferenceCache<>();
cache.put("orders", "the orders flow");
System.out.println("cache: " + cache.get("orders") + ", size " + cache.size() + ", missing: " + cache.get("accounts"));
System.out.println("services of SkinningEditorPlugin: " + ServiceUtil.getServices("oracle.adf.view.rich.skin.editor.framework.SkinningEditorPlugin")
    .stream().map(o -> o.getClass().getName()).toList());
/exit
