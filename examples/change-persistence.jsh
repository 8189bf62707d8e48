// ADF's change persistence records a change a user made to a component of a page (a column's new
// width, here a text's value) and replays it on the page when it is built again; a change that asks to
// be kept nowhere is dropped. Changes are kept in the session.
import javax.faces.component.*;
import javax.faces.context.*;
import oracle.adf.view.rich.change.FilteredPersistenceChangeManager;
import org.apache.myfaces.trinidad.change.*;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidadinternal.context.RequestContextFactoryImpl;
import testsupport.*;

// the JSF and Trinidad start-up notes of a FacesContext outside a server are left out
List<java.util.logging.Logger> quiet = List.of(java.util.logging.Logger.getLogger("javax.faces"),
    java.util.logging.Logger.getLogger("org.apache.myfaces.trinidad"));
quiet.forEach(logger -> logger.setLevel(java.util.logging.Level.OFF));

UIViewRoot page() {
  UIViewRoot root = new UIViewRoot();
  root.setViewId("/page.jspx");
  UIOutput text = new UIOutput();
  text.setId("text");
  text.setValue("as written in the page");
  root.getChildren().add(text);
  return root;
}
class Unkept extends AttributeComponentChange implements ScopedChangePersistence {
  Unkept(String name, Object value) { super(name, value); }
  public Scope getScope() { return Scope.NONE; }
}

// a request in a session (the project's test support gives the rest of the FacesContext)
Map<String, Object> session = new HashMap<>(), application = new HashMap<>();
Object servletContext = new FakeServletContext().build();
@SuppressWarnings("unchecked") class Request extends ExternalContextWrapper {
  Request() { super(null); }
  public Map<String, Object> getSessionMap() { return session; }
  public Object getSession(boolean create) { return session; }
  public Map<String, Object> getApplicationMap() { return application; }
  public java.io.InputStream getResourceAsStream(String path) { return null; }
  public String getInitParameter(String name) { return null; }
  public Object getContext() { return servletContext; }
}
ExternalContext external = new Request();
try (FakeFacesContext context = FakeFacesContext.install(external, FakeFacesContext.view("/page.jspx")).application(new TestEl().application())) {
  RequestContext request = new RequestContextFactoryImpl().createContext(external);
  FilteredPersistenceChangeManager manager = new FilteredPersistenceChangeManager();
  UIViewRoot first = page();
  context.setViewRoot(first);
  manager.addComponentChange(context, first.findComponent("text"), new AttributeComponentChange("value", "changed by the user"));
  manager.addComponentChange(context, first.findComponent("text"), new Unkept("title", "not to be kept"));

  System.out.println("recorded in the session: " + session.keySet());

  UIViewRoot again = page();
  context.setViewRoot(again);
  System.out.println("page built again:  value = " + again.findComponent("text").getAttributes().get("value"));
  manager.applyComponentChangesForCurrentView(context);
  System.out.println("changes replayed:  value = " + again.findComponent("text").getAttributes().get("value")
      + ", title = " + again.findComponent("text").getAttributes().get("title"));
  request.release();
}
/exit
