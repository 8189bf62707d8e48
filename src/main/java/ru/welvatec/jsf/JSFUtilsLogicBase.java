package ru.welvatec.jsf;

import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.el.ELContext;
import javax.el.ExpressionFactory;
import javax.el.ValueExpression;
import javax.enterprise.inject.spi.CDI;
import javax.faces.application.FacesMessage;
import javax.faces.application.NavigationHandler;
import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.myfaces.trinidad.render.ExtendedRenderKitService;
import org.apache.myfaces.trinidad.util.Service;

import ru.welvatec.PbCompositeComponentTask;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.navigation.PbNavigationHelperMB;
import ru.welvatec.backing.navigation.PbNavigationTarget;
import ru.welvatec.composite.PbDialog;
import ru.welvatec.internal.OriginalCompositeStack;

/**
 * The JSF side of the screens' helpers: EL values, messages and errors, component search,
 * navigation, cookies, client scripts and targets for new tabs. JSFUtilsAdf adds the ADF parts
 * (partial updates, the login page, opening new tabs).
 */
public class JSFUtilsLogicBase {

	private static final Logger logger = Logger.getLogger("ru.welvatec");

	private static final int COOKIE_MAX_AGE = 365 * 24 * 60 * 60;

	protected FacesContext context() {
		return FacesContext.getCurrentInstance();
	}

	public Object getELValue(String expression) {
		return getELValue(expression, Object.class);
	}

	@SuppressWarnings("unchecked")
	public <T> T getELValue(String expression, Class<T> type) {
		FacesContext fc = context();
		ELContext elctx = fc.getELContext();
		ExpressionFactory factory = fc.getApplication().getExpressionFactory();
		ValueExpression ve = factory.createValueExpression(elctx, expression, type);
		return (T) ve.getValue(elctx);
	}

	public void setELValue(String expression, Object value) {
		setELValue(expression, value, Object.class);
	}

	public void setELValue(String expression, Object value, Class<?> type) {
		FacesContext fc = context();
		ELContext elctx = fc.getELContext();
		ExpressionFactory factory = fc.getApplication().getExpressionFactory();
		factory.createValueExpression(elctx, expression, type).setValue(elctx, value);
	}

	public void addMessage(String clientId, FacesMessage message) {
		context().addMessage(clientId, message);
	}

	public void addMessage(FacesMessage message) {
		addMessage(null, message);
	}

	public void addMessage(FacesMessage.Severity severity, String summary, String detail) {
		addMessage(null, new FacesMessage(severity, summary, detail));
	}

	public void addMessage(FacesMessage.Severity severity, String text) {
		addMessage(severity, text, text);
	}

	/**
	 * Adds the message unless the same message is already queued for this request.
	 */
	public void addMessageAlt(FacesMessage message) {
		Iterator<FacesMessage> it = context().getMessages(null);
		while (it.hasNext()) {
			FacesMessage m = it.next();
			if (m.getSeverity() == message.getSeverity() && java.util.Objects.equals(m.getSummary(), message.getSummary())
					&& java.util.Objects.equals(m.getDetail(), message.getDetail()))
				return;
		}
		addMessage(message);
	}

	/**
	 * Logs the error and shows its deepest cause's message.
	 */
	public void logError(Throwable ex) {
		logError(ex, true);
	}

	/**
	 * Logs the error; shows its deepest cause's message only when showMessage is true.
	 */
	public void logError(Throwable ex, boolean showMessage) {
		Throwable cause = PbUtils.obtainCause(ex);
		String text = cause == null || cause.getMessage() == null ? String.valueOf(cause) : cause.getMessage();
		logError("Ошибка", text, ex, showMessage);
	}

	public void logError(String summary, String detail, Throwable ex) {
		logError(summary, detail, ex, Boolean.TRUE);
	}

