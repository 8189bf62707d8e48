/*
 * Checks how view ids, activity ids and navigation outcomes convert into one another through
 * ViewIdUtils and OutcomeUtils. It also checks how a "redirect:" outcome becomes an absolute URL.
 * For the redirect case, an ExternalContext stub supplies the request's scheme, host, port and
 * context path, and an AdfcContext stub supplies a page flow stack of two entries. The bottom
 * entry has no task flow and state "bottom"; the top entry is the orders flow with state "top".
 * The assertions show which entry's state each URL carries.
 */
package oracle.adfinternal.controller.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import javax.faces.context.ExternalContext;
import javax.faces.context.ExternalContextWrapper;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.metadata.ActivityId;
import oracle.adfinternal.controller.state.AdfcContext;
import oracle.adfinternal.controller.state.PageFlowScopeStack;
import oracle.adfinternal.controller.state.PageFlowStack;
import oracle.adfinternal.controller.state.PageFlowStackEntry;
import oracle.adfinternal.controller.state.RootViewPortContextImpl;

import org.junit.jupiter.api.Test;

import testsupport.FakeFacesContext;

class ControllerUrlUtilsTest {

  /**
   * The expected view ids show that activities of this flow map to view ids under "/orders/".
   */
  private static final TaskFlowId ORDERS = TaskFlowId.parse("/WEB-INF/orders.xml#orders");

  @Test
  void viewIdsAndActivityIdsOfATaskFlowConvertBothWays() {
    ActivityId edit = new ActivityId(ORDERS, "edit");
    assertEquals("/orders/edit", ViewIdUtils.getDefaultViewId(edit));
    // Everything from '?' onward is ignored when matching, so the row parameter does not stop
    // "/orders/edit" from resolving to the edit activity.
    assertEquals(edit, ViewIdUtils.viewIdToActivityId(ORDERS, "/orders/edit?row=3"));
    // With no task flow, only the leading slash is dropped, and the activity id carries a null
    // flow.
    assertEquals(new ActivityId(null, "home"), ViewIdUtils.viewIdToActivityId(null, "/home"));
    // A view id under another flow's prefix does not match ORDERS and gives null rather than an
    // activity.
    assertNull(ViewIdUtils.viewIdToActivityId(ORDERS, "/accounts/edit"));
    // An empty view id gives null instead of failing.
    assertNull(ViewIdUtils.viewIdToActivityId(ORDERS, ""));
    assertTrue(ViewIdUtils.isValidViewActivity(new ActivityId(null, "home")));

    // The outcome built here must round-trip: isActivityRequest recognises it, and
    // getRequestedActivityId turns it back into the same activity.
    String outcome = OutcomeUtils.getActivityRequestOutcome(edit);
    assertTrue(OutcomeUtils.isActivityRequest(outcome));
    assertEquals(edit, OutcomeUtils.getRequestedActivityId(outcome));
    // A redirect outcome is not an activity request, so no activity id is found in it.
    assertNull(OutcomeUtils.getRequestedActivityId("redirect:/home"));
  }

  @Test
  void aViewIdOfTheTaskFlowAloneHasNoActivity() {
    // The flow's own prefix with nothing after it names no activity.
    assertNull(ViewIdUtils.viewIdToActivityId(ORDERS, "/orders"));
  }

