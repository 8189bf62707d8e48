package testsupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;

import javax.el.ELContext;
import javax.faces.application.Application;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.context.FacesContextWrapper;

/**
 * A FacesContext made current for a test, with the given external context and view. Its attributes are a
 * plain map. Other methods throw, as there is nothing wrapped. Close it to make it current no more.
 */
public final class FakeFacesContext extends FacesContextWrapper implements AutoCloseable {

  private final ExternalContext externalContext;
  private UIViewRoot viewRoot;
  private final Map<Object, Object> attributes = new HashMap<>();
  private final List<FacesMessage> messages = new ArrayList<>();
  private Application application;
  private ELContext elContext;
  private javax.faces.context.ResponseWriter responseWriter;
  private javax.faces.render.RenderKit renderKit;

  private FakeFacesContext(ExternalContext externalContext, UIViewRoot viewRoot) {
    super(null);
    this.externalContext = externalContext;
    this.viewRoot = viewRoot;
  }

  /** Makes a context current for the calling thread. */
  public static FakeFacesContext install(ExternalContext externalContext, UIViewRoot viewRoot) {
    FakeFacesContext context = new FakeFacesContext(externalContext, viewRoot);
    setCurrentInstance(context);
    return context;
  }

  /** A view root showing the view. */
  public static UIViewRoot view(String viewId) {
    UIViewRoot root = new UIViewRoot();
    root.setViewId(viewId);
    return root;
  }

  @Override
  public ExternalContext getExternalContext() {
    return externalContext;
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
    return attributes;
  }

  @Override
  public void addMessage(String clientId, FacesMessage message) {
    messages.add(message);
  }

  /** The messages added in the request, whatever component they were for. */
  @Override
  public List<FacesMessage> getMessageList() {
    return messages;
  }

  /** Gives the context this application (and so its expression factory). */
  public FakeFacesContext application(Application application) {
    this.application = application;
    return this;
  }

  /** Gives the context this EL context. */
  public FakeFacesContext elContext(ELContext elContext) {
    this.elContext = elContext;
    return this;
  }

  @Override
  public Application getApplication() {
    return application != null ? application : super.getApplication();
  }

  @Override
  public ELContext getELContext() {
    return elContext != null ? elContext : super.getELContext();
  }

  @Override
  public javax.faces.context.ResponseWriter getResponseWriter() {
    return responseWriter;
  }

  @Override
  public void setResponseWriter(javax.faces.context.ResponseWriter writer) {
    responseWriter = writer;
  }

  /** Gives the context this render kit (null when none was given). */
  public FakeFacesContext renderKit(javax.faces.render.RenderKit kit) {
    this.renderKit = kit;
    return this;
  }

  @Override
  public javax.faces.render.RenderKit getRenderKit() {
    return renderKit;
  }

  private javax.faces.event.PhaseId phaseId;

  /** The phase the request is in (null: none set). */
  @Override
  public javax.faces.event.PhaseId getCurrentPhaseId() {
    return phaseId;
  }

  @Override
  public void setCurrentPhaseId(javax.faces.event.PhaseId phaseId) {
    this.phaseId = phaseId;
  }

  private boolean responseComplete;

  /** Notes that the response was written (a file sent as a download). */
  @Override
  public void responseComplete() {
    responseComplete = true;
  }

  @Override
  public boolean getResponseComplete() {
    return responseComplete;
  }

  private javax.faces.context.PartialViewContext partialViewContext;
  private boolean renderResponse;
  private boolean validationFailed;

  /** Starts a request posted to the view: its partial view context; no message, failure or render asked yet. */
  public FakeFacesContext request(javax.faces.context.PartialViewContext context) {
    partialViewContext = context;
    messages.clear();
    renderResponse = false;
    validationFailed = false;
    return this;
  }

  @Override
  public javax.faces.context.PartialViewContext getPartialViewContext() {
    return partialViewContext;
  }

  @Override
  public void renderResponse() {
    renderResponse = true;
  }

  @Override
  public boolean getRenderResponse() {
    return renderResponse;
  }

  @Override
  public void validationFailed() {
    validationFailed = true;
  }

  @Override
  public boolean isValidationFailed() {
    return validationFailed;
  }

  @Override
  public void release() {
    setCurrentInstance(null);
  }

  @Override
  public void close() {
    release();
  }
}
