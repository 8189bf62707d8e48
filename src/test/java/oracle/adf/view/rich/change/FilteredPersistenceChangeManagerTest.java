/*
 * Checks that the filtered change manager keeps a plain attribute change across a rebuilt page but
 * drops a change scoped to NONE and a change on a component stamped inside an iterator. A
 * FacesContextWrapper backed by plain maps for session and application state is made current, and
 * a Trinidad RequestContext is created on its external context; close undoes both. The test
 * records three changes against one view root, then installs a freshly built tree with the same
 * ids and applies the stored changes, so only what the manager kept can appear on it.
 */
package oracle.adf.view.rich.change;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.faces.application.Application;
import javax.faces.application.ApplicationWrapper;
import javax.faces.application.ProjectStage;
import javax.faces.component.UIOutput;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.ExternalContextWrapper;
import javax.faces.context.FacesContext;
import javax.faces.context.FacesContextWrapper;
import javax.faces.event.SystemEvent;

import oracle.adf.view.rich.component.rich.data.RichIterator;

import org.apache.myfaces.trinidad.change.AttributeComponentChange;
import org.apache.myfaces.trinidad.change.ScopedChangePersistence;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidadinternal.context.RequestContextFactoryImpl;
import org.junit.jupiter.api.Test;

import testsupport.FakeServletContext;


class FilteredPersistenceChangeManagerTest {

  /** An attribute change that asks to be kept nowhere. */
  static class UnkeptChange extends AttributeComponentChange implements ScopedChangePersistence {
    UnkeptChange(String name, Object value) {
      super(name, value);
    }

    @Override
    public Scope getScope() {
      return Scope.NONE;
    }
  }

  /**
   * The session and application scopes of the test: the external context returns these maps, so
   * anything the manager keeps in session scope lands here and outlives the swap of view roots.
   */
  private final Map<String, Object> session = new HashMap<>();
  private final Map<String, Object> application = new HashMap<>();
  private final Object servletContext = new FakeServletContext().build();
  /**
   * The wrapper's delegate is null, so any ExternalContext method the manager or RequestContext
   * calls must be overridden here; one left alone would call through to null.
   */
  private final ExternalContext external = new ExternalContextWrapper(null) {
    @Override
    public Map<String, Object> getSessionMap() {
      return session;
    }

    @Override
    public Object getSession(boolean create) {
      // Returns the session map whatever create is, so a session is always present.
      return session;
    }

    @Override
    public Map<String, Object> getApplicationMap() {
      return application;
    }

    @Override
    public InputStream getResourceAsStream(String path) {
      // Every resource lookup and every init parameter yields null.
      return null;
    }

    @Override
    public String getInitParameter(String name) {
      return null;
    }

    @Override
    public Object getContext() {
      // The same servlet context object, built once per test instance, on every call.
      return servletContext;
    }
  };

  /** The current context of a request for the page, whose application ignores component events. */
  private final class PageContext extends FacesContextWrapper implements AutoCloseable {
    private final Map<Object, Object> attributes = new HashMap<>();
    /**
     * Set through setViewRoot; swapping it is how the test moves from the page that recorded
     * changes to the rebuilt one.
     */
    private UIViewRoot viewRoot;

    private final RequestContext requestContext;

    /**
     * The wrapper becomes the current FacesContext before the RequestContext is created; close
     * releases them in reverse order.
     */
    PageContext() {
      super(null);
      setCurrentInstance(this);
      requestContext = new RequestContextFactoryImpl().createContext(external);
    }

    @Override
    public ExternalContext getExternalContext() {
      return external;
    }

    @Override
    public Application getApplication() {
      // A new ApplicationWrapper with a null delegate on each call: both publishEvent overloads do
      // nothing, so events published while components are added to a tree go nowhere, and the
      // project stage reports UnitTest.
      return new ApplicationWrapper(null) {
        @Override
        public void publishEvent(FacesContext context, Class<? extends SystemEvent> event, Object source) {
        }

        @Override
        public void publishEvent(FacesContext context, Class<? extends SystemEvent> event, Class<?> sourceBase,
                                 Object source) {
        }

        @Override
        public ProjectStage getProjectStage() {
          return ProjectStage.UnitTest;
        }
      };
    }

    @Override
    public UIViewRoot getViewRoot() {
      return viewRoot;
    }

    @Override
    public void setViewRoot(UIViewRoot root) {
      viewRoot = root;
    }

    @Override
    public Map<Object, Object> getAttributes() {
      // One map for the life of this context, so request attributes persist for the whole test.
      return attributes;
    }

    @Override
    public void close() {
      requestContext.release();
      setCurrentInstance(null);
    }
  }

  @Test
  void keepsAChangeForTheSessionAndDropsTheChangesItFilters() {
    // The first page is set as the view root before any change is recorded.
    try (PageContext context = new PageContext()) {
      UIViewRoot page = page();
      context.setViewRoot(page);
      FilteredPersistenceChangeManager manager = new FilteredPersistenceChangeManager();
      UIOutput text = (UIOutput) page.findComponent("text");
      // Three changes: a plain attribute change on the top-level text, a NONE-scoped change on the
      // same text, and a plain change on the cell inside the iterator, found by the expression
      // rows:cell.
      manager.addComponentChange(context, text, new AttributeComponentChange("value", "kept"));
      manager.addComponentChange(context, text, new UnkeptChange("title", "dropped"));
      manager.addComponentChange(context, page.findComponent("rows:cell"), new AttributeComponentChange("value", "stamped"));

      // A new tree with the same ids, so an attribute can only appear here if the manager stored
      // the change and replays it.
      UIViewRoot again = page();
      context.setViewRoot(again);
      manager.applyComponentChangesForCurrentView(context);
      // Only the first change arrives: the scoped change and the one on the stamped cell leave
      // their attributes null.
      assertEquals("kept", again.findComponent("text").getAttributes().get("value"));
      assertNull(again.findComponent("text").getAttributes().get("title"));
      assertNull(again.findComponent("rows:cell").getAttributes().get("value"));
    }
  }

  /** A page with a text and an iterator that stamps a cell. */
  private static UIViewRoot page() {
    // Built new on each call; the text and the iterator are children of the root, and the cell is
    // a child of the iterator.
    UIViewRoot root = new UIViewRoot();
    root.setViewId("/page.jspx");
    UIOutput text = new UIOutput();
    text.setId("text");
    root.getChildren().add(text);
    RichIterator rows = new RichIterator();
    rows.setId("rows");
    UIOutput cell = new UIOutput();
    cell.setId("cell");
    rows.getChildren().add(cell);
    root.getChildren().add(rows);
    return root;
  }
}