	/**
	 * Logs the error with the summary; when showMessage is true an error message shows the detail
	 * followed by the message of the deepest cause (unless the detail already holds it).
	 */
	public void logError(String summary, String detail, Throwable ex, Boolean showMessage) {
		logger.log(Level.SEVERE, summary + (detail == null ? "" : ": " + detail), ex);
		if (Boolean.TRUE.equals(showMessage) && context() != null) {
			Throwable cause = ex == null ? null : PbUtils.obtainCause(ex);
			String causeText = cause == null ? null : cause.getMessage();
			String text = detail;
			if (causeText != null && (text == null || !text.contains(causeText)))
				text = text == null ? causeText : text + " " + causeText;
			addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, summary, text));
		}
	}

	/**
	 * The first component with the given id (not client id) in the view.
	 */
	public UIComponent findComponent(String id) {
		FacesContext fc = context();
		if (fc == null || fc.getViewRoot() == null)
			return null;
		return findChildComponent(fc.getViewRoot(), id);
	}

	public <T> T findComponent(String id, Class<T> type) {
		return type.cast(findComponent(id));
	}

	/**
	 * The first component with the given id below the parent (depth first, facets included).
	 */
	public UIComponent findChildComponent(UIComponent parent, String id) {
		if (parent == null)
			return null;
		if (id.equals(parent.getId()))
			return parent;
		Iterator<UIComponent> kids = parent.getFacetsAndChildren();
		while (kids.hasNext()) {
			UIComponent found = findChildComponent(kids.next(), id);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * The first component of the class below the parent (depth first, facets included).
	 */
	public <T> T findAnyChild(UIComponent parent, Class<T> type) {
		if (parent == null)
			return null;
		Iterator<UIComponent> kids = parent.getFacetsAndChildren();
		while (kids.hasNext()) {
			UIComponent kid = kids.next();
			if (type.isInstance(kid))
				return type.cast(kid);
			T found = findAnyChild(kid, type);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * The nearest ancestor of the class, looked for at most maxDepth levels up.
	 */
	public <T> T findNearestParent(UIComponent component, Class<T> type, int maxDepth) {
		UIComponent parent = component == null ? null : component.getParent();
		for (int level = 0; parent != null && level < maxDepth; level++, parent = parent.getParent()) {
			if (type.isInstance(parent))
				return type.cast(parent);
		}
		return null;
	}

	/**
	 * The composite component in whose markup the component's tag is written (#{cc} for it), even when the
	 * component was moved into another one; null if none.
	 */
	public UIComponent findOriginalComposite(UIComponent component) {
		UIComponent composite = OriginalCompositeStack.obtainOriginalComposite(component);
		return composite != null ? composite : UIComponent.getCompositeComponentParent(component);
	}

	/**
	 * The component being processed (#{component}).
	 */
	public UIComponent obtainCurrentComponent() {
		return UIComponent.getCurrentComponent(context());
	}

	public void handleNavigation(String outcome) {
		FacesContext fc = context();
		NavigationHandler handler = fc.getApplication().getNavigationHandler();
		handler.handleNavigation(fc, null, outcome);
	}

	public Object obtainBeanFromBackingBeanScope(String beanName) {
		return getELValue("#{backingBeanScope." + beanName + "}");
	}

	/**
	 * Runs the task with the component current (#{component}, #{cc}), as during its own processing.
	 */
	public <T> T executeTaskInComponentContext(UIComponent component, PbCompositeComponentTask<T> task) {
		FacesContext fc = context();
		component.pushComponentToEL(fc, component);
		try {
			return task.execute();
		} finally {
			component.popComponentFromEL(fc);
		}
	}

	public HttpSession getSession() {
		return (HttpSession) context().getExternalContext().getSession(true);
	}

	/**
	 * The page size kept in the cookie; the default (a number) when the cookie is absent or not a
	 * number.
	 */
	public Integer getDefaultPageSize(String cookieName, String defaultValue) {
		Map<String, Object> cookies = context().getExternalContext().getRequestCookieMap();
		Object cookie = cookies.get(cookieName(cookieName));
		if (cookie instanceof Cookie) {
			try {
				return Integer.valueOf(((Cookie) cookie).getValue());
			} catch (NumberFormatException e) {
				logger.log(Level.FINE, "Bad page size cookie " + cookieName, e);
			}
		}
		return Integer.valueOf(defaultValue);
	}

	public void setDefaultPageSize(String cookieName, Integer pageSize) {
		ExternalContext ec = context().getExternalContext();
		HttpServletResponse response = (HttpServletResponse) ec.getResponse();
		Cookie cookie = new Cookie(cookieName(cookieName), String.valueOf(pageSize));
		cookie.setMaxAge(COOKIE_MAX_AGE);
		cookie.setPath(ec.getRequestContextPath().isEmpty() ? "/" : ec.getRequestContextPath());
		response.addCookie(cookie);
	}

	// cookie names may not hold characters such as '$' of nested class names
	private static String cookieName(String name) {
		return name.replaceAll("[^A-Za-z0-9_.-]", "_");
	}

	/**
	 * The application's address, ending with '/': scheme, host, port and context path of the request.
	 */
	public String obtainUrl() {
		HttpServletRequest request = (HttpServletRequest) context().getExternalContext().getRequest();
		StringBuilder url = new StringBuilder();
		url.append(request.getScheme()).append("://").append(request.getServerName());
		int port = request.getServerPort();
		if (!("http".equals(request.getScheme()) && port == 80) && !("https".equals(request.getScheme()) && port == 443))
			url.append(':').append(port);
		url.append(request.getContextPath()).append('/');
		return url.toString();
	}

	/**
	 * Runs the script in the browser after the response is rendered.
	 */
	public void executeScript(String script) {
		FacesContext fc = context();
		ExtendedRenderKitService service = Service.getRenderKitService(fc, ExtendedRenderKitService.class);
		service.addScript(fc, script);
	}

	/**
	 * Clicks the button in the browser, as if the user pressed it.
	 */
	public void pressButtonOnClient(UIComponent button) {
		executeScript("(function(){var b=document.getElementById('" + button.getClientId(context())
				+ "');if(b){b.click();}})();");
	}

	public PbNavigationHelperMB obtainBean() {
		return CDI.current().select(PbNavigationHelperMB.class).get();
	}

	public void putTarget(PbNavigationTarget target) {
		obtainBean().putTarget(target);
	}

	/**
	 * Shows the dialog composite (a PbDialog) with the given id.
	 */
	public void showDialog(String dialogId) {
		((PbDialog) findComponent(dialogId)).show();
	}

}