  @Test
  void redirectOutcomesBecomeAbsoluteUrlsCarryingTheFlowState() {
    // Only these overrides feed the URL. encodeRedirectURL returns its input unchanged, so the
    // assertions see the URL exactly as the utility built it.
    ExternalContext request = new ExternalContextWrapper(null) {
      public String getRequestScheme() {
        return "http";
      }

      public String getRequestServerName() {
        return "bank.test";
      }

      public int getRequestServerPort() {
        return 8080;
      }

      public String getRequestContextPath() {
        return "/pb";
      }

      public String encodeRedirectURL(String url, Map<String, List<String>> parameters) {
        return url;
      }
    };
    // Every call returns a fresh root view port over the same two entries, with the orders flow on
    // top of the stack.
    AdfcContext adfc = new AdfcContext() {
      public RootViewPortContextImpl getCurrentRootViewPort() {
        return rootViewPort(entry(null, "bottom"), entry(ORDERS, "top"));
      }
    };
    // The current view "/orders/edit.jspx" is the base against which relative redirect targets are
    // resolved.
    try (FakeFacesContext faces = FakeFacesContext.install(request, FakeFacesContext.view("/orders/edit.jspx"))) {
      // The space after "redirect:" is dropped, and "list.jspx" resolves against the current
      // view's directory "/orders/". The result gets the request's origin and context path, plus
      // the top entry's state.
      assertEquals("http://bank.test:8080/pb/orders/list.jspx?adfcState=top",
          OutcomeUtils.getRequestedUrl(adfc, "redirect: list.jspx"));
      // A root-relative path gets the context path "/pb" prefixed. It carries the bottom entry's
      // state, not the orders flow's.
      assertEquals("http://bank.test:8080/pb/home.jspx?adfcState=bottom",
          OutcomeUtils.getRequestedUrl(adfc, "redirect:/home.jspx"));
      // A target starting with "//" takes only the request's scheme; no context path or state
      // parameter is added.
      assertEquals("http://other.test:81/x", OutcomeUtils.getRequestedUrl(adfc, "redirect://other.test:81/x"));
      // A full URL with its own scheme comes back unchanged, without a state parameter.
      assertEquals("https://bank.test/pb/home.jspx",
          OutcomeUtils.getRequestedUrl(adfc, "redirect:https://bank.test/pb/home.jspx"));
      // A target that is only blanks yields null.
      assertNull(OutcomeUtils.getRequestedUrl(adfc, "redirect:  "));
      // The "redirect:" prefix is matched case-sensitively, so "Redirect:" is not a redirect.
      assertFalse(OutcomeUtils.isRedirectRequest("Redirect:/home.jspx"));
    }
  }

  /**
   * Builds a stack entry whose scope stack, through the nested lambdas, finally yields stateId;
   * that is the value the redirect URLs carry as adfcState. A null taskFlow makes isAdfPageFlow
   * report true.
   */
  private static PageFlowStackEntry entry(TaskFlowId taskFlow, String stateId) {
    PageFlowScopeStack scopes = adfc -> () -> () -> stateId;
    return new PageFlowStackEntry() {
      public boolean isAdfPageFlow() {
        return taskFlow == null;
      }

      public boolean isRemoteTaskFlowCall() {
        return false;
      }

      public TaskFlowId getTaskFlowDefinitionId() {
        return taskFlow;
      }

      public ActivityId getTaskFlowCallActivityId() {
        return null;
      }

      public PageFlowScopeStack getPageFlowScopeStack() {
        return scopes;
      }
    };
  }

  /**
   * The varargs array is the whole stack: index 0 is the bottom, what getFirstEntry returns, and
   * the last element is the top, what peek returns. An empty array would make both throw. Save
   * points are ignored.
   */
  private static RootViewPortContextImpl rootViewPort(PageFlowStackEntry... entries) {
    PageFlowStack stack = new PageFlowStack() {
      public PageFlowStackEntry peek() {
        return entries[entries.length - 1];
      }

      public int size() {
        return entries.length;
      }

      public PageFlowStackEntry getEntry(int index) {
        return entries[index];
      }

      public PageFlowStackEntry getFirstEntry() {
        return entries[0];
      }
    };
    return new RootViewPortContextImpl() {
      public PageFlowStack getPageFlowStack() {
        return stack;
      }

      public boolean isRemoteTaskFlowCallOutstanding() {
        return false;
      }

      public String getDialogParentViewPortId() {
        return null;
      }

      public void createInMemorySavePoint(AdfcContext adfcContext) {
      }
    };
  }
}
